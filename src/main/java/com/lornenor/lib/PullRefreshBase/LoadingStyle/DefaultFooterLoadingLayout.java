/*
 * Footer that shows a progress wheel and a hint line for the list's load-more states. Its views
 * are inflated and looked up in init, which always runs during construction. onStateChanged then
 * toggles them: only REFRESHING shows the wheel, and the loading, no-more and network-error states
 * each get their own hint text.
 */
package com.lornenor.lib.PullRefreshBase.LoadingStyle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lornenor.lib.PullRefreshBase.CustomLoadingLayout;
import com.lornenor.lib.R;
import com.pnikosis.materialishprogress.ProgressWheel;

/**
 * 列表底部“加载更多”：进度圈 + 提示（没有更多 / 网络错误）
 */
public class DefaultFooterLoadingLayout extends CustomLoadingLayout {

	private ProgressWheel progressBar;
	private TextView hintView;

	public DefaultFooterLoadingLayout(Context context) {
		super(context);
	}

	public DefaultFooterLoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void init(Context context) {
		inflate(context, R.layout.pull_refresh_footer, this);
		progressBar = (ProgressWheel) findViewById(R.id.pull_refresh_footer_progress);
		hintView = (TextView) findViewById(R.id.pull_refresh_footer_hint);
	}

	public ProgressWheel getProgressBar() {
		return progressBar;
	}

	@Override
	protected void onStateChanged(State state) {
		// The wheel is hidden for every state except REFRESHING, including NO_MORE_DATA and
		// NET_ERROR.
		progressBar.setVisibility(state == State.REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
			case REFRESHING:
				hintView.setText(R.string.pull_refresh_loading_label);
				break;
			case NO_MORE_DATA:
				hintView.setText(R.string.pull_refresh_no_more_label);
				break;
			case NET_ERROR:
				hintView.setText(R.string.pull_refresh_net_error_label);
				break;
			// RESET and the two pull states clear the hint, so an idle footer shows only empty
			// space.
			default:
				hintView.setText("");
				break;
		}
	}
}
