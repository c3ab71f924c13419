/*
 * Persists the user's city list as one JSON string in shared preferences. Every operation reads
 * the whole list, changes it in memory and writes it all back. Ids come from the highest stored id
 * plus one. Codes identify cities when saving, and ids identify them when reading or deleting. The
 * located city is marked by fromGps 2, and saveGpsCity leaves at most one of them. The mutating
 * methods are synchronized on this instance, so their read-change-write steps do not interleave
 * within it.
 */
package com.nd.calendar.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrazo.CommData.CityInfo;
import com.ralrazo.Control.CalendarController;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The user's cities, kept as a JSON array under "cities" in the "user_cities" preferences
 * (objects with id, code, name, provName, fromGps and sort).
 */
public class CityDataManager {
	protected final Context context;

	public CityDataManager(Context context) {
		this.context = context.getApplicationContext();
	}

	protected SharedPreferences prefs(Context ctx) {
		return ctx.getApplicationContext().getSharedPreferences("user_cities", Context.MODE_PRIVATE);
	}

	/** The stored cities in their sort order. */
	public List<CityInfo> getCities(Context ctx) {
		List<CityInfo> list = new ArrayList<CityInfo>();
		try {
			// A missing key reads as an empty array. Malformed JSON drops into the catch, leaving
			// an empty or partial list.
			JSONArray array = new JSONArray(prefs(ctx).getString("cities", "[]"));
			for (int i = 0; i < array.length(); i++) {
				JSONObject jo = array.getJSONObject(i);
				CityInfo city = new CityInfo();
				city.setId(jo.optInt("id"));
				city.setCode(jo.optString("code"));
				city.setName(jo.optString("name"));
				city.setProvName(jo.optString("provName"));
				city.setFromGps(jo.optInt("fromGps"));
				city.setSort(jo.optInt("sort"));
				list.add(city);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Collections.sort is stable, so cities with equal sort values keep their stored order.
		Collections.sort(list, new Comparator<CityInfo>() {
			@Override
			public int compare(CityInfo a, CityInfo b) {
				return a.getSort() - b.getSort();
			}
		});
		return list;
	}

	/** The stored city with this id, null when none. */
	public CityInfo getCityInfo(Context ctx, int id) {
		for (CityInfo city : getCities(ctx)) {
			if (city.getId() == id) {
				return city;
			}
		}
		return null;
	}

	/**
	 * Stores a city. A new code is added with the next free id (set on the city): 1. A code
	 * already stored answers -2, and with update its stored entry takes the city's values. 0 when
	 * the list cannot be written.
	 */
	public synchronized int saveCity(Context ctx, CityInfo city, boolean update) {
		List<CityInfo> list = getCities(ctx);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getCode().equals(city.getCode())) {
				// The stored id is copied onto the caller's city even when nothing is written, so
				// the caller's city leaves with the id of the matching entry.
				city.setId(list.get(i).getId());
				if (update) {
					list.set(i, city);
					if (!write(ctx, list)) {
						return 0;
					}
				}
				return -2;
			}
		}
		city.setId(nextId(list));
		list.add(city);
		return write(ctx, list) ? 1 : 0;
	}

	/** Stores the located city (fromGps 2), replacing the one stored before and keeping its id. */
	public synchronized boolean saveGpsCity(Context ctx, CityInfo city) {
		List<CityInfo> list = getCities(ctx);
		int id = nextId(list);
		// Walking backwards lets entries be removed without skipping any. The id left is that of
		// the earliest located entry: located cities at index 1 (id 4) and index 3 (id 7) leave id
		// 4. With no located city, the next free id is used.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getFromGps() == 2) {
				id = list.get(i).getId();
				list.remove(i);
			}
		}
		city.setId(id);
		// The city is appended, but where it shows in getCities depends on its own sort value.
		list.add(city);
		return write(ctx, list);
	}

	/** Stores a city, the located one through saveGpsCity; true when it is stored. */
	public boolean addCity(Context ctx, CityInfo city) {
		if (city.getFromGps() == 2) {
			return saveGpsCity(ctx, city);
		}
		int result = saveCity(ctx, city, false);
		// A code that is already stored counts as stored, even though its entry is not rewritten.
		return result == 1 || result == -2;
	}

	public synchronized boolean deleteCity(Context ctx, CityInfo city) {
		List<CityInfo> list = getCities(ctx);
		// Only the first match is removed. False means either no city had that id or the write
		// failed.
		for (int i = list.size() - 1; i >= 0; i--) {
			if (list.get(i).getId() == city.getId()) {
				list.remove(i);
				return write(ctx, list);
			}
		}
		return false;
	}

	/** Writes the stored cities back in their sort order, their sorts numbered 0, 1, 2... */
	public synchronized boolean syncCities(Context ctx) {
		List<CityInfo> list = getCities(ctx);
		for (int i = 0; i < list.size(); i++) {
			// Renumbering closes gaps and duplicates left by additions and deletions, so sorts 0,
			// 5, 5 become 0, 1, 2.
			list.get(i).setSort(i);
		}
		return write(ctx, list);
	}

	/** After a stored city changed (a located city took its real code), has the controller read the city list again. */
	public void refreshCity(Context ctx, int id) {
		if (getCityInfo(ctx, id) != null) {
			CalendarController.getInstance(ctx).setCityListChanged(ctx, true);
		}
	}

	private static int nextId(List<CityInfo> list) {
		// Starting at 0 makes an empty list give id 1. Deleting the city with the highest id lets
		// that id be handed out again: ids 1, 2, 3 minus 3 give next id 3.
		int id = 0;
		for (CityInfo city : list) {
			id = Math.max(id, city.getId());
		}
		return id + 1;
	}

	private boolean write(Context ctx, List<CityInfo> list) {
		try {
			JSONArray array = new JSONArray();
			for (CityInfo city : list) {
				JSONObject jo = new JSONObject();
				jo.put("id", city.getId());
				jo.put("code", city.getCode());
				jo.put("name", city.getName());
				jo.put("provName", city.getProvName());
				jo.put("fromGps", city.getFromGps());
				jo.put("sort", city.getSort());
				array.put(jo);
			}
			// commit writes synchronously and reports failure, which saveCity turns into 0.
			return prefs(ctx).edit().putString("cities", array.toString()).commit();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
}
