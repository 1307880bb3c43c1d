/*
 * Checks two settings screens that talk to the server: the sync switch and the weight reminders.
 * setUp registers an account and keeps the server's own record of it. Tests can therefore set
 * server-side values before a screen opens and read back exactly what the app uploaded. tap clears
 * old toasts before each click, so the wait ends only when that click's answer arrives.
 */
package com.solbevio.btcontrol.activity.setting;

import android.view.View;

import com.google.gson.JsonElement;
import com.solbevio.btcontrol.R;
import com.solbevio.host.ServerStandIn;
import com.solbevio.testing.AppState;
import com.solbevio.testing.Online;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class OnlineSettingsTest {
    private ServerStandIn server;
    private ServerStandIn.Account account;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = Online.start();
        Online.register("fay@example.com", "pw");
        account = server.accounts.get("fay@example.com");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Taps the switch and waits for the answer's toast. */
    private void tap(View sw) throws InterruptedException {
        // Without this reset, a toast from an earlier tap would end the wait at once.
        ShadowToast.reset();
        sw.performClick();
        Online.waitFor(() -> ShadowToast.getLatestToast() != null);
    }

    @Test
    public void theSyncSwitchShowsAndStoresTheServerStateAndGoesBackOnAFailure() throws Exception {
        // The sync flag is turned on at the server before the screen opens, so the screen has to
        // fetch it to show the switch as on.
        account.incsync = 1;
        SettingSyncActivity screen = Robolectric.buildActivity(SettingSyncActivity.class).setup().get();
        // currState turns true only once the server's answer has been applied, so the test waits
        // for it before tapping.
        Online.waitFor(() -> screen.currState);
        View sw = screen.findViewById(R.id.swichBto);
        // Shown on: a tap turns it off.
        tap(sw);
        assertEquals(0, account.incsync);

        // With the server down, the next tap gets a network error, and the switch goes back to its
        // previous state.
        server.stop();
        tap(sw);
        assertEquals(screen.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        // Put back off: a tap turns it on again.
        server.start();
        tap(sw);
        assertEquals(screen.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
        // The failed tap left the state off, so this tap turns sync on and the server stores 1.
        assertEquals(1, account.incsync);
    }

    @Test
    public void aReminderSwitchOrAPickedTimeUploadsTheAccountsThreeReminders() throws Exception {
        RemindWeightActivity screen = Robolectric.buildActivity(RemindWeightActivity.class).setup().get();
        screen.findViewById(R.id.remind_weight_switch_2).performClick();
        // reminds stays null until the first upload, so a non-null value means the switch tap
        // reached the server.
        Online.waitFor(() -> account.reminds != null);
        // These are the three default reminders, with the 12:00 one switched on by the tap on
        // switch 2.
        assertEquals("[08:00 0, 12:00 1, 18:00 0]", reminds());
        // Choosing 20:15 with repeat 1 on row 3 uploads all three reminders again, and the third
        // one is now on at the new time.
        RemindWeightActivityTest.choose(screen, R.id.remind_weight_item_3, 20, 15, 1);
        Online.waitFor(() -> reminds().contains("20:15"));
        assertEquals("[08:00 0, 12:00 1, 20:15 1]", reminds());
    }

    private String reminds() {
        List<String> got = new ArrayList<>();
        for (JsonElement r : account.reminds) {
            // is_open is printed through JsonElement's own text, so 0 and 1 appear bare, while
            // getAsString drops the quotes around the time.
            got.add(r.getAsJsonObject().get("remind_time").getAsString() + " " + r.getAsJsonObject().get("is_open"));
        }
        return got.toString();
    }
}
