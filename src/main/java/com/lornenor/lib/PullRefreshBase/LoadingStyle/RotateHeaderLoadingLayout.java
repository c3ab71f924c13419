/*
 * Pull-down header with an icon, a hint that follows the drag states, and an optional relative
 * last-updated time. A refresh counts as finished only when RESET follows REFRESHING. That moment
 * is stored and then shown as relative text on every later state change while friendly time is on.
 */
package com.lornenor.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornenor.lib.PullRefreshBase.CustomLoadingLayout;
import com.lornenor.lib.R;

/**
 * 下拉头：旋转图标 + 提示 + 上次更新时间
 */
public class RotateHeaderLoadingLayout extends CustomLoadingLayout {

	private ImageView arrowView;
	private TextView hintView;
	private TextView timeView;
	private boolean friendlyTime;
	/**
	 * Zero until the first refresh completes, which keeps the time line hidden until then.
	 */
	private long lastUpdateTime;
	private boolean refreshing;

	public RotateHeaderLoadingLayout(Context context) {
		super(context);
	}

	public RotateHeaderLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		inflate(context, R.layout.pull_refresh_header, this);
		arrowView = (ImageView) findViewById(R.id.pull_refresh_header_arrow);
		hintView = (TextView) findViewById(R.id.pull_refresh_header_hint);
		timeView = (TextView) findViewById(R.id.pull_refresh_header_time);
	}

	public void setFriendlyTime(boolean friendlyTime) {
		this.friendlyTime = friendlyTime;
	}

	public void setIconVisibility(boolean visible) {
		arrowView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onStateChanged(State state) {
		switch (state) {
			case PULL_TO_REFRESH:
				hintView.setText(R.string.pull_refresh_pull_label);
				break;
			case RELEASE_TO_REFRESH:
				hintView.setText(R.string.pull_refresh_release_label);
				break;
			case REFRESHING:
				hintView.setText(R.string.pull_refresh_refreshing_label);
				// Marks that a refresh is under way so the next RESET can tell a finished refresh
				// from a cancelled drag, which also ends in RESET.
				refreshing = true;
				break;
			case RESET:
				// 一次刷新结束：记下更新时间
				if (refreshing) {
					refreshing = false;
					lastUpdateTime = System.currentTimeMillis();
				}
				break;
			default:
				break;
		}
		// Recomputed on each transition, so the relative text (such as 5 minutes ago) is current
		// when the header is next pulled; setFriendlyTime alone does not update the view until the
		// next state change.
		if (friendlyTime && lastUpdateTime > 0) {
			timeView.setText(DateUtils.getRelativeTimeSpanString(lastUpdateTime));
			timeView.setVisibility(View.VISIBLE);
		} else {
			timeView.setVisibility(View.GONE);
		}
	}
}
