/*
 * Singleton that drives a push plugin through the shared PluginManager. init must run first: it
 * obtains the channel, stores the activity and reports back under request code 4. startWork then
 * opens plugin 16 with a PushStartCallback. If that plugin is accepted, launchNotify posts a local
 * status-bar notification that reopens the current activity class. setTags only logs.
 */
package com.velvevo.push.standard.core;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.velvevo.sdk.standard.ISDKKitCallBack;
import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.ResponseHead;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.solvimex.sdkkit.framework.channel.plugins.PluginManager;
import com.solvimex.sdkkit.framework.util.HLog;

/**
 * 推送功能对接类
 */
public class SDKPushCore {
    private Activity activity;
    PluginManager channel;

    /**
     * Created lazily under the class lock, so concurrent first calls share one instance.
     */
    private static SDKPushCore instance;
    private SDKPushCore(){
    }

    public static SDKPushCore getInstance() {
        synchronized (SDKPushCore.class) {
            if (instance == null) {
                instance = new SDKPushCore();
            }
        }
        return instance;
    }

    /**
     * SDK初始化
     * @param act 接入游戏的Activity
     * @param bundle 初始化参数
     * @param callBack 回调对象
     */
    public void init(Activity act, Bundle bundle,final ISDKKitCallBack callBack){
        HLog.i("SDKPushCore", "SDKPushCore#init#" + bundle.toString()+",activity#"+act.getClass().getName());
        // startWork and PushStartCallback both use this channel, so init must come before
        // startWork or channel is still null.
        this.channel = PluginManager.getInstance(act);
        // An empty string selects orientation 0. A missing key gives null, and Integer.parseInt
        // then throws before activity is stored.
        String orientation = bundle.getString("screen_oriention");
        this.channel.setScreenOrientation("".equals(orientation) ? 0 : Integer.parseInt(orientation));
        this.activity = act;
        // Only failures while building or delivering the reply are caught and printed; the
        // orientation parse above is outside the try.
        try {
            SDKKitResponse response = new SDKKitResponse();
            ResponseHead head = new ResponseHead();
            ResponseBody body = new ResponseBody();
            body.setExtInfo("9eda6c0fb0a940b64adf40360024c5ce");
            head.setErrorMsg("推送插件初始化成功");
            head.setStatus(1);
            response.setHead(head);
            response.setBody(body);
            callBack.onResponse(response,4);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置用户标签
     */
    public void setTags(String tag) {
        HLog.i("SDKPushCore", "setTags#" + tag);
    }

    /**
     * 启动SDK
     */
    public void startWork(Activity act, ISDKKitCallBack callBack){
        HLog.i("SDKPushCore", "startWork#" + act.getClass().toString());
        // Replaces the stored activity, so launchNotify posts through, and reopens, whichever
        // activity called startWork last.
        activity = act;
        this.channel.open(16, new PushStartCallback(this,callBack));
    }

    final void launchNotify(){
        HLog.i("SDKPushCore", "launchNotify");
        //获取NotificationManager实例
        NotificationManager notificationManager =(NotificationManager) this.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        //实例化Notification
        Notification n = new Notification(activity.getResources().getIdentifier("ic_launcher", "drawable", this.activity.getPackageName()),"推送通知",System.currentTimeMillis());
        //为Notification设置Intent
        Intent notificationIntent = new Intent(this.activity, this.activity.getClass());
        // Request code 0 and flags 0, so every call builds the same pending intent aimed at the
        // activity's own class.
        PendingIntent pendingIntent = PendingIntent.getActivity(this.activity, 0, notificationIntent, 0);
        n.setLatestEventInfo(this.activity.getApplicationContext(), "游戏推送标题", "推送内容", pendingIntent);
        // These are plain assignments, so they replace any earlier flags and defaults: the
        // notification clears when tapped and plays the default sound.
        n.flags = Notification.FLAG_AUTO_CANCEL ;
        n.defaults = Notification.DEFAULT_SOUND ;
        //发出状态栏通知
        notificationManager.notify(1,n);
    }
}
