/*
 * Shows a login chooser whose tapped row picks an ePlatform for the caller's listener, plus a
 * short toast helper.
 */
package com.renvanex.platform.executor.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * The plug-in's own login chooser and toasts.
 */
public class LoginUi {

    public interface YsdkClickListener {
        void onClick(ePlatform platform);
    }

    /**
     * Indexed by the tapped row, so its order must match the item labels: row 0 gives QQ and row 1
     * gives WX.
     */
    private static final ePlatform[] PLATFORMS = {ePlatform.QQ, ePlatform.WX};

    public static void showDialog(Activity activity, final YsdkClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("选择登录方式")
                .setItems(new String[]{"QQ登录", "微信登录"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The chooser is dismissed first; the listener receives only the platform,
                        // not the dialog.
                        dialog.dismiss();
                        listener.onClick(PLATFORMS[which]);
                    }
                })
                .show();
    }

    public static void showToast(Activity activity, String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
