/*
 * Exercises MainActivity from app start: where StartApp.launch lands with and without an account,
 * the four bottom tabs, the double-back exit, and where the upload button leads for zero, one or
 * two stored scales. logIn, weigh and texts are public and static so other tests can build the
 * same state. Each test that needs a logged-in user calls logIn before launch. upload follows the
 * scale selection screen: if that screen stays open it is returned; otherwise its result is fed
 * back to MainActivity and the activity MainActivity then starts is built and returned.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.account.LoginOrRegisterActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.DataLogic;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.host.StartApp;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Context context;
    private DataEngine engine;

    @Before
    public void setUp() {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        engine = DataEngine.getInstance(context);
    }

    /** What a login leaves: the account and its role, current and main. */
    public static RoleInfo logIn(DataEngine engine, int roleId, String name) {
        AccountInfo account = new AccountInfo();
        // Account id 7 is fixed, and the role's account_id below is set to match it.
        account.setId(7);
        engine.setAccount(account);
        RoleInfo role = new RoleInfo();
        role.setId(roleId);
        role.setAccount_id(7);
        role.setNickname(name);
        role.setSex("女");
        role.setHeight(165);
        role.setBirthday("1990-01-01");
        engine.storeRole(role);
        // After the role is stored, it is made both the main and the current role, the state that
        // later screens read.
        engine.setMainRole(role);
        engine.setRole(role);
        return role;
    }

    /** Stores a weighing of the role the way the weighing screen does. */
    public static void weigh(Context context, RoleInfo role, float kg, String time) {
        WeightEntity entity = new WeightEntity();
        entity.setWeight(kg);
        // An impedance in R1 is what fillFatWithImpedance works from, together with the role's
        // sex, height and birthday, to fill the fat fields.
        entity.setR1(500f);
        entity.setWeight_time(time);
        StandardUtil.getInstance(context).fillFatWithImpedance(entity, role, context);
        DataEngine engine = DataEngine.getInstance(context);
        // The order follows the weighing screen: compute fat, make the role current, set and store
        // the data, then let DataLogic update its summaries.
        engine.setRole(role);
        engine.setRoleData(entity);
        engine.storeRoleData(entity);
        DataLogic.init(context).updateRoleData(entity);
    }

    public static List<String> texts(Activity activity) {
        // settle runs first so that pending work has finished before the view tree's texts are
        // collected.
        StartApp.settle();
        return StartApp.texts(activity.getWindow().getDecorView());
    }

    private String s(int id) {
        return context.getString(id);
    }

    @Test
    public void theStartReachesTheLoginWithNoAccountAndTheMainWindowAsAVisitor() throws Exception {
        Activity login = StartApp.launch();
        assertTrue(login instanceof LoginOrRegisterActivity);
        assertTrue(texts(login).containsAll(Arrays.asList(s(R.string.login), s(R.string.loginVisitor))));
        login.findViewById(R.id.login_visitor_tv).performClick();
        // Choosing to continue as a visitor starts MainActivity from the login screen.
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        // The second launch lands on MainActivity because the visitor choice is now stored; with
        // no weighing, the report shows "- -" and the no-data text.
        Activity main = StartApp.launch();
        assertTrue(main instanceof MainActivity);
        assertEquals(Arrays.asList(s(R.string.visitor), "- -", s(R.string.reportNoData), s(R.string.tabReport),
                s(R.string.tabTrend), s(R.string.weighNow), s(R.string.tabDevice), s(R.string.tabMe)), texts(main));
    }

    @Test
    public void theFourTabsSwitchAndAVisitorGetsAToastInsteadOfTheTrendTab() throws Exception {
        logIn(engine, 1, "Ann");
        Activity main = StartApp.launch();
        int[] tabs = {R.id.find_rb, R.id.shopping_rb, R.id.me_rb, R.id.dynamic_rb};
        // Each mark is a text that only its own tab shows; "- -" is the report tab's empty weight.
        String[] marks = {s(R.string.calendar), s(R.string.addScale), s(R.string.addRole), "- -"};
        for (int i = 0; i < 4; i++) {
            main.findViewById(tabs[i]).performClick();
            List<String> texts = texts(main);
            assertTrue(marks[i], texts.contains(marks[i]));
            // (i + 3) % 4 is the previously opened tab; for i = 0 that is index 3, the report,
            // opened by launch, so each click must also hide the last tab's text.
            assertFalse(marks[(i + 3) % 4], texts.contains(marks[(i + 3) % 4]));
        }

        engine.setVisitor(MainActivity.CUR_IS_VISTOR, "visitor");
        // For a visitor the trend tab is refused with a toast and the report stays in view.
        main.findViewById(R.id.find_rb).performClick();
        assertEquals(s(R.string.reportVisitorNo), ShadowToast.getTextOfLatestToast());
        assertFalse(texts(main).contains(s(R.string.calendar)));
        assertTrue(texts(main).contains("- -"));
    }

    @Test
    public void aSecondBackWithinTwoSecondsExits() throws Exception {
        logIn(engine, 1, "Ann");
        Activity main = StartApp.launch();
        main.onBackPressed();
        assertEquals(s(R.string.keyback), ShadowToast.getTextOfLatestToast());
        // 2100 ms passes the two-second window, so the next back press only shows the toast again,
        // and the third, coming straight after, finishes the activity.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /** Taps the upload button and follows the scale selection; gives the screen that stays. */
    private Activity upload(Activity main) {
        main.findViewById(R.id.up_scale_fl).performClick();
        // The upload button starts UpScaleSelectActivity for a result, which is captured here so
        // it can be built by hand.
        ShadowActivity.IntentForResult select = shadowOf(main).getNextStartedActivityForResult();
        Activity selection = Robolectric.buildActivity(UpScaleSelectActivity.class, select.intent).setup().get();
        // In these tests the selection screen stays open only with two stored scales, where the
        // user must pick one; with none or one it finishes at once.
        if (!selection.isFinishing()) {
            return selection;
        }
        // Hands the selection's result code and data back to MainActivity as the system would,
        // which makes MainActivity start the next screen.
        shadowOf(main).receiveResult(select.intent, shadowOf(selection).getResultCode(), shadowOf(selection).getResultIntent());
        Intent next = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(activityClass(next), next).setup().get();
    }

    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded fails the test instead of being passed on as a
            // checked exception.
            throw new AssertionError(e);
        }
    }

    private ScaleInfo addScale(String name, String mac) {
        ScaleInfo scale = new ScaleInfo();
        scale.setName(name);
        scale.setMac(mac);
        scale.setProcotalType("OKOKCloudV4");
        // Stored straight through ScaleInfoDB, so the next upload finds one more scale.
        ScaleInfoDB.getInstance(context).createScaleInfo(scale);
        return scale;
    }

    @Test
    public void theUploadButtonGoesToBindingWithNoScaleToWeighingWithOneAndToTheGridWithTwo() throws Exception {
        logIn(engine, 1, "Ann");
        Activity main = StartApp.launch();
        Activity bind = upload(main);
        assertTrue(texts(bind).containsAll(Arrays.asList(s(R.string.noScaleTip), s(R.string.addScale))));
        bind.findViewById(R.id.addFacility).performClick();
        // The add button on the no-scale screen leads to the binding screen.
        assertEquals(BoundDeviceActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName());

        addScale("Scale A", "00:11:22:33:44:55");
        Activity weighing = upload(main);
        assertTrue(texts(weighing).containsAll(Arrays.asList("Ann", s(R.string.stepOnScale))));
        // With one stored scale the weighing screen opens directly and receives that scale in its
        // "scaleInfo" extra.
        assertEquals("00:11:22:33:44:55", ((ScaleInfo) weighing.getIntent().getSerializableExtra("scaleInfo")).getMac());
        weighing.finish(); // ends its 60 s countdown

        addScale("Scale B", "66:77:88:99:AA:BB");
        Activity grid = upload(main);
        assertTrue(texts(grid).containsAll(Arrays.asList("Scale A", "00:11:22:33:44:55", "Scale B", "66:77:88:99:AA:BB")));
        ((RecyclerView) grid.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // Clicking the grid's second item, index 1, returns Scale B in the result intent.
        assertEquals("66:77:88:99:AA:BB", ((ScaleInfo) shadowOf(grid).getResultIntent().getSerializableExtra("scaleInfo")).getMac());
    }
}
