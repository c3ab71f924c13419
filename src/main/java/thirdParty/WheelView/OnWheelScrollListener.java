/*
 * Callbacks WheelView sends when a touch starts and when that touch ends or is cancelled.
 */
package thirdParty.WheelView;

/**
 * 滚轮滚动开始/结束的监听。
 */
public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);

	void onScrollingFinished(WheelView wheel);
}
