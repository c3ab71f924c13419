/*
 * A voice package entry holding an id, a display name, and two flags: downloaded and currently in
 * use. The flags are set after construction by VoiceManager.
 */
package com.ralrazo.UI.Alarm;

/**
 * 一个播报语音包：id、名称、是否已下载、是否正在使用。
 */
public class VoiceItem {

	private int id;
	/**
	 * Defaults to "" but is overwritten by the constructor, which may pass null.
	 */
	private String name = "";
	private boolean downloaded;
	private boolean inUse;

	public VoiceItem(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isDownloaded() {
		return downloaded;
	}

	public void setDownloaded(boolean downloaded) {
		this.downloaded = downloaded;
	}

	public boolean isInUse() {
		return inUse;
	}

	public void setInUse(boolean inUse) {
		this.inUse = inUse;
	}
}
