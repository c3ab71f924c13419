/*
 * Hosts a single InformationDetailFragment that shows a paged news list. newIntent puts the page
 * address in the "url" extra, and onCreate copies it into a DetailBean's act field, which the
 * fragment gets as its "bean" argument.
 */
package com.ralrazo.UI.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.ralrazo.UI.R;
import com.ralrazo.UI.information.InformationDetailFragment;
import com.ralrazo.UI.information.bean.DetailBean;

/**
 * 资讯列表页：一页资讯卡片列表（下拉刷新、上拉加载下一页），地址来自 extra "url"
 */
public class NewsListActivity extends FragmentActivity {

	static final String EXTRA_URL = "url";

	public static Intent newIntent(Context context, String url) {
		Intent intent = new Intent(context, NewsListActivity.class);
		intent.putExtra(EXTRA_URL, url);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_list_activity);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Runs only on first creation, because after a restore the fragment manager brings the
		// fragment back and adding another would stack two.
		if (savedInstanceState == null) {
			DetailBean bean = new DetailBean();
			bean.act = getIntent().getStringExtra(EXTRA_URL);
			InformationDetailFragment fragment = new InformationDetailFragment();
			Bundle args = new Bundle();
			args.putSerializable("bean", bean);
			fragment.setArguments(args);
			fragment.needReloadArgs = true;
			fragment.setPendingVisible(true);
			// commitNow attaches the fragment synchronously, so the visibility hint set below
			// reaches a fragment that is already added.
			getSupportFragmentManager().beginTransaction().add(R.id.news_list_container, fragment).commitNow();
			fragment.setUserVisibleHint(true);
		}
	}
}
