/*
 * Data holder with public fields only, describing one downloadable weather resource record.
 */
package com.ralrazo.UI.weather;

public class WeatherDownloadInfo {
	public int id;
	public int type;
	public String version;
	public int size;
	public String md5;
	public String name;
	public String icon;
	public String fileUrl;
	public int unzipFiles;//下载完成后是否需要解压
	public int climeId;
}
