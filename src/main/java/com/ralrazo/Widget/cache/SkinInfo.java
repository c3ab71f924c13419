/*
 * A plain data holder for one skin, with no logic. Fields start as 0, null or false until their
 * setters run. SkinRenderer reads only the path; the other fields are carried for the code that
 * lists skins.
 */
package com.ralrazo.Widget.cache;

/**
 * 一款插件皮肤：在线列表中的项或本机已安装的皮肤（其余成员由所属模块补充）。
 */
public class SkinInfo {

	private int id;
	private String name;
	private String source;
	private String folder;
	private String previewFile;
	/**
	 * SkinRenderer.draw decodes this file as the widget background when it names an existing file.
	 * SkinRenderer.load fills it from the skin name.
	 */
	private String path;
	private float rating;
	private boolean remote;
	private boolean installed;

	public SkinInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setFolder(String folder) {
		this.folder = folder;
	}

	public void setPreviewFile(String previewFile) {
		this.previewFile = previewFile;
	}

	/** 本机皮肤文件所在目录 */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setRating(float rating) {
		this.rating = rating;
	}

	public boolean isRemote() {
		return remote;
	}

	public void setRemote(boolean remote) {
		this.remote = remote;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public String getSource() {
		return source;
	}

	public String getFolder() {
		return folder;
	}

	/** 在线皮肤为预览图地址，本机皮肤为目录下的预览图文件名 */
	public String getPreviewFile() {
		return previewFile;
	}

	public float getRating() {
		return rating;
	}
}
