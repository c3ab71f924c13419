/*
 * Delivers named events to the observers registered under that name, either at once on the calling
 * thread or later on the main thread through a Handler. A single lazily created instance holds the
 * map from event name to observer list, and every read or change of that map is synchronized on
 * the instance. Delivery runs over a copy of the list that is taken under the lock, so observers
 * are called without the lock held.
 */
package com.dalneno.corelib.event;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 按事件名分发的进程内事件中心
 */
public class EventCenter {

    private static EventCenter instance;
    private final Map<String, List<EventObserver>> observers = new HashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized EventCenter getInstance() {
        if (instance == null) {
            instance = new EventCenter();
        }
        return instance;
    }

    public synchronized void register(String event, EventObserver observer) {
        List<EventObserver> list = observers.get(event);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(event, list);
        }
        // Registering the same observer twice for one event is ignored, so it is notified once per
        // send.
        if (!list.contains(observer)) {
            list.add(observer);
        }
    }

    /**
     * 移除该事件的一个接收者
     */
    public synchronized void unregister(String event, EventObserver observer) {
        List<EventObserver> list = observers.get(event);
        if (list != null) {
            list.remove(observer);
        }
    }

    /**
     * 移除该事件的全部接收者
     */
    public synchronized void unregister(String event) {
        observers.remove(event);
    }

    /**
     * 在主线程异步分发
     */
    public void post(final String event, final Bundle extras) {
        // The Runnable captures event and extras and calls sendEvent when the main looper reaches
        // it, so observers run on the main thread whatever thread called post.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendEvent(event, extras);
            }
        });
    }

    /**
     * 在当前线程立即分发
     */
    public void sendEvent(String event, Bundle extras) {
        List<EventObserver> list;
        synchronized (this) {
            List<EventObserver> registered = observers.get(event);
            if (registered == null) {
                return;
            }
            // Because the loop runs over this copy, an observer that registers or unregisters
            // during delivery does not change the current loop; the change applies from the next
            // send.
            list = new ArrayList<>(registered);
        }
        for (EventObserver observer : list) {
            observer.onEvent(event, extras);
        }
    }
}
