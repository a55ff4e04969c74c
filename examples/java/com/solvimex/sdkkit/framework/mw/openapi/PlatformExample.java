/*
 * Drives the game's side of the SDKKit platform under Robolectric and prints every answer through
 * one shared callback. The steps run in a fixed order: init on the game activity, login, the role
 * and pay data records, a pay and its order lookup, the user centre, lifecycle calls, exit, then
 * push. Each page the platform opens is an AlertDialog, so after each call that opens one, the
 * test presses its confirm button. settle pumps the main looper so that replies posted back to the
 * main thread reach the callback before the next step starts.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import com.rentavio.pmxx.cyqq.MainActivity;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.velvevo.push.standard.core.SDKPushCore;
import com.velvevo.sdk.standard.beans.ResponseBody;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdk.standard.core.SDKKitCore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The game's part on the SDKKit platform, under Robolectric with the stand-in server up; prints
 * each answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformExample {

    /**
     * One callback serves every request; the request code printed on each line tells which call an
     * answer belongs to.
     */
    private final HJRSDKKitPlateformCallBack answers = new HJRSDKKitPlateformCallBack() {
        @Override
        public void onResponse(SDKKitResponse response, int requestCode) {
            // The body is checked for null because an answer may carry only a head.
            ResponseBody body = response.getBody();
            System.out.println("answer " + requestCode + ": status " + response.getHead().getStatus() + ", code "
                    + response.getHead().getCode() + ", " + response.getHead().getErrorMsg()
                    + (body == null ? "" : ", user " + body.getLoginUserId() + " " + body.getLoginUserName()
                    + ", order " + body.getPayKitOrderId() + ", ext " + body.getExtInfo()));
        }

        @Override
        public void onError(SDKKitResponse response, int requestCode) {
            System.out.println("error " + requestCode + ": " + response.getHead().getErrorMsg());
        }
    };

    /**
     * Twenty rounds of 50 ms give worker threads about one second to finish; each idle then runs
     * whatever they posted to the main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Acts on the most recently shown dialog, so it must follow a call that opens a page; any
     * button other than BUTTON_POSITIVE is printed as cancel.
     */
    private static void press(int button) throws InterruptedException {
        System.out.println("page: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle() + ", pressing " + (button == DialogInterface.BUTTON_POSITIVE ? "confirm" : "cancel"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    @Test
    public void run() throws Exception {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        PlatformLifeCycleImpl platform = SDKKitPlatform.init(game, answers);
        // Lets the init request come back before login starts.
        settle();
        SDKKitCore core = SDKKitCore.getInstance();
        core.login(new Bundle(), answers);
        // The login call opens a page, and the user is read only after its confirm button is
        // pressed.
        press(DialogInterface.BUTTON_POSITIVE);
        System.out.println("logged-in user: " + platform.getCurrentLoginedUserInfo() + ", platform " + platform.getCurrentCp());

        // The enter-game record carries the role; role_level goes in as an int and the other
        // values as strings.
        PlatformCollectionsImpl.getSharedInstance().onDatas(DataTypes.DATA_ENTER_GAME, new ParamsContainer().put("role_id", "r1")
                .put("role_name", "Hero").put("role_level", 3).put("serverno", "s1").put("role_server_name", "Server One"));
        PlatformCollectionsImpl.getSharedInstance().onDatas(DataTypes.DATA_PAY, new ParamsContainer().put("amount", 600).put("role_id", "r1"));
        settle();

        Bundle pay = new Bundle();
        pay.putInt("amount", 600);
        pay.putString("productid", "gems60");
        pay.putString("product_num", "1");
        pay.putString("appOrderId", "game-order-1");
        pay.putString("serviceid", "s1");
        // The pay page reads amount with getInt and productid with getString, so amount must be
        // put as an int; a string amount would show as 0.
        core.pay(pay, answers);
        settle();
        press(DialogInterface.BUTTON_POSITIVE);
        Bundle order = new Bundle();
        order.putString("appOrderId", "game-order-1");
        // The order is looked up by the same appOrderId that was given to pay.
        core.getOrderInfo(order, answers);
        settle();

        core.userCenter(new Bundle(), answers);
        // Each press acts on whichever dialog is the latest at that moment.
        press(DialogInterface.BUTTON_POSITIVE);
        press(DialogInterface.BUTTON_POSITIVE);
        platform.onResume();
        platform.onStop();

        platform.exitGame(game);
        settle();
        press(DialogInterface.BUTTON_POSITIVE);
        // Shows whether confirming the exit page finished the activity.
        System.out.println("game finishing: " + game.isFinishing());

        Bundle push = new Bundle();
        push.putString("screen_oriention", "");
        SDKPushCore.getInstance().init(game, push, answers);
        SDKPushCore.getInstance().startWork(game, answers);
        press(DialogInterface.BUTTON_POSITIVE);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 1.
        System.out.println("push notification: " + shadowOf(notifications).getNotification(1));
    }
}
