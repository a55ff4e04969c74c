/*
 * Robolectric tests for AutoRemind's daily reminder alarms, the notification broadcast, and
 * BusiService re-arming the saved reminder after a restart broadcast. The alarm and notification
 * shadows are read directly, and the reminder notification uses id 100.
 */
package lyn.com.sdklib.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.Calendar;
import java.util.Collections;

import lyn.com.sdklib.service.BusiService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    private Application app;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private Notification shown() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100);
    }

    /** Starts BusiService as Android does on the restart broadcast, and returns what it armed. */
    private ScheduledAlarm restart() {
        // The broadcast is limited to this package. The receiver should start BusiService, which
        // the test then creates and runs itself with the same intent; peek leaves the alarm in
        // place and gives null when none is armed.
        app.sendBroadcast(new Intent(Constants.ACTION_SHOW_RESTART_SERVICE).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(BusiService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(BusiService.class, started).create().startCommand(0, 1);
        return alarms.peekNextScheduledAlarm();
    }

    @Test
    public void armedReminderRepeatsDailyAndShowsItsNotification() {
        AutoRemind.init(true, app, "08:30", "Old gift", "Old text");
        // The second init replaces the first, so firing the alarm shows "Daily gift".
        AutoRemind.init(true, app, "08:30", "Daily gift", "Come back");
        ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // Arming saves the reminder with its state "true".
        assertEquals("true", AutoRemind.takeRemindContent(app).get(Constants.REMIND_STATE));

        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Daily gift", shadowOf(shown()).getContentTitle().toString());
        assertEquals("Come back", shadowOf(shown()).getContentText().toString());
    }

    @Test
    public void notificationOnlyWhileAnotherAppIsInFront() {
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(app, "com.rentavio.pmxx.cyqq.MainActivity");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        app.sendBroadcast(new Intent(Constants.ACTION_SHOW_NOTIFICATION).setPackage(app.getPackageName()).putExtra(Constants.NOTIFICATION_TITLE, "t"));
        shadowOf(Looper.getMainLooper()).idle();
        // No notification is shown while the game's MainActivity is the top task.
        assertNull(shown());

        top.topActivity = new ComponentName("com.example.other", "com.example.other.Home");
        app.sendBroadcast(new Intent(Constants.ACTION_SHOW_NOTIFICATION).setPackage(app.getPackageName()).putExtra(Constants.NOTIFICATION_TITLE, "t"));
        shadowOf(Looper.getMainLooper()).idle();
        // With another app's activity on top, the notification is shown.
        assertEquals("t", shadowOf(shown()).getContentTitle().toString());
    }

    @Test
    public void restartRearmsTheSavedReminderButNotADisabledOne() {
        AutoRemind.init(true, app, "21:05", "t", "c");
        // Taking the alarm armed by init means the alarm checked next can only come from the
        // restart.
        alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, restart().interval);

        AutoRemind.init(false, app, "21:05", "t", "c");
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // Disabling cancels the alarm, and a restart then arms nothing.
        assertNull(restart());

        AutoRemind.init(true, app, "9:05", "t", "c");
        // An hour written with one digit, "9:05", arms no alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }

    @Test
    public void remindArmsDailyBelowTenCountsAndStopsAtTen() {
        Calendar at = Calendar.getInstance();
        AutoRemind.remind(3, app, at, "t", "c");
        // A count of 3 arms the alarm at exactly the given time.
        assertEquals(at.getTimeInMillis(), alarms.peekNextScheduledAlarm().triggerAtTime);
        AutoRemind.remind(10, app, at, "t", "c");
        // A count of 10 arms nothing and leaves no alarm scheduled, not even the one armed just
        // before.
        assertTrue(alarms.getScheduledAlarms().isEmpty());
    }
}
