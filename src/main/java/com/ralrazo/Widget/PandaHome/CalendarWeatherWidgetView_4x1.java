/*
 * Forwards a 4x1 widget host's load, destroy and tap events to the app by sending action codes and
 * the widget id to the 4x1 provider class. The codes 2 (load), 3 (destroy) and 6 (click with
 * coordinates) are the ones WidgetPandaBaseProvider.onReceive dispatches on.
 */
package com.ralrazo.Widget.PandaHome;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;

public class CalendarWeatherWidgetView_4x1 extends PandaWidgetView {
	
	private static final String TAG = CalendarWeatherWidgetView_4x1.class.getSimpleName();
	private static final Class<?> WIDGET_PROVIDER = WidgetPandaProvider_4x1.class;
	
	public CalendarWeatherWidgetView_4x1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public void setHomePackage(String homePkg) {
		
	}
	
	public void onDestory(int widgetId) {
        // The id is stored first because sendEventToApp reads mWidgetId; -1 goes out as the unused
        // extra.
        mWidgetId = widgetId;
        sendEventToApp(3, -1);
	}
	
	public void onLoad(int widgetId) {
        mWidgetId = widgetId;
        sendEventToApp(2, -1);
	}

	@Override
	protected void sendEventToApp(int eventType, int extraInt) {
		sendEventToApp(mContext, mWidgetId, eventType, WIDGET_PROVIDER, extraInt);
	}
	
	@Override
	protected void sendClickEventToApp(int clickX, int clickY) {
		Bundle extras = new Bundle();
		extras.putInt("action_type", 6);
		extras.putInt("widget_id", mWidgetId);
		extras.putInt("click_x", clickX);
		extras.putInt("click_y", clickY);
		sendEventToApp(mContext,  WIDGET_PROVIDER, extras);
	}
}
