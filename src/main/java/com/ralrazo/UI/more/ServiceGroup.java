/*
 * Holds life-service groups and turns a JSON response into them.
 */
package com.ralrazo.UI.more;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 生活服务的一组：{"title", "items":[{"title","act","logo","subTag","eventKey","eventLabel"}]}
 */
public class ServiceGroup extends GroupInfo {

	public static class ServiceItem extends ItemInfo {
	}

	/**
	 * 解析应答里的 "groups"；没有应答或没有分组时返回空列表，没有条目的组跳过
	 */
	public static ArrayList<ServiceGroup> parseGroups(JSONObject json) {
		ArrayList<ServiceGroup> groups = new ArrayList<ServiceGroup>();
		// A null response and a missing or non-array "groups" both give an empty list.
		JSONArray array = json == null ? null : json.optJSONArray("groups");
		if (array == null) {
			return groups;
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject g = array.optJSONObject(i);
			JSONArray items = g == null ? null : g.optJSONArray("items");
			// Groups are skipped when they are not objects or have no items; a group whose items
			// are all non-objects is still added, with an empty list.
			if (items == null || items.length() == 0) {
				continue;
			}
			ServiceGroup group = new ServiceGroup();
			group.title = g.optString("title");
			for (int j = 0; j < items.length(); j++) {
				// Array entries that are not objects are skipped.
				JSONObject it = items.optJSONObject(j);
				if (it == null) {
					continue;
				}
				ServiceItem item = new ServiceItem();
				// optString gives "" for absent keys, so every field is non-null, and an empty
				// subTag or logo falls into the isEmpty branches in LifeServiceAdapter.
				item.title = it.optString("title");
				item.act = it.optString("act");
				item.logo = it.optString("logo");
				item.subTag = it.optString("subTag");
				item.eventKey = it.optString("eventKey");
				item.eventLabel = it.optString("eventLabel");
				group.items.add(item);
			}
			groups.add(group);
		}
		return groups;
	}
}
