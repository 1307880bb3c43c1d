/*
 * Drives the visitor-profile screen under Robolectric and checks the role that DataEngine keeps as
 * the visitor's current role. The test taps the sex row, picks a birthday and a height in the
 * dialogs those rows open, then presses OK or Skip. The helpers open and birthday click a row and
 * read the dialog through ViewText.lastWindow, so the dialog must be the newest window at that
 * moment. confirm reads the stored role only after the button click, and it also expects the
 * activity to be finishing with RESULT_OK.
 */
package com.solbevio.btcontrol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.testing.AppState;
import com.solbevio.testing.ViewText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddVisitorActivityTest {
    private Context app;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View open(Activity screen, int row) {
        screen.findViewById(row).performClick();
        // The row click is expected to show a dialog, and lastWindow returns whatever window is
        // newest, so another popup opened in between would be read instead.
        return ViewText.lastWindow(screen);
    }

    private static void birthday(Activity screen, int year, int month) {
        View dialog = open(screen, R.id.brithday_ll);
        ((DatePicker) dialog.findViewById(R.id.date_picker)).updateDate(year, month, 15);
        dialog.findViewById(R.id.date_ok).performClick();
    }

    private void confirm(Activity screen, int button, List<Object> visitor) {
        screen.findViewById(button).performClick();
        RoleInfo role = DataEngine.getInstance(app).getVisitorCurRole();
        // Compared in the order id, nickname, sex, birthday, height, skip flag; both tests expect
        // the visitor's id -1 and nickname "Visitor".
        assertEquals(visitor, Arrays.asList(role.getId(), role.getNickname(), role.getSex(), role.getBirthday(), role.getHeight(), role.getIsSkip()));
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void confirmStoresTheChosenSexBirthdayAndHeightButNoFutureBirthday() {
        AddVisitorActivity screen = Robolectric.buildActivity(AddVisitorActivity.class).setup().get();
        assertEquals("Sex: \nFemale\nBirthday: \n1991-01-01\nHeight: \n165 cm\nOK\nSkip\n", ViewText.of(screen.findViewById(R.id.vis_root_ll)));
        // Starting from Female, three clicks toggle Male, Female, Male, so the final choice is
        // Male, which confirm later expects stored as "男".
        for (boolean man : new boolean[]{true, false, true}) {
            screen.findViewById(R.id.sex_fl).performClick();
            assertEquals(man ? "Male\n" : "Female\n", ViewText.of(screen.findViewById(R.id.sex_fl)));
        }

        // January 15th of next year always lies ahead of today, so the date is refused with a
        // toast and the field keeps its default 1991-01-01.
        birthday(screen, Calendar.getInstance().get(Calendar.YEAR) + 1, 0);
        assertEquals(app.getString(R.string.no_add_future_date), ShadowToast.getTextOfLatestToast());
        assertEquals("1991-01-01", text(screen, R.id.age_ctv));
        birthday(screen, 1985, 5);
        assertEquals("1985-06-15", text(screen, R.id.age_ctv));

        View dialog = open(screen, R.id.height_ll);
        ((NumberPicker) dialog.findViewById(R.id.height_cm)).setValue(180);
        dialog.findViewById(R.id.height_ok).performClick();
        assertEquals("180 cm", text(screen, R.id.height_ctv));
        // Skip flag 0 here, because the profile was confirmed with OK rather than skipped.
        confirm(screen, R.id.ok_ctv, Arrays.<Object>asList(-1, "Visitor", "男", "1985-06-15", 180, 0));
    }

    @Test
    public void skipStoresTheProfileMarkedSkippedWithHeightInFeetAndInches() {
        DataEngine.getInstance(app).setLengthUnit(PrefsUtil.INCH);
        AddVisitorActivity screen = Robolectric.buildActivity(AddVisitorActivity.class).setup().get();
        // With the inch unit set before the screen is built, the default 165 cm shows as 5'5" (165
        // / 2.54 ≈ 65 in = 5 ft 5 in).
        assertEquals("5'5\"", text(screen, R.id.height_ctv));
        View dialog = open(screen, R.id.height_ll);
        ((NumberPicker) dialog.findViewById(R.id.height_ft)).setValue(6);
        ((NumberPicker) dialog.findViewById(R.id.height_in)).setValue(0);
        dialog.findViewById(R.id.height_ok).performClick();
        assertEquals("6'0\"", text(screen, R.id.height_ctv));
        // 6 ft 0 in is 72 in, or 182.88 cm, which is stored as 183; Skip keeps the default sex and
        // birthday and sets the skip flag to 1.
        confirm(screen, R.id.skip_tv, Arrays.<Object>asList(-1, "Visitor", "女", "1991-01-01", 183, 1));
    }
}
