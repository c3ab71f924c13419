// Stand-in for a class of Sohu's STeamer plugin host, which no package registry serves. STeamer
// puts it in the support-library package; it is not part of the Android support library.
// An activity that holds plugin fragments implements it to receive the intents a plugin sends to
// its host.
package android.support.v4.app;

import android.content.Intent;

public interface IHostFragmentActivity {
    void onNewPluginIntent(PluginHostFragment fragment, Intent intent);
}
