/*
 * Opens the role screen in "ADD" mode for account 7, which already has roles 3 and 4. The test
 * fills in nickname, sex and height and saves. It then expects role 5 in two places: in the result
 * handed back to the caller and in the engine's store. Both are flattened by fields so that one
 * equality check covers them.
 */
package com.solbevio.btcontrol.activity.family;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.BluetoothUpScaleActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.testing.AppState;
import com.solbevio.testing.ViewText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RoleAddActivityTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    /**
     * Flattens a role into id, account id, nickname, sex, birthday and height in that order, so a
     * single list comparison checks all six values.
     */
    private static List<Object> fields(RoleInfo role) {
        return Arrays.asList(role.getId(), role.getAccount_id(), role.getNickname(), role.getSex(), role.getBirthday(), role.getHeight());
    }

    @Test
    public void aNewRoleGetsTheNextIdIsStoredAndIsHandedBack() {
        DataEngine engine = DataEngine.getInstance(RuntimeEnvironment.getApplication());
        AccountInfo account = new AccountInfo();
        account.setId(7);
        engine.setAccount(account);
        // With ids 3 and 4 already stored, the saved role is expected to get 5, one above the
        // highest id.
        for (int id : new int[]{3, 4}) {
            RoleInfo role = new RoleInfo();
            role.setId(id);
            role.setAccount_id(7);
            engine.storeRole(role);
        }
        RoleAddActivity screen = Robolectric.buildActivity(RoleAddActivity.class,
                new Intent().putExtra(BluetoothUpScaleActivity.REQUST, "ADD")).setup().get();
        ((EditText) screen.findViewById(R.id.role_nickname_et)).setText("Kim");
        ((ViewGroup) screen.findViewById(R.id.role_sex_rg)).getChildAt(1).performClick();
        screen.findViewById(R.id.role_height_tv).performClick();
        // The height picker opens in its own window, so the dialog is found through the last
        // window rather than through the screen's views.
        View dialog = ViewText.lastWindow(screen);
        ((NumberPicker) dialog.findViewById(R.id.height_cm)).setValue(170);
        dialog.findViewById(R.id.height_ok).performClick();
        // ViewText.of adds a trailing newline after each text, which is why the expected label
        // ends in "\n".
        assertEquals("Height: 170 cm\n", ViewText.of(screen.findViewById(R.id.role_height_tv)));

        screen.findViewById(R.id.role_save_tv).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result reaches the caller through a parcel.
        Parcel parcel = Parcel.obtain();
        // Writing the result to a parcel and reading it back makes the RoleInfo go through the
        // same marshalling a real caller would see.
        shadowOf(screen).getResultIntent().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent result = Intent.CREATOR.createFromParcel(parcel);
        // Without this class loader, getParcelableExtra could not rebuild the RoleInfo from the
        // parcel.
        result.setExtrasClassLoader(RoleInfo.class.getClassLoader());
        // The birthday was never set by the test, so "1991-01-01" is the value the screen saves
        // when it is left untouched.
        List<Object> kim = Arrays.<Object>asList(5, 7, "Kim", "男", "1991-01-01", 170);
        assertEquals(kim, fields((RoleInfo) result.getParcelableExtra(RoleInfo.ROLE_KEY)));
        assertEquals(kim, fields(engine.findRole(5)));
    }
}
