/*
 * Drives the weighing flow with ScaleStandIn: binding a scale, the weighing screen
 * BluetoothUpScaleActivity with GATT and broadcast scales, the 60 s timeout, role choice on
 * version-15 scales, the visitor case, heart rate, the LEAONE handler thread and refusal of
 * malformed frames. setUp stores account 7 with Ann (id 1) as current and main role and switches
 * Bluetooth on. bind stores the scale and sets the Bluetooth state. Each activity built through
 * weighScreen or started is recorded in screens so tearDown can finish it. Stored weighings are
 * read back per role through RoleDataDBUtil.
 */
package com.solbevio.btcontrol.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.HandlerThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.activity.setting.BoundDeviceActivity;
import com.solbevio.btlib.model.BtGattAttr;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.exception.FrameFormatIllegalException;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.util.CsBtUtil_v11.Protocal_Type;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.db.RoleDataWeekDBUtil;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.config.Constant;
import com.solbevio.code.db.ScaleInfoDB;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.host.ScaleStandIn;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.testing.AppState;
import com.solbevio.testing.ViewText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeighingTest {
    private static final String MAC = "C8:00:00:00:00:01";
    private Application app;
    private DataEngine engine;
    private RoleInfo ann;
    /**
     * Every activity the test built, so tearDown can finish them all.
     */
    private final List<Activity> screens = new ArrayList<>();

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        engine = DataEngine.getInstance(app);
        AccountInfo account = new AccountInfo();
        account.setId(7);
        engine.setAccount(account);
        ann = role(1, "Ann");
        engine.setRole(ann);
        engine.setMainRole(ann);
        // Bluetooth starts on; the tests that need it off switch it themselves.
        ScaleStandIn.bluetooth(app, true);
    }

    /** Ends the weighing screens' countdown threads, which would otherwise reach the next test. */
    @After
    public void tearDown() {
        for (Activity a : screens) {
            a.finish();
        }
        Constant.upScaleSuccess = false;
    }

    private RoleInfo role(int id, String name) {
        RoleInfo r = new RoleInfo();
        r.setId(id);
        r.setAccount_id(7);
        r.setNickname(name);
        r.setSex("女");
        r.setHeight(165);
        r.setBirthday("1990-01-01");
        engine.storeRole(r);
        return r;
    }

    /** An earlier weighing of the role. */
    private void weighed(int roleId, float kg) {
        // Gives the role a previous weight, which the version-15 role choice is later matched
        // against; the fixed past time keeps it apart from the new weighings.
        WeightEntity e = engine.csWeightRoleDataInfo(kg);
        e.setRole_id(roleId);
        e.setWeight_time("2024-01-01 08:00:00");
        engine.storeRoleData(e);
    }

    private ScaleInfo bind(boolean fat, Protocal_Type type, int version) {
        ScaleInfo s = new ScaleInfo();
        s.setAccount_id(7);
        s.setMac(MAC);
        s.setType_id(fat ? 1 : 0);
        s.setVersion(version);
        s.setProcotalType(type.toString());
        ScaleInfoDB.getInstance(app).createScaleInfo(s);
        // Sets the Bluetooth state in DataEngine together with the stored scale.
        engine.setBluetoothState(1);
        return s;
    }

    /** The weighing screen as MainActivity starts it for a chosen scale. */
    private BluetoothUpScaleActivity weighScreen(ScaleInfo s) {
        BluetoothUpScaleActivity a = Robolectric.buildActivity(BluetoothUpScaleActivity.class,
                new Intent(app, BluetoothUpScaleActivity.class).putExtra("scaleInfo", s)).setup().get();
        screens.add(a);
        // Runs the screen's posted start-up work before the caller sends any frames.
        idle();
        return a;
    }

    /** MainActivity, its endless upload animation stopped: it would draw frame after frame in one idle. */
    private ActivityController<MainActivity> main() {
        // Setup runs with the Choreographer paused, and the animation is cleared before unpausing,
        // so later idles can run frames without being stuck on it.
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.up_scale_icon_iv).clearAnimation();
        ShadowChoreographer.setPaused(false);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        return main;
    }

    /** Starts the activity that another asked for, as the system would. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> started(Activity from) throws ClassNotFoundException {
        Intent i = shadowOf(from).getNextStartedActivity();
        // The unchecked cast relies on the caller's T matching the class named in the intent.
        ActivityController<T> c = Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
        screens.add(c.get());
        idle();
        return c;
    }

    private void result(Activity to, ActivityController<?> from) {
        // The started activity's own intent stands for the request, paired with the result code
        // and data it set.
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from.get()).getResultCode(), shadowOf(from.get()).getResultIntent());
        idle();
    }

    /** MainActivity's upload button: the scale choice, then what MainActivity opens for it. */
    private Intent upload(MainActivity main) throws ClassNotFoundException {
        main.findViewById(R.id.up_scale_fl).performClick();
        result(main, started(main));
        // Peeks instead of taking, so a later started(main) can still build the activity
        // MainActivity asked for.
        return shadowOf(main).peekNextStartedActivity();
    }

    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The role's stored weights, in kg, in order. */
    private List<Float> weights(int roleId) {
        List<Float> kg = new ArrayList<>();
        for (WeightEntity e : RoleDataDBUtil.getInstance(app).findRoleDataAllByAccountId(7, -1, roleId)) {
            kg.add(e.getWeight());
        }
        // Sorted ascending so comparisons do not depend on storage order; the expected lists are
        // written ascending.
        Collections.sort(kg);
        return kg;
    }

    private float lastKg(int roleId) {
        return RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(roleId).getWeight();
    }

    /** The role dialog's entries, as shown. */
    private static GridView roleDialog(List<String> names) {
        // The latest dialog must be the role dialog; any other dialog would lack the grid.
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.match_role_grid);
        List<String> shownNames = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            shownNames.add((String) grid.getAdapter().getItem(i));
        }
        // Fails at once if the dialog's entries or their order differ from names.
        assertEquals(names, shownNames);
        return grid;
    }

    @Test
    public void bindingListsTheAdvertisingScaleAndTheUploadButtonThenOpensTheWeighingScreen() throws Exception {
        // The scale advertises before MainActivity opens, so the binding screen's scan can find
        // it.
        new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 4).advertise();
        MainActivity main = main().get();
        upload(main);
        // With no bound scale, the upload leads MainActivity to start the screen that offers to
        // add a scale.
        Activity first = started(main).get();
        first.findViewById(R.id.addFacility).performClick();
        ListView list = started(first).get().findViewById(R.id.bound_device_lv);
        // Each list entry is the scale name, two spaces, then its MAC.
        assertEquals("Scale  " + MAC, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        ScaleInfo stored = ScaleInfoDB.getInstance(app).findALL().get(0);
        assertEquals(MAC, stored.getMac());
        assertTrue(stored.isFatScale());
        assertEquals("OKOKCloudV4", stored.getProcotalType());
        assertTrue(engine.isBluetoothBounded());
        // Once bound, the upload button's intent is the weighing screen carrying that scale.
        Intent weigh = upload(main);
        assertEquals(BluetoothUpScaleActivity.class.getName(), weigh.getComponent().getClassName());
        assertEquals(MAC, ((ScaleInfo) weigh.getSerializableExtra("scaleInfo")).getMac());
    }

    @Test
    public void theBindScreenAsksForBluetoothWhileItIsOffAndSearchesWhenItComesOn() {
        ScaleStandIn.bluetooth(app, false);
        new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 4).advertise();
        Activity bind = Robolectric.buildActivity(BoundDeviceActivity.class).setup().get();
        idle();
        // With Bluetooth off, the prompt is visible and the list stays empty.
        assertEquals(app.getString(R.string.bound_open_bluetooth), text(bind, R.id.bluetoothState));
        assertTrue(shown(bind, R.id.bluetoothState));
        ListView list = bind.findViewById(R.id.bound_device_lv);
        assertEquals(0, list.getAdapter().getCount());
        ScaleStandIn.bluetooth(app, true);
        idle();
        assertFalse(shown(bind, R.id.bluetoothState));
        // Switching Bluetooth on hides the prompt and the scan finds the one advertising scale.
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void aGattWeighingShowsLiveIsSavedWithFatAndIsReported() throws Exception {
        bind(true, Protocal_Type.OKOKCloudV4, 4);
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 4);
        ActivityController<MainActivity> mc = main();
        MainActivity main = mc.get();
        main.findViewById(R.id.find_rb).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        // notData at alpha 1 in the trend tab before any weighing; after the weighing it must be
        // 0.
        assertEquals(1f, main.findViewById(R.id.notData).getAlpha(), 0f);
        upload(main);
        Activity a = started(main).get();
        assertEquals("Close\n", ViewText.of(a.findViewById(R.id.common_close_iv)));
        // The arguments are weight, impedance and heart rate; 0 heart rate keeps the normal weight
        // panel.
        scale.live(60.5f, 500, 0);
        idle();
        assertEquals("60.5", text(a, R.id.state2Value));
        scale.lock(60.5f, 500, 0);
        idle();
        // The locked frame ends the weighing and closes the screen.
        assertTrue(a.isFinishing());
        assertEquals(Arrays.asList(60.5f), weights(1));
        WeightEntity saved = RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(1);
        WeightEntity expected = new WeightEntity();
        expected.setWeight(60.5f);
        expected.setR1(500);
        // Computes the expected fat from the same R1 and Ann's profile; saved fat must match it
        // within 0.001.
        StandardUtil.getInstance(app).fillFatWithImpedance(expected, ann, app);
        assertTrue(expected.getAxunge() > 0);
        assertEquals(expected.getAxunge(), saved.getAxunge(), 0.001f);
        // Day summaries are looked up by the date part of the weighing time, its first ten
        // characters, as in 2024-01-01.
        assertNotNull(RoleDataDayDBUtil.getInstance(app).findRoleDataDay(saved.getWeight_time().substring(0, 10), 1));
        assertEquals(1, RoleDataWeekDBUtil.getInstance(app).findRoleDataWeekBetweenTime(1, "0", "9").size());

        // Pausing and resuming MainActivity makes it show the new weighing on the report tab.
        mc.pause().resume();
        idle();
        assertTrue(((RadioButton) main.findViewById(R.id.dynamic_rb)).isChecked());
        assertEquals("60.5", text(main, R.id.dynamic_weight_tv));
        main.findViewById(R.id.find_rb).performClick();
        idle();
        assertEquals(0f, main.findViewById(R.id.notData).getAlpha(), 0f);
    }

    @Test
    public void aBroadcastScaleUsesItsOwnFramesAndSavesEachLockedWeighingOnce() {
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", false, Protocal_Type.OKOK, 1);
        BluetoothUpScaleActivity a = weighScreen(bind(false, Protocal_Type.OKOK, 1));
        // A locked frame from a different MAC is ignored: the screen stays in its waiting state.
        new ScaleStandIn("C8:00:00:00:00:02", "Other", false, Protocal_Type.OKOK, 1).broadcast(80, 0, 1);
        idle();
        assertTrue(shown(a, R.id.state1Layout));
        scale.broadcast(60.5f, 0, 0);
        idle();
        assertEquals("60.5", text(a, R.id.state2Value));
        // A repeated locked frame for the same weighing is saved once, and a new live reading
        // followed by its lock saves 61 kg, giving two entries.
        scale.broadcast(60.5f, 0, 1);
        scale.broadcast(60.5f, 0, 1);
        scale.broadcast(61f, 0, 0);
        scale.broadcast(61f, 0, 1);
        idle();
        assertEquals(Arrays.asList(60.5f, 61f), weights(1));
    }

    @Test
    public void noReadingIn60sTimesOutAndRetryOrBluetoothOnAgainWaitForTheScale() throws Exception {
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 4);
        BluetoothUpScaleActivity a = weighScreen(bind(true, Protocal_Type.OKOKCloudV4, 4));
        // Waiting again after Bluetooth was off for a moment counts the 60 s anew.
        Thread.sleep(10000);
        ScaleStandIn.bluetooth(app, false);
        idle();
        ScaleStandIn.bluetooth(app, true);
        idle();
        Thread.sleep(55000);
        idle();
        assertFalse(shown(a, R.id.state3Layout));
        // Polls for up to 40 × 0.5 s = 20 s of real time for the timeout panel.
        for (int i = 0; i < 40 && !shown(a, R.id.state3Layout); i++) {
            Thread.sleep(500);
            idle();
        }
        assertTrue(shown(a, R.id.state3Layout));
        // Retry returns to the waiting panel, where a live reading shows again.
        a.findViewById(R.id.state3AgainBto).performClick();
        idle();
        assertTrue(shown(a, R.id.state1Layout));
        scale.live(60.5f, 500, 0);
        idle();
        assertEquals("60.5", text(a, R.id.state2Value));

        ScaleStandIn.bluetooth(app, false);
        idle();
        assertTrue(shown(a, R.id.bluetoothState));
        assertEquals(app.getString(R.string.bound_open_bluetooth), text(a, R.id.bluetoothState));
        // Turning Bluetooth off drops the scale's connection; turning it on again reconnects and
        // live readings resume.
        assertFalse(scale.isConnected());
        ScaleStandIn.bluetooth(app, true);
        idle();
        assertTrue(scale.isConnected());
        scale.live(61f, 500, 0);
        idle();
        // The weight is shown with one decimal, so 61 kg reads 61.0.
        assertEquals("61.0", text(a, R.id.state2Value));
    }

    @Test
    public void aV15ScaleAsksWhoseWeighingItIsAndANewRoleCanTakeIt() throws Exception {
        weighed(1, 60);
        role(2, "Bob");
        weighed(2, 61.5f);
        ScaleInfo s = bind(true, Protocal_Type.OKOKCloudV4, 15);
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 15);
        weighScreen(s);
        scale.weigh(60.5f, 500);
        idle();
        // Entries are the roles followed by the add-role entry; index 1 picks Bob, who gets 60.5
        // kg while Ann keeps 60 kg.
        roleDialog(Arrays.asList("Ann", "Bob", app.getString(R.string.matchRoleAdd))).performItemClick(null, 1, 1);
        assertEquals(60.5f, lastKg(2), 0.01f);
        assertEquals(60f, lastKg(1), 0.01f);

        // Leaving the new-role screen keeps the Google Fit switch as it is.
        new NewGoogleFit(app).setGoogleFitEnable(true);
        BluetoothUpScaleActivity a = weighScreen(s);
        scale.weigh(60.7f, 500);
        idle();
        // Index 2 is the add-role entry, which starts RoleAddActivity.
        roleDialog(Arrays.asList("Ann", "Bob", app.getString(R.string.matchRoleAdd))).performItemClick(null, 2, 2);
        ActivityController<RoleAddActivity> left = started(a);
        // Finishing the new-role screen without saving returns to the weighing screen.
        left.get().finish();
        result(a, left);
        assertTrue(new NewGoogleFit(app).isGoogleFitEnable());
        // The scale sends the weighing again to bring the dialog back.
        scale.weigh(60.7f, 500);
        idle();
        roleDialog(Arrays.asList("Ann", "Bob", app.getString(R.string.matchRoleAdd))).performItemClick(null, 2, 2);
        ActivityController<RoleAddActivity> add = started(a);
        ((EditText) add.get().findViewById(R.id.role_nickname_et)).setText("Cy");
        add.get().findViewById(R.id.role_save_tv).performClick();
        result(a, add);
        // The saved role gets id 3, after 1 and 2, and the pending 60.7 kg weighing is stored for
        // it.
        assertEquals("Cy", engine.findRole(3).getNickname());
        assertEquals(60.7f, lastKg(3), 0.01f);
    }

    @Test
    public void aV15ScalesQuestionIsAnsweredByTheChoiceOrAfter10sByTheBestMatch() {
        weighed(1, 60);
        role(2, "Bob");
        weighed(2, 61.5f);
        ScaleInfo s = bind(true, Protocal_Type.OKOKCloudV4, 15);
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 15);
        weighScreen(s);
        // A confirm from the scale asks whose weighing it is; this dialog has no add-role entry.
        scale.confirm(61f);
        idle();
        roleDialog(Arrays.asList("Ann", "Bob")).performItemClick(null, 1, 1);
        idle();
        // The choice is sent back to the scale as user id 2.
        assertEquals(2, scale.selectedUserId());
        assertEquals(61f, lastKg(2), 0.01f);

        weighScreen(s);
        scale.confirm(60.4f);
        idle();
        roleDialog(Arrays.asList("Ann", "Bob"));
        // With no choice for 10 s, 60.4 kg is 0.4 from Ann's 60 and 1.1 from Bob's 61.5, so Ann,
        // user id 1, is chosen.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, scale.selectedUserId());
        assertEquals(60.4f, lastKg(1), 0.01f);
    }

    @Test
    public void aVisitorsWeighingOnAV15ScaleIsTheVisitorsWithoutFat() {
        engine.creatVisitorAccount();
        engine.setVisitor(MainActivity.CUR_IS_VISTOR, "visitor");
        // After setVisitor the current role is the visitor's, which is also set as the visitor
        // role.
        RoleInfo guest = engine.getCurRole();
        engine.setVisitorRole(guest);
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 15);
        weighScreen(bind(true, Protocal_Type.OKOKCloudV4, 15));
        scale.weigh(60.5f, 500);
        idle();
        assertEquals(60.5f, engine.getVisitorWeight().getWeight(), 0.01f);
        // The visitor's weight keeps axunge -1 instead of a computed fat, and nothing is stored
        // under the visitor role's id.
        assertEquals(-1f, engine.getVisitorWeight().getAxunge(), 0f);
        assertNull(RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(guest.getId()));
    }

    @Test
    public void aHeartRateMeasurementSwitchesToTheHeartRatePanel() {
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 4);
        BluetoothUpScaleActivity a = weighScreen(bind(true, Protocal_Type.OKOKCloudV4, 4));
        // A non-zero heart rate, 72, replaces the weight panel with the heart-rate panel.
        scale.live(60.5f, 500, 72);
        idle();
        assertTrue(shown(a, R.id.hrLayout));
        assertFalse(shown(a, R.id.state2Layout));
        scale.lock(60.5f, 500, 72);
        idle();
        assertEquals("2:72", RoleDataDBUtil.getInstance(app).findLastRoleDataByRoleId(1).getRn8());
    }

    @Test
    public void aLeaoneScaleIsParsedOnTheEnginesHandleWhichClosesAfterwards() throws Exception {
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.LEAONE, 4);
        weighScreen(bind(true, Protocal_Type.LEAONE, 4));
        HandlerThread handle = null;
        // Finds the handler thread by its name; frames are parsed on it, so its looper is idled
        // before the main looper.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("LEAONE frames")) {
                handle = (HandlerThread) t;
            }
        }
        assertNotNull(handle);
        scale.lock(60.5f, 500, 0);
        shadowOf(handle.getLooper()).idle();
        idle();
        assertEquals(60.5f, lastKg(1), 0.01f);
        // Waits up to 2 s for the thread to end after the weighing.
        handle.join(2000);
        assertFalse(handle.isAlive());
    }

    @Test
    public void eachGattWeighingIsSavedOnceAndBadFramesAreRefused() {
        try {
            // A five-byte confirm frame without a role id is refused by the constructor.
            new CsFatConfirm(new byte[]{CsFatConfirm.HEAD, 4, 0, 0, 1});
            fail("a confirm without its role id");
        } catch (FrameFormatIllegalException expected) {
        }
        try {
            // A protocol type value of 7 in a broadcast frame is refused.
            new solbevioBroadcastFrame(MAC, "Scale", new byte[]{solbevioBroadcastFrame.HEAD, 1, 7, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
            fail("an eighth protocol type");
        } catch (FrameFormatIllegalException expected) {
        }
        ScaleStandIn scale = new ScaleStandIn(MAC, "Scale", true, Protocal_Type.OKOKCloudV4, 4);
        weighScreen(bind(true, Protocal_Type.OKOKCloudV4, 4));
        scale.live(60.5f, 500, 0);
        // Both malformed frames are delivered, yet they must bring up no dialog and save no
        // weighing.
        assertTrue(scale.send(BtGattAttr.SOLBEVIO_CHAR_RX_UUID, new byte[]{CsFatConfirm.HEAD, 4, 0, 0, 1}));
        assertTrue(scale.send(BtGattAttr.SOLBEVIO_CHAR_RESULT_UUID, new byte[]{(byte) 0xC9, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0}));
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, weights(1).size());
        // Two locked frames with the same weight save once; the following live and locked 61 kg
        // frames save a second entry.
        scale.lock(60.5f, 500, 0);
        scale.lock(60.5f, 500, 0);
        scale.live(61f, 500, 0);
        scale.lock(61f, 500, 0);
        idle();
        assertEquals(Arrays.asList(60.5f, 61f), weights(1));
    }
}
