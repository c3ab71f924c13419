/*
 * Draws a weather skin widget into a bitmap. render calls draw and keeps the result. load builds a
 * SkinInfo from a skin name, renders it with the stored weather and writes the bitmap to a PNG
 * whose path getImageFile then returns. Each draw builds a new HitHandler whose rectangles follow
 * the text layout, and assigns it to handler only after the drawing has finished. render and load
 * are synchronized, but the getters and the handler field are not.
 */
package com.ralrazo.Widget.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.nd.calendar.util.CalendarHelper;
import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.DayWeatherInfo;
import com.ralrazo.CommData.RealTimeWeatherInfo;
import com.ralrazo.UI.tools.DateLabels;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 皮肤插件的绘制：在皮肤背景上画时间、日期、农历和插件城市的天气，得到整张插件图片。
 * 各块文字的位置记在 handler 里，供 91 桌面的点击判定。
 */
public class SkinRenderer {

	/** 点击区域：1 城市，2 天气，3 时间，4 日期，5 宜忌 */
	public static class HitHandler {
		/**
		 * Slot 0 is unused, so the area numbers 1..5 index the array directly.
		 */
		private final Rect[] areas = new Rect[6];

		void set(int area, Rect rect) {
			areas[area] = rect;
		}

		/** 点中的区域编号，没有点中时为 0 */
		public int hitTest(int x, int y) {
			// Rect.contains includes the left and top edges but not the right and bottom ones, so
			// adjacent areas drawn below never both match.
			for (int i = 1; i < areas.length; i++) {
				if (areas[i] != null && areas[i].contains(x, y)) {
					return i;
				}
			}
			return 0;
		}
	}

	/**
	 * Null until the first draw finishes. A draw that throws leaves the previous handler in place.
	 */
	public HitHandler handler;

	private Bitmap bitmap;
	private String imageFile = "";

	/**
	 * 按插件尺寸绘出天气皮肤。
	 * @return 1 绘制成功，0 失败
	 */
	public synchronized int render(Context context, CityWeatherInfo weather, SkinInfo skin, String size, String dir) {
		try {
			// Throwable is caught, so out-of-memory errors while drawing also give 0. The dir
			// argument is not used here.
			bitmap = draw(context, weather, skin, size);
			return 1;
		} catch (Throwable e) {
			e.printStackTrace();
			bitmap = null;
			return 0;
		}
	}

	/**
	 * 91 桌面用：绘出皮肤并存成图片文件（skinDir/dir/widget_size.png），供桌面读取。
	 * @return 1 成功，0 失败
	 */
	public synchronized int load(Context context, String skinDir, String skinName, String size, String dir) {
		SkinInfo skin = new SkinInfo();
		skin.setName(skinName);
		// skinName is the picture's path for a skin file, else a name whose picture is skinDir/name.png (as WidgetHelper.getSkinData)
		skin.setPath(new File(skinName).isAbsolute() ? skinName : new File(skinDir, skinName + ".png").getAbsolutePath());
		if (render(context, com.ralrazo.Widget.WidgetHelper.getWeatherData(context), skin, size, dir) == 0) {
			imageFile = "";
			return 0;
		}
		// The file is written under the app cache directory, for example cache/dir/widget_4x2.png;
		// mkdirs creates the folder when it is missing.
		File folder = new File(context.getCacheDir(), dir);
		folder.mkdirs();
		File file = new File(folder, "widget_" + size + ".png");
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			imageFile = file.getAbsolutePath();
			return 1;
		} catch (Exception e) {
			e.printStackTrace();
			imageFile = "";
			return 0;
		}
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/** load 存下的图片文件，没有时为空串 */
	public String getImageFile() {
		return imageFile;
	}

	private Bitmap draw(Context context, CityWeatherInfo weather, SkinInfo skin, String size) {
		boolean twoRows = size.endsWith("x2");
		float density = context.getResources().getDisplayMetrics().density;
		// Example: "4x2" at density 2 gives 640x320 pixels. A size starting with "5" is 400dp
		// wide, and a size not ending in "x2" is 80dp high.
		int width = (int) ((size.startsWith("5") ? 400 : 320) * density);
		int height = (int) ((twoRows ? 160 : 80) * density);

		Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bmp);
		Bitmap background = null;
		// A skin without an existing image file falls back to a translucent black fill.
		if (skin != null && !TextUtils.isEmpty(skin.getPath()) && new File(skin.getPath()).isFile()) {
			background = BitmapFactory.decodeFile(skin.getPath());
		}
		if (background != null) {
			// A null source rectangle means the whole background, stretched over the full bitmap.
			canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
		} else {
			canvas.drawColor(Color.argb(0x99, 0, 0, 0));
		}

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		HitHandler hit = new HitHandler();
		int pad = (int) (8 * density);
		int half = width / 2;
		// With two rows, the top two thirds hold time, date and weather and the bottom third holds
		// yi/ji. Example: height 320 gives row 213.
		int row = twoRows ? height * 2 / 3 : height;

		DateInfo today = CalendarHelper.getToday();
		paint.setTextSize(row * 0.4f);
		String time = String.format("%02d:%02d", HourFormatter.getHour(context, today), today.getMinute());
		canvas.drawText(time, pad, row * 0.45f, paint);
		// The hit rectangles follow the text layout: time in the top left quarter, date below it,
		// city and weather in the right half.
		hit.set(3, new Rect(0, 0, half, row / 2));

		paint.setTextSize(row * 0.16f);
		String date = String.format("%02d/%02d %s %s", today.getMonth(), today.getDay(), CalendarHelper.getWeekName(today),
				DateLabels.getLunarText(today));
		canvas.drawText(date, pad, row * 0.8f, paint);
		hit.set(4, new Rect(0, row / 2, half, row));

		String city = weather == null || weather.getCityName() == null ? "" : weather.getCityName();
		canvas.drawText(city, half + pad, row * 0.3f, paint);
		hit.set(1, new Rect(half, 0, width, row / 3));

		String text = "";
		// The temperature range comes from the day at index 1 and is added only when the list has
		// more than one day.
		if (weather != null && weather.hasCityWeatherInfo()) {
			RealTimeWeatherInfo now = weather.getRealTimeWeather();
			if (now != null) {
				text = now.getNowWeather() + " " + now.getTempValue() + "°";
			}
			DayWeatherInfo days = weather.getWeatherInfo();
			if (days != null && days.getDays().size() > 1) {
				DayWeatherInfo.DayInfo day = days.getDays().get(1);
				text += "  " + day.tempInfo.strNightTemp + "°/" + day.tempInfo.strDayTemp + "°";
			}
		}
		canvas.drawText(text, half + pad, row * 0.7f, paint);
		hit.set(2, new Rect(half, row / 3, width, row));

		if (twoRows) {
			com.ralrazo.CommData.YjcInfo yjc = new com.ralrazo.CommData.YjcInfo();
			com.nd.calendar.data.huangli.HuangLiHelper.getInstance().fillYjcInfo(today, yjc);
			// The first four yi and ji items are drawn, with the baseline 60% of the way down the
			// bottom strip.
			canvas.drawText("宜 " + first(yjc.getArrayYi(), 4) + "  忌 " + first(yjc.getArrayJi(), 4), pad, row + (height - row) * 0.6f, paint);
			hit.set(5, new Rect(0, row, width, height));
		}
		handler = hit;
		return bmp;
	}

	/**
	 * Unlike AstroWidgetData.join, an empty or null list gives an empty string here.
	 */
	private static String first(List<String> items, int count) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; items != null && i < items.size() && i < count; i++) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(items.get(i));
		}
		return sb.toString();
	}
}
