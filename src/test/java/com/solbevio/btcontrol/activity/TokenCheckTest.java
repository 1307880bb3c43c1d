/*
 * Checks the token handling that MainActivity runs at start, against the server that Online
 * starts. Online.register leaves a token and expiry in the stored HeadInfo. openWithExpiry
 * rewrites that expiry and builds MainActivity, whose start decides whether to renew through
 * user/login. An expired token instead brings up a dialog whose button leads to the login screen.
 */
package com.solbevio.btcontrol.activity;

import android.app.Dialog;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.host.ServerStandIn;
import com.solbevio.mode.HeadInfo;
import com.solbevio.testing.AppState;
import com.solbevio.testing.Online;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TokenCheckTest {
    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, one week.
     */
    private static final long WEEK = 7 * 24 * 60 * 60 * 1000L;
    private ServerStandIn server;
    private PrefsUtil prefs;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // The main window's icon pulses for ever: frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        server = Online.start();
        prefs = PrefsUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openWithExpiry(long expiry) {
        HeadInfo head = prefs.getHeadInfo();
        // The expiry is kept as milliseconds since the epoch, written as a decimal string.
        head.setToken_expirytime(String.valueOf(expiry));
        prefs.setHeadInfo(head);
        Robolectric.buildActivity(MainActivity.class).setup();
    }

    @Test
    public void onlyATokenAWeekOrLessFromExpiryIsRenewed() throws Exception {
        Online.register("di@example.com", "pw");
        // No password in clear is kept, yet the renewal logs in with what is kept.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences(PrefsUtil.SP_NAME, 0).getAll().containsValue("pw"));
        String token = prefs.getHeadInfo().getToken();

        // The first expiry lies one minute beyond a week and must not trigger renewal; the second
        // lies one minute inside and must.
        openWithExpiry(System.currentTimeMillis() + WEEK + 60000);
        openWithExpiry(System.currentTimeMillis() + WEEK - 60000);
        Online.waitFor(() -> !token.equals(prefs.getHeadInfo().getToken()));
        // Exactly one login call means only the second open renewed the token.
        assertEquals(1, Collections.frequency(server.calls, "user/login"));
        // The renewed expiry must again lie more than a week ahead.
        assertTrue(Long.parseLong(prefs.getHeadInfo().getToken_expirytime()) > System.currentTimeMillis() + WEEK);
    }

    @Test
    public void anExpiredTokenShowsTheTokenDialogThatLeadsToLogin() throws Exception {
        // A negative tokenLife makes the registered token already past its expiry, as the
        // isTokenOver check below confirms.
        server.tokenLife = -1;
        Online.register("ed@example.com", "pw");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dialog appears asynchronously after the token check, so the test waits for any
        // dialog to exist before reading it.
        Online.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(prefs.isTokenOver());

        dialog.findViewById(R.id.token_login).performClick();
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The dialog is dismissed as the login screen is started.
        assertTrue(!dialog.isShowing());
    }
}
