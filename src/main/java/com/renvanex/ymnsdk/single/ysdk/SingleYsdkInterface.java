/*
 * Connects the plugin framework to YSDK for login, payment and anti-addiction handling. onInit
 * registers this object as YSDK's user, crash, anti-addiction and real-name-window listener, and
 * creates a Handler for three 3-second timers. Login either replays the stored login record or
 * shows a platform picker, and the outcome arrives in OnLoginNotify and OnRelationNotify before
 * loginCallBack reports success. Timers 0, 1 and 2 are armed on resume or on some login flags and
 * are cancelled when the expected callback arrives. The onLogin, logined, isGuest and
 * needBugPayFix flags are shared across these paths, and updatePayToken copies the current login
 * record into maps and SharedPreferences.
 */
package com.renvanex.ymnsdk.single.ysdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.renvanex.platform.executor.ui.LoginUi;
import com.renvanex.platform.executor.ui.YmnAntiaddictionDialog;
import com.renvanex.ymnsdk.feature.YmnDataBuilder;
import com.renvanex.ymnsdk.feature.plugin.YmnChannelInterface;
import com.renvanex.ymnsdk.feature.protocol.YFunction;
import com.renvanex.ymnsdk.feature.protocol.YPlugin;
import com.renvanex.ymnsdk.util.Logger;
import com.renvanex.ymnsdk.util.YmnDataFunUtils;
import com.renvanex.ymnsdk.util.thridsdk.YmnGsonUtil;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class implements the YSDK listener interfaces so that YSDKApi callbacks land on this plugin.
 * As a Handler.Callback it also receives the delayed timer messages in handleMessage.
 */
@YPlugin(entrance = YPlugin.Entrance.ACTIVITY, strategy = YPlugin.Policy.FORCE)
public class SingleYsdkInterface extends YmnChannelInterface implements
        BuglyListener, UserListener, Handler.Callback, AntiAddictListener,
        AntiRegisterWindowCloseListener {

    public static final String TAG = "singleYsdk";
    private static final String GUESTLOGIN = "ysdk_guest_login";

    /**
     * Set when flag 3103 arrives and consumed by the next __fixSecondCallbackBegin, which then
     * skips arming timer 1 once. Being static, it is shared by every instance.
     */
    private static volatile boolean isHandlerTag = false;
    /**
     * Matches the YSDK login flag 3103. It is also sent as the result code for flag 3101.
     */
    private static final int LOGIN_NEEDREGISTER_REALNAME = 3103;
    //强制下线
    private static final int QIANGZHI_LOGOUT = 241;
    private static final int QIANGZHI_LOGOUT_TIP = 240;

    /**
     * True from a picker click until a login callback arrives. While it is true and logined is
     * false, onResume arms timer 0.
     */
    private volatile boolean onLogin;
    /**
     * Chooses the guest path in queryUserInfo and makes updatePayToken use the pay token as
     * openkey.
     */
    private volatile boolean isGuest = false;
    /**
     * Set only in loginCallBack after a success result is sent. While it is true, queryUserInfo
     * ignores repeated success callbacks.
     */
    private volatile boolean logined;
    /**
     * Armed by __fixNoCallbackBugBegin and cleared by __fixNoCallbackBugEnd. Message 0 reports a
     * result only while it is still true.
     */
    private volatile boolean needBugFix;
    /**
     * Filled from the client_callback JSON in payYsdk and passed to YSDKApi.buyGoods, together
     * with appResData and ysdkExt.
     */
    private String goodsTokenUrl;
    private byte[] appResData;
    private String ysdkExt;

    /**
     * Stays null until onInit succeeds, so every timer helper checks for null before posting or
     * removing messages.
     */
    private Handler handler;
    /**
     * Replaced by getLoginRecord in login and updatePayToken, and by the callback argument in
     * queryUserInfo. getLoginType and loginCallBack read whichever value is current.
     */
    private UserLoginRet loginRet;
    /**
     * Holds the first person from OnRelationNotify and supplies the picture fields in getLoginExt.
     */
    private PersonInfo personInfo;
    /**
     * True once the forced-logout dialog has been requested. While true, loginCallBack sends no
     * success result. onCreate and login reset it.
     */
    private volatile boolean isYmnAntiaddiction;
    /**
     * True from the buyGoods call until the pay callback, a login success or message 2 clears it.
     */
    private volatile boolean needBugPayFix;

    private static AtomicBoolean isFirst = new AtomicBoolean(false);

    @Override
    public byte[] OnCrashExtDataNotify() {
        return null;
    }

    @Override
    public String OnCrashExtMessageNotify() {
        return null;
    }

    @Override
    public String getPluginId() {
        return "20025";
    }

    @Override
    public String getSdkVersion() {
        return "2.1.7";
    }

    @Override
    public int getPluginVersion() {
        return 109;
    }

    @Override
    public String getPluginName() {
        return TAG;
    }

    @Override
    public void onInit(Context context) {
        // The base class initialises first. Any exception afterwards is logged, which skips the
        // remaining listener setup and both sendResult calls.
        super.onInit(context);
        try {
            YSDKApi.init();
            Logger.i(TAG + "应用宝 在onInit中初始化");
            YSDKApi.setUserListener(this);
            // Handler(Callback) binds to the Looper of the thread calling onInit. Every delayed
            // message posted later comes back into handleMessage.
            handler = new Handler(this);
            YSDKApi.setBuglyListener(this);
            YSDKApi.setAntiAddictListener(this);
            YSDKApi.setAntiRegisterWindowCloseListener(this);
            // Results 100 and then 205 are sent only when every call above completed without
            // throwing.
            sendResult(100, null);
            sendResult(205, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.i(e.getMessage() + "--" + TAG + " onInit---");
        }
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // Cleared so that login success can be reported again after a new activity is created.
        isYmnAntiaddiction = false;
        YSDKApi.setSensitivePermissionSwitchStatus(false);
        // The main activity name is read from the YSDK_MAIN_ACTIVITY meta-data entry.
        YSDKApi.setMainActivity(getMetaData("YSDK_MAIN_ACTIVITY"));
        Logger.i(TAG + "应用宝 在onCreate中初始化");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.i(TAG + "这是应用宝的onResume");
        // The debug icon is shown only when YSDK_IS_DEBUG meta-data equals "true" and an activity
        // is attached.
        if (getMetaData("YSDK_IS_DEBUG") != null && getActivity() != null &&
                getMetaData("YSDK_IS_DEBUG").equals("true")) {
            Log.e("ymnsdk", "showDebugIcon");
            YSDKApi.showDebugIcon(getActivity());
        }
        // On each resume, timer 0 is armed if a picker login is still pending, and timer 2 if a
        // payment is pending. The matching callbacks cancel them.
        __fixNoCallbackBugBegin();
        __fixNoPayCallbackBugBegin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to YSDK after the base class has handled it.
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // what values 0, 1 and 2 are the timers armed in this class. Value 3 only logs.
        int what = msg.what;
        Logger.i(TAG + " handleMessage 调到了 " + what);
        switch (what) {
            case 0:
                try {
                    // needBugFix is rechecked here because it may already have been cleared by a
                    // login callback.
                    if (needBugFix) {
                        Log.e(TAG, "------------------------------------------");
                        Log.e(TAG, "------------fix callback bug--------------");
                        Log.e(TAG, "------------------------------------------");
                        onLogin = false;
                        sendResult(106, null);
                    } else {
                        Log.e(TAG, "---------- ignore callback bug -------------");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                Logger.i(TAG + "进入了，token的失效");
                // Timer 1 fires when no new login callback cancelled it within 3 seconds after
                // flag 3100 or an unknown flag. It logs out locally and reports 105.
                logoutIn();
                sendResult(105, "登陆失败 token的失效");
                break;
            case 2:
                Logger.i(TAG + "支付取消了");
                // The flag is cleared before reporting, so a pay cancel is reported at most once
                // per purchase.
                if (needBugPayFix) {
                    needBugPayFix = false;
                    sendResult(202, "支付取消了");
                }
                break;
            case 3:
                Logger.i(TAG + "实名认证");
                break;
        }
        // Returning false lets Handler also run its own handleMessage.
        return false;
    }

    /**
     * 游客登录
     */
    @YFunction(name = GUESTLOGIN)
    public void guestLogin() {
        // Cancels any pending timer 1. Unlike login(), this path neither sets onLogin nor resets
        // isYmnAntiaddiction, so no no-callback timer is armed for guest login.
        __fixSecondCallbackBugEnd();
        YmnDataFunUtils.getInstance().loginStart(this);
        YSDKApi.login(ePlatform.Guest);
        // Set after the request so that queryUserInfo later takes the guest path.
        isGuest = true;
    }

    /**
     * 不论调用哪个登录，都需要先把记录的状态设置成原始状态，然后处理 OnLoginNotify
     */
    @Override
    public void login() {
        //重置第二次回调的逻辑
        __fixSecondCallbackBugEnd();
        // A fresh record is filled by getLoginRecord. A ret of 0 takes the stored-record path, and
        // any other value shows the picker.
        loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        isYmnAntiaddiction = false;
        isGuest = false;
        if (loginRet.ret == 0) {
            loginWithHistory(loginRet);
        } else {
            loginWithDiyUi();
        }
    }

    /**
     * 根据上次的登录记录登录
     *
     * @param loginRet
     */
    void loginWithHistory(UserLoginRet loginRet) {
        this.loginRet = loginRet;
        // The stored platform decides isGuest. The queryUserInfo result arrives in
        // OnRelationNotify.
        ePlatform platform = ePlatform.getEnum(loginRet.platform);
        isGuest = platform == ePlatform.Guest;
        YSDKApi.queryUserInfo(platform);
    }

    void loginWithDiyUi() {
        // The click sets onLogin before calling YSDKApi.login. If the user returns to the activity
        // without any callback, onResume can then arm timer 0.
        LoginUi.showDialog(getActivity(), new LoginUi.YsdkClickListener() {
            @Override
            public void onClick(ePlatform platform) {
                SingleYsdkInterface.this.onLogin = true;//先设为true,判断fixBug
                YSDKApi.login(platform);
            }
        });
    }

    /**
     * 登录回调
     *
     * @param ret
     */
    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        Logger.i(TAG + "ysdk return OnLoginNotify " + ret);

        // Any login callback cancels both timer 0 and timer 1 before the flag is examined.
        __fixNoCallbackBugEnd();
        __fixSecondCallbackBugEnd();

        switch (ret.flag) {
            case 0:
                Logger.i(TAG + "ysdk return OnLoginNotify " + ret);
                // Flag 0 continues in queryUserInfo, which either completes a guest login or asks
                // YSDK for user info.
                queryUserInfo(ret);
                break;
            case 1004:
            // Flag 1004 shows a QQ toast and 2000 a WeChat toast. Both then report 105, log out of
            // YSDK and clear the login flags.
            case 2000:
                onLogin = false;
                LoginUi.showToast(getActivity(), ret.flag == 1004 ? "未安装QQ" : "未安装微信");
                sendResult(105, "QQ_NotInstall WX_NotInstall" + ret.flag + "|" + ret.msg);
                YSDKApi.logout();
                logined = false;
                isGuest = false;
                break;
            case 2002:
            // Flags 2002 and 1001 report 106 with the flag number appended, then log out.
            case 1001:
                //用户取消授权
                onLogin = false;
                sendResult(106, "用户取消授权|" + ret.flag);
                YSDKApi.logout();
                logined = false;
                isGuest = false;
                break;
            case 3000:
            case 1002:
                onLogin = false;
                sendResult(105, "QQ_LoginFail,GUEST_LoginFail " + ret.flag + "|" + ret.msg);//登录失败
                YSDKApi.logout();
                logined = false;
                isGuest = false;
                break;
            // Flag 3103 sets isHandlerTag so that the next timer-1 arming is skipped. It does not
            // call YSDKApi.logout.
            case LOGIN_NEEDREGISTER_REALNAME:
                Logger.d("您的账号没有实名认证，请完成实名认证后重试");
                isHandlerTag = true;
                logined = false;
                sendResult(LOGIN_NEEDREGISTER_REALNAME, "您的账号没有实名认证，请完成实名认证后重试");
                break;
            // Flag 3101 reports the same result code as 3103 but does not set isHandlerTag.
            case 3101:
                Logger.d("您的账号没有进行实名认证，请实名认证后重试");
                logined = false;
                sendResult(LOGIN_NEEDREGISTER_REALNAME, "您的账号没有进行实名认证，请实名认证后重试");
                break;
            case 3105:
                //未实名认证，退出登录
                Logger.d("您的账号没有实名认证，Login_User_Logout");
                // Flag 3105 logs out locally and reports 106 with "106002".
                logoutIn();
                sendResult(106, "106002");
                break;
            case 3100:
                // The stored token is refreshed first, then timer 1 is armed. If no other login
                // callback arrives within 3 seconds, handleMessage logs out with 105.
                updatePayToken(getLoginedData());
                Logger.e("Login_TokenInvalid and we ignored this");
                __fixSecondCallbackBegin();
                break;
            default:
                Logger.i("测试---default---");
                __fixSecondCallbackBegin();
                break;
        }
    }

    private void queryUserInfo(UserLoginRet loginRet) {
        //上一次的状态未重置，就是被第二次回调
        Log.e(TAG, "ysdk is logined, checkLogin");
        // The callback's record is stored and onLogin cleared before the logined check, so a
        // repeated success still refreshes the pay token.
        this.loginRet = loginRet;
        onLogin = false;
        updatePayToken(getLoginedData());
        if (logined) {
            Log.e(TAG, "ysdk is logined, ingore this OnLoginNotify");
            return;
        }
        // Guests go straight to loginCallBack with a null nickname, which becomes Build.MODEL.
        // Other platforms query user info and finish in OnRelationNotify.
        if (isGuest) {//用户用的游客
            loginCallBack(null);
        } else {
            YSDKApi.queryUserInfo(ePlatform.getEnum(loginRet.platform));
        }
    }

    private void __fixNoCallbackBugBegin() {
        // Armed only while a picker login is pending and not yet complete. For example, after
        // resuming with onLogin true and logined false, message 0 fires after 3000 ms and reports
        // 106 unless a login callback arrives first.
        if (onLogin && !logined) {
            Logger.i("触发了登录----__fixNoCallbackBugBegin---");
            needBugFix = true;
            if (handler != null) {
                handler.sendEmptyMessageDelayed(0, 3000);
            }
        }
    }

    private void __fixNoCallbackBugEnd() {
        Logger.i("触发了登录----__fixNoCallbackBugEnd---");
        needBugFix = false;
        if (handler != null) {
            handler.removeMessages(0);
        }
    }

    private void __fixNoPayCallbackBugBegin() {
        // Only a purchase started in payYsdk sets needBugPayFix, so resumes without a pending
        // payment post nothing.
        if (!needBugPayFix) {
            return;
        }
        Logger.i("触发支付");
        if (handler != null) {
            handler.sendEmptyMessageDelayed(2, 3000);

        }
    }

    private void __fixNoPayCallbackBugEnd() {
        needBugPayFix = false;
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    private void __fixSecondCallbackBegin() {
        //在逻辑层对第二次登录回调的处理
        Logger.i("进入到这__fixSecondCallbackBegin个测试中");
        // Skips one arming. For example, after 3103 and then 3100, no timer is armed and the tag
        // is cleared, so the next 3100 arms it.
        if (isHandlerTag) {
            isHandlerTag = false;
            return;
        }

        if (handler != null) {
            handler.sendEmptyMessageDelayed(1, 3000);
        }
    }

    private void __fixSecondCallbackBugEnd() {
        Logger.i("进入到这个11111__fixSecondCallbackBugEnd111111测试中");
        // Called from login, guestLogin, OnLoginNotify and loginCallBack, so any new login attempt
        // or result cancels a pending timer-1 logout.
        if (handler != null) {
            handler.removeMessages(1);
        }
    }

    /**
     * 唤起回调
     *
     * @param ret
     */
    @Override
    public void OnWakeupNotify(WakeupRet ret) {
        Logger
                .i("OnWakeupNotify 游戏需要在这里增加处理异账号的逻辑" + ret.flag);
        // Flags 0 and 3303 take the logging-only else branch. 3302 only prints. 3301 and any other
        // flag log out, clear the login flags and report 107 with different messages.
        if (ret.flag != 0 && 3303 != ret.flag) {
            if (3302 == ret.flag) {
                System.out.println("User_UrlLogin");
            } else if (ret.flag == 3303) {
                System.out.println("diff account");
            } else if (ret.flag == 3301) {
                System.out.println("need login");
                YSDKApi.logout();
                logined = false;
                isGuest = false;
                sendResult(107, "没有有效的票据，登出游戏让用户重新登录");
            } else {
                System.out.println("logout");
                YSDKApi.logout();
                logined = false;
                isGuest = false;
                sendResult(107, "登出");
            }
        } else {
            System.out.println("login success flag:" + ret.flag);
        }
    }

    /**
     * 用户关系链查询结果
     *
     * @param ret
     */
    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        Log.e(TAG, "ysdk return OnRelationNotify " + ret);
        try {
            // Only the first person in the list is used. An empty or null list logs out and shows
            // the picker again.
            if (ret.persons != null && ret.persons.size() > 0) {
                PersonInfo info = ret.persons.firstElement();
                personInfo = info;
                notifyLoginSuccess(loginRet, info);
            } else {
                YSDKApi.logout();
                logined = false;
                loginWithDiyUi();
            }
        } catch (Exception e) {
            // Any exception while handling the relation result reports 105 and logs out of YSDK.
            e.printStackTrace();
            sendResult(105, "登录方式异常，登录失败 OnRelationNotify" + e.getMessage());
            YSDKApi.logout();
            logined = false;
        }
    }

    private void notifyLoginSuccess(UserLoginRet ret, PersonInfo info) {
        // An empty name is passed when info is null, and loginCallBack then replaces it with the
        // device model.
        String name = "";
        if (info != null) {
            name = info.nickName;
        }
        loginCallBack(name);
        Logger.i("昵称+" + name);
    }

    private void loginFail() {
        // Reports 105, logs out of YSDK and clears both login flags.
        sendResult(105, "登录方式异常，登录失败");
        YSDKApi.logout();
        logined = false;
        isGuest = false;
    }

    /**
     * 登录成功时回调给前端
     *
     * @param nickName
     */
    private void loginCallBack(String nickName) {
        // Cancels timer 1 and clears needBugPayFix, so a later resume does not arm the pay-cancel
        // timer.
        __fixSecondCallbackBugEnd();
        String loginType = getLoginType();
        needBugPayFix = false;
        if (TextUtils.isEmpty(nickName)) {
            nickName = Build.MODEL;
        }
        Log.e(TAG, "ysdk return loginCallBack ");
        // While the anti-addiction dialog is active, no success result is sent and logined stays
        // false.
        if (!isYmnAntiaddiction) {
            // Result 102 carries open_id as uid, the access token as session and pf as uname. The
            // ext object comes from getLoginExt.
            YmnDataBuilder.createJson(this).append("uid", loginRet.open_id)
                    .append("session", loginRet.getAccessToken())
                    .append("uname", loginRet.pf)
                    .append("nick_name", nickName)
                    .append("type", loginType)
                    .append("logintype", loginType)
                    .sendResult(102, getLoginExt());
            logined = true;
        }
    }

    private Object getLoginExt() {
        // Always holds logintype, and also holds the three picture URLs once OnRelationNotify has
        // stored a person.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("logintype", getLoginType());
            if (personInfo != null) {
                jsonObject.put("picture_small", personInfo.pictureSmall);
                jsonObject.put("picture_middle", personInfo.pictureMiddle);
                jsonObject.put("picture_large", personInfo.pictureLarge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private String getLoginType() {
        String type = null;
        // QQ maps to "qq", WX to "wx" and Guest to "guest". Any other platform leaves the type
        // null.
        switch (ePlatform.getEnum(loginRet.platform)) {
            case QQ:
                type = "qq";
                break;
            case WX:
                type = "wx";
                break;
            case Guest:
                type = "guest";
                break;
        }
        return type;
    }

    @YFunction(name = "logout")
    @Override
    public void logout() {
        // Unlike logoutIn, this also reports 107 with an empty message.
        YSDKApi.logout();
        isGuest = false;
        logined = false;
        sendResult(107, "");
    }

    @Override
    public void onLogin(Map<String, String> params) {
        super.onLogin(params);
        // Adds token fields to the params after the base class has processed them.
        updatePayToken(params);
    }

    private void updatePayToken(Map<String, String> data) {
        Log.e(TAG, "update ysdk pay token");
        // A null map returns before loginRet is re-read or anything is persisted.
        if (data == null) {
            return;
        }
        loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        data.put("openid", loginRet.open_id);
        data.put("openkey", loginRet.getAccessToken());
        // For guests, the openkey written just above is overwritten with the pay token.
        if (isGuest) {
            data.put("openkey", loginRet.getPayToken());
        }
        data.put("pay_token", loginRet.getPayToken());
        data.put("pf", loginRet.pf);
        data.put("pfkey", loginRet.pf_key);
        data.put("type", getLoginType()); //区分不同登录方式
        // The map is saved as JSON under login_data in LOGIN_MULTI_PROCESS preferences opened with
        // MODE_MULTI_PROCESS.
        getContext().getSharedPreferences("LOGIN_MULTI_PROCESS", Context.MODE_MULTI_PROCESS)
                .edit().putString("login_data", YmnGsonUtil.toJson(data)).apply();
    }

    @Override
    public void onPay(Map<String, String> params) {
        // The login data is refreshed with the latest token before the base class handles the
        // payment.
        updatePayToken(getLoginedData());
        super.onPay(params);
    }

    @Override
    public void pay(Map<String, String> params) {
        super.pay(params);

        // A client_callback that has both err_code and msg logs out and reports 201 "212". Invalid
        // JSON reports 201 with the parse error. Anything else proceeds to payYsdk.
        if (params.containsKey("client_callback")) {
            String client_callback = params.get("client_callback");
            try {
                JSONObject jsonObject = new JSONObject(client_callback);
                if (jsonObject.has("err_code") && jsonObject.has("msg")) {
                    Logger.i("jsonObject" + jsonObject.toString());
                    logoutIn();
                    sendResult(201, "212");
                } else {
                    payYsdk(params);
                }
            } catch (Exception e) {
                sendResult(201, e.getMessage() + "|client_callback|" + client_callback);
                Logger.i("client_callback" + e.getMessage());
                return;
            }
        } else {
            payYsdk(params);
        }
    }

    private void payYsdk(Map<String, String> params) {
        String client_callback = params.get("client_callback");
        // A missing or empty client_callback reports 201 without starting a payment.
        if (!TextUtils.isEmpty(client_callback)) {
            try {
                JSONObject jsonObject = new JSONObject(client_callback);
                goodsTokenUrl = jsonObject.optString("goodsTokenUrl");
                // The string is converted with the platform default charset.
                appResData = jsonObject.optString("appResData").getBytes();
                ysdkExt = jsonObject.optString("ysdkExt");
            } catch (JSONException e) {
                e.printStackTrace();
                sendResult(201, "callBack  解析出错");
                return;
            }
            // Set before buyGoods, so a resume during the purchase arms timer 2.
            needBugPayFix = true;
            Logger.i("开始调应用宝支付了ARG_SERVER_ID=" + params.get("server_id"));
            Logger.i("开始调应用宝支付了goodsTokenUrl=" + goodsTokenUrl);
            Logger.i("开始调应用宝支付了ysdkExt=" + ysdkExt);
            YSDKApi.buyGoods(params.get("server_id"), goodsTokenUrl, appResData, ysdkExt, new PayListener() {

                @Override
                public void OnPayNotify(PayRet ret) {
                    // The pay callback cancels timer 2 and clears needBugPayFix before mapping the
                    // result.
                    __fixNoPayCallbackBugEnd();
                    // With ret 0, payState 0 reports 200 and 1 reports 202, while every other
                    // payState reports 201. Otherwise flag 3100 logs out with 201 "212", 4001
                    // reports 202, and all other flags report 201.
                    if (ret.ret == 0) {
                        switch (ret.payState) {
                            case 0:
                                sendResult(200,
                                        ret.flag + "|" + ret.msg);
                                break;

                            case 1:
                                sendResult(202, ret.flag + "|" + ret.msg);
                                break;
                            case 2:
                                sendResult(201, ret.flag + "|payError_1+|" + ret.msg);
                                break;
                            case -1:
                                sendResult(201, ret.flag + "|payUnknow_1+|" + ret.msg);
                                break;
                            default:
                                sendResult(201, ret.flag + "|支付失败_1" + ret.toString());
                                break;
                        }
                    } else {
                        switch (ret.flag) {
                            case -1:
                                sendResult(201, ret.flag + "|payError_2+|" + ret.msg);
                                break;
                            case 3100:
                                logoutIn();
                                sendResult(201, "212");
                                break;
                            case 4001:
                                sendResult(202, ret.flag + "|" + ret.msg);
                                break;
                            case 4002:
                                sendResult(201, ret.flag + "|payError_2+|" + ret.msg);
                                break;
                            default:
                                sendResult(201, ret.flag + "|支付失败_2" + ret.msg);
                                break;
                        }
                    }
                }
            });
        } else {
            sendResult(201, "ARG_CLIENT_CALLBACK is null");
        }
    }

    /**
     * Logs out locally and clears both flags without sending a result. It is used by timer 1, flag
     * 3105 and pay errors.
     */
    public void logoutIn() {
        YSDKApi.logout();
        logined = false;
        isGuest = false;
    }

    /**
     * 未成年非游戏时间限制实时通知回调
     *
     * @param antiAddictRet
     */
    @Override
    public void onLoginLimitNotify(final AntiAddictRet antiAddictRet) {
        //ret接口返回码，为0时可正常使用实时通知回调
        if (antiAddictRet.ret == 0) {
            try {
                executeInstruction(antiAddictRet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 游戏内累计游戏时长限制实时通知回调
     *
     * @param antiAddictRet
     */
    @Override
    public void onTimeLimitNotify(final AntiAddictRet antiAddictRet) {
        //ret接口返回码，为0时可正常使用实时通知回调
        if (antiAddictRet.ret == 0) {
            try {
                executeInstruction(antiAddictRet);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //正在执行指令标记
    private static boolean mAntiAddictExecuteState = false;
    private static void changeExecuteState(boolean state) {
        mAntiAddictExecuteState = state;
    }

    private void executeInstruction(final AntiAddictRet antiAddictRet)
            throws JSONException {

        //动作码，为1时强制下线
        final int action = antiAddictRet.modal;
        //弹窗类型，只处理1、2、3
        final int type = antiAddictRet.type;
        // Types other than 1, 2 or 3 are neither reported nor acknowledged to YSDK.
        if (type == 1 || type == 2 || type == 3) {
            if (!mAntiAddictExecuteState) {
                mAntiAddictExecuteState = true;
            } else {
                return;
            }
            //根据下发指令执行相应游戏操作，并上报执行结果
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", antiAddictRet.title);
            jsonObject.put("content", antiAddictRet.content);
            // modal 1 reports 241 with the title and content JSON. Any other modal reports 240.
            if (action == 1) {
                sendResult(QIANGZHI_LOGOUT, jsonObject.toString());
                // The blocking dialog opens only when YMNSDK_OPEN_ANTIADDICTION_WINDOW meta-data
                // is "true". It also sets isYmnAntiaddiction, which suppresses login success
                // reports.
                if ("true".equals(getMetaData("YMNSDK_OPEN_ANTIADDICTION_WINDOW"))) {
                    isYmnAntiaddiction = true;
                    tryRunOnUiThreadOrJustRun(new Runnable() {
                        public void run() {
                            Logger.e("ymn 弹窗");
                            openAntiaddictionWindow(antiAddictRet.title, antiAddictRet.content);
                        }
                    });
                }
            } else {
                sendResult(QIANGZHI_LOGOUT_TIP, jsonObject.toString());
            }
            mAntiAddictExecuteState = false;
            // Acknowledges execution to YSDK with the current time in milliseconds.
            YSDKApi.reportAntiAddictExecute(antiAddictRet, System.currentTimeMillis());
        }
    }


    /**
     * 关闭实名认证弹窗事件
     */
    @Override
    public void onWindowClose() {
        // Closing the real-name window logs out of YSDK and reports 106 "106001", but leaves
        // logined and isGuest unchanged.
        YSDKApi.logout();
        sendResult(106, "106001");
        Logger.d("关闭实名认证弹窗");
    }

    @YFunction(name = "YSDK_AntiAddictGameStart")
    public void AntiAddictGameStart() {
        // Exposed through @YFunction so callers can mark the start of play time. AntiAddictGameEnd
        // marks its end.
        YSDKApi.setAntiAddictGameStart();
    }

    @YFunction(name = "YSDK_AntiAddictGameEnd")
    public void AntiAddictGameEnd() {
        YSDKApi.setAntiAddictGameEnd();
    }

    private void openAntiaddictionWindow(String title, String content) {
        final YmnAntiaddictionDialog dialog = new YmnAntiaddictionDialog(getActivity());
        // The dialog cannot be dismissed by touch or back. Its single button dismisses it and
        // calls logout, which reports 107.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        dialog.setMessage(content)
                .setTitle(title)
                .setSingle(true)
                .setOnClickBottomListener(new YmnAntiaddictionDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                        logout();
                    }
                }).show();// 显示Dialog
    }

}
