// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.app), which no package registry
// serves: the base of the proxy activities that stand in for plugin activities. The stand-in's
// plugins run as fragments only, so a proxy activity holds no plugin activity.
package com.sohu.android.plugin.app;

import android.app.Activity;

public class BaseProxyActivity extends Activity {
}
