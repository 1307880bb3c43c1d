/*
 * Checks how ApiImpl hands server answers to its listener and how it handles an expired token.
 * Answers records each callback as one line of text, so the count and order of answers can be
 * asserted. The replies arrive after the calls return, so each test waits with Online.waitFor for
 * the expected count before it reads them.
 */
package com.solbevio.code.business;

import android.content.Context;

import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.host.ServerStandIn;
import com.solbevio.mode.json.JsonSyncInfo;
import com.solbevio.testing.AppState;
import com.solbevio.testing.Online;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiImplTest {
    private ServerStandIn server;
    private ApiImpl api;
    private PrefsUtil prefs;

    /** Answers as text: "ok <data>" or "<status> <message>". */
    private static class Answers implements ApiImplListener {
        final List<String> got = new ArrayList<>();

        @Override
        public void onSuccess(Object result, Type t) {
            got.add("ok " + result);
        }

        @Override
        public void onFailure(String errTip, int status) {
            got.add(status + " " + errTip);
        }
    }

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = Online.start();
        Context context = RuntimeEnvironment.getApplication();
        prefs = PrefsUtil.getInstance(context);
        api = new ApiImpl(context);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theAnswerGoesToTheListenerHeldWhenItArrives() throws Exception {
        Answers first = new Answers(), later = new Answers();
        api.register("bo@example.com", StandardUtil.md5("pw"));
        // The listener is set after the request has gone out, yet the register answer still
        // reaches it, because the listener is looked up when the answer arrives.
        api.setApiImplListener(first);
        Online.waitFor(() -> first.got.size() == 1);
        // Setting incsync on the server's account gives getSyncState a known value to return.
        server.accounts.get("bo@example.com").incsync = 1;

        api.getSyncState(prefs.getAccountInfo().getId());
        // The listener is swapped while getSyncState is pending, so the answer goes only to the
        // new one, and the first listener keeps just its register answer.
        api.setApiImplListener(later);
        Online.waitFor(() -> later.got.size() == 1);
        assertEquals(1, first.got.size());
        // substring(3) drops the "ok " prefix that Answers adds, leaving the result text for
        // JsonSyncInfo.gson.
        assertEquals(1, JsonSyncInfo.gson(later.got.get(0).substring(3)).getIncsync());
    }

    @Test
    public void aTokenOverAnswerMarksItAndOnlyALoginEndsIt() throws Exception {
        Answers answers = new Answers();
        api.setApiImplListener(answers);
        // A token life of −1 makes the register answer carry a token that has already expired.
        server.tokenLife = -1;
        api.register("cy@example.com", StandardUtil.md5("pw"));
        Online.waitFor(() -> answers.got.size() == 1);
        String expired = prefs.getHeadInfo().getToken();

        api.setSyncState(1);
        Online.waitFor(() -> answers.got.size() == 2);
        // The expired token brings back status 105, and the prefs then mark the token as over.
        assertEquals("105 Please log in again", answers.got.get(1));
        assertTrue(prefs.isTokenOver());

        server.tokenLife = 60000;
        api.login("cy@example.com", null, null, null, StandardUtil.md5("pw"), "");
        Online.waitFor(() -> answers.got.size() == 3);
        // A new login clears the mark and stores a different token, after which setSyncState
        // succeeds with null data and reaches the server.
        assertFalse(prefs.isTokenOver());
        assertFalse(expired.equals(prefs.getHeadInfo().getToken()));
        api.setSyncState(1);
        Online.waitFor(() -> answers.got.size() == 4);
        assertEquals("ok null", answers.got.get(3));
        assertEquals(1, server.accounts.get("cy@example.com").incsync);
    }
}
