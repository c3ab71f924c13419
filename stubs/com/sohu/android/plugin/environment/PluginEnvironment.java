// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves. The real one patches the runtime so that plugin code can run inside the host; the
// stand-in's plugins are linked into the host, so there is nothing to patch.
package com.sohu.android.plugin.environment;

public class PluginEnvironment {

    public static void initialize() {
    }
}
