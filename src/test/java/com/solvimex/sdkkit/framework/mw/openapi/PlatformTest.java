/*
 * Robolectric tests for the platform layer built on SDKKitCore. Before each test, the static
 * singletons are reset by reflection, the session is logged out, and MainActivity is built and
 * handed to SDKKitPlatform.init. The callback records every answer together with its request code.
 * Tests call core operations, press buttons on the AlertDialog pages the platform shows, and read
 * answers by request code: 0 init, 1 login, 3 logout, 6 pay, 9 exit, 16 order info, 4 push init
 * and 53 push start. The waits for answers and pages idle the main looper between sleeps.
 */
package com.solvimex.sdkkit.framework.mw.openapi;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.rentavio.pmxx.cyqq.MainActivity;
import com.rentavio.pmxx.cyqq.StandIn;
import com.solvimex.sdkkit.framework.channel.plugins.FloatWindowHelper;
import com.solvimex.sdkkit.framework.channel.plugins.PluginManager;
import com.solvimex.sdkkit.framework.mw.entity.DataTypes;
import com.solvimex.sdkkit.framework.mw.entity.ParamsContainer;
import com.solvimex.sdkkit.framework.mw.openapi.callback.HJRSDKKitPlateformCallBack;
import com.solvimex.sdkkit.framework.mw.session.LoginSession;
import com.velvevo.push.standard.core.SDKPushCore;
import com.velvevo.sdk.standard.beans.SDKKitResponse;
import com.velvevo.sdk.standard.core.SDKKitCore;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {

    /**
     * Each entry is {requestCode, response} in order of arrival; answer() removes an entry when it
     * returns it, so an answer is read only once.
     */
    private final List<Object[]> answers = new ArrayList<>();
    /**
     * onResponse and onError both record, so a failure is read the same way as a success and told
     * apart by its head status.
     */
    private final HJRSDKKitPlateformCallBack callback = new HJRSDKKitPlateformCallBack() {
        @Override
        public void onResponse(SDKKitResponse response, int requestCode) {
            answers.add(new Object[]{requestCode, response});
        }

        @Override
        public void onError(SDKKitResponse response, int requestCode) {
            answers.add(new Object[]{requestCode, response});
        }
    };
    private Activity game;
    private PlatformLifeCycleImpl platform;
    private SDKKitCore core;

    /** Each test starts the platform afresh: the process-wide singletons go first. */
    @Before
    public void start() throws Exception {
        StandIn.server(StandIn.PORT);
        // Pairs of class and static field name; nulling each field makes the next getInstance
        // build a fresh object, and the float window starts with no view.
        for (Object[] single : new Object[][]{{PlatformBase.class, "instance"}, {SDKKitCore.class, "instance"},
                {PluginManager.class, "instance"}, {SDKPushCore.class, "instance"}, {FloatWindowHelper.class, "floatView"}}) {
            Field field = ((Class<?>) single[0]).getDeclaredField((String) single[1]);
            field.setAccessible(true);
            // The fields are static, so set takes null as its receiver.
            field.set(null, null);
        }
        LoginSession.getInstance().logout();
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
        platform = SDKKitPlatform.init(game, callback);
        core = SDKKitCore.getInstance();
        // A successful init answers on request code 0 with status 1.
        assertEquals(1, answer(0).getHead().getStatus());
    }

    /** Waits up to 10 s for the next answer with this request code. */
    private SDKKitResponse answer(int requestCode) throws InterruptedException {
        // 200 rounds of 50 ms give about 10 s.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] answer : answers) {
                if ((Integer) answer[0] == requestCode) {
                    // Removing while iterating is harmless because the method returns right after,
                    // and the iterator is never advanced again.
                    answers.remove(answer);
                    return (SDKKitResponse) answer[1];
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer " + requestCode);
    }

    /** Waits up to 10 s for a showing page with this title. */
    private static AlertDialog page(String title) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog page = ShadowAlertDialog.getLatestAlertDialog();
            // Only the latest dialog is checked, so a page hidden under a newer one is not found.
            if (page != null && page.isShowing() && title.equals(shadowOf(page).getTitle().toString())) {
                return page;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no page " + title);
    }

    private static void press(AlertDialog page, int button) {
        page.getButton(button).performClick();
        // Idling runs the work posted by the click before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SDKKitResponse login() throws InterruptedException {
        core.login(new Bundle(), callback);
        // Accepting the 登录 page completes the login, which answers on request code 1.
        press(page("登录"), BUTTON_POSITIVE);
        return answer(1);
    }

    /**
     * The order id is built from count, so pay("3") creates "game-order-3", which the order status
     * test queries.
     */
    private void pay(String count) {
        Bundle bundle = new Bundle();
        bundle.putInt("amount", 600);
        bundle.putString("productid", "gems60");
        bundle.putString("product_num", count);
        bundle.putString("appOrderId", "game-order-" + count);
        core.pay(bundle, callback);
    }

    private void changeServer(String url) {
        // Rewrites HJR_SDKKIT_SERVERURL in the app's meta-data; only a later initAgain reads the
        // new URL.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData.putString("HJR_SDKKIT_SERVERURL", url);
    }

    private void initAgain() {
        Bundle param = new Bundle();
        // The key is spelled "screen_oriention".
        param.putString("screen_oriention", "");
        core.init(game, param, callback);
    }

    @Test
    public void initStopsForANewerVersionGoesOnWithoutOneAndFailsWithoutServer() throws Exception {
        // A second server on PORT + 1, started with the extra argument "3.2", makes init show the
        // SDK新版本提示 page; its negative button finishes the game.
        StandIn.server(StandIn.PORT + 1, "3.2");
        changeServer("http://127.0.0.1:" + (StandIn.PORT + 1) + "/sdkkit");
        initAgain();
        press(page("SDK新版本提示"), BUTTON_NEGATIVE);
        assertTrue(game.isFinishing());

        // The stats path answers every api with result 0 and no latest_version.
        changeServer("http://127.0.0.1:" + StandIn.PORT + "/sdkkit/stats?api=");
        initAgain();
        assertEquals(1, answer(0).getHead().getStatus());

        // Nothing is expected to listen on port 1, so init fails with status -1.
        changeServer("http://127.0.0.1:1/sdkkit");
        initAgain();
        assertEquals(-1, answer(0).getHead().getStatus());
    }

    @Test
    public void loginVerifiedOnceGivesUserInfoAndFloatWindow() throws Exception {
        core.login(new Bundle(), callback);
        // Cancelling the login page answers request code 1 with status -1.
        press(page("登录"), BUTTON_NEGATIVE);
        assertEquals(-1, answer(1).getHead().getStatus());

        SDKKitResponse verified = login();
        assertEquals(1, verified.getHead().getStatus());
        assertEquals(PluginManager.LOGIN_TYPE, verified.getHead().getCode());
        assertEquals(verified.getBody().getLoginUserId(), platform.getCurrentLoginedUserInfo().getString("loginUserId"));
        assertEquals(verified.getBody().getOpenId(), platform.getCurrentLoginedUserInfo().getString("loginOpenId"));
        // The verified login's ids are exposed as loginUserId and loginOpenId, and the float
        // window is shown.
        assertTrue(FloatWindowHelper.isShowing());

        core.login(new Bundle(), callback);
        // A second login while signed in only shows a toast.
        assertEquals("您已经登录过啦", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEmptiesTheUserInfo() throws Exception {
        login();
        core.logout(new Bundle(), callback);
        assertEquals(1, answer(3).getHead().getStatus());
        // After logout the user info JSON has no keys and the float window is hidden.
        assertEquals(0, platform.getCurrentLoginedUserInfo().length());
        assertFalse(FloatWindowHelper.isShowing());
    }

    @Test
    public void payMakesAnOrderThatStaysUnpaid() throws Exception {
        pay("1");
        // Paying before login only shows the 请先登录 toast.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        login();
        pay("");
        // An empty product_num fails with the error 商品数量不能为空.
        assertEquals("商品数量不能为空", answer(6).getHead().getErrorMsg());

        pay("1");
        AlertDialog page = page("支付");
        assertTrue(shadowOf(page).getMessage().toString().contains("600"));
        press(page, BUTTON_POSITIVE);
        SDKKitResponse unpaid = answer(6);
        // Confirming leaves the order unpaid with code "0" and an SK-prefixed order id. The
        // cancelled order below still carries an order id, showing the order is created before the
        // page appears.
        assertEquals("0", unpaid.getHead().getCode());
        assertTrue(unpaid.getBody().getPayKitOrderId().startsWith("SK"));

        pay("2");
        press(page("支付"), BUTTON_NEGATIVE);
        SDKKitResponse cancelled = answer(6);
        assertEquals(-1, cancelled.getHead().getStatus());
        assertNotNull(cancelled.getBody().getPayKitOrderId());
    }

    @Test
    public void orderStatusOfKnownAndUnknownOrders() throws Exception {
        login();
        pay("3");
        press(page("支付"), BUTTON_POSITIVE);
        answer(6);
        Bundle query = new Bundle();
        query.putString("appOrderId", "game-order-3");
        core.getOrderInfo(query, callback);
        SDKKitResponse known = answer(16);
        assertEquals(1, known.getHead().getStatus());
        // For a known order the head's error message carries its state, "unpaid"; an unknown
        // appOrderId answers -1.
        assertEquals("unpaid", known.getHead().getErrorMsg());
        query.putString("appOrderId", "no-such-order");
        core.getOrderInfo(query, callback);
        assertEquals(-1, answer(16).getHead().getStatus());
    }

    @Test
    public void userCentreLogsInAgain() throws Exception {
        login();
        core.userCenter(new Bundle(), callback);
        // Opening the user centre hides the float window; accepting it leads back to the 登录 page.
        assertFalse(FloatWindowHelper.isShowing());
        press(page("用户中心"), BUTTON_POSITIVE);
        press(page("登录"), BUTTON_POSITIVE);
        assertEquals(1, answer(1).getHead().getStatus());
    }

    @Test
    public void exitGameAsksTheGameToConfirm() throws Exception {
        platform.exitGame(game);
        press(page("退出游戏"), BUTTON_NEGATIVE);
        // Declining exit answers -1, while accepting it answers 1 and finishes the game.
        assertEquals(-1, answer(9).getHead().getStatus());
        platform.exitGame(game);
        press(page("退出游戏"), BUTTON_POSITIVE);
        assertEquals(1, answer(9).getHead().getStatus());
        assertTrue(game.isFinishing());
    }

    @Test
    public void dataRecordsFillTheSessionAndCarryTheUserMark() throws Exception {
        String userId = login().getBody().getLoginUserId();
        IPlatformCollections collections = PlatformCollectionsImpl.getSharedInstance();
        // Entering the game fills the session: r1 becomes the role mark and the level 3 the grade.
        collections.onDatas(DataTypes.DATA_ENTER_GAME, new ParamsContainer().put("role_id", "r1").put("role_name", "Hero")
                .put("role_level", 3).put("serverno", "s1").put("role_server_name", "One"));
        assertEquals("r1", LoginSession.getInstance().getRoleMark());
        assertEquals(3, LoginSession.getInstance().getGrade());
        collections.onDatas(DataTypes.DATA_CREATE_ROLE, new ParamsContainer().put("role_name", "Hera"));
        // A level given as the string "4" still ends up as grade 4.
        collections.onDatas(DataTypes.DATA_ROLE_UPGRADE, new ParamsContainer().put("role_level", "4"));
        assertEquals("Hera", LoginSession.getInstance().getRoleName());
        assertEquals(4, LoginSession.getInstance().getGrade());
        collections.onDatas(DataTypes.DATA_PAY, new ParamsContainer().put("amount", 600).put("role_id", "x"));
        collections.onDatas(DataTypes.DATA_BUTTON_CLICK, new ParamsContainer().put("button", "shop"));
        collections.onDatas(DataTypes.DATA_PUSH_RECORD, new ParamsContainer().put("token", "t"));

        StringBuilder records = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PlatformBaseWrapper")) {
            records.append(item.msg).append('\n');
        }
        // Each data type must log its method under PlatformBaseWrapper.
        for (String method : new String[]{"doTjServerRoleInfo", "doTjLogin", "doTjCreateRole", "doTjUpgrade", "doTjPay", "doTjClick", "doTjPushToken"}) {
            assertTrue(method, records.toString().contains("method=" + method));
        }
        // The user mark is the login user id followed by "@standard", and the role mark is the r1
        // set by entering the game.
        assertTrue(records.toString().contains("usermark=" + userId + "@standard"));
        assertTrue(records.toString().contains("rolemark=r1"));
    }

    @Test
    public void lifecycleIsForwardedAndTheChannelReadFromSettings() throws Exception {
        login();
        platform.onStop();
        // onStop hides the float window and onResume shows it again.
        assertFalse(FloatWindowHelper.isShowing());
        platform.onResume();
        assertTrue(FloatWindowHelper.isShowing());
        platform.onActivityResult(5, 7, null);
        platform.onSaveInstanceState(new Bundle());
        platform.setContext(game);
        // SDKKitCore logs each forwarded call with its arguments.
        StringBuilder calls = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKKitCore")) {
            calls.append(item.msg).append('\n');
        }
        assertTrue(calls.toString().contains("onActivityResult[requestCode#5, resultCode7]"));
        assertTrue(calls.toString().contains("onSaveInstanceState[Bundle[{}]]"));
        assertTrue(calls.toString().contains("setContext["));

        assertEquals("standard", platform.getCurrentCp());
        game.getSharedPreferences("config", Context.MODE_PRIVATE).edit().clear().commit();
        // getCurrentCp reads "standard" from the config preferences and falls back to "matrix"
        // once they are cleared.
        assertEquals("matrix", platform.getCurrentCp());
    }

    @Test
    public void pushStartsWithItsPage() throws Exception {
        SDKPushCore push = SDKPushCore.getInstance();
        Bundle param = new Bundle();
        param.putString("screen_oriention", "");
        // Push init answers on request code 4.
        push.init(game, param, callback);
        assertEquals(1, answer(4).getHead().getStatus());
        push.startWork(game, callback);
        press(page("推送"), BUTTON_POSITIVE);
        NotificationManager notifications = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
        // Accepting the 推送 page posts notification 1; declining it answers request code 53 with
        // status 1.
        assertNotNull(shadowOf(notifications).getNotification(1));
        push.startWork(game, callback);
        press(page("推送"), BUTTON_NEGATIVE);
        assertEquals(1, answer(53).getHead().getStatus());
    }
}
