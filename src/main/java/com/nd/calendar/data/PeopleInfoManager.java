/*
 * Stores fortune-page profiles as JSON strings in a private preferences file, one key per user id,
 * with an in-memory cache in front. The cache is filled on load and on successful save, and it is
 * dropped per entry on delete or wholesale by clearCache. The three relationship status fields are
 * carried as extra JSON keys next to what PeopleInfo itself writes. Apart from setCurrentPeople,
 * the methods synchronize on the manager.
 */
package com.nd.calendar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ralrazo.CommData.fortune.PeopleInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.UUID;

/**
 * Keeps the personal profiles for the fortune pages, one per user id, in the "people_info"
 * preferences (the profile's JSON under "people_<uid>", with its fortune stars) and remembers the
 * current profile's guid.
 */
public class PeopleInfoManager {
	private static final String PREFS = "people_info";
	private static final String KEY_CURRENT = "current_guid";

	private final Context context;
	/**
	 * The cache hands out the same PeopleInfo objects it holds, so changes a caller makes to a
	 * returned profile show in later gets before any save.
	 */
	private final HashMap<Long, PeopleInfo> cache = new HashMap<Long, PeopleInfo>();

	public PeopleInfoManager(Context context) {
		this.context = context.getApplicationContext();
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The profile of a user, null when none was saved. */
	public synchronized PeopleInfo getPeopleInfo(long uid) {
		// A cached entry wins over the file. A write to the file by anything other than this
		// manager is not seen until clearCache.
		PeopleInfo info = cache.get(uid);
		if (info != null) {
			return info;
		}
		String json = prefs().getString("people_" + uid, null);
		if (json == null) {
			return null;
		}
		info = new PeopleInfo();
		// An unparsable entry returns null and is not cached, so each call tries to parse it
		// again.
		if (!info.SetJsonString(json)) {
			return null;
		}
		info.lUid = uid;
		// optInt yields 0 when a key is absent, so profiles saved without these fields load with
		// status 0.
		info.iWorkStatus = info.jsonPerson.optInt("iWorkStatus");
		info.iLoveStatus = info.jsonPerson.optInt("iLoveStatus");
		info.iFriendStatus = info.jsonPerson.optInt("iFriendStatus");
		cache.put(uid, info);
		return info;
	}

	/** Saves the profile under its lUid, giving it a guid first when it has none. */
	public synchronized boolean savePeopleInfo(PeopleInfo info) {
		if (TextUtils.isEmpty(info.sGuid)) {
			// A profile without a guid gets a random UUID here, set on the caller's object before
			// it is written.
			info.sGuid = UUID.randomUUID().toString();
		}
		JSONObject jo = info.ToJsonObject();
		try {
			// The status fields are added to PeopleInfo's own JSON so that getPeopleInfo can read
			// them back.
			jo.put("iWorkStatus", info.iWorkStatus).put("iLoveStatus", info.iLoveStatus).put("iFriendStatus", info.iFriendStatus);
		} catch (Exception e) {
			return false;
		}
		// commit() writes synchronously. The cache is updated only when the write succeeded, and
		// an existing entry for the same lUid is replaced.
		boolean ok = prefs().edit().putString("people_" + info.lUid, jo.toString()).commit();
		if (ok) {
			cache.put(info.lUid, info);
		}
		return ok;
	}

	public boolean setCurrentPeople(String guid) {
		// Stores the guid as given, null included, without checking that a saved profile has it.
		return prefs().edit().putString(KEY_CURRENT, guid).commit();
	}

	public synchronized void clearCache() {
		cache.clear();
	}

	public synchronized void deletePeopleInfo(PeopleInfo info) {
		SharedPreferences.Editor editor = prefs().edit().remove("people_" + info.lUid);
		// The current-profile marker is cleared only when it holds this profile's guid. A profile
		// with a null guid never clears it.
		if (info.sGuid != null && info.sGuid.equals(prefs().getString(KEY_CURRENT, null))) {
			editor.remove(KEY_CURRENT);
		}
		// Both removals go into one commit. The cache entry is dropped whatever the commit
		// returns.
		editor.commit();
		cache.remove(info.lUid);
	}
}
