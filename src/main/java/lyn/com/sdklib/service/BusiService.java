/*
 * Keeps the reminder alarm armed. Each start reloads the saved settings and passes them to
 * AutoRemind.init. On destruction the service asks to be started again, both directly and through
 * NotifyReceive.
 */
package lyn.com.sdklib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import java.util.Map;

import lyn.com.sdklib.notify.AutoRemind;
import lyn.com.sdklib.notify.Constants;
import lyn.com.sdklib.notify.NotifyReceive;

public class BusiService extends Service {

    String TAG = "BusiService";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        stopForeground(true);
        // Both the direct start and the broadcast ask for a fresh start with the restart action,
        // and that start's onStartCommand re-arms the alarm.
        Intent intent = new Intent(this, BusiService.class);
        intent.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
        startService(intent);
        Intent reintent=new Intent(this.getApplicationContext(), NotifyReceive.class);
        reintent.setAction(Constants.ACTION_SHOW_RESTART_SERVICE);
        sendBroadcast(reintent);
        super.onDestroy();
        Log.i(TAG, "onDestroy");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand");
        Map<String, String> remindMap = AutoRemind.takeRemindContent(this);
        if (remindMap != null) {
            // init saves the settings again, so this round trip rewrites the same values. A state
            // that is not the text "true" (case ignored) parses as false, and init then cancels
            // the alarm, unless the stored time fails its format check.
            AutoRemind.init(Boolean.parseBoolean(remindMap.get(Constants.REMIND_STATE)),
                    this,
                    remindMap.get(Constants.REMIND_TIME),
                    remindMap.get(Constants.REMIND_TITLE),
                    remindMap.get(Constants.REMIND_CONTENT));
        }
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }
}
