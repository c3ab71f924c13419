/*
 * Registers under its own ComponentName, with a refresh task and a lazily built SkinRenderer held
 * in static fields apart from the other providers' fields.
 */
package com.ralrazo.Widget;

import android.content.ComponentName;
import android.content.Context;

import com.ralrazo.Widget.cache.SkinRenderer;

/**
 * Type 2 provider; it draws through the base RemoteViewsUpdater (skin layout only).
 */
public class WidgetProvider_5x1 extends WidgetBaseProvider {
	
	/**
	 * Shared by every instance of this class through setTask and getTask.
	 */
	private static RefreshThread cachedState = null;
	private static SkinRenderer sharedHelper = null;
	/**
	 * No subclass overrides anything here, so building and filling the views follow
	 * RemoteViewsUpdater as it is.
	 */
	private RemoteViewsUpdater updater = new RemoteViewsUpdater();

	@Override
	protected int getWidgetType() {
		return 2;
	}

	@Override
	protected void setTask(RefreshThread task) {
		cachedState = task;
	}

	@Override
	protected RefreshThread getTask() {
		return cachedState;
	}

	@Override
	protected SkinRenderer createDrawer() {
		// Built on the first call; every later call returns the same renderer.
		if (sharedHelper == null) {
			sharedHelper = new SkinRenderer();
		}
		return sharedHelper;
	}

	@Override
	protected ComponentName getComponentName(Context context) {
		ComponentName name = new ComponentName(context, WidgetProvider_5x1.class);
		return name;
	}

	@Override
	protected RefreshThread.RenderCallback getCallback() {
		return updater;
	}

}
