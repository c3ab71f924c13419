/*
 * Shows a title-less confirm/cancel dialog and reports only the confirm choice to the listener
 * given at construction. Cancel just closes the dialog without any callback.
 */
package com.king.ec.weather.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.king.ec.weather.R;

/**
 * 确认添加城市：点“确定”回调 onRemoteSuccess，点“取消”关闭
 */
public class AddCityDialog extends Dialog {

    private OnRemoteListener mListener;

    public AddCityDialog(Context context, Activity activity, OnRemoteListener listener) {
        super(context);
        setOwnerActivity(activity);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because requesting a window feature after the
        // content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_city);
        TextView cancel = findViewById(R.id.tv_cancel);
        TextView confirm = findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before calling back, so the listener runs while the dialog is already
                // closing. The listener must be non-null, or this line throws.
                dismiss();
                mListener.onRemoteSuccess();
            }
        });
    }

    public interface OnRemoteListener {
        void onRemoteSuccess();
    }
}
