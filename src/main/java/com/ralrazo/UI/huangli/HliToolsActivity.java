/*
 * Entry screen for the almanac tools. Each button opens the tool activity at the same position in
 * a parallel array, and the back button closes the screen.
 */
package com.ralrazo.UI.huangli;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.tools.UICalendarHuLiMoreInfoAty;
import com.ralrazo.UI.tools.UIGregorianLunarSwitchAty;
import com.ralrazo.UI.tools.UIHLShichenJixiongAty;
import com.ralrazo.UI.tools.UIHolidayQueryAty;
import com.ralrazo.UI.tools.UIWealthyDirectionAty;
import com.ralrazo.UI.tools.UIWeddingDayMoreInfoAty;
import com.ralrazo.UIBase.UIBaseAty;

/**
 * 黄历工具：宜忌查询、结婚吉日、节日查询、公农历转换、财神方位和时辰吉凶的入口。
 */
public class HliToolsActivity extends UIBaseAty implements View.OnClickListener {

	/**
	 * IDS and TOOLS are parallel arrays: the button at IDS[i] launches TOOLS[i], so both must be
	 * reordered or extended together.
	 */
	private static final int[] IDS = {R.id.hl_tool_yiji, R.id.hl_tool_wedding, R.id.hl_tool_holiday,
			R.id.hl_tool_switch, R.id.hl_tool_direction, R.id.hl_tool_shichen};
	private static final Class<?>[] TOOLS = {UICalendarHuLiMoreInfoAty.class, UIWeddingDayMoreInfoAty.class,
			UIHolidayQueryAty.class, UIGregorianLunarSwitchAty.class, UIWealthyDirectionAty.class,
			UIHLShichenJixiongAty.class};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_tools);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// Every tool button shares this activity as its click listener.
		for (int id : IDS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		// Looks up the tapped view's id in IDS and starts the activity at the matching index.
		for (int i = 0; i < IDS.length; i++) {
			if (IDS[i] == v.getId()) {
				startActivity(new Intent(this, TOOLS[i]));
			}
		}
	}
}
