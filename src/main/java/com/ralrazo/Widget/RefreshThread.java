/*
 * A daemon worker that merges widget redraw requests. Callers set flags under the thread's lock;
 * the loop clears them, renders once, and exits when no new request arrived during that render.
 * render reads the widget city's stored weather and then takes one of two paths, chosen by whether
 * the callback returns a log tag: a launcher path that renders a skin bitmap, or a home-screen
 * path that builds views. Call init before start, because render returns early without a callback
 * or context.
 */
package com.ralrazo.Widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.ralrazo.CommData.CityWeatherInfo;
import com.ralrazo.Widget.cache.SkinRenderer;

/**
 * 插件绘制线程：取插件城市的天气，交给回调生成界面。
 * 绘制期间再来的请求只记一次，绘完一轮后补绘；没有请求时线程结束。
 */
public class RefreshThread extends Thread
{
	/**
	 * 绘制回调。桌面插件（RemoteViews）用前一组方法，91桌面插件用后一组，
	 * 未用到的一组取缺省实现。
	 */
	public interface RenderCallback
	{
		// ---- 桌面插件 ----
		default boolean applyBitmap(Bitmap bitmap) { return false; }

		default void buildViews() {}

		default boolean handleText(String message) { return false; }

		default SkinRenderer createRenderer() { return null; }

		default String getWidgetKey() { return null; }

		default void setContext(Context context, int appWidgetId) {}

		default void onWeatherInfo(CityWeatherInfo weatherInfo) {}

		default boolean startRefreshAnimation() { return false; }

		// ---- 91桌面插件 ----
		default boolean hasDatas() { return false; }

		default void onLoadSkin(CityWeatherInfo info) {}

		/** 91桌面插件的日志标记；桌面插件为 null */
		default String getLogTag() { return null; }

		default void init(Context context, int sizeIndex) {}

		default boolean onRender(Bitmap bitmap) { return false; }

		default boolean onError(String errCode) { return false; }

		default void onUpdateView() {}

		default SkinRenderer getRenderer() { return null; }
	}

	/**
	 * Written by init without locking, so set these before start; start guarantees the thread then
	 * sees them.
	 */
	private Context context;
	private int sizeIndex;
	private RenderCallback callback;

	/**
	 * Both flags are guarded by this object's lock, so any number of requests between renders
	 * collapse into one.
	 */
	private boolean pending = false;
	private boolean forceUpdate = false;

	public RefreshThread()
	{
		super("WidgetRefresh");
		setDaemon(true);
	}

	/**
	 * @param sizeIndex 尺寸序号：桌面插件 0=4x1 1=4x2 2=5x1 3=5x2；91桌面 0=4x1 1=4x2
	 */
	public void init(Context context, int sizeIndex, RenderCallback callback)
	{
		this.context = context;
		this.sizeIndex = sizeIndex;
		this.callback = callback;
	}

	/**
	 * Setting false can cancel a force that was already requested.
	 */
	public synchronized void setForceUpdate(boolean force)
	{
		forceUpdate = force;
	}

	public synchronized void refresh()
	{
		pending = true;
	}

	public synchronized void requestRefresh()
	{
		pending = true;
	}

	public synchronized void refreshAll()
	{
		forceUpdate = true;
		pending = true;
	}

	public synchronized void forceRefresh()
	{
		forceUpdate = true;
		pending = true;
	}

	@Override
	public void run()
	{
		while (true)
		{
			boolean force;
			synchronized (this)
			{
				// The flags are read and cleared before rendering, so a request arriving
				// mid-render sets pending again and causes exactly one more pass.
				force = forceUpdate;
				forceUpdate = false;
				pending = false;
			}
			try
			{
				render(force);
			}
			catch (Exception e)
			{
				// A failing render is logged and does not end the loop.
				Log.e("RefreshThread", "render failed", e);
			}
			synchronized (this)
			{
				// The exit decision is made under the lock. A Java thread that has returned cannot
				// be started again, so later requests need a new thread.
				if (!pending)
				{
					return;
				}
			}
		}
	}

	/**
	 * @param force 强制刷新：插件城市的天气同时向服务器更新（更新完成后插件再刷新）
	 */
	private void render(boolean force)
	{
		if (callback == null || context == null)
		{
			return;
		}
		if (force)
		{
			WidgetUtils.updateWeather(context, false);
		}
		CityWeatherInfo weather = WidgetHelper.getWeatherData(context);
		// A non-null log tag selects the launcher path; default callbacks return null and take the
		// home-screen path.
		if (callback.getLogTag() != null)
		{
			// 91桌面插件：绘出皮肤图片，交给桌面
			callback.init(context, sizeIndex);
			// Without data, the launcher path stops before loading a skin or reporting anything.
			if (!callback.hasDatas())
			{
				return;
			}
			callback.onLoadSkin(weather);
			SkinRenderer renderer = callback.getRenderer();
			Bitmap bitmap = renderer == null ? null : renderer.getBitmap();
			if (bitmap == null || !callback.onRender(bitmap))
			{
				// A missing renderer, a null bitmap or onRender returning false all report an
				// error carrying the renderer's image file, or an empty string. onUpdateView runs
				// in every case.
				callback.onError(renderer == null ? "" : renderer.getImageFile());
			}
			callback.onUpdateView();
		}
		else
		{
			callback.setContext(context, sizeIndex);
			callback.buildViews();
			// 5x1、5x2 只有皮肤布局；4x1、4x2 选了皮肤时也用皮肤布局
			if (sizeIndex >= 2 || WidgetHelper.useSkinLayout(context))
			{
				// createRenderer may return null, in which case applyBitmap receives null.
				SkinRenderer renderer = callback.createRenderer();
				callback.applyBitmap(renderer == null ? null : renderer.getBitmap());
			}
			else
			{
				// Example: sizeIndex 1 (4x2) with no skin chosen receives the weather object
				// directly.
				callback.onWeatherInfo(weather);
			}
		}
	}
}
