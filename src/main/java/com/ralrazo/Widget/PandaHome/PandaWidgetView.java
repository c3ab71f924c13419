/*
 * Base view and broadcast helpers for a widget hosted by a launcher. On the launcher side, a
 * finger lift becomes a click report that subclasses send to the app. The static helpers build two
 * kinds of broadcast. Events go explicitly to a provider class and carry action_type, widget_id
 * and ref_action. View updates go to the launcher and carry widget_id, size_id and view_id plus
 * one payload extra.
 */
package com.ralrazo.Widget.PandaHome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralrazo.UI.R;

/**
 * 91 桌面插件的桌面端视图，以及应用与桌面之间的广播约定：
 * 桌面把加载、移除、点击发给应用的插件接收器（com.nd.weahter.action.PANDAWIDGET_UPDATE），
 * 应用把要显示的图片和文字发给桌面（ACTION_SET_VIEW）。
 */
public abstract class PandaWidgetView extends View {

	public static final String ACTION_WIDGET_UPDATE = "com.nd.weahter.action.PANDAWIDGET_UPDATE";
	public static final String ACTION_SET_VIEW = "com.nd.android.pandahome.widget.SET_VIEW";

	/**
	 * Stays -1 until a subclass assigns an id.
	 */
	protected int mWidgetId = -1;
	protected Context mContext;

	public PandaWidgetView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the lift is reported, with coordinates truncated to ints. Returning true for every
		// event keeps the rest of the gesture coming to this view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			sendClickEventToApp((int) event.getX(), (int) event.getY());
		}
		return true;
	}

	protected abstract void sendEventToApp(int eventType, int extraInt);

	protected abstract void sendClickEventToApp(int clickX, int clickY);

	/** 把桌面事件（2 加载，3 移除…）发给应用的插件接收器 */
	public static void sendEventToApp(Context context, int widgetId, int eventType, Class<?> provider, int extraInt) {
		Bundle extras = new Bundle();
		extras.putInt("action_type", eventType);
		extras.putInt("widget_id", widgetId);
		extras.putInt("ref_action", extraInt);
		sendEventToApp(context, provider, extras);
	}

	public static void sendEventToApp(Context context, Class<?> provider, Bundle extras) {
		Intent intent = new Intent(ACTION_WIDGET_UPDATE);
		// setClass makes the broadcast explicit, so only the given provider receives it.
		intent.setClass(context, provider);
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}

	/** 请求重绘某尺寸的插件（widgetId 为 -1 时是该尺寸的全部插件） */
	public static void requreWidgetUpdate(Context context, int widgetId, int sizeViewId, int refType) {
		// Any size id other than the 4x2 one falls back to the 4x1 provider.
		Class<?> provider = sizeViewId == R.id.panda_widget_4x2 ? WidgetPandaProvider_4x2.class : WidgetPandaProvider_4x1.class;
		Bundle extras = new Bundle();
		// Uses the same extras layout as the event helper, with action_type fixed at 1.
		extras.putInt("action_type", 1);
		extras.putInt("widget_id", widgetId);
		extras.putInt("ref_action", refType);
		sendEventToApp(context, provider, extras);
	}

	public static void setImageViewFile(Context context, int widgetId, int sizeViewId, int viewId, String path) {
		Intent intent = setViewIntent(widgetId, sizeViewId, viewId);
		intent.putExtra("image_file", path);
		context.sendBroadcast(intent);
	}

	public static void setTextView(Context context, int widgetId, int sizeViewId, int viewId, String text) {
		Intent intent = setViewIntent(widgetId, sizeViewId, viewId);
		intent.putExtra("text", text);
		context.sendBroadcast(intent);
	}

	public static void setImageViewResource(Context context, int widgetId, int sizeViewId, int viewId, int resId) {
		Intent intent = setViewIntent(widgetId, sizeViewId, viewId);
		intent.putExtra("image_res", resId);
		// The package name travels with the resource id, because an id only has meaning within its
		// own package.
		intent.putExtra("package", context.getPackageName());
		context.sendBroadcast(intent);
	}

	private static Intent setViewIntent(int widgetId, int sizeViewId, int viewId) {
		// No target package is set, so any receiver registered for ACTION_SET_VIEW gets it.
		Intent intent = new Intent(ACTION_SET_VIEW);
		intent.putExtra("widget_id", widgetId);
		intent.putExtra("size_id", sizeViewId);
		intent.putExtra("view_id", viewId);
		return intent;
	}
}
