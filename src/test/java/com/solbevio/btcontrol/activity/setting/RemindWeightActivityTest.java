/*
 * Tests weight reminders from the settings screen through to the alarm that rings. The switches
 * and the time picker on RemindWeightActivity store a reminder in RemindWeightDBUtil and schedule
 * an AlarmManager alarm. The alarm's intent carries the reminder id as its type. AlarmReceiver
 * then posts a notification and starts MusicService, but only while the app is logged in and the
 * reminder's days include today. setUp logs in account 7, and most tests first store reminders for
 * that account with storeRemindWeightTime.
 */
package com.solbevio.btcontrol.activity.setting;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.InitActivity;
import com.solbevio.btcontrol.service.MusicService;
import com.solbevio.code.db.RemindWeightDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindWeightActivityTest {
    /**
     * The same id is used for the logged-in account and for every test reminder, so the stored
     * reminders belong to the current session.
     */
    private static final int ACCOUNT = 7;
    private Application app;
    private RemindWeightDBUtil db;
    private ShadowAlarmManager alarms;
    /**
     * The controller is kept so that text() and the pause/resume step can reach the screen that
     * open() built.
     */
    private ActivityController<RemindWeightActivity> screen;

    @Before
    public void setUp() {
        AppState.reset();
        app = RuntimeEnvironment.getApplication();
        db = RemindWeightDBUtil.getInstance(app);
        alarms = shadowOf(app.getSystemService(AlarmManager.class));
        AccountInfo account = new AccountInfo();
        account.setId(ACCOUNT);
        DataEngine.getInstance(app).setAccount(account);
        // The receiver ignores alarms when the app is not logged in, so this is needed for any
        // notification to appear.
        DataEngine.getInstance(app).setAppLogined();
    }

    /** Logs in with these reminders (null: the defaults) and opens settings row 3. */
    private RemindWeightActivity open(ArrayList<RemindeWeightTimeInfo> fromServer) {
        DataEngine.getInstance(app).storeRemindWeightTime(fromServer, ACCOUNT);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ListView) settings.findViewById(R.id.setting_listview)).performItemClick(null, 3, 3);
        screen = Robolectric.buildActivity(RemindWeightActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        return screen.get();
    }

    /**
     * Sets only id, account and time; every day and once flag keeps its default, so each test
     * turns on just the flags it needs.
     */
    private static RemindeWeightTimeInfo reminder(int id, String time) {
        RemindeWeightTimeInfo r = new RemindeWeightTimeInfo();
        r.setId(id);
        r.setAccount_id(ACCOUNT);
        r.setRemind_time(time);
        return r;
    }

    private String text(int id) {
        return ((TextView) screen.get().findViewById(id)).getText().toString();
    }

    private Notification reminderNotification() {
        // The reminder notification is posted under the id R.string.appName, so a null here means
        // nothing has rung.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(R.string.appName);
    }

    @Test
    public void switchSetsADailyAlarmForItsReminderAndCancelsIt() {
        RemindWeightActivity activity = open(null);
        activity.findViewById(R.id.remind_weight_switch_2).performClick();

        // One switch means one alarm, and it wakes the device.
        assertEquals(1, alarms.getScheduledAlarms().size());
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        // A plain on switch repeats daily.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        Intent fires = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(RemindWeightActivity.ACTION_ALARM, fires.getAction());
        // The reminder id travels as the intent type, and the receiver uses it to look the
        // reminder up again.
        assertEquals("2", fires.getType());
        assertEquals(1, db.findWeightRemindById(2).getIs_open());

        activity.findViewById(R.id.remind_weight_switch_2).performClick();
        // A second click cancels the alarm and stores is_open as 0.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, db.findWeightRemindById(2).getIs_open());
    }

    @Test
    public void onceOnlyAlarmNotifiesPlaysTheAlarmSoundOnceAndSwitchesItselfOff() {
        RemindeWeightTimeInfo once = reminder(1, "07:30");
        once.setOnce_open(1);
        RemindWeightActivity activity = open(new ArrayList<>(Arrays.asList(once, reminder(2, "12:00"), reminder(3, "18:00"))));
        assertEquals("07:30", text(R.id.remind_weight_time_1));
        activity.findViewById(R.id.remind_weight_switch_1).performClick();
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // An interval of 0 means the once-only reminder fires a single time and does not repeat.
        assertEquals(0, alarm.interval);

        alarms.fireAlarm(alarm);
        // The receiver's work runs on the main looper, so it has to be idled before its effects
        // can be checked.
        shadowOf(getMainLooper()).idle();

        Notification shown = reminderNotification();
        assertEquals(app.getString(R.string.settingWeightTip), shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.alarmTip1), shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A once-only reminder marks itself closed in the database after it rings.
        assertEquals(0, db.findWeightRemindById(1).getIs_open());
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), start.getComponent().getClassName());

        Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        // Gives the shadow player a 2000 ms length for the default alarm sound, so it has media
        // info for that source and can play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(2000, 0));
        final MediaPlayer[] player = new MediaPlayer[1];
        // Captures the player that the service creates so the test can inspect it.
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player[0] = p);
        MusicService music = Robolectric.buildService(MusicService.class, start).create().startCommand(0, 1).get();
        assertEquals("service", shadowOf(music).getLastForegroundNotification().extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(shadowOf(music).getLastForegroundNotification().getSmallIcon());
        assertEquals(sound, shadowOf(player[0]).getSourceUri());
        assertTrue(player[0].isPlaying());
        // Not looping, so the sound plays once.
        assertFalse(player[0].isLooping());
        // Moving the clock by the 2 s length lets playback complete, and the service stops itself.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(shadowOf(music).isStoppedBySelf());
    }

    @Test
    public void tappingTheNotificationStopsTheSoundAndOpensTheAppDismissingOnlyStopsIt() throws Exception {
        // Stores the default reminders so that reminder 3 exists for the receiver to find.
        DataEngine.getInstance(app).storeRemindWeightTime(null, ACCOUNT);
        new RemindWeightActivity.AlarmReceiver().onReceive(app, new Intent(RemindWeightActivity.ACTION_ALARM).setType("3"));
        Notification shown = reminderNotification();

        // Tapping the notification both stops the music and opens InitActivity.
        shown.contentIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(InitActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Dismissing the notification stops the music but starts no screen, which the null below
        // confirms.
        shown.deleteIntent.send();
        shadowOf(getMainLooper()).idle();
        assertEquals(MusicService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aWeekdayReminderRingsOnlyOnItsDays() {
        RemindeWeightTimeInfo weekdays = reminder(1, "07:00"), weekend = reminder(2, "09:00");
        weekdays.setMon_open(1);
        weekdays.setTue_open(1);
        weekdays.setWed_open(1);
        weekdays.setThu_open(1);
        weekdays.setFri_open(1);
        weekend.setSat_open(1);
        weekend.setSun_open(1);
        // Reminder 3 gets no day flags and is only needed to fill the third slot.
        DataEngine.getInstance(app).storeRemindWeightTime(new ArrayList<>(Arrays.asList(weekdays, weekend, reminder(3, "18:00"))), ACCOUNT);
        ArrayList<Boolean> rang = new ArrayList<>();
        for (String id : new String[]{"1", "2"}) {
            // Clears earlier notifications so each lookup reflects only the alarm that just fired.
            app.getSystemService(NotificationManager.class).cancelAll();
            new RemindWeightActivity.AlarmReceiver().onReceive(app, new Intent(RemindWeightActivity.ACTION_ALARM).setType(id));
            rang.add(reminderNotification() != null);
        }
        // The expected result depends on the day the test runs. On a weekend only reminder 2
        // rings, and on a weekday only reminder 1.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        boolean isWeekend = today == Calendar.SATURDAY || today == Calendar.SUNDAY;
        assertEquals(Arrays.asList(!isWeekend, isWeekend), rang);
    }

    @Test
    public void anAlarmThatRingsAfterLogOutIsIgnored() {
        DataEngine.getInstance(app).storeRemindWeightTime(null, ACCOUNT);
        // After logging out, the receiver has to ignore the alarm, so no notification appears.
        DataEngine.getInstance(app).loginOut();
        new RemindWeightActivity.AlarmReceiver().onReceive(app, new Intent(RemindWeightActivity.ACTION_ALARM).setType("3"));
        assertNull(reminderNotification());
    }

    @Test
    public void aTimeAlreadyPastTodayIsSetForTomorrowOnTheDevicesClock() {
        RemindWeightActivity activity = open(null);
        TimeZone zone = TimeZone.getDefault();
        // A zone away from UTC makes the check show that times are read on the device clock, not
        // in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-5"));
        try {
            // One of these times is almost always already past today. At 10:00, for example, 00:00
            // is scheduled for tomorrow, about 14 h ahead, and 23:59 for today, about 13 h 59 m
            // ahead. Both stay within one day of now.
            for (String time : new String[]{"00:00", "23:59"}) {
                long now = System.currentTimeMillis();
                activity.sendAlarmBroadcast(1, 1, time);
                long at = alarms.getNextScheduledAlarm().triggerAtTime;
                assertTrue(time, at >= now && at <= now + AlarmManager.INTERVAL_DAY);
                Calendar when = Calendar.getInstance();
                when.setTimeInMillis(at);
                // The trigger time, read back in the default zone, has to show the same hour and
                // minute that was requested.
                assertEquals(time, String.format("%02d:%02d", when.get(Calendar.HOUR_OF_DAY), when.get(Calendar.MINUTE)));
            }
        } finally {
            // Restores the zone so later tests run on the normal clock.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aTimePickedWithoutStoredRemindersIsIgnored() {
        // Opened directly after a reset, so no reminders are stored and the picked time has
        // nothing to update.
        RemindWeightActivity activity = Robolectric.buildActivity(RemindWeightActivity.class).setup().get();
        choose(activity, R.id.remind_weight_item_1, 6, 30, 1);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    /** Picks a time and repeat for the row in the time dialog. */
    static void choose(Activity screen, int row, int hour, int minute, int repeat) {
        screen.findViewById(row).performClick();
        View picker = shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView();
        ((NumberPicker) picker.findViewById(R.id.time_hour)).setValue(hour);
        ((NumberPicker) picker.findViewById(R.id.time_minute)).setValue(minute);
        ((NumberPicker) picker.findViewById(R.id.time_repeat)).setValue(repeat);
        picker.findViewById(R.id.time_ok).performClick();
    }

    @Test
    public void rowLabelShowsTheDaysSet() {
        RemindWeightActivity activity = open(null);
        choose(activity, R.id.remind_weight_item_1, 6, 30, 1);
        choose(activity, R.id.remind_weight_item_2, 7, 5, 2);
        choose(activity, R.id.remind_weight_item_3, 21, 0, 0);
        // Each of the three rows schedules its own alarm.
        assertEquals(3, alarms.getScheduledAlarms().size());
        assertEquals("06:30", text(R.id.remind_weight_time_1));
        assertEquals(" " + app.getString(R.string.everyDay), text(R.id.remind_weight_state_1));
        assertEquals(" " + app.getString(R.string.monToFri), text(R.id.remind_weight_state_2));
        assertEquals(" " + app.getString(R.string.justOne), text(R.id.remind_weight_state_3));
        RemindeWeightTimeInfo daily = db.findWeightRemindById(1), weekdays = db.findWeightRemindById(2);
        // Every day sets the weekend flags as well as the weekday ones.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(daily.getMon_open(), daily.getSat_open(), daily.getSun_open()));
        assertEquals(Arrays.asList("07:05", 1, 1, 0, 0), Arrays.asList(weekdays.getRemind_time(),
                weekdays.getMon_open(), weekdays.getFri_open(), weekdays.getSat_open(), weekdays.getSun_open()));
        assertEquals(1, db.findWeightRemindById(3).getOnce_open());

        // Stores Sunday only for row 3 directly in the database, a day set that has no label of
        // its own.
        RemindeWeightTimeInfo sundays = reminder(3, "21:00");
        sundays.setSun_open(1);
        db.modifyWeightRemind(sundays);
        // Pause and resume make the screen read the database again, and the state label for that
        // day set comes out empty.
        screen.pause().resume();
        assertEquals("", text(R.id.remind_weight_state_3));
    }
}
