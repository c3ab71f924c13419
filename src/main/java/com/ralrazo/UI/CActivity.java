/*
 * Shows the user agreement or privacy policy in a screen built entirely in code: a coloured title
 * bar above a scrolling text body. The "title" extra fills the bar, and the "flg" extra picks the
 * text resource.
 */
package com.ralrazo.UI;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * 用户协议、隐私政策页面，由HhDialog打开。
 * extras: title 标题；flg 2 = 用户协议，1 = 隐私政策
 */
public class CActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(this);
        // Without a "title" extra the text is null, which leaves the bar empty.
        title.setText(getIntent().getStringExtra("title"));
        title.setTextSize(18.0f);
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(Color.rgb(23, 203, 160));
        title.setPadding(0, 30, 0, 30);
        layout.addView(title, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView content = new TextView(this);
        // Defaults to 1, so any value other than 2, including a missing extra, shows the privacy
        // policy.
        int flg = getIntent().getIntExtra("flg", 1);
        content.setText(flg == 2 ? R.string.user_agreement : R.string.privacy_policy);
        content.setTextSize(15.0f);
        content.setTextColor(Color.BLACK);
        content.setPadding(30, 30, 30, 30);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(content);
        // Height 0 with weight 1 makes the scroll view fill whatever space the title leaves.
        layout.addView(scrollView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        setContentView(layout);
    }
}
