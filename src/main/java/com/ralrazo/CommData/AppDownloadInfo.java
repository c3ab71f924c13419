/*
 * Public-field holder for an HTML string plus onDownloaded and onInstalled strings.
 */
package com.ralrazo.CommData;

public class AppDownloadInfo {
	
	public String html;
	public String onDownloaded;
	public String onInstalled;
	public AppDownloadInfo() {
	}

}
