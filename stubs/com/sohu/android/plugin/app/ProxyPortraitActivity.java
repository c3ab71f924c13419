// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin.app), which no package registry
// serves: one of the proxy activities declared in the host's manifest.
package com.sohu.android.plugin.app;

public class ProxyPortraitActivity extends BaseProxyActivity {
}
