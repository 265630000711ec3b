/*
 * Gives channel plug-ins a base whose state depends on call order. onInit stores the Context that
 * getMetaData reads, onCreate stores the Activity used for UI-thread work, and onLogin keeps the
 * login values. Results flow out through sendResult, which logs them and hands them to the
 * listener set by setResultListener.
 */
package com.renvanex.ymnsdk.feature.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.renvanex.ymnsdk.util.Logger;

import java.util.Map;

/**
 * The base of a channel plug-in: the ymnsdk core drives it through its lifecycle and receives its
 * results through the listener it sets.
 */
public abstract class YmnChannelInterface {

    public interface ResultListener {
        void onResult(int code, String msg);
    }

    private Context context;
    private Activity activity;
    /**
     * Null until onLogin runs; holds the map reference it was given.
     */
    private Map<String, String> loginedData;
    private ResultListener resultListener;

    public abstract String getPluginId();

    public abstract String getSdkVersion();

    public abstract int getPluginVersion();

    public abstract String getPluginName();

    public abstract void login();

    public abstract void logout();

    public void onInit(Context context) {
        this.context = context;
    }

    public void onCreate(Activity activity) {
        this.activity = activity;
    }

    public void onResume() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * The application's meta-data value under key as a String, or null when it is absent.
     */
    public String getMetaData(String key) {
        try {
            // Reads the context stored by onInit, so calling this earlier throws a
            // NullPointerException.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            // toString turns non-string entries into text; for example, an integer value 123 comes
            // back as "123".
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public void pay(Map<String, String> params) {
        // Callers use pay; subclasses override the onPay hook.
        onPay(params);
    }

    public void onPay(Map<String, String> params) {
    }

    public void onLogin(Map<String, String> params) {
        loginedData = params;
    }

    public Map<String, String> getLoginedData() {
        return loginedData;
    }

    public void setResultListener(ResultListener listener) {
        resultListener = listener;
    }

    public void sendResult(int code, String msg) {
        Logger.i(getPluginName() + " sendResult " + code + " " + msg);
        // Without a listener, a result is only logged.
        if (resultListener != null) {
            resultListener.onResult(code, msg);
        }
    }

    public void tryRunOnUiThreadOrJustRun(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it. Before onCreate, the runnable runs synchronously on the calling thread.
        if (activity != null) {
            activity.runOnUiThread(runnable);
        } else {
            runnable.run();
        }
    }
}
