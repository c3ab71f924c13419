/*
 * Builds today's-fortune request parameters from a stored person and sends the request in the
 * background. On success it writes the three star ratings back into that person's saved record and
 * redraws the widgets.
 */
package com.ralrazo.net.request.dispatch;

import android.util.Log;

import com.nd.calendar.data.PeopleInfoManager;
import com.ralrazo.CommData.fortune.PeopleInfo;
import com.ralrazo.UI.CalendarApp;
import com.ralrazo.Widget.WidgetHelper;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequest;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneRequestParams;
import com.ralrazo.request.TodayFortuneRequest.TodayFortuneResult;

import java.util.Locale;

/**
 * 把个人资料填入请求参数并在后台发出请求。
 */
public class RequestDispatcher {

	private static final String TAG = "RequestDispatcher";

	/**
	 * 以该人的姓名、阳历生日、时辰、性别、婚恋与职业发出今日运势请求；应答的星级（工作、感情、综合）
	 * 存入该人的资料（人际运取综合星级，应答里没有人际运），插件随之重绘；所存的人已不是请求时的值
	 * （如改名前发的请求）时不用这个应答，为所存的人再发请求。
	 */
	public static void dispatch(TodayFortuneRequest request, final PeopleInfo people) {
		TodayFortuneRequestParams params = new TodayFortuneRequestParams();
		TodayFortuneRequestParams.JsonPostParams.Personal personal = new TodayFortuneRequestParams.JsonPostParams.Personal();
		personal.name = people.sPersonName;
		// Zero-padded solar birthday; for example year 1990, month 3, day 7 gives 1990-03-07, and
		// Locale.US keeps the digits ASCII whatever the device locale is.
		personal.birthday = String.format(Locale.US, "%04d-%02d-%02d", people.iYear, people.iMonth, people.iDay);
		personal.hour = people.iHour;
		personal.hourNL = people.sLlHour;
		personal.sex = people.sSex;
		// Out-of-range marital or occupation indexes leave love or job unset instead of throwing.
		if (people.marital >= 0 && people.marital < PeopleInfo.MARITAL_ARRAY.length) {
			personal.love = PeopleInfo.MARITAL_ARRAY[people.marital];
		}
		if (people.occupation >= 0 && people.occupation < PeopleInfo.OCCUPATION_ARRAY.length) {
			personal.job = PeopleInfo.OCCUPATION_ARRAY[people.occupation];
		}
		params.jsonPostParams.personal = personal;
		// Fingerprint of the person at send time; a different hash on the stored record later
		// means the reply was computed for stale data.
		final int asked = people.hashCode(); // 姓名、性别、生日、时辰、婚恋与职业
		request.requestBackground(params, new TodayFortuneRequest.TodayFortuneOnResponseListener() {
			@Override
			public void onRequestSuccess(TodayFortuneResult result) {
				// A reply without the basic block is logged and dropped, and nothing is saved.
				if (result.response == null || result.response.result == null || result.response.result.basic == null) {
					Log.w(TAG, "today fortune answer without basic");
					return;
				}
				PeopleInfoManager manager = new PeopleInfoManager(CalendarApp.appContext);
				// Re-reads the record by uid instead of trusting people, so edits made while the
				// request was in flight are seen; if the person was deleted, the reply is dropped.
				PeopleInfo saved = manager.getPeopleInfo(people.lUid);
				if (saved == null) {
					return;
				}
				if (saved.hashCode() != asked) {
					// Each mismatch sends one fresh request, which is checked against the hash of
					// the record it was built from when its own reply arrives.
					dispatch(new TodayFortuneRequest(), saved); // 改名前发的请求：为所存的人再问
					return;
				}
				TodayFortuneResult.Response.Result.Basic basic = result.response.result.basic;
				saved.iWorkStatus = basic.jobStar;
				saved.iLoveStatus = basic.loveStar;
				saved.iFriendStatus = basic.wholeStar;
				// Saved before the redraw so that the widgets read the new stars.
				manager.savePeopleInfo(saved);
				WidgetHelper.updateWidgets(CalendarApp.appContext);
			}

			@Override
			public void onRequestFail(TodayFortuneResult result) {
				Log.w(TAG, "today fortune request failed");
			}
		});
	}
}
