/*
 * Shares the visitor's report from MainActivity once through each of the four entries of the share
 * dialog. Each pass taps the share button, takes the latest AlertDialog's list, records the entry
 * at that index and clicks it. It then idles the main looper so the share's result toast is posted
 * before it is checked. The recorded entries must come out as the four platform names in list
 * order.
 */
package com.solbevio.btcontrol;

import android.app.AlertDialog;
import android.widget.ListView;

import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Before
    public void setUp() {
        AppState.reset();
        // The upload button's endless animation would draw frame after frame in one idle.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void eachPlatformOfTheReportShareGetsTheScreenshotAndAnswers() {
        DataEngine engine = DataEngine.getInstance(RuntimeEnvironment.getApplication());
        // A visitor account is created and selected before MainActivity is built, so the report
        // and its share button belong to the visitor.
        engine.creatVisitorAccount();
        engine.setVisitor(MainActivity.CUR_IS_VISTOR, "visitor");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Advances the main looper's clock by 100 ms so posted start-up tasks run; with the
        // Choreographer paused, no animation frames are drawn meanwhile.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        List<Object> platforms = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            main.findViewById(R.id.dynamic_share_iv).performClick();
            // The dialog is shown anew by each click, so the latest AlertDialog is the one this
            // pass opened.
            ListView choice = ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getListView();
            platforms.add(choice.getAdapter().getItem(i));
            // Clearing toasts here means the check below sees only this pass's toast, not one left
            // from the previous platform.
            ShadowToast.reset();
            choice.performItemClick(null, i, i);
            shadowOf(getMainLooper()).idle();
            // The stand-in answers onComplete only for an existing image file and some text.
            assertEquals(main.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("Facebook", "Google+", "LinkedIn", "Twitter"), platforms);
    }
}
