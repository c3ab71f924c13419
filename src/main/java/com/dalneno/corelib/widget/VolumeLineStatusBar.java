/*
 * Shows the music-stream volume as the fill level of an inherited line status bar. The bar tracks
 * the volume by listening for system volume-change broadcasts. The receiver is registered when the
 * view attaches to a window and unregistered when it detaches. On each broadcast the current level
 * is recomputed, after which an optional listener is notified.
 */
package com.dalneno.corelib.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.AttributeSet;
import android.util.Log;

public class VolumeLineStatusBar extends LineStatusBar {

	/*
	 * 音量广播改变后的监听器
	 */
	public VolumeChangeListener volumeChangeListener;

	public VolumeLineStatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VolumeLineStatusBar(Context context) {
		super(context);
	}

	/**
	 * [获取当前系统音量]
	 * 
	 * @return 0~1, 百分点
	 */
	private float getCurrentSystemVolumeRate() {
		// Returns current volume divided by the stream's maximum, computed in float; for example,
		// 7 of 15 gives about 0.467.
		final AudioManager audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
		float value = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) * 1.0f / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		return value;
	}

	@Override
	protected void onDetachedFromWindow() {
		Log.i("volumebar", "onDetachedFromWindow:" + this.hashCode());
		super.onDetachedFromWindow();
		// Unregistering is wrapped because Android throws when the receiver is not currently
		// registered with this context.
		if (volumeReceiver != null) {
			try {
				getContext().unregisterReceiver(volumeReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	protected void onAttachedToWindow() {
		Log.i("volumebar", "onAttachedToWindow:" + this.hashCode());
		super.onAttachedToWindow();
		// Registered on every attach so that each attach is matched by the unregister in
		// `onDetachedFromWindow`.
		registerVolumeReceiver();
	}

	/*
	 * 监听系统音量变换
	 */
	private void registerVolumeReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.media.VOLUME_CHANGED_ACTION");
		getContext().registerReceiver(volumeReceiver, filter);
	}

	private BroadcastReceiver volumeReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The bar level is updated before the listener runs, so a listener that reads the bar
			// sees the new value.
			setCurrentLevel(getCurrentSystemVolumeRate());
			if (volumeChangeListener != null) {
				volumeChangeListener.onVolumeChanged();
			}
		}
	};

	/**
	 * Replaces any previous listener; passing null stops notifications.
	 */
	public void setVolomnChangeListener(VolumeChangeListener volumeChangeListener) {
		this.volumeChangeListener = volumeChangeListener;
	}

	/*
	 * 音量改变后的监听器
	 */
	public interface VolumeChangeListener {

		public void onVolumeChanged();

	}

}
