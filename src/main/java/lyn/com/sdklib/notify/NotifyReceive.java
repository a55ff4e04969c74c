/*
 * Handles three kinds of broadcast. The reminder action posts a notification built from the title
 * and message extras, unless this app's own package holds the top task. The restart action, screen
 * unlock and boot each start BusiService, which re-arms the alarm from the saved settings.
 */
package lyn.com.sdklib.notify;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.List;

import lyn.com.sdklib.R;
import lyn.com.sdklib.service.BusiService;

public class NotifyReceive extends BroadcastReceiver {

    // Returns true when the top task belongs to this app's package, that is, while the game runs.
    private boolean isRunning(Context context) {
        boolean flag = false;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Asks for a single task, so only the foremost task is checked.
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (!taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            Log.i("topActivity", topActivity.getPackageName());
            if (topActivity.getPackageName().equals(context.getApplicationContext().getPackageName())) {
                flag = true;
                Log.i("NotifyReceive", "isRunning");
            }
        }
        return flag;
    }

    private void show(final Context context, String title, String content, String tickerText) {
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context);
        notification.setAutoCancel(true)
                .setSmallIcon(R.drawable.msg)
                .setContentTitle(title)
                .setContentText(content)
                .setTicker(tickerText);
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The target class is Constants.MAIN_ACTIVITY_PACKAGENAME inside this app's package.
        // SINGLE_TOP stops an activity that is already on top from being started again.
        intent.setComponent(new ComponentName(context.getPackageName(), Constants.MAIN_ACTIVITY_PACKAGENAME));
        intent.setAction(Intent.ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        notification.setContentIntent(pendingIntent);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100 makes each new reminder replace the one before instead of stacking, and
        // setAutoCancel removes it once it is tapped.
        manager.notify(100, notification.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i("NotifyReceive", action);
        if (Constants.ACTION_SHOW_NOTIFICATION.equals(action)) {
            String title = intent.getStringExtra(Constants.NOTIFICATION_TITLE);
            String text = intent.getStringExtra(Constants.NOTIFICATION_MESSAGE);
            // The notification is shown only while another package owns the top task, which is
            // when isRunning returns false.
            if (!isRunning(context)) {
                show(context, title, text, title);
            }
        } else if (Constants.ACTION_SHOW_RESTART_SERVICE.equals(action)) {
            // This action arrives from BusiService.onDestroy, so the service is started again
            // after it is destroyed.
            Intent i = new Intent(context, BusiService.class);
            i.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
            context.startService(i);
        } else if ("android.intent.action.USER_PRESENT".equals(action) || "android.intent.action.BOOT_COMPLETED".equals(action)) {
            // Unlock and boot start the service with the same restart action. After a reboot the
            // system has dropped all alarms, so this re-arms the alarm from the stored settings.
            Intent i = new Intent(context, BusiService.class);
            i.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
            context.startService(i);
        }
    }
}
