/*
 * Shows three weight-reminder rows for the logged-in account and keeps the database records,
 * system alarms and server copy in step. Each resume reloads the records into the one, two and
 * three fields and the row views. A switch toggle or a time picked in the dialog edits the
 * matching record, cancels and re-sets its AlarmManager alarm (keyed by the record id), saves the
 * record and uploads the account's full list. When an alarm fires, AlarmReceiver looks the record
 * up by that id and checks the weekday flags. It then posts a notification and starts
 * MusicService, and saves some records as closed after they ring.
 */
package com.solbevio.btcontrol.activity.setting;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.receiver.NotificationBroadcastReceiver;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.code.MyAplication;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.view.button.SwitchButton;
import com.solbevio.view.dialog.TimeSelectDialog;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 提醒称重界面
 */
public class RemindWeightActivity extends CommonWhiteActivity implements SwitchButton.OnChangedListener
{
    /**
     * Action set on every alarm intent. sendAlarmBroadcast and cancleAlarmBroadcast must build the
     * same action, type and request code so AlarmManager.cancel finds the pending alarm.
     */
    public  static final String ACTION_ALARM = "com.solbevio.btcontrol.alarm";

    /**
     * Name given to the notification channel that AlarmReceiver creates on Android 8 and later.
     */
    private static final String NOTIFICATION_CHANNEL_NAME = "BackgroundLocation";
    /**
     * Value put in the "type" extra of the notification's click and delete intents sent to
     * NotificationBroadcastReceiver.
     */
    private static final int type = 1001;
    /**
     * Repeat interval for repeating alarms: 1000 × 60 × 60 × 24 = 86,400,000 ms, one day.
     */
    private static int day = 1000 * 60 * 60 * 24;

    /**
     * Records as read from the database on each resume, in row order: index 0, 1 and 2 feed rows
     * one, two and three.
     */
    private ArrayList<RemindeWeightTimeInfo> startTimeInfos;
    /**
     * List read back after a switch change, so the upload carries the record that was just saved.
     */
    private ArrayList<RemindeWeightTimeInfo> endTimeInfos;

    /** 点击的是第几个 */
    private int timeId = 0;

    /**
     * Current record of each row. These stay null until a resume finds stored records, and while
     * null, switch changes and time picks do nothing.
     */
    private RemindeWeightTimeInfo one,two,three;

    private RemindWeightDBUtil remindWeightDBUtil;
    private PrefsUtil mPrefsUtil;
    /**
     * Its listener ignores both success and failure, so uploads of the reminder list report
     * nothing to the user.
     */
    private HttpsBusiness mHttpsBusiness;
    /**
     * At most one open picker at a time; showTimeSelectDialog and onPause dismiss it and set this
     * back to null.
     */
    private TimeSelectDialog mTimeSelectDialog;

    private Viewholder mViewholder;

    /**
     * Views of the three rows: a tappable item, a time label, a repeat label and an on/off switch
     * for each.
     */
    private class Viewholder{
        RelativeLayout item1,item2,item3;

        TextView time1,time2,time3;

        TextView state1,state2,state3;

        SwitchButton switch1,switch2,switch3;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.getInstance().addActivity(this);
        setContentSubView(R.layout.activity_remind_weight,getString(R.string.settingWeightTip));
        initView();
    }

    /**
     * Looks up the row views and registers this activity as click listener of the three items and
     * change listener of the three switches.
     */
    private void initView(){
        remindWeightDBUtil = RemindWeightDBUtil.getInstance(this);
        mPrefsUtil = PrefsUtil.getInstance(this);
        mViewholder = new Viewholder();
        mViewholder.item1 = findViewById(R.id.remind_weight_item_1);
        mViewholder.item2 = findViewById(R.id.remind_weight_item_2);
        mViewholder.item3 = findViewById(R.id.remind_weight_item_3);

        mViewholder.time1 = findViewById(R.id.remind_weight_time_1);
        mViewholder.time2 = findViewById(R.id.remind_weight_time_2);
        mViewholder.time3 = findViewById(R.id.remind_weight_time_3);

        mViewholder.state1 = findViewById(R.id.remind_weight_state_1);
        mViewholder.state2 = findViewById(R.id.remind_weight_state_2);
        mViewholder.state3 = findViewById(R.id.remind_weight_state_3);

        mViewholder.switch1 = findViewById(R.id.remind_weight_switch_1);
        mViewholder.switch2 = findViewById(R.id.remind_weight_switch_2);
        mViewholder.switch3 = findViewById(R.id.remind_weight_switch_3);

        mViewholder.item1.setOnClickListener(this);
        mViewholder.item2.setOnClickListener(this);
        mViewholder.item3.setOnClickListener(this);

        mViewholder.switch1.setOnChangedListener(this);
        mViewholder.switch2.setOnChangedListener(this);
        mViewholder.switch3.setOnChangedListener(this);

        mHttpsBusiness = new HttpsBusiness(this);
        mHttpsBusiness.setApiImplListener(new ApiImplListener(){

            @Override
            public void onSuccess(Object result, Type t) {

            }

            @Override
            public void onFailure(String errTip, int status) {
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume picks up changes made while away, such as AlarmReceiver saving
        // a reminder as closed.
        initAlarmState();
    }

    private void initAlarmState(){
        // Reads the logged-in account's reminders. An empty result leaves the rows as laid out and
        // one, two and three unchanged.
        startTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId());

        if(startTimeInfos.size() == 0)
            return;

        // A non-empty result must hold at least three records, since each row takes a fixed index.
        one = startTimeInfos.get(0);
        two = startTimeInfos.get(1);
        three = startTimeInfos.get(2);

        initAlarm(one,mViewholder.time1,mViewholder.state1,mViewholder.switch1);
        initAlarm(two,mViewholder.time2,mViewholder.state2,mViewholder.switch2);
        initAlarm(three,mViewholder.time3,mViewholder.state3,mViewholder.switch3);
    }

    /**
     * Fills one row from a record: the stored time text, the switch on when is_open is not 0, and
     * a repeat label. A null switch is skipped, as OnChanged does for the switch just toggled.
     */
    private void initAlarm(RemindeWeightTimeInfo remindeWeightTimeInfo,TextView timeTV,TextView stateTV,SwitchButton switchButton){
        StringBuilder stateStr = new StringBuilder();

        timeTV.setText(remindeWeightTimeInfo.getRemind_time());

        if(remindeWeightTimeInfo.getIs_open() == 0){
            if(switchButton!=null)
                switchButton.setChecked(false);
        }else{
            if(switchButton!=null)
                switchButton.setChecked(true);
        }

        // Label precedence: once-only shows "just once", Saturday on shows "every day", and
        // Monday on with Saturday off shows Mon–Fri. Any other mix gives an empty label.
        // onOtherClick feeds this label back into the dialog.
        if(remindeWeightTimeInfo.getOnce_open() ==1){
            stateStr.append(" ");
            stateStr.append(getString(R.string.justOne));
        }else if(remindeWeightTimeInfo.getSat_open() == 1){
            stateStr.append(" ");
            stateStr.append(getString(R.string.everyDay));
        }else if(remindeWeightTimeInfo.getMon_open() == 1 && remindeWeightTimeInfo.getSat_open() == 0){
            stateStr.append(" ");
            stateStr.append(getString(R.string.monToFri));
        }

        stateTV.setText(stateStr.toString());
    }

    @Override
    public void OnChanged(SwitchButton v, boolean checkState) {

        // Stays null when v is none of the three switches, which ends the method before any save.
        RemindeWeightTimeInfo remindeWeightTimeInfo = null;

        if(v ==mViewholder.switch1){

            if(one == null)
                return;

            remindeWeightTimeInfo = one;
            // Cancelling first keeps a record to a single alarm. Turning on re-sets the alarm from
            // the stored time and once flag; turning off leaves it cancelled.
            if(checkState){
                remindeWeightTimeInfo.setIs_open(1);
                cancleAlarmBroadcast(one.getId());
                sendAlarmBroadcast(one.getId(),remindeWeightTimeInfo.getOnce_open(),remindeWeightTimeInfo.getRemind_time());

            }else{
                remindeWeightTimeInfo.setIs_open(0);
                cancleAlarmBroadcast(one.getId());
            }

            // Passes a null switch, so only the labels are refreshed and the toggled switch keeps
            // the state the user gave it.
            initAlarm(remindeWeightTimeInfo,mViewholder.time1,mViewholder.state1,null);
        }else if(v == mViewholder.switch2){

            if(two == null)
                return;
            remindeWeightTimeInfo = two;
            if(checkState){
                remindeWeightTimeInfo.setIs_open(1);
                cancleAlarmBroadcast(two.getId());
                sendAlarmBroadcast(two.getId(),remindeWeightTimeInfo.getOnce_open(),remindeWeightTimeInfo.getRemind_time());

            }else{
                remindeWeightTimeInfo.setIs_open(0);
                cancleAlarmBroadcast(two.getId());
            }

            initAlarm(remindeWeightTimeInfo,mViewholder.time2,mViewholder.state2,null);
        }else if(v == mViewholder.switch3){
            if(three == null)
                return;

            remindeWeightTimeInfo = three;
            if(checkState){
                remindeWeightTimeInfo.setIs_open(1);
                cancleAlarmBroadcast(three.getId());
                sendAlarmBroadcast(three.getId(),remindeWeightTimeInfo.getOnce_open(),remindeWeightTimeInfo.getRemind_time());

            }else{
                remindeWeightTimeInfo.setIs_open(0);
                cancleAlarmBroadcast(three.getId());
            }

            initAlarm(remindeWeightTimeInfo,mViewholder.time3,mViewholder.state3,null);
        }

        if(remindeWeightTimeInfo == null)
            return;

        // Saves the changed record, then uploads the account's whole reminder list as read back
        // from the database.
        remindWeightDBUtil.modifyWeightRemind(remindeWeightTimeInfo);

        endTimeInfos = remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId());

        mHttpsBusiness.updateRemind(endTimeInfos);

    }

    @Override
    public void onOtherClick(View v) {

        // Fallback values, used when v is not one of the three rows.
        String currTime = "00:00";
        String currState = getString(R.string.justOne);

        if(v == mViewholder.item1){
            // timeId tells onTimeSelect which row the picked value replaces.
            timeId = 0;
            currTime = mViewholder.time1.getText().toString();
            currState = mViewholder.state1.getText().toString();
        }else if(v == mViewholder.item2){
            timeId = 1;
            currTime = mViewholder.time2.getText().toString();
            currState = mViewholder.state2.getText().toString();
        }else if(v == mViewholder.item3){
            timeId = 2;
            currTime = mViewholder.time3.getText().toString();
            currState = mViewholder.state3.getText().toString();
        }

        // An empty repeat label (a record matching none of initAlarm's cases) opens the dialog on
        // the once-only choice. A non-empty label still carries the leading space that initAlarm
        // adds.
        if(currState.length() == 0)
            currState = getString(R.string.justOne);

        showTimeSelectDialog(currTime,currState);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause dismisses and drops the picker; a new one is built on the next row tap.
        closeTimeSelectDialog();
    }

    private void closeTimeSelectDialog() {
        if (mTimeSelectDialog != null) {
            mTimeSelectDialog.dismiss();
            mTimeSelectDialog = null;
        }
    }

    private void showTimeSelectDialog(String currTime,String currState) {
        // Any earlier picker is dismissed first, so only one is ever showing.
        closeTimeSelectDialog();
        // The picker is always anchored to item1 and shown at the bottom, whichever row was
        // tapped.
        mTimeSelectDialog = new TimeSelectDialog(this, mViewholder.item1, currTime, currState);
        mTimeSelectDialog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads the dialog's value when its button is clicked and hands it to
                // onTimeSelect.
                onTimeSelect(mTimeSelectDialog.getValue());
            }
        });
        mTimeSelectDialog.showAtLocation(mViewholder.item1, Gravity.BOTTOM, 0, 0);
    }

    public void onTimeSelect(Object value) {

        // Without stored records the rows have no ids, so a pick is ignored, as OnChanged ignores
        // the switches.
        if(value == null || one == null)
            return;

        // The value must hold time and repeat label joined by "-". Example: "07:30-" plus the
        // everyDay string gives remind time "07:30" with all seven day flags set. A label matching
        // none of the three strings sets no day or once flag.
        String[] strings = value.toString().split("-");

        // A fresh record replaces the row's record, so this method sets only the flags below;
        // other fields keep the type's defaults.
        RemindeWeightTimeInfo remindeWeightTimeInfo = new RemindeWeightTimeInfo();

        remindeWeightTimeInfo.setAccount_id(mPrefsUtil.getAccountInfo().getId());
        remindeWeightTimeInfo.setRemind_time(strings[0]);
        remindeWeightTimeInfo.setIs_open(1);

        if(strings[1].equals(getString(R.string.justOne))){
            remindeWeightTimeInfo.setOnce_open(1);
        }else if(strings[1].equals(getString(R.string.everyDay))){
            remindeWeightTimeInfo.setMon_open(1);
            remindeWeightTimeInfo.setTue_open(1);
            remindeWeightTimeInfo.setWed_open(1);
            remindeWeightTimeInfo.setThu_open(1);
            remindeWeightTimeInfo.setFri_open(1);
            remindeWeightTimeInfo.setSat_open(1);
            remindeWeightTimeInfo.setSun_open(1);
        }else if(strings[1].equals(getString(R.string.monToFri))){
            remindeWeightTimeInfo.setMon_open(1);
            remindeWeightTimeInfo.setTue_open(1);
            remindeWeightTimeInfo.setWed_open(1);
            remindeWeightTimeInfo.setThu_open(1);
            remindeWeightTimeInfo.setFri_open(1);
        }

        // Copies the row's database id so modifyWeightRemind updates the existing record. The
        // record is saved as open, so its alarm is set and the list uploaded as OnChanged does.
        switch (timeId){
            case 0:

                remindeWeightTimeInfo.setId(one.getId());
                one = remindeWeightTimeInfo;
                initAlarm(remindeWeightTimeInfo,mViewholder.time1,mViewholder.state1,mViewholder.switch1);
                break;

            case 1:
                remindeWeightTimeInfo.setId(two.getId());
                two = remindeWeightTimeInfo;
                initAlarm(remindeWeightTimeInfo,mViewholder.time2,mViewholder.state2,mViewholder.switch2);
                break;

            case 2:
                remindeWeightTimeInfo.setId(three.getId());
                three = remindeWeightTimeInfo;
                initAlarm(remindeWeightTimeInfo,mViewholder.time3,mViewholder.state3,mViewholder.switch3);
                break;
        }

        // Saves first, then replaces the alarm under the same id, then uploads the list read back
        // from the database.
        remindWeightDBUtil.modifyWeightRemind(remindeWeightTimeInfo);
        cancleAlarmBroadcast(remindeWeightTimeInfo.getId());
        sendAlarmBroadcast(remindeWeightTimeInfo.getId(),remindeWeightTimeInfo.getOnce_open(),remindeWeightTimeInfo.getRemind_time());
        mHttpsBusiness.updateRemind(remindWeightDBUtil.findWeightRemindAllByAccountId(mPrefsUtil.getAccountInfo().getId()));
    }

    /**
     * Schedules the reminder's next ring at an "HH:mm" time. The intent type and the request code
     * both carry the id, so each reminder gets its own PendingIntent, which cancleAlarmBroadcast
     * can rebuild.
     */
    public void sendAlarmBroadcast(int id,int onceOpen,String timeStr){
        Intent intent = new Intent(RemindWeightActivity.this, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.setType(id+"");
        PendingIntent sender = PendingIntent.getBroadcast(RemindWeightActivity.this, id, intent, 0);

        long now = System.currentTimeMillis();
        // timeStr must be "HH:mm"; any other shape throws from the index or from parseInt.
        String[] timeStrings = timeStr.split(":");

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The hour and minute below are read as the device's wall-clock time.
        calendar.setTimeZone(TimeZone.getDefault());
        calendar.set(Calendar.MINUTE, Integer.parseInt(timeStrings[1]));
        calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(timeStrings[0]));
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        long alarmT = calendar.getTimeInMillis();

        // A time already past today moves to tomorrow. At 09:00, a "07:30" reminder gets tomorrow
        // at 07:30, while "21:15" stays today; a time equal to now also stays today.
        if(now>alarmT){
            calendar.add(Calendar.DAY_OF_MONTH,1);
            alarmT = calendar.getTimeInMillis();
        }

        AlarmManager am =(AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // onceOpen 1 fires once. Any other value repeats daily from the first trigger,
        // whichever weekdays are set.
        if(onceOpen == 1)
            am.set(AlarmManager.RTC_WAKEUP,alarmT,sender);
        else
            am.setRepeating(AlarmManager.RTC_WAKEUP,alarmT,day,sender);
    }

    /**
     * Builds the same intent and request code as sendAlarmBroadcast, so AlarmManager.cancel
     * matches and removes that reminder's alarm. Cancelling an id that has no alarm has no effect.
     */
    public void cancleAlarmBroadcast(int id){
        Intent intent = new Intent(RemindWeightActivity.this, AlarmReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.setType(id+"");

        PendingIntent sender = PendingIntent.getBroadcast(RemindWeightActivity.this, id, intent, 0);

        AlarmManager am =(AlarmManager) getSystemService(Context.ALARM_SERVICE);

        am.cancel(sender);
    }

    /**
     * 闹钟提醒
     */
    public static class AlarmReceiver extends BroadcastReceiver {


        /**
         * Handles alarms from sendAlarmBroadcast. The intent type must hold the reminder id, or
         * parsing throws. An alarm whose record is not the logged-in account's (e.g. after log
         * out) does nothing.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        @Override
        public void onReceive(Context context, Intent intent) {

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // intent.getType() holds the id string written by sendAlarmBroadcast.
            RemindeWeightTimeInfo remindeWeightTimeInfo = RemindWeightDBUtil.getInstance(context).findWeightRemindById(Integer.parseInt(intent.getType()));
            if (remindeWeightTimeInfo == null)
                return;
            // A reminder set for some weekdays rings only on those days (Calendar counts Sunday as 1).
            int[] days = {remindeWeightTimeInfo.getSun_open(), remindeWeightTimeInfo.getMon_open(), remindeWeightTimeInfo.getTue_open(),
                    remindeWeightTimeInfo.getWed_open(), remindeWeightTimeInfo.getThu_open(), remindeWeightTimeInfo.getFri_open(),
                    remindeWeightTimeInfo.getSat_open()};
            // Example: a Monday-to-Friday reminder firing on a Saturday reads days[6] = 0 while
            // Monday is 1, so it returns. A once-only record has no day set, so the loop never
            // returns.
            int today = days[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
            for (int open : days) {
                if (open == 1 && today == 0)
                    return;
            }

            // The click and delete intents share request code 0 but have different actions, so
            // they stay separate PendingIntents; FLAG_ONE_SHOT lets each one fire once.
            Intent notificationIntent = new Intent(context, NotificationBroadcastReceiver.class);
            notificationIntent.setAction("notification_clicked");
            notificationIntent.putExtra("type", type);
            PendingIntent intentClick = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);

            Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
            cancelIntent.setAction("notification_cancelled");
            cancelIntent.putExtra("type", type);
            PendingIntent intentCancel = PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_ONE_SHOT);

            android.app.Notification.Builder builder;

            // Android 8 and later need a notification channel; the package name is used as its id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                String CHANNEL_ONE_ID = context.getPackageName();
                NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                        NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                notificationChannel.setShowBadge(true);
                mNotificationManager.createNotificationChannel(notificationChannel);

                builder = new Notification.Builder(context.getApplicationContext(), CHANNEL_ONE_ID);
            } else {
                builder = new android.app.Notification.Builder(context);
            }

            builder.setContentTitle(context.getString(R.string.settingWeightTip));
            builder.setSmallIcon(R.mipmap.icon);
            builder.setContentText(context.getString(R.string.alarmTip1));
            builder.setContentIntent(intentClick);
            builder.setDeleteIntent(intentCancel);
            Notification notification = builder.build();
            // AUTO_CANCEL removes the notification when tapped, and NO_CLEAR keeps it through a
            // clear-all.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.flags |= Notification.FLAG_NO_CLEAR;


            // Uses a fixed id, so a new reminder replaces the earlier notification instead of
            // adding another.
            mNotificationManager.notify(R.string.appName, notification);
            mNotificationManager.cancel(0);

            // Explicit intent naming MusicService in this app's package.
            Intent appIntent = new Intent();
            appIntent.setClassName(MyAplication.context.getPackageName(),
                    MusicService.class.getName());

            startAlarm(context,appIntent);

            // Only the first set flag, checked Monday to Sunday and then once, picks a branch. A
            // record whose first set day is Friday with Saturday off, or a once-only record, is
            // saved with is_open 0, so the next onResume shows its switch off.
            if(remindeWeightTimeInfo.getMon_open() == 1){
                startAlarm(context,appIntent);
            }else if(remindeWeightTimeInfo.getTue_open() ==1){
                startAlarm(context,appIntent);
            }else if(remindeWeightTimeInfo.getWed_open() == 1){
                startAlarm(context,appIntent);
            }else if(remindeWeightTimeInfo.getThu_open() == 1){
                startAlarm(context,appIntent);
            }else if(remindeWeightTimeInfo.getFri_open() == 1){
                startAlarm(context,appIntent);
                if(remindeWeightTimeInfo.getSat_open() == 0){
                    remindeWeightTimeInfo.setIs_open(0);
                    RemindWeightDBUtil.getInstance(context).modifyWeightRemind(remindeWeightTimeInfo);
                }

            }else if(remindeWeightTimeInfo.getSat_open() == 1){
                startAlarm(context,appIntent);
            }else if(remindeWeightTimeInfo.getSun_open() == 1){
                startAlarm(context,appIntent);
            }else if(remindeWeightTimeInfo.getOnce_open() == 1){
                startAlarm(context,appIntent);

                remindeWeightTimeInfo.setIs_open(0);
                RemindWeightDBUtil.getInstance(context).modifyWeightRemind(remindeWeightTimeInfo);
            }
        }

        /**
         * Android 8 and later require startForegroundService to start a service from a background
         * broadcast.
         */
        private void startAlarm(Context context, Intent appIntent){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(appIntent);
            } else {
                context.startService(appIntent);
            }
        }
    }
}
