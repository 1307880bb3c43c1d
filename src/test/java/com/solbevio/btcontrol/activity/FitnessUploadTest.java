/*
 * Checks that weighings are sent to Fitbit and Google Fit only for the account's main role. The
 * test registers with the ServerStandIn that Online starts and switches on both links from their
 * settings screens. It then stores a second role and weighs it and then the main role through
 * BluetoothUpScaleActivity fed by a broadcast ScaleStandIn. The server's fitbitLog and
 * googleFitPoints must each hold one entry, the main role's 65.3 kg, and the Google Fit start time
 * must match the stored weighing time.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.setting.FitBitActivity;
import com.solbevio.btcontrol.activity.setting.GoogleFitActivity;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.config.Constant;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.host.ScaleStandIn;
import com.solbevio.host.ServerStandIn;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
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

import java.sql.Timestamp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FitnessUploadTest {
    private static final String MAC = "C8:00:00:00:00:02";
    private ServerStandIn server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // The weighing screen animates for ever: frames then run only as the clock moves.
        ShadowChoreographer.setPaused(true);
        context = RuntimeEnvironment.getApplication();
        // Each test gets its own server, stopped in tearDown.
        server = Online.start();
    }

    @After
    public void tearDown() {
        server.stop();
        // Constant.upScaleSuccess is static, so it is put back to false here or the next test
        // would start with this test's value.
        Constant.upScaleSuccess = false;
    }

    /** A broadcast scale's live and then locked weighing, heard by the weighing screen's scan. */
    private void weighAs(RoleInfo role, float kg, ScaleInfo scale) throws Exception {
        // The current role is set before the screen is built, and the test relies on that order
        // for whose weighing this becomes.
        DataEngine.getInstance(context).setRole(role);
        Activity screen = Robolectric.buildActivity(BluetoothUpScaleActivity.class,
                new Intent(context, BluetoothUpScaleActivity.class).putExtra("scaleInfo", scale)).setup().get();
        ScaleStandIn standIn = new ScaleStandIn(MAC, "Scale", false, CsBtUtil_v11.Protocal_Type.OKOK, 4);
        // The last argument 0 sends a live reading and 1 the locked one; the screen finishes after
        // the locked frame.
        standIn.broadcast(kg, 0, 0);
        standIn.broadcast(kg, 0, 1);
        // Blocks until the screen is finishing, that is, until the locked weighing has been taken.
        Online.waitFor(screen::isFinishing);
    }

    @Test
    public void onlyTheMainRolesWeighingsReachFitbitAndGoogleFit() throws Exception {
        Online.register("hal@example.com", "pw");
        PrefsUtil prefs = PrefsUtil.getInstance(context);
        Robolectric.buildActivity(FitBitActivity.class).setup().get().findViewById(R.id.link_sb).performClick();
        Robolectric.buildActivity(GoogleFitActivity.class).setup().get().findViewById(R.id.link_sb).performClick();
        // Both links complete asynchronously against the server, so the test waits for
        // getFitBitState to return 2 and Google Fit to report enabled.
        Online.waitFor(() -> prefs.getFitBitState() == 2 && new NewGoogleFit(context).isGoogleFitEnable());

        DataEngine engine = DataEngine.getInstance(context);
        RoleInfo main = engine.getMainRole(), kid = new RoleInfo();
        // main's id plus one gives the second role an id that differs from the main role's.
        kid.setId(main.getId() + 1);
        kid.setNickname("kid");
        kid.setSex("女");
        kid.setHeight(120);
        kid.setBirthday("2018-01-01");
        engine.storeRole(kid);
        ScaleInfo scale = new ScaleInfo();
        scale.setMac(MAC);
        scale.setProcotalType("OKOK");
        engine.setBluetoothState(1);
        // Bluetooth is marked on in both DataEngine and the shadow adapter before any weighing
        // screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        weighAs(kid, 30f, scale);
        // The non-main role is weighed first, so a wrong upload of its 30 kg would already be on
        // the server when the main role's arrives.
        weighAs(main, 65.3f, scale);
        Online.waitFor(() -> !server.fitbitLog.isEmpty() && !server.googleFitPoints.isEmpty());
        // Allows 100 ms for any further upload to land, so that a size of one below means nothing
        // else was sent.
        Thread.sleep(100);
        assertEquals(1, server.fitbitLog.size());
        assertEquals("65.3", server.fitbitLog.get(0).get("weight"));
        assertEquals(1, server.googleFitPoints.size());
        assertEquals(65.3, server.googleFitPoints.get(0).getAsJsonArray("value").get(0).getAsJsonObject().get("fpVal").getAsDouble(), 0.01);
        String weighed = RoleDataDBUtil.getInstance(context).findLastRoleDataByRoleId(main.getId()).getWeight_time();
        // The stored time in milliseconds times 1,000,000 gives nanoseconds; for example, 1 ms
        // becomes 1,000,000 ns.
        assertEquals(Timestamp.valueOf(weighed).getTime() * 1000000L, server.googleFitPoints.get(0).get("startTimeNanos").getAsLong());
    }
}
