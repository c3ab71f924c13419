/*
 * On any non-null broadcast, makes sure TimeService is running; on user unlock it also calls
 * WidgetUtils.shouldKeepAlive and discards the result.
 */
package com.ralrazo.Widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            TimeService.ensureStarted(context);

            String action = intent.getAction();
            if (Intent.ACTION_USER_PRESENT.equals(action)) {
                WidgetUtils.shouldKeepAlive(context);
            }
        }
    }

}
