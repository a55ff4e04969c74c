/*
 * Arms, cancels and saves one daily alarm that sends NotifyReceive a title and a message. init
 * checks the "HH:mm" time, then arms or cancels the alarm, then stores all four settings through
 * saveRemindContent. takeRemindContent reads those settings back as strings, so a caller can pass
 * them to init again. remind arms the same alarm from a caller-supplied Calendar and saves
 * nothing. Every method builds its PendingIntent from the same component, action and request code
 * 0, so they all address one alarm slot.
 */
package lyn.com.sdklib.notify;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lyn.com.sdklib.Metaes;
import lyn.com.sdklib.SDCard;

/**
 * Schedules the reminder alarm handled by {@link NotifyReceive} and keeps its settings
 * in the app data file named by the "APP_DATA_FILE" meta-data entry.
 */
public class AutoRemind {

    /**
     * Flags 0 is enough to match the armed alarm, because PendingIntent matching ignores extras.
     * An intent with the same component, action and request code cancels whatever init or remind
     * set.
     */
    public static void cancelRemind(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), NotifyReceive.class);
        intent.setAction(Constants.ACTION_SHOW_NOTIFICATION);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        alarmManager.cancel(pendingIntent);
    }

    /**
     * Checks the shape only: the whole string must be two digits, a colon and two digits. "07:30"
     * passes, while "7:30" and "07:30:00" fail. A null argument makes matcher throw.
     */
    private static boolean checkTime(String remindTime) {
        String checkString = "[0-9]{2}:[0-9]{2}";
        Pattern pattern = Pattern.compile(checkString);
        Matcher matcher = pattern.matcher(remindTime);
        return matcher.matches();
    }

    public static void init(boolean state, Context context, String remindTime, String remindTitle, String remindContent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Returns before touching the alarm or the saved settings, so a bad time also leaves the
        // earlier saved state unchanged.
        if (!checkTime(remindTime)) {
            Log.w("AutoRemind", "time is wrong--->" + remindTime);
            return;
        }
        Intent intent = new Intent(context.getApplicationContext(), NotifyReceive.class);
        intent.setAction(Constants.ACTION_SHOW_NOTIFICATION);
        intent.putExtra(Constants.NOTIFICATION_TITLE, remindTitle);
        intent.putExtra(Constants.NOTIFICATION_MESSAGE, remindContent);
        // Request code 0 with the same action means this alarm replaces any earlier one armed by
        // this class; FLAG_UPDATE_CURRENT gives it the new title and content.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (state) {
            // The calendar starts from now and only the hour and minute are replaced. The date,
            // seconds and milliseconds stay those of the current moment.
            Calendar calendar = Calendar.getInstance();
            // For "08:05", split gives ["08", "05"], so the hour becomes 8 and the minute 5. The
            // regex check above guarantees exactly two parts.
            String[] hs = remindTime.split(":");
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hs[0]));
            calendar.set(Calendar.MINUTE, Integer.parseInt(hs[1]));
            // Repeats once a day from the start time.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        } else {
            // cancelRemind builds its own matching PendingIntent; the one created above goes
            // unused in this branch.
            cancelRemind(context);
        }
        // Saved in both branches, so a disabled reminder stays disabled when BusiService re-arms
        // from the settings.
        saveRemindContent(context, state, remindTime, remindTitle, remindContent);
    }

    /**
     * Unlike init, this arms the daily alarm at the exact time in calendar and saves nothing. With
     * remindCount 9 the alarm is armed again; with 10 or more it is cancelled.
     */
    public static void remind(int remindCount, Context context, Calendar calendar, String remindTitle, String remindContent) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context.getApplicationContext(), NotifyReceive.class);
        intent.setAction(Constants.ACTION_SHOW_NOTIFICATION);
        intent.putExtra(Constants.NOTIFICATION_TITLE, remindTitle);
        intent.putExtra(Constants.NOTIFICATION_MESSAGE, remindContent);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (remindCount >= 10) {
            alarmManager.cancel(pendingIntent);
        } else {
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
        }
    }

    /**
     * Writes nothing when the app has no meta-data bundle or the package lookup fails. The state
     * is stored as the text "true" or "false".
     */
    public static void saveRemindContent(Context context, boolean state, String remindTime, String remindTitle, String remindContent) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                SDCard.putString(Constants.REMIND_STATE, state + "", context, Metaes.getString(info, "APP_DATA_FILE"));
                SDCard.putString(Constants.REMIND_TIME, remindTime, context, Metaes.getString(info, "APP_DATA_FILE"));
                SDCard.putString(Constants.REMIND_TITLE, remindTitle, context, Metaes.getString(info, "APP_DATA_FILE"));
                SDCard.putString(Constants.REMIND_CONTENT, remindContent, context, Metaes.getString(info, "APP_DATA_FILE"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the meta-data bundle is missing or the package lookup fails. Otherwise it
     * returns a map under the four REMIND_* keys holding whatever SDCard returns, all as strings,
     * with the state meant for Boolean.parseBoolean.
     */
    public static Map<String, String> takeRemindContent(Context context) {
        Map<String, String> take = null;
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(context.getApplicationContext().getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                take = new HashMap<String, String>();
                String state = SDCard.getString(Constants.REMIND_STATE, context, Metaes.getString(info, "APP_DATA_FILE"));
                String remindtime = SDCard.getString(Constants.REMIND_TIME, context, Metaes.getString(info, "APP_DATA_FILE"));
                String remindtitle = SDCard.getString(Constants.REMIND_TITLE, context, Metaes.getString(info, "APP_DATA_FILE"));
                String remindcontent = SDCard.getString(Constants.REMIND_CONTENT, context, Metaes.getString(info, "APP_DATA_FILE"));
                take.put(Constants.REMIND_STATE, state);
                take.put(Constants.REMIND_TIME, remindtime);
                take.put(Constants.REMIND_TITLE, remindtitle);
                take.put(Constants.REMIND_CONTENT, remindcontent);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return take;
    }
}
