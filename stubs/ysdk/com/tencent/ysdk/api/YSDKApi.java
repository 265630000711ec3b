/* Stand-in for Tencent's YSDK (sign-in and billing service, served by no registry): only what SingleYsdkInterface calls. */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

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

import java.util.UUID;

/**
 * Keeps one login record on this device and answers on the main thread after each call has
 * returned, as the service does. A purchase is answered unpaid unless a test sets it paid.
 */
public class YSDKApi {
    private static UserListener userListener;
    private static UserLoginRet record;
    private static boolean paid;

    public static void init() {
    }

    public static void setUserListener(UserListener listener) {
        userListener = listener;
    }

    public static void setBuglyListener(BuglyListener listener) {
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
    }

    public static void setSensitivePermissionSwitchStatus(boolean on) {
    }

    public static void setMainActivity(String activityName) {
    }

    public static void showDebugIcon(Activity activity) {
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * In this stub, login shows no sign-in screen: it stores a record with random ids and posts
     * the answer to the user listener on the main looper. YSDK instead first sends the player to
     * the chosen platform to sign in.
     */
    public static void login(ePlatform platform) {
        final UserLoginRet ret = new UserLoginRet();
        ret.platform = platform.val();
        ret.open_id = UUID.randomUUID().toString().replace("-", "");
        ret.accessToken = UUID.randomUUID().toString();
        ret.payToken = UUID.randomUUID().toString();
        ret.pf = "desktop_m_" + platform.name().toLowerCase();
        ret.pf_key = UUID.randomUUID().toString();
        record = ret;
        post(new Runnable() {
            public void run() {
                UserLoginRet answer = new UserLoginRet();
                ret.copyTo(answer);
                userListener.OnLoginNotify(answer);
            }
        });
    }

    /** Copies the saved login record into ret; ret is non-zero when nobody is logged in. */
    public static void getLoginRecord(UserLoginRet ret) {
        if (record == null) {
            ret.ret = 1;
            ret.flag = -1;
        } else {
            record.copyTo(ret);
        }
    }

    public static void queryUserInfo(ePlatform platform) {
        final UserRelationRet ret = new UserRelationRet();
        if (record != null) {
            PersonInfo person = new PersonInfo();
            person.nickName = platform.name() + "_" + record.open_id.substring(0, 6);
            ret.persons.add(person);
        }
        post(new Runnable() {
            public void run() {
                userListener.OnRelationNotify(ret);
            }
        });
    }

    public static void logout() {
        record = null;
    }

    /**
     * Here buyGoods shows no payment screen and ignores its arguments apart from the listener; it
     * posts payState 1, or 0 after setPaidForTest(true).
     */
    public static void buyGoods(String zoneId, String goodsTokenUrl, byte[] appResData, String ysdkExt,
                                final PayListener listener) {
        final PayRet ret = new PayRet();
        ret.payState = paid ? 0 : 1;
        post(new Runnable() {
            public void run() {
                listener.OnPayNotify(ret);
            }
        });
    }

    /** Only a test's own call sets purchases paid. */
    public static void setPaidForTest(boolean isPaid) {
        paid = isPaid;
    }

    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
    }

    public static void setAntiAddictGameStart() {
    }

    public static void setAntiAddictGameEnd() {
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
