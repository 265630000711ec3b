/*
 * Drives SingleYsdkInterface against the YSDKApi stub under Robolectric and checks the result
 * codes it reports, each kept in results as a "code:msg" string. Setup clears the stub's login
 * record and paid flag, then runs onInit, onCreate and onResume on a fresh Activity, which already
 * yields 100 and 205. The stub posts its answers to the main looper, so tests call idle before
 * reading the last result. Login reports (102) carry JSON that is compared with the login data the
 * plug-in saves in shared preferences.
 */
package com.renvanex.ymnsdk.single.ysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.view.View;

import com.renvanex.ymnsdk.feature.plugin.YmnChannelInterface;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SingleYsdkInterfaceTest {
    /**
     * Each test gets a new list, so counts below include setup's two reports.
     */
    private final List<String> results = new ArrayList<String>();
    private Activity activity;
    private SingleYsdkInterface plugin;

    @Before
    public void start() {
        YSDKApi.logout();
        YSDKApi.setPaidForTest(false);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        plugin = new SingleYsdkInterface();
        plugin.setResultListener(new YmnChannelInterface.ResultListener() {
            @Override
            public void onResult(int code, String msg) {
                results.add(code + ":" + msg);
            }
        });
        plugin.onInit(activity);
        plugin.onCreate(activity);
        plugin.onResume();
    }

    /**
     * Advances the main looper's clock and runs every task due by then; idle(0) runs only what is
     * already due, such as the stub's posted answers.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String last() {
        return results.get(results.size() - 1);
    }

    /**
     * The assertion message shows the actual last result; substring(4) skips the 4 characters of
     * "102:".
     */
    private JSONObject lastLogin() throws Exception {
        assertTrue(last(), last().startsWith("102:"));
        return new JSONObject(last().substring(4));
    }

    private JSONObject savedLogin() throws Exception {
        return new JSONObject(activity.getSharedPreferences("LOGIN_MULTI_PROCESS",
                Context.MODE_MULTI_PROCESS).getString("login_data", "{}"));
    }

    /**
     * Hands the plug-in a login answer with only flag set, bypassing the stub.
     */
    private void notifyLogin(int flag) {
        UserLoginRet ret = new UserLoginRet();
        ret.flag = flag;
        plugin.OnLoginNotify(ret);
    }

    private void pay(String clientCallback) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("server_id", "1");
        if (clientCallback != null) {
            params.put("client_callback", clientCallback);
        }
        plugin.pay(params);
        idle(0);
    }

    /**
     * ret is 0 only while the stub holds a record; getLoginRecord sets it to 1 when there is none.
     */
    private static boolean loggedIn() {
        UserLoginRet record = new UserLoginRet();
        YSDKApi.getLoginRecord(record);
        return record.ret == 0;
    }

    @Test
    public void initSends100And205() {
        assertEquals("[100:null, 205:null]", results.toString());
    }

    @Test
    public void guestLoginSends102AndStoresLoginData() throws Exception {
        plugin.guestLogin();
        idle(0);
        JSONObject login = lastLogin();
        assertEquals("guest", login.getString("type"));
        assertEquals(Build.MODEL, login.getString("nick_name"));
        JSONObject saved = savedLogin();
        // For a guest, openkey holds the same value as pay_token.
        assertEquals(login.getString("uid"), saved.getString("openid"));
        assertEquals(saved.getString("pay_token"), saved.getString("openkey"));
    }

    @Test
    public void loginWithoutRecordShowsPlatformDialog() throws Exception {
        // The stub has no record after setup, so a choice dialog appears. Item 0 leads to a QQ
        // login, and the QQ_ nick name matches the stub's queryUserInfo, which joins the platform
        // name and the first 6 characters of the open id.
        plugin.login();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        shadowOf(dialog).clickOnItem(0);
        idle(0);
        JSONObject login = lastLogin();
        assertEquals("qq", login.getString("type"));
        assertTrue(login.getString("nick_name").startsWith("QQ_"));
    }

    @Test
    public void loginWithRecordSkipsDialog() throws Exception {
        YSDKApi.login(ePlatform.WX);
        idle(0);
        // idle(0) has already delivered the stub's own WX answer, so clearing here leaves
        // lastLogin to read the plug-in's answer to login below.
        results.clear();
        plugin.login();
        idle(0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("wx", lastLogin().getString("type"));

        // A guest record logs in as a guest again: openkey carries the pay token.
        YSDKApi.login(ePlatform.Guest);
        idle(0);
        plugin.login();
        idle(0);
        assertEquals("guest", lastLogin().getString("type"));
        JSONObject saved = savedLogin();
        assertEquals(saved.getString("pay_token"), saved.getString("openkey"));
    }

    @Test
    public void loginWatchdogCancelsOnceWhenNoCallbackComes() {
        plugin.login();
        // The service's answer to the dialog's login never reaches the plug-in.
        YSDKApi.setUserListener(new UserListener() {
            public void OnLoginNotify(UserLoginRet ret) {
            }

            public void OnWakeupNotify(WakeupRet ret) {
            }

            public void OnRelationNotify(UserRelationRet ret) {
            }
        });
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        plugin.onResume();
        // With no answer within 3 seconds of resuming, the plug-in reports 106.
        idle(3);
        assertEquals("106:null", last());
        plugin.onResume();
        idle(3);
        // A second resume and wait add nothing: 3 is setup's two reports plus that single 106.
        assertEquals(3, results.size());
    }

    @Test
    public void loginFailureFlags() {
        // 1001 gives 106, 1002 gives 105, and 3103 is reported under its own number.
        notifyLogin(1001);
        assertTrue(last().startsWith("106:"));
        notifyLogin(1002);
        assertTrue(last().startsWith("105:"));
        notifyLogin(3103);
        assertTrue(last().startsWith("3103:"));
        // The one 3100 that follows a 3103 schedules no logout.
        notifyLogin(3100);
        idle(3);
        assertTrue(last().startsWith("3103:"));
    }

    @Test
    public void tokenInvalidLogsOutAfterThreeSecondsUnlessLoginFollows() throws Exception {
        notifyLogin(3100);
        // After a 3100, two seconds bring nothing beyond setup's two reports; the third brings
        // 105.
        idle(2);
        assertEquals(2, results.size());
        idle(1);
        assertTrue(last().startsWith("105:"));

        notifyLogin(3100);
        // The stub posts this login at once, inside the 3 seconds, so the last report is its 102
        // and no 105 follows.
        YSDKApi.login(ePlatform.QQ);
        idle(3);
        assertEquals("qq", lastLogin().getString("type"));
    }

    @Test
    public void payAnswersFromBuyGoods() {
        String callback = "{\"goodsTokenUrl\":\"/v3/r/goods\",\"appResData\":\"res\",\"ysdkExt\":\"ext\"}";
        pay(callback);
        assertTrue(last().startsWith("202:"));
        // The stub answers payState 1 while unpaid, reported as 202, and payState 0 once it is set
        // paid, reported as 200.
        YSDKApi.setPaidForTest(true);
        pay(callback);
        assertTrue(last().startsWith("200:"));
    }

    @Test
    public void payRejectedOrWithoutCallbackFails() {
        plugin.guestLogin();
        idle(0);
        // An err_code of 1005 in the callback is reported as 201:212 and also clears the stub's
        // login record.
        pay("{\"err_code\":1005,\"msg\":\"token expired\"}");
        assertEquals("201:212", last());
        assertFalse(loggedIn());
        pay(null);
        assertTrue(last().startsWith("201:"));
    }

    @Test
    public void logoutSends107() {
        plugin.guestLogin();
        idle(0);
        plugin.logout();
        assertEquals("107:", last());
        assertFalse(loggedIn());
    }

    @Test
    public void antiAddictionForcedLogoutOpensWindow() {
        AntiAddictRet tip = new AntiAddictRet();
        // A tip without modal is reported as 240; with modal 1 it is reported as 241 and opens a
        // window whose 确定 button logs out with 107 and closes it.
        tip.type = 1;
        tip.title = "提示";
        tip.content = "休息一下";
        plugin.onTimeLimitNotify(tip);
        assertTrue(last().startsWith("240:"));

        AntiAddictRet force = new AntiAddictRet();
        force.type = 1;
        force.modal = 1;
        force.title = "健康游戏";
        force.content = "今日时长已用完";
        plugin.onLoginLimitNotify(force);
        assertTrue(last().startsWith("241:"));
        Dialog window = ShadowDialog.getLatestDialog();
        assertTrue(window.isShowing());
        ArrayList<View> buttons = new ArrayList<View>();
        window.getWindow().getDecorView().findViewsWithText(buttons, "确定", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        assertEquals("107:", last());
        assertFalse(window.isShowing());
    }

    @Test
    public void closingRealNameWindowSends106() {
        plugin.onWindowClose();
        assertEquals("106:106001", last());
    }
}
