/*
 * Base for the widget services: they restart sticky and can trigger a widget refresh by running
 * the shell "am broadcast" with the refresh action that WidgetBaseProvider.onReceive accepts.
 * initForegroundMethod looks up a public setForeground(boolean) by reflection. When that method is
 * absent, startForegroundCompat and stopForegroundCompat fall back to startForeground with
 * notification id 1 and to stopForeground.
 */
package com.ralrazo.Widget;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.ralrazo.UI.R;

import java.io.IOException;
import java.lang.reflect.Method;

public abstract class WidgetBaseService extends Service
{
	private static final Class<?>[] foregroundParamTypes = new Class[] { boolean.class };

	private Method setForegroundMethod;
	private Object[] foregroundArgs = new Object[1];

	protected static void sendRefreshBroadcast()
	{
		// 模拟发送更新消息
		Runtime runtime = Runtime.getRuntime();
		try
		{
			runtime.exec("am broadcast -a com.ralrazo.appwidget.refresh");
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	void startForegroundCompat(int id, Notification notification)
	{
		if (setForegroundMethod != null)
		{
			foregroundArgs[0] = Boolean.TRUE;
			try
			{
				setForegroundMethod.invoke(this, foregroundArgs);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			startForeground(1, notification);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		return Service.START_STICKY;
	}

	protected void stopForegroundCompat(int id)
	{
		if (setForegroundMethod != null)
		{
			foregroundArgs[0] = Boolean.FALSE;
			try
			{
				setForegroundMethod.invoke(this, foregroundArgs);
			}
			catch (Exception e)
			{
			}
		}
		else
		{
			stopForeground(true);
		}
	}

	protected void initForegroundMethod()
	{
		try
		{
			// getMethod finds public methods only, inherited ones included. NoSuchMethodException
			// leaves the field null, so both compat methods use the platform calls.
			setForegroundMethod = getClass().getMethod("setForeground", foregroundParamTypes);
		}
		catch (NoSuchMethodException e)
		{
			setForegroundMethod = null;
		}

		Notification notification = new Notification();
		notification.flags = Notification.FLAG_FOREGROUND_SERVICE;
		notification.icon = R.drawable.icon;
		startForegroundCompat(1, notification);
	}
}
