// Stand-in for Sohu's STeamer plugin host (com.sohu.android.plugin), which no package registry
// serves: the host-wide settings of the plugin host.
package com.sohu.android.plugin;

public class STeamerConfiguration {

    /**
     * Lets the host hand its own OkHttp client to the plugin host.
     */
    public interface OkHttpClientFactory<T> {
        T getOkHttpClient();
    }

    private static STeamerConfiguration instance;

    private String clientID;
    private String channelID;

    public static synchronized STeamerConfiguration getInstance() {
        if (instance == null) {
            instance = new STeamerConfiguration();
        }
        return instance;
    }

    /**
     * The app registers no factory, so this is null and the plugin host builds its own client.
     */
    public <T> OkHttpClientFactory<T> getOkHttpClientFactory() {
        return null;
    }

    public String getClientID() {
        return clientID;
    }

    /** Filled by PluginInitializer with the device id. */
    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }
}
