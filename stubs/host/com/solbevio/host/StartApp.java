// Host stand-in: starts the app under Robolectric as a user would, with the server and scale stand-ins, prints the
// screen it reaches and saves it as a PNG. With -Dweigh=<kg> it goes on as a new user: register, bind the scale, weigh.
package com.solbevio.host;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btlib.util.CsBtUtil_v11;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/** Run: mvn -B -ntp -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dweigh=65.3] */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        ServerStandIn server = new ServerStandIn(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        server.start();
        try {
            Activity screen = launch();
            if (System.getProperty("weigh") != null) {
                screen = weigh(screen, Float.parseFloat(System.getProperty("weigh")));
            }
            show(screen);
        } finally {
            server.stop();
        }
    }

    /** From the login screen: registers, binds the scale stand-in, steps on it; returns the main window. */
    private static Activity weigh(Activity login, float kg) throws Exception {
        ScaleStandIn.bluetooth(login, true);
        ScaleStandIn scale = new ScaleStandIn("C8:00:00:00:00:01", "Scale", true, CsBtUtil_v11.Protocal_Type.OKOKCloudV4, 4);
        scale.advertise();
        ((EditText) login.findViewById(R.id.login_email_et)).setText("user@example.com");
        ((EditText) login.findViewById(R.id.login_password_et)).setText("secret");
        login.findViewById(R.id.login_register_tv).performClick();
        for (int i = 0; i < 100 && shadowOf(login).peekNextStartedActivity() == null; i++) {
            Thread.sleep(50);
            settle();
        }
        ActivityController<?> main = next(login);
        Activity bind = upload(main.get()).get();
        bind.findViewById(R.id.addFacility).performClick();
        ((ListView) next(bind).get().findViewById(R.id.bound_device_lv)).performItemClick(null, 0, 0);
        upload(main.get());
        scale.weigh(kg, 500);
        settle();
        main.pause().resume();
        settle();
        return main.get();
    }

    /** The main window's upload button: the scale choice answers it, and the main window opens what fits. */
    private static ActivityController<?> upload(Activity main) throws ClassNotFoundException {
        main.findViewById(R.id.up_scale_fl).performClick();
        ActivityController<?> select = next(main);
        shadowOf(main).receiveResult(select.getIntent(), shadowOf(select.get()).getResultCode(),
                shadowOf(select.get()).getResultIntent());
        return next(main);
    }

    /** Starts the activity that another asked for, as the system would. */
    private static ActivityController<?> next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        ActivityController<?> screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup();
        settle();
        return screen;
    }

    private static void show(Activity screen) throws Exception {
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        for (String text : texts(decor)) {
            System.out.println("  " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start-screen.png");
    }

    /** Launches the launcher activity and starts each activity the last one starts, until one stays. */
    public static Activity launch() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // The main window's upload icon pulses for ever: frames must wait for the clock to move.
        ShadowChoreographer.setPaused(true);
        while (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
            settle();
            next = shadowOf(screen).getNextStartedActivity();
        }
        return screen;
    }

    /** Runs the main looper through 200 ms; a paused choreographer draws one frame each time the clock moves. */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The texts (or hints, when empty) of the shown, not transparent TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown() || view.getAlpha() == 0) {
            return texts;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
