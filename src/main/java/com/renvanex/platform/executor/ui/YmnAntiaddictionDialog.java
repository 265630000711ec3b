/*
 * Builds its whole view in code in onCreate from the fields that the chained setters fill. Title,
 * message, single and the listener must therefore be set before the first show; later setter calls
 * don't change views already built. The confirm button only calls the listener and does not close
 * the window, while the cancel button just dismisses it.
 */
package com.renvanex.platform.executor.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The anti-addiction window: a title, a message and a positive button, with a negative button
 * unless it is single.
 */
public class YmnAntiaddictionDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick();
    }

    private String title;
    private String message;
    private boolean single;
    private OnClickBottomListener onClickBottomListener;

    public YmnAntiaddictionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature can't be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not dp.
        layout.setPadding(40, 30, 40, 30);
        TextView titleView = new TextView(getContext());
        titleView.setText(title);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        layout.addView(titleView);
        TextView messageView = new TextView(getContext());
        messageView.setText(message);
        layout.addView(messageView);
        Button positive = new Button(getContext());
        positive.setText("确定");
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener the confirm button does nothing, so the caller's listener must
                // dismiss the dialog if it should close.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        layout.addView(positive);
        Button negative = new Button(getContext());
        negative.setText("取消");
        // GONE rather than INVISIBLE, so a single-button dialog keeps no empty gap.
        negative.setVisibility(single ? View.GONE : View.VISIBLE);
        negative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        layout.addView(negative);
        setContentView(layout);
    }

    /**
     * An overload of Dialog.setTitle for String that only stores the text for the custom title
     * view; the window title bar is removed in onCreate.
     */
    public YmnAntiaddictionDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public YmnAntiaddictionDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public YmnAntiaddictionDialog setSingle(boolean single) {
        this.single = single;
        return this;
    }

    public YmnAntiaddictionDialog setOnClickBottomListener(OnClickBottomListener listener) {
        this.onClickBottomListener = listener;
        return this;
    }
}
