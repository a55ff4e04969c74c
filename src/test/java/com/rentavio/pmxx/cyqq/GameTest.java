package com.rentavio.pmxx.cyqq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.zenmerel.game.communication.U3D;

import lyn.com.sdklib.DexUtil;
import lyn.com.sdklib.SDCard;
import lyn.com.sdklib.SM;
import lyn.com.sdklib.notify.Constants;
import lyn.com.sdklib.service.BusiService;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /**
     * The %s fills Level, so String.format(ROLE, "3") gives role r1 at level 3 on server s1.
     */
    private static final String ROLE = "{\"GRoleID\":\"r1\",\"RoleName\":\"Hero\",\"Level\":\"%s\",\"ServerNo\":\"s1\",\"ServerName\":\"Server One\"}";
    private MainActivity game;

    @Before
    public void start() throws Exception {
        // server returns at once when the port already answers, so calling it before every test
        // starts at most one server.
        StandIn.server(StandIn.PORT);
        game = StandIn.startGame();
    }

    /**
     * Builds {"cmd":cmd,"data":data} and returns the synchronous reply of U3dToSdk; anything sent
     * back later shows up only as a UnityPlayer log line.
     */
    private static String command(int cmd, String data) throws Exception {
        return U3D.U3dToSdk(new JSONObject().put("cmd", cmd).put("data", data).toString());
    }

    private static String channel(String start) throws Exception {
        return StandIn.awaitLog("SFOnlineHelper", m -> m.startsWith(start));
    }

    @Test
    public void startEndsInInitSuccessToTheGame() throws Exception {
        assertTrue(StandIn.awaitGame(SM.INIT_SUCCESS).contains("init success"));
        assertTrue(DexUtil.getSdkManagerInstance().isInitSuccess());
        assertEquals(MainActivity.class.getName(), Constants.MAIN_ACTIVITY_PACKAGENAME);
        // Starting the game also starts BusiService.
        assertEquals(BusiService.class.getName(), shadowOf(game).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void loginIsCheckedByTheUserCentreAndTheChannelUserReused() throws Exception {
        // The immediate reply only echoes the command with empty data; the token check result
        // arrives later as message SM.CHECK_TOKEN_RESULT.
        assertEquals("{\"cmd\":1,\"data\":\"\"}", command(SM.LOGIN, ""));
        String checked = StandIn.awaitGame(SM.CHECK_TOKEN_RESULT);
        String pUserId = SDCard.getString("PUserID");
        // The logged message holds its data as an escaped JSON string, hence the match on
        // PUserID\":\" followed by the id; a stored id of "0" would mean no login.
        assertTrue(checked, checked.contains("PUserID\\\":\\\"" + pUserId) && !"0".equals(pUserId));
        assertEquals("player" + pUserId, SDCard.getString("UserName"));

        ShadowLog.clear();
        command(SM.LOGIN, "");
        assertTrue(StandIn.awaitGame(SM.CHECK_TOKEN_RESULT).contains(pUserId));
        // The second login reuses the stored channel user, so the channel gets no "login" call.
        assertTrue("no second channel login", ShadowLog.getLogsForTag("SFOnlineHelper").isEmpty());
    }

    @Test
    public void refusedOrUnreachableUserCentreSendsMinusLogin() throws Exception {
        // The uid "sf-else" does not match the channel user id "sf1" inside the
        // SM.LYN_SEPARATE-joined token. The user centre refuses it, the game gets -SM.LOGIN, and
        // PUserID stays "0".
        DexUtil.login("sf-else", "", "android" + SM.LYN_SEPARATE + "sf-standin" + SM.LYN_SEPARATE + "sf1" + SM.LYN_SEPARATE + "token");
        assertTrue(StandIn.awaitGame(-SM.LOGIN).contains("is not uid sf-else"));
        assertEquals("0", SDCard.getString("PUserID"));

        ShadowLog.clear();
        // Points the user centre at port 1 on localhost, where nothing is expected to listen; the
        // awaitGame call below is the assertion, failing if no -SM.LOGIN message arrives within 10
        // s.
        DexUtil.getSdkManagerInstance().getAppInfo().metaData.putString("CH_UcUri", "http://127.0.0.1:1/uc?");
        DexUtil.login("sf1", "", "x");
        StandIn.awaitGame(-SM.LOGIN);
    }

    @Test
    public void enterGameAndLevelUpSaveTheRoleForTheChannel() throws Exception {
        command(SM.ENTER_GAME_SUCCESS, String.format(ROLE, "3"));
        assertEquals("Server One", SDCard.getString("ServerName"));
        channel("setRoleData r1,Hero,3,s1,Server One");
        // The channel also gets a setData "enterServer" JSON carrying the role level.
        assertTrue(channel("setData enterServer").contains("\"roleLevel\":\"3\""));

        command(SM.LEVEL_UP, String.format(ROLE, "4"));
        assertEquals("4", SDCard.getString("Level"));
        assertTrue(channel("setData levelup").contains("\"roleLevel\":\"4\""));
    }

    @Test
    public void payGoesToTheChannelInFenAndOnlyForWholeMoney() throws Exception {
        command(SM.CALL_PAY, "{\"PayMoney\":\"6\",\"ProductName\":\"60 gems\",\"GameOrderID\":\"g-1\"}");
        assertEquals("pay 600 fen for 1 x 60 gems notify http://127.0.0.1:18765/pay/notify", channel("pay "));

        ShadowLog.clear();
        // "6.5" is not a whole amount, so the reply is empty and the channel is never called.
        assertEquals("", command(SM.CALL_PAY, "{\"PayMoney\":\"6.5\",\"ProductName\":\"gems\"}"));
        assertTrue(ShadowLog.getLogsForTag("SFOnlineHelper").isEmpty());
    }

    @Test
    public void gettersUnknownAndMalformedCommands() throws Exception {
        assertEquals("1001", new JSONObject(command(SM.GET_SOURCE_ID, "")).getString("data"));
        assertEquals("1.0", new JSONObject(command(SM.GET_VERSION_NAME, "")).getString("data"));
        assertEquals("1", new JSONObject(command(SM.GET_VERSION_CODE, "")).getString("data"));
        assertEquals("http://127.0.0.1:18765/hot/", new JSONObject(command(SM.GET_HOT_URI, "")).getString("data"));
        // The unknown command 77 is answered with SM.OLD_CMD as its data.
        assertEquals(SM.OLD_CMD, new JSONObject(command(77, "")).getInt("data"));
        // A request with no "data" field gets an empty reply.
        assertEquals("", U3D.U3dToSdk("{\"cmd\":1}"));
    }

    @Test
    public void logoutThenExitShowsTheGamesOwnDialog() throws Exception {
        command(SM.LOGOUT, "");
        StandIn.awaitLog("TAG", "logout"::equals);
        command(SM.EXIT_APP, "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("退出游戏", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(game.isFinishing());
    }
}
