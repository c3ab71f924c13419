/*
 * Reads the date and the HuangLiInfo from the intent, gets that day's 宜 or 忌 string from
 * HuangLiHelper, shows it under a title, and lists an explanation for each term. The back button
 * closes the screen.
 */
package com.ralrazo.UI.huangli;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.calendar.data.huangli.HuangLiHelper;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiExplainInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.ExplainAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;

import java.util.Vector;

/**
 * 某天的宜（data 的黄历类型 1）或忌（类型 2）各项及其解释；extras "hlDate"（DateInfo）、"data"（HuangLiInfo）。
 */
public class UIHLiYiJiAty extends UIBaseAty {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hl_explain);
		findViewById(R.id.hlExplainbackId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Both extras are required; a missing data extra fails at the next line.
		DateInfo date = (DateInfo) getIntent().getSerializableExtra("hlDate");
		HuangLiInfo data = (HuangLiInfo) getIntent().getSerializableExtra("data");
		// Only type 2 selects 忌; every other type, including 0, shows 宜.
		boolean yi = data.getHuangliType() != 2;

		YjcInfo info = new YjcInfo();
		// fillYjcInfo fills the whole day record; only the yi or ji string is used here.
		HuangLiHelper.getInstance().fillYjcInfo(date, info);
		String items = yi ? info.getStrYi() : info.getStrJi();

		findViewById(R.id.icon_type).setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_title)).setText(data.getTitle() != null ? data.getTitle()
				: HuangLiHelper.TITLES[yi ? 0 : 1]);
		((TextView) findViewById(R.id.hlDateId)).setText(
				String.format("%d-%02d-%02d  %s：%s", date.year, date.month, date.day, yi ? "宜" : "忌", items));

		Vector<HuangLiExplainInfo> explains = new Vector<HuangLiExplainInfo>();
		// Always parses with type 0, whichever of 宜 or 忌 is shown.
		HuangLiParser.getInstance().parse(0, items, explains);
		ListView list = (ListView) findViewById(R.id.hlExplanListId);
		ExplainAdapter adapter = new ExplainAdapter(this);
		adapter.setData(explains);
		list.setAdapter(adapter);
	}
}
