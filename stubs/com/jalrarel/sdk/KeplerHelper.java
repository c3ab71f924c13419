// Stand-in for the JD Kepler (开普勒) SDK's entry point, which no registry serves. It keeps the
// values given to init and opens JD pages in the app's own JD ad browser (JDAdBrowser).
package com.jalrarel.sdk;

import android.content.Context;

public class KeplerHelper {

	private static KeplerHelper instance;

	private String keplerId = "";

	public static synchronized KeplerHelper getInstance() {
		if (instance == null) {
			instance = new KeplerHelper();
		}
		return instance;
	}

	/**
	 * The stand-in has no Kepler server to issue an id, so the app key given to init serves as it.
	 */
	public void init(Context context, String appId, String appKey, boolean debug) {
		keplerId = appKey == null ? "" : appKey;
	}

	public String getKeplerId() {
		return keplerId;
	}

	/** Opens the JD page in the embedded browser (display property 4, the browser's default). */
	public void open(Context context, String url) {
		JDAdBrowser.start(context, url, 4);
	}
}
