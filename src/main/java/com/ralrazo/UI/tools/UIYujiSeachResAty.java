/*
 * Shows the days found by a yi/ji (suitable/unsuitable) search and lets the user open explanations
 * of each entry. onCreate binds the views, then doData reads the intent, asks YiJiSearcher for
 * matching days over a range chosen by nShowTpye, and turns each hit into a YiJiSearchInfo for
 * YiJiListAdapter. The searcher fills two parallel vectors, one of YjcInfo and one of DateInfo,
 * and entry i of each describes the same day. Taps on list items are routed through view tags to
 * UIHLiExplainAty.
 */
package com.ralrazo.UI.tools;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.HuangLiInfo;
import com.ralrazo.CommData.LunarInfo;
import com.ralrazo.CommData.YiJiSearchInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.YiJiListAdapter;
import com.ralrazo.UI.R;
import com.ralrazo.UI.huangli.UIHLiExplainAty;
import com.ralrazo.UIBase.UIBaseAty;
import com.nd.calendar.data.huangli.HuangLiHelper;
import com.nd.calendar.util.DateUtil;
import com.nd.calendar.util.LunarUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class UIYujiSeachResAty  extends UIBaseAty {

	/**
	 * Search term taken from the intent; it is shown in the header and passed to the searcher.
	 */
	private String strCon;
	/**
	 * Built in doData and read by position in the detail listener, so its indexes must match the
	 * adapter's rows.
	 */
	private List<YiJiSearchInfo> rylResult = null;
	private YiJiListAdapter adapter = null;
	private ListView rlistview = null;
	private TextView timtext = null;
	private TextView titleDateText = null;
	/**
	 * Selects the search mode: 0 for thirty days from today, 1 for one month by yi or ji, 2 for
	 * marriage days in one month. It is read from the intent and defaults to 1.
	 */
	private int nShowTpye = -1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yujiseachres);
		initViews();
		// doData uses the views that initViews looks up, so initViews must run first.
		doData();
		setTitleText("YujiSeachRes");
	}

	void initViews(){
		rlistview = (ListView)findViewById(R.id.yujiinfolistId);
		timtext = (TextView)findViewById(R.id.yujietitleTextid);
		titleDateText = (TextView)findViewById(R.id.titleDateId);
		findViewById(R.id.seachyujiInfobackId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the clash explanation kept in YiJiSearchInfo.clash, which the detail listener later
	 * hands to UIHLiExplainAty. It uses the first two characters of the clash string and its
	 * second character, then the clashed age and the matching birth year. Ages of 30 or less also
	 * list the age plus 60 and the birth year minus 60. For eraAge 25 and selected year Y, the
	 * text names ages 25 and 85 and years Y-24 and Y-84, because the selected year counts as age
	 * 1.
	 */
	private String buildClashText(YjcInfo info, int eraAge, String eraDesp, DateInfo selectedDate) {
		String clash = info.getStrChong();
		StringBuilder sb       = new StringBuilder();
		
		if ( sb.length() > 0 ) {
			sb.delete(0, sb.length());
		}
		
		// The clash string needs at least two characters or substring throws, and doData's catch
		// then ends setup.
		sb.append(clash.substring(0, 2));
		sb.append("日将冲到所有的");
		sb.append(clash.substring(1, 2));
		sb.append("，");
		sb.append("而");
		sb.append(eraAge);
		if ( eraAge <= 30 ) {
			sb.append("、");
			sb.append(eraAge+60);                                        // 30岁以下的，检索年龄的上下60年
		}

		
		// The year comes from LunarUtil's date info for the selected day, not from selectedDate's
		// own fields.
		DateInfo 		dateInfo  = LunarUtil.getInstance().getDateInfo(selectedDate);  // 查询所选公历日期的信息
		int     selectedYear = dateInfo.getYear();                                   // 选择的年份
		int     birthYear    = selectedYear -eraAge + 1;                             // 出生年
		
		sb.append("岁");
		sb.append("（");
		sb.append("对应");
		sb.append(birthYear);                                                        // 对应的公历年
		if ( eraAge <= 30 ) {
			sb.append("、");
			sb.append(birthYear-60);                                                     // 30岁以下的，检索年龄的上下60年
		}
		sb.append(eraDesp);
		sb.append("年");
		sb.append("）");
		sb.append("是更厉害的正冲——即”天克地冲“（天干受克，地支受冲）");
		sb.append("\n\n");
		
		return sb.toString();
	}

	void doData() {
		try {

			Intent it = getIntent();
			strCon = it.getStringExtra("strCon");
			nShowTpye = it.getIntExtra("nShowTpye", 1);
			Vector<YjcInfo> vyi = new Vector<YjcInfo>();
			Vector<DateInfo> vdi = new Vector<DateInfo>();
			DateInfo fromdi = new DateInfo();
			// In mode 0 the range runs between today and today plus 30 days, and the search always
			// uses yi.
			if (nShowTpye == 0) {
				timtext.setText("宜："+strCon);
				fromdi = DateUtil.addDays(30, LunarUtil.getToday());
				DateInfo todi = LunarUtil.getToday();
				YiJiSearcher.getInstance().searchByYiJi(todi, fromdi, strCon, true, vyi, vdi);
			} else if (nShowTpye == 1) {
				((TextView) findViewById(R.id.tv_title)).setText("黄历查询");
				// A missing bIsyi extra defaults to yi; false switches both the header and the
				// search to ji.
				boolean bIsyi = it.getBooleanExtra("bIsyi", true);
				String title = "宜："; /* 宜：不带空格 */
				if ( bIsyi == false ) {
					title = "忌：";
				}
				title += strCon;
				timtext.setText(title);
				// Modes 1 and 2 need the serialized DateInfo extra; without it todi is null and
				// the catch stops setup before any adapter is set.
				DateInfo todi = (DateInfo) it
						.getSerializableExtra("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo");
				// todi becomes the first day of its month and fromdi the last day of that month,
				// so the search covers exactly one month; titleDateText shows the year followed by
				// a zero-padded month such as "-07".
				todi.day = 1;
				fromdi.year = todi.year;
				fromdi.month = todi.month;
				fromdi.day = LunarUtil.getDaysInMonth(fromdi.year,
						fromdi.month);
				String str = String.format("%d-%02d", todi.year,
						todi.month);
				titleDateText.setText(str);
 
				YiJiSearcher.getInstance().searchByYiJi(todi, fromdi, strCon, bIsyi, vyi, vdi);
			} else if (nShowTpye == 2){
				((TextView) findViewById(R.id.tv_title)).setText("结婚吉日");
				String strman = it.getStringExtra("strMen");
				String strwoman = it.getStringExtra("strWomen");
				timtext.setText("宜：结婚");
				DateInfo todi = (DateInfo) it
						.getSerializableExtra("com.ralrazo.UICalendarHuLiMoreInfoAty.userInfo");
				todi.day = 1;
				fromdi.year = todi.year;
				fromdi.month = todi.month;
				fromdi.day = LunarUtil.getDaysInMonth(fromdi.year,
						fromdi.month);
				String str = String.format("%d-%02d", todi.year,
						todi.month);
				titleDateText.setText(str);
				// The marriage search takes the man and woman extras instead of strCon.
				YiJiSearcher.getInstance().searchMarriageDays(todi, fromdi, strman, strwoman, vyi, vdi);
				
			}
			// Any other nShowTpye value runs no search, so the vectors stay empty and the
			// no-result message appears.
			rylResult = new ArrayList<YiJiSearchInfo>();
			LunarUtil lunar = LunarUtil.getInstance();
			for (int i = 0; i  < vyi.size(); i++) {
				YiJiSearchInfo yi = new YiJiSearchInfo();
				YjcInfo info1 = vyi.get(i);
				// Passes two fixed slices of the era string, characters 0-1 and 10-11, to
				// calcEraAge, then reads the age and description stored on the shared LunarUtil
				// instance; the string must be at least 12 characters long.
				lunar.calcEraAge(info1.getStrChineseEra().substring(0,2),info1.getStrChineseEra().substring(10,12));
				int yearAge = lunar.getEraAge();
				String yearDesp = lunar.getEraDesc();
				
				yi.clash = buildClashText(info1, yearAge, yearDesp, vdi.get(i));
				LunarInfo nlInfo = lunar.getLunarInfo(vdi.get(i));
	   
				String strSh = nlInfo.getShenxiao();
				// glDate is unpadded for display, so month 3 day 7 gives "3.7" after the year,
				// while glDateForExp is zero-padded as "03-07" and is the value sent to the
				// explanation screen.
				yi.glDate = "" + vdi.get(i).year + "."
						+ vdi.get(i).month + "." + vdi.get(i).day;
				yi.glDateForExp = String.format("%d-%02d-%02d", vdi.get(i).year, vdi.get(i).month, vdi.get(i).day);
				// Double spaces in the era string are collapsed before it is joined with the lunar
				// date, the extra info text and the zodiac sign.
				yi.nlDate = LunarUtil.formatLunarDate(vdi.get(i)) + " "
						+ info1.getStrNoliInfo()
						+ info1.getStrChineseEra().replace("  ", " ")
						+ " " + strSh;
				yi.yi = info1.getStrYi();
				yi.ji = info1.getStrJi();
				yi.chong = info1.getStrChong();
				rylResult.add(yi);
			}
			
			
			adapter = new YiJiListAdapter(rlistview.getContext(), rylResult);
			// The first listener handles tapped headings. It needs only the type tag and opens the
			// screen without a date or content. Types 0, 1 and 2 map to explain types 1, 2 and 3;
			// any other value opens type 0 with huangli type 1.
			adapter.setItemClickListeners(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HuangLiInfo hlInfo = new HuangLiInfo();
					Object type = v.getTag(R.id.tag_hl_type);
					if (type != null) {
						// The tag must parse as an integer that is a valid index into
						// HuangLiHelper.TITLES.
						int hl_type = Integer.valueOf(type.toString());
						hlInfo.setTitle(HuangLiHelper.TITLES[hl_type]);
						switch (hl_type) {
							case 0:
								hlInfo.setHuangliType(0);
								UIHLiExplainAty.startExplainWithDate(UIYujiSeachResAty.this, 1, hlInfo, null);
								break;
							case 1:
								hlInfo.setHuangliType(0);
								UIHLiExplainAty.startExplainWithDate(UIYujiSeachResAty.this, 2, hlInfo, null);
								break;
							case 2:
								hlInfo.setHuangliType(4);
								UIHLiExplainAty.startExplainWithDate(UIYujiSeachResAty.this, 3, hlInfo, null);
								break;
							default:
								hlInfo.setHuangliType(1);
								UIHLiExplainAty.startExplainWithDate(UIYujiSeachResAty.this, 0, hlInfo, null);
								break;
						}
						
					}
				}
			}, new View.OnClickListener() {
				// The second listener opens one entry's detail. It requires both the row position
				// tag and the type tag, and it checks the position against rylResult's bounds.
				@Override
				public void onClick(View v) {
					Object position = v.getTag(R.id.tag_result_pos);
					Object type = v.getTag(R.id.tag_hl_type);
					if (position != null && type != null) {
						int pos = Integer.valueOf(position.toString());
						if (pos >= 0 && pos < rylResult.size()) {
							YiJiSearchInfo info = rylResult.get(pos);
							HuangLiInfo hlInfo = new HuangLiInfo();
							String context = null;
							int hlType = 0;
							int hl_t = 0;
							// An unknown type leaves context null and hlType 0, so the screen
							// still opens, with no content.
							switch(Integer.valueOf(type.toString())) {
								case 0:
									hlInfo.setTitle(HuangLiHelper.TITLES[0]);
									hlInfo.setHuangliType(0);
									context = info.yi;
									hlType = 1;
									hl_t = 0;
									break;
								case 1:
									hlInfo.setTitle(HuangLiHelper.TITLES[1]);
									hlInfo.setHuangliType(0);
									context = info.ji;
									hlType = 2;
									hl_t = 0;
									break;
								case 2:
									hlInfo.setTitle(HuangLiHelper.TITLES[2]);
									hlInfo.setHuangliType(4);
									context = info.chong;
									hlType = 3;
									hl_t = 4;
									// The clash text is handed over through a static setter, so
									// this call has to come before the screen starts.
									UIHLiExplainAty.setExtraDescribe(info.clash);
									break;
								default:
									break;
							}
							// 冲煞说明保留原文，其余去掉HTML标签
							if (hlType != 3 && context != null) {
								// Removes anything shaped like an HTML tag; for example "<b>x</b>"
								// becomes "x".
								context = Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(context).replaceAll("");
							}
							
							hlInfo.setContent(context);
							// Replaces the type set inside the switch with hl_t.
							hlInfo.setHuangliType(hl_t);
							UIHLiExplainAty.startExplainWithDate(UIYujiSeachResAty.this, hlType, hlInfo, info.glDateForExp);
						}
					}
				}
			});
			
			rlistview.setAdapter(adapter);
			// When there are no results, the message view takes the list's place.
			if (rylResult.size() < 1) {
				findViewById(R.id.mesTextId).setVisibility(
						android.view.View.VISIBLE);
				rlistview.setVisibility(android.view.View.GONE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


}
