/*
 * STAND-IN for the Beldelin platform SDK's dialog (not the real SDK): a real Dialog with a title,
 * a message, a negative and a positive button. A button with no listener only dismisses.
 */
package com.beldelin.platform.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BeldelinDialog extends Dialog {
    public interface OnClickListener {
        void onClick(View v);
    }

    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mNegative;
    private final Button mPositive;

    public BeldelinDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(32, 32, 32, 32);
        mTitle = new TextView(context);
        mTitle.setTextSize(20);
        mMessage = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        mNegative = new Button(context);
        mPositive = new Button(context);
        buttons.addView(mNegative);
        buttons.addView(mPositive);
        content.addView(mTitle);
        content.addView(mMessage);
        content.addView(buttons);
        setContentView(content);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setNegativeButton(String text, OnClickListener listener) {
        bind(mNegative, text, listener);
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        bind(mPositive, text, listener);
    }

    private void bind(Button button, String text, final OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
