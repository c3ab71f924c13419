/*
 * Callback for EventCenter, receiving the event name and the extras Bundle given to post or
 * sendEvent.
 */
package com.dalneno.corelib.event;

import android.os.Bundle;

public interface EventObserver {
    void onEvent(String event, Bundle extras);
}
