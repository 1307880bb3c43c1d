package com.solbevio.testing;

import android.widget.EditText;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.host.ServerStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** The server stand-in on the server_url setting, and waiting for the answers it sends. */
public final class Online {
    private Online() {
    }

    public static ServerStandIn start() throws IOException {
        ServerStandIn server = new ServerStandIn(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server.start();
        return server;
    }

    /** Runs what other threads handed to the main thread until done holds (idle() never ends while an animation runs). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(10));
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no answer");
    }

    /** The login screen, with the e-mail and password typed and the button with id pressed. */
    public static LoginOrRegisterActivity submit(String email, String password, int button) {
        LoginOrRegisterActivity screen = Robolectric.buildActivity(LoginOrRegisterActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.login_email_et)).setText(email);
        ((EditText) screen.findViewById(R.id.login_password_et)).setText(password);
        screen.findViewById(button).performClick();
        return screen;
    }

    /** Registers on the login screen and waits until the app has opened. */
    public static LoginOrRegisterActivity register(String email, String password) throws InterruptedException {
        LoginOrRegisterActivity screen = submit(email, password, R.id.login_register_tv);
        waitFor(screen::isFinishing);
        return screen;
    }
}
