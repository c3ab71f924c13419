package com.ralrazo.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.nd.android.snsshare.ShareContent;
import com.ralrazo.CommData.DateInfo;
import com.ralrazo.CommData.YjcInfo;
import com.ralrazo.Control.CalendarController;

/**
 * 用系统分享面板分享文字与截图。截图存入系统图库后以其地址附在分享中，并在右下角加上应用名水印。
 */
public class ShareHelper {

	private static ShareHelper instance;

	private final Context context;

	private ShareHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized ShareHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ShareHelper(context);
		}
		return instance;
	}

	/**
	 * 分享该View的截图（带水印）和文字。
	 */
	public void shareView(View view, String text) {
		Bitmap bitmap = addWatermark(capture(view));
		startShare(view.getContext(), null, text, bitmap);
	}

	public void share(View view, String text) {
		shareView(view, text);
	}

	/**
	 * 分享文字后注明来源应用。
	 */
	public String formatShareText(String text) {
		String source = "（来自" + getAppName() + "）";
		return TextUtils.isEmpty(text) ? source : text + source;
	}

	/**
	 * 在图片右下角画上应用名，返回新图片（原图不变）。
	 */
	public Bitmap addWatermark(Bitmap source) {
		if (source == null) {
			return null;
		}
		Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(result);
		float density = context.getResources().getDisplayMetrics().density;
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(12 * density);
		paint.setShadowLayer(2 * density, 0, 0, Color.BLACK);
		paint.setTextAlign(Paint.Align.RIGHT);
		float margin = 8 * density;
		canvas.drawText(getAppName(), result.getWidth() - margin, result.getHeight() - margin, paint);
		return result;
	}

	/**
	 * 分享标题、正文和链接，有图片时一起分享。
	 */
	public void shareContent(Context ctx, ShareContent content) {
		StringBuilder text = new StringBuilder();
		if (!TextUtils.isEmpty(content.text)) {
			text.append(content.text);
		}
		if (!TextUtils.isEmpty(content.url)) {
			if (text.length() > 0) {
				text.append(' ');
			}
			text.append(content.url);
		}
		startShare(ctx, content.title, text.toString(), content.bitmap);
	}

	/**
	 * 分享吉神方位：该日的喜神、财神、福神、阳贵、阴贵方位，附罗盘截图。
	 */
	public void shareWealthyDirection(CalendarController controller, View view, DateInfo date, YjcInfo yjc) {
		StringBuilder text = new StringBuilder();
		text.append(date.year).append('年').append(date.month).append('月').append(date.day).append("日 吉神方位：");
		if (yjc != null) {
			text.append("喜神").append(nonNull(yjc.getStrXiShen()))
					.append("，财神").append(nonNull(yjc.getStrCaiShen()))
					.append("，福神").append(nonNull(yjc.getStrFuShen()))
					.append("，阳贵").append(nonNull(yjc.getStrMenVIP()))
					.append("，阴贵").append(nonNull(yjc.getStrWomenVIP()));
		}
		shareView(view, formatShareText(text.toString()));
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	private Bitmap capture(View view) {
		if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private void startShare(Context ctx, String title, String text, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		if (!TextUtils.isEmpty(title)) {
			intent.putExtra(Intent.EXTRA_SUBJECT, title);
		}
		if (!TextUtils.isEmpty(text)) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
		}
		if (bitmap != null) {
			String uri = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap,
					getAppName(), text);
			if (uri != null) {
				intent.setType("image/*");
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			}
		}
		Intent chooser = Intent.createChooser(intent, TextUtils.isEmpty(title) ? getAppName() : title);
		if (!(ctx instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		ctx.startActivity(chooser);
	}

	private String getAppName() {
		return String.valueOf(context.getPackageManager().getApplicationLabel(context.getApplicationInfo()));
	}
}
