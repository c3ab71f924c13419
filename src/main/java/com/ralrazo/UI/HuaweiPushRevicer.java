/*
 * Receives Huawei HMS push callbacks for a new token, pass-through messages, notification events
 * and connection state. It turns each one into an Intent, with action "action.updateToken" for the
 * token or "action.updateUI" with a "log" text, and hands it to every listener registered in the
 * static list. The token is also stored in PushHelper.huaweiToken. Adding, removing and
 * dispatching all lock on one shared object, so dispatch runs one at a time.
 */
package com.ralrazo.UI;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.huawei.hms.support.api.push.PushReceiver;

import java.util.ArrayList;
import java.util.List;

public class HuaweiPushRevicer extends PushReceiver {

    /**
     * Static and shared by every receiver instance; guarded by listenerLock in each method that
     * touches it.
     */
    private static List<PushListener> pushListeners = new ArrayList<>();

    private final static Object listenerLock = new Object();

    public static void addListener(PushListener listener){
        synchronized (listenerLock){
            pushListeners.add(listener);
        }
    }

    public static void removeListener(PushListener listener){
        synchronized (listenerLock){
            pushListeners.remove(listener);
        }
    }

    @Override
    public void onToken(Context context, String token, Bundle extras) {
        Log.e("xxxx", "onToken==" + token);
        com.ralrazo.UI.baidu.push.PushHelper.huaweiToken = token;
        String belongId = extras.getString("belongId");
        Intent intent = new Intent();
        intent.setAction("action.updateToken");
        intent.putExtra("action.updateToken", token);
        dispatchIntent(intent);
        intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("log","belongId is:" + belongId + " Token is:" + token);
        dispatchIntent(intent);
    }

    @Override
    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        try {
            // Decodes the pass-through payload as UTF-8; if decoding or dispatch throws, listeners
            // get a log intent with the exception message instead.
            String content = new String(msg, "UTF-8");
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            Log.e("xxxx", "onPushMsg==Receive a push pass message with the message:" + content);
            intent.putExtra("log","Receive a push pass message with the message:" + content);
            dispatchIntent(intent);
        } catch (Exception e) {
            Intent intent = new Intent();
            intent.setAction("action.updateUI");
            intent.putExtra("log","Receive push pass message, exception:" + e.getMessage());
            Log.e("xxxx", "onPushMsg==Receive push pass message, exception:" + e.getMessage());
            dispatchIntent(intent);
        }
        return false;
    }

    @Override
    public void onEvent(Context context, Event event, Bundle extras) {
        // Stays 0 unless a notification was opened or one of its buttons clicked; only a non-zero
        // "pushNotifyId" makes the notification get cancelled.
        int notifyId = 0;
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        if (Event.NOTIFICATION_OPENED.equals(event) || Event.NOTIFICATION_CLICK_BTN.equals(event)) {
            notifyId = extras.getInt("pushNotifyId", 0);
            if (0 != notifyId) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notifyId);
            }
        }
        // 取透传消息
        String message = extras.getString("pushMsg");
        intent.putExtra("log","Received event,notifyId:" + notifyId + " msg:"+message);
        Log.e("xxxx", "onEvent==Received event,notifyId:" + notifyId + " msg:"+message);
        dispatchIntent(intent);
        // The superclass handler runs after the listeners have been told.
        super.onEvent(context, event, extras);

    }

    @Override
    public void onPushState(Context context, boolean pushState) {
        Intent intent = new Intent();
        intent.setAction("action.updateUI");
        intent.putExtra("log","The Push connection status is:" + pushState);
        Log.e("xxxx", "onPushState==The Push connection status is:" + pushState);
        dispatchIntent(intent);
    }

    /**
     * Calls listeners one after another on the caller's thread while holding the lock; null
     * entries are skipped.
     */
    private static void dispatchIntent(Intent pushIntent){
        synchronized (listenerLock){
            for (PushListener listener : pushListeners) {
                if (listener != null){
                    listener.onPushIntent(pushIntent);
                }
            }
        }
    }

    public interface PushListener{
        void onPushIntent(Intent pushIntent);
    }
}
