/*
 * Builds the user-agreement and privacy-policy consent dialog in code, with no layout file.
 * onCreate puts a white card with rounded corners in the middle of a transparent full-screen root.
 * The card holds a title, the consent text, two links that open CActivity with a "title" and an
 * "flg" extra, and an exit and an agree button. Each button dismisses the dialog and then calls
 * the listener, so setListener must be called before the user can press a button. The back key
 * does not close the dialog, so the two buttons are the way out.
 */
package com.ralrazo.UI;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class HhDialog extends Dialog {

    /**
     * The constructor's context; it builds every view and starts CActivity from the two links.
     */
    final Context context;
    /**
     * Set through setListener and read only in the two button click handlers.
     */
    DialogListener listener;

    public HhDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    /**
     * dp转px
     */
    public int dip2px(Context context, float dpValue) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel; at density 1.5, 35dp gives 52.5 + 0.5 = 53 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 外层布局，用于放内容
         */
        RelativeLayout layout = new RelativeLayout(context);
        // Color.alpha(0) is 0, so the root is fully transparent and only the card shows over the
        // dimmed screen.
        layout.setBackgroundColor(Color.alpha(0));
        LinearLayout alertLayout = new LinearLayout(context);
        alertLayout.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams alertLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The card is as wide as the root minus 35dp on each side and is centred on both axes;
        // this only fills the screen because the window is set to MATCH_PARENT at the end of
        // onCreate.
        alertLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        alertLayoutParams.leftMargin = dip2px(context, 35f);
        alertLayoutParams.rightMargin = dip2px(context, 35f);

        /**
         * 外层布局 设置圆角
         */
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.WHITE);
        // The rounded white drawable is the card's own background; the title and the panels inside
        // it also paint white, so the rounding shows only at the card's edges.
        drawable.setCornerRadius(dip2px(context, 10f));
        alertLayout.setBackgroundDrawable(drawable);
        layout.addView(alertLayout, alertLayoutParams);

        /**
         * 标题部分
         */
        TextView title = new TextView(context);
        title.setText("用户协议和隐私政策");
        title.setTextSize(16.0f);
        // Padding here is in raw pixels, unlike the margins, which go through dip2px.
        title.setPadding(0, 10, 0, 10);
        title.setTextColor(Color.BLACK);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.gravity = Gravity.CENTER;
        titleLayoutParams.topMargin = dip2px(context, 15f);
        titleLayoutParams.bottomMargin = dip2px(context, 15f);
        alertLayout.addView(title, titleLayoutParams);

        /**
         * 内容
         */
        TextView content = new TextView(context);
        content.setText("请您务必审慎阅读，并充分理解\"用户协议\"和\"隐私政策\"各条款，包括但不限于：未来为您提供及时通训、内容分享等服务，我们需要您的手机设备信息、操作日志等个人信息。您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击\"同意\"开始接受我们的服务。");
        content.setTextSize(16.0f);
        content.setPadding(0, 10, 0, 10);
        content.setTextColor(Color.BLACK);
        content.setGravity(Gravity.LEFT);
        content.setBackgroundColor(Color.WHITE);

        LinearLayout.LayoutParams contentLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        contentLayoutParams.leftMargin = dip2px(context, 15f);
        contentLayoutParams.rightMargin = dip2px(context, 15f);
        alertLayout.addView(content, contentLayoutParams);

        /**
         * 协议
         */
        LinearLayout agreementPanel = new LinearLayout(context);
        agreementPanel.setOrientation(LinearLayout.HORIZONTAL);
        agreementPanel.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams agreementPanelParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        agreementPanelParams.leftMargin = dip2px(context, 15f);
        agreementPanelParams.topMargin = dip2px(context, 25f);
        agreementPanelParams.rightMargin = dip2px(context, 15f);
        alertLayout.addView(agreementPanel, agreementPanelParams);

        TextView userAgreement = new TextView(context);
        userAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens CActivity titled "用户协议" with flg 2; the privacy link below uses flg 1, so
                // CActivity tells the two documents apart by this value.
                Intent intent = new Intent(context,CActivity.class);
                intent.putExtra("title","用户协议");
                intent.putExtra("flg",2);
                context.startActivity(intent);
            }
        });
        userAgreement.setText("《用户协议》");
        userAgreement.setTextSize(14.0f);
        userAgreement.setGravity(Gravity.CENTER);
        userAgreement.setTextColor(Color.BLUE);
        // Width 0 with weight 1 on both links splits the row's width evenly between them, apart
        // from the privacy link's 25dp left margin.
        LinearLayout.LayoutParams userAgreementParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        userAgreementParams.weight = 1.0f;
        agreementPanel.addView(userAgreement, userAgreementParams);

        TextView privacyPolicy = new TextView(context);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,CActivity.class);
                intent.putExtra("title","隐私政策");
                intent.putExtra("flg",1);
                context.startActivity(intent);
            }
        });
        privacyPolicy.setText("《隐私政策》");
        privacyPolicy.setTextSize(14.0f);
        privacyPolicy.setGravity(Gravity.CENTER);
        privacyPolicy.setTextColor(Color.BLUE);
        LinearLayout.LayoutParams privacyPolicyParams = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        privacyPolicyParams.leftMargin = dip2px(context, 25f);
        privacyPolicyParams.weight = 1.0f;
        agreementPanel.addView(privacyPolicy, privacyPolicyParams);

        /**
         * button bar
         */
        LinearLayout buttonbar = new LinearLayout(context);
        buttonbar.setOrientation(LinearLayout.HORIZONTAL);
        buttonbar.setBackgroundColor(Color.WHITE);
        // The bar is 40dp tall and each button is 35dp tall inside it.
        LinearLayout.LayoutParams buttonbarParams = new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            dip2px(context, 40f)
        );
        buttonbarParams.bottomMargin = dip2px(context, 30f);
        buttonbarParams.topMargin = dip2px(context, 25f);
        buttonbarParams.leftMargin = dip2px(context, 15f);
        buttonbarParams.rightMargin = dip2px(context, 15f);
        alertLayout.addView(buttonbar, buttonbarParams);

        /**
         * 退出按钮
         */
        Button exit_button = new Button(context);
        exit_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so a listener that finishes
                // the activity does not leave the dialog showing.
                dismiss();
                listener.onExit();
            }
        });
        exit_button.setText("退出");
        exit_button.setTextSize(12.0f);
        exit_button.setGravity(Gravity.CENTER);
        exit_button.setTextColor(Color.WHITE);
        GradientDrawable exitButtonDrawable = new GradientDrawable();
        exitButtonDrawable.setColor(Color.rgb(23, 203, 160));
        exitButtonDrawable.setCornerRadius(dip2px(context, 20f));
        exit_button.setBackgroundDrawable(exitButtonDrawable);
        // Both buttons use width 0 and weight 1, so they share the bar equally; the exit button's
        // 25dp right margin and the agree button's 25dp left margin leave a 50dp gap between them.
        LinearLayout.LayoutParams exitButtonParams = new LinearLayout.LayoutParams(
                0,
                dip2px(context, 35f)
        );
        exitButtonParams.weight = 1.0f;
        exitButtonParams.rightMargin = dip2px(context, 25f);
        buttonbar.addView(exit_button, exitButtonParams);

        /**
         * 同意按钮
         */
        Button agree_button = new Button(context);
        agree_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAgree();
            }
        });
        agree_button.setText("同意");
        agree_button.setTextSize(12.0f);
        agree_button.setGravity(Gravity.CENTER);
        agree_button.setTextColor(Color.WHITE);
        GradientDrawable agreeButtonDrawable = new GradientDrawable();
        agreeButtonDrawable.setColor(Color.rgb(23, 203, 160));
        agreeButtonDrawable.setCornerRadius(dip2px(context, 20f));
        agree_button.setBackgroundDrawable(agreeButtonDrawable);
        LinearLayout.LayoutParams agreeButtonParams = new LinearLayout.LayoutParams(
                0,
                dip2px(context, 35f)
        );
        agreeButtonParams.weight = 1.0f;
        agreeButtonParams.leftMargin = dip2px(context, 25f);
        buttonbar.addView(agree_button, agreeButtonParams);

        setContentView(layout);
        setCanceledOnTouchOutside(true);
        // setCancelable(false) runs last, so the back key does not cancel the dialog; it closes
        // only through the exit or agree button.
        setCancelable(false);
        Window dialogWindow = getWindow();
        // The transparent window background and the full-size window let the transparent root
        // cover the screen, so the card shows on its own.
        dialogWindow.setBackgroundDrawable(new ColorDrawable(getContext()
                    .getResources().getColor(android.R.color.transparent)));
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    /**
     * Package-private callbacks; both are called only after the dialog has been dismissed.
     */
    interface DialogListener {
        abstract void onExit();
        abstract void onAgree();
    }

}
