// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: one plugin's update entry, with the folder it is deployed in.
package com.sohu.android.plugin.content;

import com.sohu.android.plugin.network.PluginHttpClient;

public class PluginDeployInfo extends PluginHttpClient.PluginUpdateInfo {
    public String deployDir;
}
