/*
 * Runs one account through a full cycle against a local ServerStandIn: it registers, logs out from
 * the settings list, fails one login and then logs in again. Every test starts from reset app
 * state and a freshly started server. tearDown stops that server, so the next test can start its
 * own on a clean slate. The DataEngine singleton holds the session, and the test checks it after
 * each step to see what the app kept from the server's answers.
 */
package com.solbevio.btcontrol.activity.account;

import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.btcontrol.activity.setting.SettingActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.host.ServerStandIn;
import com.solbevio.testing.AppState;
import com.solbevio.testing.Online;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginOrRegisterTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        // App state is reset before the server starts, so no session or stored roles from an
        // earlier test leak into this one.
        AppState.reset();
        server = Online.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void registerLogOutAndLogInAgain() throws Exception {
        DataEngine engine = DataEngine.getInstance(RuntimeEnvironment.getApplication());
        LoginOrRegisterActivity register = Online.register("ann@example.com", "secret");
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
        // The id comes from the server's own account record, so matching it against the engine
        // proves that the local session was built from the server's reply.
        int id = server.accounts.get("ann@example.com").id;
        assertEquals(id, engine.getAccount().getId());
        assertEquals("ann", engine.getMainRole().getNickname());

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView list = settings.findViewById(R.id.setting_listview);
        // Row 18 is clicked by position, so reordering the settings list would send this click to
        // another row.
        list.performItemClick(null, 18, 18);
        assertFalse(engine.isAccountLogined());
        assertEquals(LoginOrRegisterActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        LoginOrRegisterActivity wrong = Online.submit("ann@example.com", "guess", R.id.login_login_tv);
        // The server answers off the main flow, so the test waits for a toast before it reads the
        // text.
        Online.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        // A rejected password keeps the login screen open and leaves the engine logged out.
        assertFalse(wrong.isFinishing());
        assertFalse(engine.isAccountLogined());

        LoginOrRegisterActivity login = Online.submit("ann@example.com", "secret", R.id.login_login_tv);
        // Finishing the screen is the sign that the login was accepted, so the engine is checked
        // only after it happens.
        Online.waitFor(login::isFinishing);
        assertEquals(id, engine.getAccount().getId());
        assertEquals("ann", engine.getCurRole().getNickname());
    }
}
