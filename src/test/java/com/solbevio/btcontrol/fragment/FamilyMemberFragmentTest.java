/*
 * Checks that choosing a family member on the "me" tab changes the role whose data the trend and
 * report tabs show. Two roles are logged in, and each gets one weighing on a different day. The
 * trend tab first shows the date of the role logged in last. A tap on the second row of the member
 * list then makes role 2 current, and both tabs follow it.
 */
package com.solbevio.btcontrol.fragment;

import android.app.Activity;
import android.content.Context;
import android.widget.ListView;

import com.solbevio.btcontrol.R;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.host.StartApp;
import com.solbevio.mode.RoleInfo;
import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.solbevio.btcontrol.activity.MainActivityTest.logIn;
import static com.solbevio.btcontrol.activity.MainActivityTest.texts;
import static com.solbevio.btcontrol.activity.MainActivityTest.weigh;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FamilyMemberFragmentTest {

    @Before
    public void setUp() {
        AppState.reset();
    }

    @Test
    public void aTapOnAMemberMakesItTheRoleOfTheTrendAndReportTabs() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DataEngine engine = DataEngine.getInstance(context);
        RoleInfo bob = logIn(engine, 2, "Bob");
        weigh(context, bob, 80f, "2026-12-02 08:00:00");
        RoleInfo ann = logIn(engine, 1, "Ann");
        weigh(context, ann, 60f, "2026-12-01 08:00:00");
        Activity main = StartApp.launch();
        main.findViewById(R.id.find_rb).performClick();
        // Ann was logged in last, so her weighing day is what the trend tab shows before any
        // member is chosen.
        assertTrue(texts(main).contains("2026/12/01"));

        main.findViewById(R.id.me_rb).performClick();
        assertEquals(Arrays.asList(context.getString(R.string.tabMe), "Ann", "Bob"), texts(main).subList(0, 3));
        ListView roles = main.findViewById(R.id.family_role_lv);
        // Position 0 is checked, which is Ann, the first member after the tab title.
        assertEquals(0, roles.getCheckedItemPosition());
        // Row 1 is Bob, so after the click the engine's current role carries his id, 2.
        roles.performItemClick(roles.getChildAt(1), 1, 1);
        assertEquals(2, engine.getCurRole().getId());

        main.findViewById(R.id.find_rb).performClick();
        assertTrue(texts(main).contains("2026/12/02"));
        main.findViewById(R.id.dynamic_rb).performClick();
        // The report tab now opens with Bob's name and his 80 kg weighing instead of Ann's.
        assertEquals(Arrays.asList("Bob", "80.0"), texts(main).subList(0, 2));
    }
}
