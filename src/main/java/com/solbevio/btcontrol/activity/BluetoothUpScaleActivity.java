/*
 * Runs the screen that waits for a Bluetooth scale reading, shows it and saves it for a family
 * role or the visitor. onCreate loads the scale and current role, starts the arrow animation and a
 * 60 s countdown, and connects to fat scales by MAC or searches for the others. CsBtEngine then
 * reports through the listener methods, which are registered only while the activity is resumed.
 * Those callbacks and the countdown thread move currState between 1 (waiting), 2 (weight shown), 3
 * (timed out, retry offered) and 7 (heart rate), and refreshState shows the matching layout. A
 * saved weight goes through onWeight, maybe a role chooser, and addNewRoleData, which ends the
 * activity through upScaleSuccess and closeBle.
 */
package com.solbevio.btcontrol.activity;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.family.RoleAddActivity;
import com.solbevio.btcontrol.utils.Util;
import com.solbevio.btlib.model.device.CsFatConfirm;
import com.solbevio.btlib.model.device.CsFatScale;
import com.solbevio.btlib.protocal.solbevioBroadcastFrame;
import com.solbevio.btlib.util.CsBtUtil_v11;
import com.solbevio.code.business.ImageBusiness;
import com.solbevio.code.business.NewGoogleFit;
import com.solbevio.code.config.Constant;
import com.solbevio.code.engine.CsBtEngine;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.OnDialogCloselisenter;
import com.solbevio.code.listener.OnGridItemClicklisenter;
import com.solbevio.code.util.DataLogic;
import com.solbevio.code.util.LogUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.code.util.ViewUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.ScaleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.view.CircleImageView;
import com.solbevio.view.WaveView;
import com.solbevio.view.dialog.MatchRoleDialog;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothUpScaleActivity extends CommonNoBarActivity implements CsBtEngine.OnCsBtBusinessListerner {
    private static final String TAG = "BluetoothUpScaleActivity";
    TextView bluetoothState;
    CircleImageView user_logo_clv;
    TextView user_name;
    ImageView jiantou, jiantouScale;
    LinearLayout state1Layout;
    TextView state2Value, state2Unit, state2Tip;
    FrameLayout state2Layout;
    WaveView stateAnim;
    TextView state3AgainBto;
    LinearLayout state3Layout;
    /**
     * Screen state read by refreshState: 1 waiting, 2 weight panel, 3 retry panel after the
     * timeout, 7 heart rate panel; no other value is assigned here.
     */
    private int currState = 1;
    private final static int TIME_END = 1;
    private int width;
    private MatchRoleDialog matchRoleDialog;
    /**
     * Set when matchUserMsg opens the role chooser, so the next confirm is saved instead of
     * opening a second chooser; bluetoothStateChange states 0, 1 and 2 and an unlocked fat frame
     * clear it.
     */
    private boolean mV14MatchingUser = false;
    private ScaleInfo mScaleInfo;
    private CsBtEngine mBtEngine;
    /**
     * Turned off by pauseBlutooth so that a state 2 report in bluetoothStateChange does not
     * reconnect after a timeout or close; the retry button turns it back on.
     */
    private boolean isReconectable = true;
    private boolean isVisitor;
    private RoleInfo roleInfo;
    private WeightEntity weightEntity;
    private DataEngine mDataEngine;
    public static final String REQUST = "REQUST";
    private static final int ADD_ROLE_REQUEST = 12;
    private DataLogic dataLogic;
    /**
     * Created on the main thread with its looper, so the countdown thread's messages run their UI
     * changes on the main thread.
     */
    @SuppressLint("HandlerLeak")
    Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TIME_END:
                    // Countdown reached zero: show the retry panel and stop Bluetooth work, which
                    // also turns reconnecting off.
                    currState = 3;
                    refreshState();
                    pauseBlutooth();
                    break;
                case TIME_FIVE_TYPE:
                    // Five seconds in, the weight panel appears only if nothing has moved the
                    // screen past waiting yet.
                    if (currState == 1) {
                        currState = 2;
                        refreshState();
                    }
                    break;
            }
        }
    };
    private NewGoogleFit newGoogleFit;
    private static final int TIME_FIVE_TYPE = 2;

    /**
     * Role id of the fat frame last saved; a locked frame naming a different role is saved again
     * for that role.
     */
    private long mPrevMatchUserId = 0; // for unlock compare

    ImageView hrIcon;
    FrameLayout hrLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_bluetooth_up_scale);
        initViews();
        // Dialog width, 90% of the screen width; a 1080 px wide screen gives 972 px.
        width = (int) (getResources().getDisplayMetrics().widthPixels * 0.9f);
        mScaleInfo = (ScaleInfo) getIntent().getSerializableExtra("scaleInfo");
        mDataEngine = DataEngine.getInstance(this);
        mDataEngine.setScale(mScaleInfo);
        // The visitor choice is read from the stored value under "CUR_IS_VISTOR"; it picks which
        // current role and which store later calls use.
        isVisitor = mDataEngine.getVisitor("CUR_IS_VISTOR").equals("visitor");
        roleInfo = isVisitor ? mDataEngine.getVisitorCurRole() : mDataEngine.getCurRole();
        mBtEngine = CsBtEngine.getInstance(this);

        // V15 scales hide the user icon and name, because the role is matched from the weight in
        // onWeight rather than fixed beforehand.
        user_logo_clv.setVisibility(mScaleInfo.isOKOKV15() ? View.GONE : View.VISIBLE);
        user_name.setVisibility(mScaleInfo.isOKOKV15() ? View.GONE : View.VISIBLE);

        if (user_logo_clv.getVisibility() == View.VISIBLE) {
            if (isVisitor) {
                // Visitors without an icon get a default picked by sex: 男 gives the male visitor
                // icon, any other value the female one.
                new ImageBusiness(this).setIcon(user_logo_clv, roleInfo.getIcon_image_path(),
                        roleInfo.getSex().equals("男") ? R.mipmap.vis_man : R.mipmap.vis_woman);
            } else {
                new ImageBusiness(this).setIcon(user_logo_clv, roleInfo.getIcon_image_path(), R.mipmap.default_head_image);
            }
        }

        if (user_name.getVisibility() == View.VISIBLE) {
            user_name.setText(roleInfo.getNickname());
        }
        // refreshState in state 1 calls setBlueToothState, which starts the first countdown.
        startAnimation();
        refreshState();
        // The LEAONE handle opened here is closed again in closeBle.
        if (mScaleInfo.getProcotalType().equals(CsBtUtil_v11.Protocal_Type.LEAONE.toString())) {
            mBtEngine.initHandle(this);
        }
        initBlutooth();
        state3AgainBto.setOnClickListener(this);
        dataLogic = DataLogic.init(this);
        newGoogleFit = new NewGoogleFit(this);
        // The close button releases Bluetooth before finishing so no connection or receiver
        // outlives the screen.
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeBle();
                finish();
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            }
        });
    }

    private void initViews() {
        bluetoothState = findViewById(R.id.bluetoothState);
        user_logo_clv = findViewById(R.id.user_logo_clv);
        user_name = findViewById(R.id.user_name);
        jiantou = findViewById(R.id.jiantou);
        jiantouScale = findViewById(R.id.jiantouScale);
        state1Layout = findViewById(R.id.state1Layout);
        state2Value = findViewById(R.id.state2Value);
        state2Unit = findViewById(R.id.state2Unit);
        state2Tip = findViewById(R.id.state2Tip);
        state2Layout = findViewById(R.id.state2Layout);
        stateAnim = findViewById(R.id.stateAnim);
        state3AgainBto = findViewById(R.id.state3AgainBto);
        state3Layout = findViewById(R.id.state3Layout);
        hrLayout = findViewById(R.id.hrLayout);
        hrIcon=findViewById(R.id.hrIcon);
    }

    /**
     * The receiver is registered on every call, but a connection starts only when the data engine
     * reports a bound device.
     */
    private void initBlutooth() {
        mBtEngine.registerReceiver(this);
        if (!mDataEngine.isBluetoothBounded()) {
            return;
        }
        startConnect();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mBtEngine.setOnCsBtBusinessListerner(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mBtEngine.setOnCsBtBusinessListerner(null);
    }

    /**
     * Fat scales are connected directly by MAC, protocol and product id; other scales are found by
     * searching, and their readings arrive through broadcastSolbevioData.
     */
    private void startConnect() {
        if (mBtEngine != null) {
            mBtEngine.stopSearch();
            if (mScaleInfo.isFatScale()) {
                mBtEngine.connectDevice(mScaleInfo.getMac(), mScaleInfo.getProcotalType(), mScaleInfo.getProduct_id());
            } else {
                mBtEngine.startSearch();
            }
        }
    }

    /**
     * Mirrors startConnect: auto connect is stopped only for fat scales, which are the only ones
     * connected directly.
     */
    private void stopConnect() {
        if (mBtEngine != null) {
            mBtEngine.stopSearch();
            if (mScaleInfo.isFatScale()) {
                mBtEngine.stopAutoConnect();
            }
        }
    }

    private void disconnect() {
        if (mBtEngine != null && mScaleInfo.isFatScale()) {
            mBtEngine.disconnectGatt();
        }
    }

    /**
     * Unregisters the receiver, blocks reconnecting and stops search and auto connect; it leaves
     * the GATT link to disconnect.
     */
    private void pauseBlutooth() {
        mBtEngine.unregisterReceiver(this);
        setReConnectable(false);
        stopConnect();
    }

    private void startAnimation() {
        stateAnim.start();
        // The arrow moves 30 dp down and back over 1000 ms and repeats until the view goes away;
        // the animator is not kept.
        ObjectAnimator animator = ObjectAnimator.ofFloat(jiantou, "translationY", 0f, ViewUtil.dip2px(this, 30), 0f);
        animator.setDuration(1000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.RESTART);
        animator.start();
    }

    public void setState2Value(WeightEntity weightEntity) {
        LogUtil.i(TAG, "");
        // Shows the weight converted for display from the kilogram value, the scale's own reading
        // and its property byte, and clears the placeholder background that refreshState sets in
        // state 2.
        state2Value.setText(StandardUtil.getWeightExchangeValue(this, weightEntity.getWeight(), weightEntity.getScaleWeight(), weightEntity.getScaleProperty()));
        state2Value.setBackgroundResource(0);
        state2Unit.setVisibility(View.VISIBLE);
        state2Unit.setText(StandardUtil.getInstance(this).getWeightExchangeUnit());
    }

    public void refreshState() {
        if (currState == 1) {
            state1Layout.setVisibility(View.VISIBLE);
            state2Layout.setVisibility(View.GONE);
            state3Layout.setVisibility(View.GONE);
            hrLayout.setVisibility(View.GONE);
            setBlueToothState();
        } else if (!isMesurmHr && currState == 2) {
            state2Layout.setVisibility(View.VISIBLE);
            state2Value.setBackgroundResource(R.mipmap.bound_device_bg_icon);
            state2Value.setText("");
            state2Unit.setVisibility(View.GONE);
            state1Layout.setVisibility(View.GONE);
            state3Layout.setVisibility(View.GONE);
            hrLayout.setVisibility(View.GONE);
        } else if (currState == 3) {
            state3Layout.setVisibility(View.VISIBLE);
            state1Layout.setVisibility(View.GONE);
            state2Layout.setVisibility(View.GONE);
            hrLayout.setVisibility(View.GONE);
        } else if (currState == 7) {
            state1Layout.setVisibility(View.GONE);
            state2Layout.setVisibility(View.GONE);
            state3Layout.setVisibility(View.GONE);
            hrLayout.setVisibility(View.VISIBLE);
            // The heart rate animation is loaded again on each refresh in state 7; a repeat call
            // starts a new animator on the same icon.
            Animator animator = AnimatorInflater.loadAnimator(this, R.anim.hr_animation);
            animator.setTarget(hrIcon);
            animator.start();
        }
    }

    @Override
    protected void onOtherClick(View view) {
        super.onOtherClick(view);
        // Retry after timeout. refreshState in state 1 already starts a countdown through
        // setBlueToothState, and then startSchedule starts another in its place. The timeout
        // turned reconnecting off, so it is turned on again.
        if (view == state3AgainBto) {
            currState = 1;
            refreshState();
            setReConnectable(true);
            initBlutooth();
            startSchedule();
        }
    }

    private void onWeight(WeightEntity weightEntity) {
        LogUtil.i(TAG, "++onWeight+++" + weightEntity.getWeight());
        // Non-visitor V15 scales match the role from the weight kept in the field, which every
        // caller sets before calling.
        if (mScaleInfo.isOKOKV15() && !isVisitor) {
            ArrayList<RoleInfo> roleInfos = mDataEngine.matchRole(this.weightEntity.getWeight());
            if (this.weightEntity.getRole_id() != 0) { //优先使用称重数据中带的角色
                roleInfo = mDataEngine.findRole(this.weightEntity.getRole_id());
                if (roleInfo != null) {
                    roleInfos.clear();
                    roleInfos.add(roleInfo);
                }
            }
            // Exactly one candidate is saved without asking; zero or several open the chooser,
            // which also offers adding a role.
            if (roleInfos.size() == 1) {
                addNewRoleData(this.weightEntity, roleInfos.get(0));
            } else {
                onMatchRoleDialog(roleInfos, this.weightEntity);
            }
        } else if (isVisitor && mScaleInfo.isOKOKV15()) {
            weightEntity.setIsOKOKV15(1);
            weightEntity.setAxunge(-1);  //游客脂肪为-1
            addNewRoleData(weightEntity, roleInfo);
        } else {
            addNewRoleData(weightEntity, roleInfo);
        }
    }

    /**
     * Only the main role of a logged-in account is sent to Google Fit, when enabled, and to
     * Fitbit, when its stored state is 2.
     */
    private void addNewRoleData(WeightEntity weightEntity, RoleInfo roleInfo) {
        if (roleInfo.getId() == mDataEngine.getMainRole().getId() && mDataEngine.isAccountLogined()) {
            if (newGoogleFit.isGoogleFitEnable()) {
                newGoogleFit.buildFitnessBody(this.weightEntity);
            }

            if (PrefsUtil.getInstance(this).getFitBitState() == 2) {
                Util.uploadDataToFitBit(this.weightEntity, this);
            }
        }
        // Fat values are filled from impedance for the given role before storing, so the role's
        // data decides the result.
        StandardUtil.getInstance(this).fillFatWithImpedance(weightEntity, roleInfo, this);
        // Both branches end with upScaleSuccess, so each saved weight closes the screen.
        if (isVisitor) {
            mDataEngine.setVisitorWeight(weightEntity);
            upScaleSuccess();

        } else {
            mDataEngine.setRole(roleInfo);
            mDataEngine.setRoleData(weightEntity);
            mDataEngine.storeRoleData(weightEntity);
            dataLogic.updateRoleData(weightEntity);
            upScaleSuccess();
        }
    }

    /**
     * Chooser for a weight already taken; picking a role saves the weight for it and resends all
     * roles to the scale.
     */
    private void onMatchRoleDialog(final ArrayList<RoleInfo> roleInfos, final WeightEntity weightEntity) {

        matchRoleDialog = null;
        matchRoleDialog = new MatchRoleDialog(this, roleInfos, weightEntity
                .getWeight(), weightEntity.getScaleWeight(), weightEntity.getScaleProperty(), width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        matchRoleDialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {
            @Override
            public void onItemClick(RoleInfo info, int position) {
                // The entry with id 0 adds a role; with more than 8 roles listed it shows a toast
                // instead, otherwise the new role comes back through onActivityResult, which saves
                // the pending weight for it.
                if (info.getId() == 0) {
                    if (roleInfos.size() > 8) {
                        showToast(getString(R.string.myselfNoAdd));
                        return;
                    }
                    Intent intent = new Intent(BluetoothUpScaleActivity.this, RoleAddActivity.class);
                    intent.putExtra(REQUST, "ADD");
                    startActivityForResult(intent, ADD_ROLE_REQUEST);
                    overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    addNewRoleData(weightEntity, info);
                    mBtEngine.reSendAllRoleInfoV11();
                }
            }
        });
        // Showing a dialog on a finishing activity can fail, so it is skipped then.
        if (!isFinishing()) {
            matchRoleDialog.showDialog();
        }
    }

    /**
     * Chooser for a scale that asks which user is standing on it; picks are only synced to the
     * scale, and the weight is saved when the next confirm arrives.
     */
    private void onMatchRoleDialog(final float weight,final  ArrayList<Integer> listRoleId, final String
            scaleWeight, final byte scaleProperty) {
        matchRoleDialog = null;
        final ArrayList<RoleInfo> roleInfos = mDataEngine.findRoleByListId(listRoleId);
        // No known role among the ids means no dialog; mV14MatchingUser stays set, so the next
        // confirm is saved directly.
        if (roleInfos.size() == 0) {
            return;
        }
        // matchUserMsg may run off the main thread, so the dialog is built on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                matchRoleDialog = new MatchRoleDialog(BluetoothUpScaleActivity.this, roleInfos, weight, scaleWeight,
                        scaleProperty, width, ViewGroup.LayoutParams.WRAP_CONTENT, false);
                matchRoleDialog.setOnGridItemClicklisenter(new OnGridItemClicklisenter() {
                    @Override
                    public void onItemClick(RoleInfo info, int position) {
                        if (info.getId() > 0) {
                            mBtEngine.syncSelectedUserId(info.getId());
                        }
                    }
                });
                matchRoleDialog.setDialogCloselisenter(new OnDialogCloselisenter() {
                    @Override
                    public void onDialogClose() {
                        if (matchRoleDialog != null)
                            matchRoleDialog.dismiss();
                    }

                    // After the 10 s auto close, the data engine matches a role from the weight
                    // and the scale's ids, and a non-zero match is synced as the default.
                    @Override
                    public void onDiaglogOverTime() {
                        int matchedRoleId = mDataEngine.matchRole(weight, listRoleId);
                        if (matchedRoleId != 0) {
                            mBtEngine.syncSelectedUserId(matchedRoleId);  //select default role
                        }
                    }
                });
                matchRoleDialog.setDelayAutoClose(10000);
                matchRoleDialog.showDialog();
            }
        });

    }

    public void setBlueToothState() {
        // Every call to this method starts a new countdown in place of the running one. Missing
        // Bluetooth or location then stops it right away, so no timeout fires while the user is
        // asked to enable it.
        stopSchedule = false;
        startSchedule();
        // Location is checked as well as Bluetooth because scanning for the scale needs both; only
        // a missing Bluetooth is reported when both are off.
        boolean enabled = CsBtEngine.getInstance(this).isBluetoothEnable();
        boolean serviceEnable = CsBtEngine.getInstance(this).isLocationEnable(this);
        if (!enabled) {
            stopSchedule = true;
            bluetoothState.setText(R.string.bound_open_bluetooth);
            bluetoothState.setVisibility(View.VISIBLE);
        } else {
            if (!serviceEnable) {
                stopSchedule = true;
                String locationTip = getString(R.string.locationServiceNotOpen);
                bluetoothState.setText(locationTip);
                bluetoothState.setVisibility(View.VISIBLE);
                // Returning keeps the location tip visible instead of hiding the label below.
                return;
            }
            bluetoothState.setVisibility(View.GONE);
        }
    }

    /**
     * Shared with the countdown thread: true ends the running loop at its next check;
     * setBlueToothState sets it false again.
     */
    private boolean stopSchedule = false;
    /**
     * Volatile so the timer thread sees the newest countdown and can tell that it has been
     * replaced.
     */
    private volatile Timer scheduleTimer;

    /**
     * Background countdown from 60, one tick per second. When sum reaches 55 (after 5 s) it asks
     * to move to state 2. When it reaches 0 (after 60 s) it sends the timeout. It ends early once
     * the activity is finishing, stopSchedule is set or a newer countdown has started, and then
     * ends its timer's thread.
     */
    public void startSchedule() {
        final Timer t = new Timer();
        scheduleTimer = t;
        t.schedule(new TimerTask() {
            // Starts at 60; sum == 55 is 60 - 5, five ticks in, and the loop runs one more sleep
            // after reaching 0 before ending.
            int sum = 60;

            @Override
            public void run() {
                while (sum >= 0 && !isFinishing() && !stopSchedule) {
                    try {
                        Thread.sleep(1000);
                        // A newer startSchedule has replaced this timer, so this loop stops
                        // without sending any more messages.
                        if (scheduleTimer != t) {
                            break;
                        }
                        sum--;
                        if (sum == 60 - 5) {
                            timeHandler.sendEmptyMessage(TIME_FIVE_TYPE);
                        }
                        if (sum == 0) {
                            timeHandler.sendEmptyMessage(TIME_END);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Cancelling ends the timer's thread, so each replaced or finished countdown
                // leaves no thread behind.
                t.cancel();
            }
        }, 100);
    }


    @Override
    public void BluetoothTurnOff() {
        // The link is dropped at once; refreshState then restarts the countdown, and
        // setBlueToothState stops it and asks the user to turn Bluetooth on.
        stopConnect();
        mBtEngine.closeGatt();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currState = 1;
                refreshState();
            }
        });
    }


    @Override
    public void BluetoothTurnOn() {
        // Reconnects before the UI resets so the new countdown in state 1 times the new attempt.
        startConnect();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currState = 1;
                refreshState();
            }
        });
    }


    @Override
    public void broadcastSolbevioData(final solbevioBroadcastFrame frame) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Broadcasts from other scales are ignored; only the MAC saved for this screen
                // counts.
                if (mScaleInfo.getMac().equals(frame.mac)) {
                    WeightEntity weightEntity = mDataEngine.csWeightRoleDataInfo((float) frame.weight, frame.scaleWeight, frame.scaleProperty, frame.r1, frame.deviceType);

                    currState = 2;
                    // A frame from this scale ends the countdown, so no timeout follows once
                    // readings arrive.
                    stopSchedule = true;

                    refreshState();
                    setState2Value(weightEntity);
                    // Only frames with cmdId 1 and a positive weight can be saved; any other cmdId
                    // arms the flag for the next save.
                    if (frame.cmdId == 1) {
                        if (frame.weight > 0) {
                            if (frame.deviceType == 2) {
                                // For deviceType 2 a new measureSeqNo also allows a save: repeated
                                // frames with seq 7 save once, and a frame with seq 8 saves again
                                // even without an arming frame between.
                                if (mBtEngine.preWeightUnLockFlag || mBtEngine.preWeightSeqNo != frame.measureSeqNo) {
                                    mBtEngine.preWeightUnLockFlag = false;
                                    mBtEngine.preWeightSeqNo = frame.measureSeqNo;
                                    BluetoothUpScaleActivity.this.weightEntity = weightEntity;
                                    onWeight(BluetoothUpScaleActivity.this.weightEntity);
                                }
                            } else {
                                if (mBtEngine.preWeightUnLockFlag) {
                                    mBtEngine.preWeightUnLockFlag = false;
                                    BluetoothUpScaleActivity.this.weightEntity = weightEntity;
                                    onWeight(BluetoothUpScaleActivity.this.weightEntity);
                                }
                            }
                        }
                    } else {
                        mBtEngine.preWeightUnLockFlag = true;
                    }

                }
            }
        });
    }


    @Override
    public void specialFatScaleInfo(final CsFatScale fatScale) {
        LogUtil.i(TAG, "++specialFatScaleInfo+++" + fatScale.getLockFlag());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // During heart rate measurement only locked frames are handled, so live weights do
                // not replace the heart rate panel.
                if(isMesurmHr&&fatScale.getLockFlag()!=1){
                    return;
                }
                stopSchedule = true;
                WeightEntity entity = StandardUtil.getInstance(BluetoothUpScaleActivity.this).csDeviceDataToRoleDataInfo(fatScale);
                if (fatScale.getLockFlag() == 1) {
                    // For ALIBABA and OKOKCloud scales a new weighing time arms the flag, so a
                    // second weighing is saved even without an unlocked frame before it; frames
                    // with the same time are the same weighing.
                    if ((mScaleInfo.getProcotalType().equalsIgnoreCase(CsBtUtil_v11.Protocal_Type.ALIBABA.toString())
                            || mScaleInfo.getProcotalType().equalsIgnoreCase(CsBtUtil_v11.Protocal_Type.OKOKCloud.toString()))
                            && fatScale.getWeighingDate().getTime() != mBtEngine.preWeightTime) {
                        mBtEngine.preWeightUnLockFlag = true;
                        mBtEngine.preWeightTime = fatScale.getWeighingDate().getTime();
                    }
                    if (mBtEngine.preWeightUnLockFlag) {
                        mPrevMatchUserId = fatScale.getRoleId();
                        mBtEngine.preWeightUnLockFlag = false;  //锁定，避免重复处理同一次称重
                        // History sync is asked for once per saved weighing, right after the flag
                        // is cleared.
                        mBtEngine.syncWriteHistory();

                        BluetoothUpScaleActivity.this.weightEntity = entity;
                        onWeight(BluetoothUpScaleActivity.this.weightEntity);
                    } else if (mPrevMatchUserId != fatScale.getRoleId()) {  //角色变化时重新处理
                        mPrevMatchUserId = fatScale.getRoleId();
                        BluetoothUpScaleActivity.this.weightEntity = entity;
                        onWeight(BluetoothUpScaleActivity.this.weightEntity);
                    }
                } else {
                    // An unlocked frame is a live reading: it arms the next save, ends user
                    // matching and shows the current weight.
                    mBtEngine.preWeightUnLockFlag = true;
                    mV14MatchingUser = false;
                    currState = 2;
                    refreshState();
                    setState2Value(entity);
                }
            }
        });
    }

    @Override
    public void bluetoothStateChange(final int state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // States 0, 1 and 2 end any user match in progress; the numbers are used here only
                // as CsBtEngine reports them.
                if (state == 0 || state == 1 || state == 2) {
                    mV14MatchingUser = false;
                }
                if (state == 0) {
                    currState = 1;
                    refreshState();
                }
                if (state == 1) {
                    currState = 1;
                    refreshState();
                }
                // States 4, 5 and 6 stop the countdown and show the weight panel.
                if (state == 5 || state == 4 || state == 6) {
                    stopSchedule = true;
                    currState = 2;
                    refreshState();
                }
                // State 2 reconnects only with Bluetooth and location on and reconnecting allowed;
                // otherwise the screen is left as it is.
                if (state == 2 && CsBtEngine.getInstance(BluetoothUpScaleActivity.this).isBluetoothEnable()
                        && CsBtEngine.getInstance(BluetoothUpScaleActivity.this).isLocationEnable(BluetoothUpScaleActivity.this) && isReconectable) {
                    LogUtil.i(TAG, "+++重连++++");
                    startConnect();
                    currState = 1;
                    refreshState();
                }
            }
        });
    }

    /**
     * The first confirm of a weighing opens the chooser. The next one, or any confirm in visitor
     * mode, is saved directly as the weight, for the role it names when it names only one.
     */
    @Override
    public void matchUserMsg(CsFatConfirm confirm) {
        if (mV14MatchingUser || isVisitor) {
            weightEntity = new WeightEntity();
            weightEntity.setWeight((float) confirm.getWeight());
            weightEntity.setScaleProperty(confirm.getScaleProperty());
            weightEntity.setScaleWeight(confirm.getScaleWeight());
            // With several matched roles no role id is set, so onWeight decides by weight or
            // through the chooser.
            if (confirm.getMatchedRoleList().size() == 1) {
                weightEntity.setRole_id(confirm.getMatchedRoleList().get(0));
            }
            onWeight(weightEntity);
            return;
        }
        mV14MatchingUser = true;
        onMatchRoleDialog((float) confirm.getWeight(), confirm.getMatchedRoleList(), confirm.getScaleWeight(),
                confirm.getScaleProperty());
    }

    @Override
    public void onMeasuringHeart() {
        LogUtil.i(TAG, "onMeasuringHeart");
        // The flag is set only here and never cleared, so heart rate mode lasts for the rest of
        // the screen and later calls return at once.
        if(isMesurmHr){
            return;
        }
        isMesurmHr=true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currState=7;
                refreshState();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back works only while waiting; in the weight, retry and heart rate states it is ignored.
        if (currState == 1) {
            super.onBackPressed();
            closeBle();
        }
    }

    public void upScaleSuccess() {
        // Sets the shared success flag before releasing Bluetooth and finishing.
        Constant.upScaleSuccess = true;
        closeBle();
        finish();
    }


    private void closeBle() {
        pauseBlutooth();
        disconnect();
        // The state goes back to 1 so onBackPressed works again if the screen stays after closing.
        currState = 1;
        if (mScaleInfo.getProcotalType().equals(CsBtUtil_v11.Protocal_Type.LEAONE.toString())) {
            mBtEngine.closeHandle();
        }
        LogUtil.i(TAG, "+断开蓝牙+");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void setReConnectable(boolean isReconectable) {
        this.isReconectable = isReconectable;
    }

    @Override
    public void syncHistoryEnd() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A Google Fit request that is not OK, or OK from an unknown request, turns Google Fit off.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == ADD_ROLE_REQUEST) {
                // The new role comes from the result extra; roles are resent to the scale first,
                // then the pending weight in the field is saved for that role.
                RoleInfo roleInfo = intent.getParcelableExtra(RoleInfo.ROLE_KEY);
                mBtEngine.reSendAllRoleInfoV11();
                addNewRoleData(weightEntity, roleInfo);
            } else if (requestCode == newGoogleFit.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
                newGoogleFit.setGoogleFitEnable(true);
            } else {
                newGoogleFit.setGoogleFitEnable(false);
            }
        } else if (requestCode == newGoogleFit.GOOGLE_FIT_PERMISSIONS_REQUEST_CODE) {
            newGoogleFit.setGoogleFitEnable(false);
        }
    }

    /**
     * Set by onMeasuringHeart and read by refreshState and specialFatScaleInfo to keep the heart
     * rate panel in place.
     */
    boolean isMesurmHr=false;
}
