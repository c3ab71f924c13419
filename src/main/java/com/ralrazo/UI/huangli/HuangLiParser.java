/*
 * Lazily created singleton whose parse forwards to HuangLiHelper.fillHuangLiExplain, which adds
 * explanation entries for the content to the caller's vector.
 */
package com.ralrazo.UI.huangli;

import com.nd.calendar.data.huangli.HuangLiHelper;
import com.ralrazo.CommData.HuangLiExplainInfo;

import java.util.Vector;

/**
 * 黄历条目解释：把一条黄历内容拆成名词并查出其解释（解释表在 HuangLiHelper）。
 */
public class HuangLiParser {

	private static HuangLiParser instance;

	/**
	 * Synchronized so that concurrent first calls still create one instance.
	 */
	public static synchronized HuangLiParser getInstance() {
		if (instance == null) {
			instance = new HuangLiParser();
		}
		return instance;
	}

	public void parse(int huangliType, String content, Vector<HuangLiExplainInfo> out) {
		HuangLiHelper.getInstance().fillHuangLiExplain(huangliType, content, out);
	}
}
