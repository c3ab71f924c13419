/*
 * Holds a WebView and a URL fixed at construction; refresh posts that URL to a Handler, which
 * reloads it into the WebView on the Handler's looper thread and skips a null URL.
 */
package com.ralrazo.scenelib.activity.web;

import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

public class CommonErrorJavaScriptIFC implements JavaScriptIFC {
	String url = null;
	WebView webView = null;

	public CommonErrorJavaScriptIFC(WebView webView, String url) {
		this.webView = webView;
		this.url = url;
	}

	public void refresh() {
		Message message = Message.obtain();
		message.what = 0;
		message.obj = url;
		handler.sendMessage(message);
	}

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (msg.obj != null) {
					webView.loadUrl(msg.obj.toString());
				}
				break;
			default:
				break;
			}
		}

	};

}
