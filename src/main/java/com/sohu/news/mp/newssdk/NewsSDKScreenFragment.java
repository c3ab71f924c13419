/*
 * Hosts a plugin fragment through ProxyFragment. Each factory builds a bundle that names the
 * plugin package and the target fragment class, with any caller arguments nested as the child
 * bundle, then creates this class through ProxyFragment.instantiate and stores the caller's
 * context for loading-view inflation. While the plugin loads, a layout found by resource name is
 * shown. Afterwards, state and channel visibility reach the plugin as intents sent through the
 * inherited sendIntent.
 */
package com.sohu.news.mp.newssdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ProxyFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Description:对ProxyFragment的封装
 */
public class NewsSDKScreenFragment extends ProxyFragment {

	public static final String NEWS_TAB_FRAGMENT_NAME =
			"com.sohu.newsclient.lite.app.intimenews.NewsTabFragment";

	public static final String VIDEO_TAB_FRAGMENT_NAME =
			"com.sohu.sohuvideo.sdk.newstab.ui.fragment.ChannelPageFragment";

	public static final String HALFSCREEN_FRAGMENT_NAME =
			"com.sohu.newsclient.lite.app.intimenews.HalfscreenFragment";

	public static final String RICH_HALFSCREEN_FRAGMENT_NAME =
			"com.sohu.newsclient.lite.app.intimenews.RichHalfScreenFragment";

	public static final String SCREEN_FRAGMENT_NAME =
			"com.sohu.newsclient.lite.app.intimenews.ScreenFragment";

	public static final String ME_TAB_FRAGMENT_NAME =
			"com.sohu.newsclient.lite.app.intimenews.MyTabFragment";

	/**
	 * 新闻主屏
	 */
	public static NewsSDKScreenFragment instantiateNewsTabFragment(Context context) {
		return instantiate(context, NEWS_TAB_FRAGMENT_NAME);
	}

	/**
	 * 新闻半屏
	 */
	public static NewsSDKScreenFragment instantiateHalfScreenFragment(Context context)
	{
		return instantiate(context, HALFSCREEN_FRAGMENT_NAME);
	}

	/**
	 * 富媒体半屏
	 */
	public static NewsSDKScreenFragment instantiateRichHalfScreenFragment(Context context)
	{
		return instantiate(context, RICH_HALFSCREEN_FRAGMENT_NAME);
	}

	/**
	 * 带主题的主屏
	 */
	public static NewsSDKScreenFragment instantiateScreenFragment(Context context, HashMap newdatamap)
	{
		// The theme map goes into its own bundle under themeMap, and instantiate then nests that
		// bundle as the child of the plugin bundle.
		return instantiate(context,SCREEN_FRAGMENT_NAME,createPluginBundle(newdatamap));
	}

	/**
	 * 带主题的半屏
	 */
	public static NewsSDKScreenFragment instantiateHalfScreenFragment(Context context, HashMap newdatamap)
	{
		return instantiate(context,HALFSCREEN_FRAGMENT_NAME,createPluginBundle(newdatamap));
	}


	/**
	 * 带主题的富媒体半屏
	 */
	public static NewsSDKScreenFragment instantiateRichHalfScreenFragment(Context context, HashMap newdatamap) {
		return instantiate(context,RICH_HALFSCREEN_FRAGMENT_NAME,createPluginBundle(newdatamap));
	}

	/**
	 * 新闻个人主页
	 */
	public static NewsSDKScreenFragment instantiateMeTabFragment(Context context){
		return instantiate(context, ME_TAB_FRAGMENT_NAME);
	}

	public static NewsSDKScreenFragment instantiate(Context context, String name) {
		return instantiate(context, name, null);
	}

	/**
	 * hostContext is set after creation and lives only in this field, so an instance created any
	 * other way has it null.
	 */
	public static NewsSDKScreenFragment  instantiate(Context context, String name, Bundle args) {
		NewsSDKScreenFragment ff = (NewsSDKScreenFragment)ProxyFragment.instantiate(context,
				NewsSDKScreenFragment.class.getName(), createPluginBundle(name,args));
		ff.hostContext = context;
		return ff;
	}

	/**
	 * Same steps as instantiate, but with the video plugin package instead of the news package
	 * used by createPluginBundle.
	 */
	public static NewsSDKScreenFragment instantiateVideoTabFragment(Context context){
		Bundle bundle = newPluginBundle("com.sohu.sohuvideo.sdk.newstab", VIDEO_TAB_FRAGMENT_NAME, null);
		NewsSDKScreenFragment ff = (NewsSDKScreenFragment)ProxyFragment.instantiate(context,
				NewsSDKScreenFragment.class.getName(), bundle);
		ff.hostContext = context;
		return ff;
	}


	private static Bundle createPluginBundle(HashMap newdatamap)
	{
		Bundle bundle = new Bundle();
		bundle.putSerializable("themeMap",newdatamap);
		return bundle;
	}

	/**
	 * 对外公布
	 */
	public static Bundle createPluginBundle(String Fragment_Name)
	{
		// Passes a fresh empty Bundle, so the child bundle is never null.
		return createPluginBundle(Fragment_Name, new Bundle());
	}

	/**
	 * 对外公布
	 */
	public static Bundle createPluginBundle(String Fragment_Name, Bundle childBundle)
	{
		Bundle pluginBundle =  newPluginBundle("com.sohu.newsclient.lite.channel",
				Fragment_Name,childBundle);
		return pluginBundle;
	}

	/**
	 * 对外公布
	 */
	public static Bundle createScreenFragmentBundle()
	{
		// Uses the news-tab fragment name, not SCREEN_FRAGMENT_NAME.
		Bundle pluginBundle =  createPluginBundle(NEWS_TAB_FRAGMENT_NAME);
		return pluginBundle;
	}

	/**
	 * 对外公布
	 */
	public static Bundle createHalfscreenFragmentBundle()
	{
		Bundle pluginBundle =  createPluginBundle(HALFSCREEN_FRAGMENT_NAME);
		return pluginBundle;
	}

	private Context hostContext;

	/**
	 * Presets news-tab arguments, so an instance built only through this constructor still names a
	 * plugin fragment.
	 */
	public NewsSDKScreenFragment() {

		super();
		Bundle pluginBundle = createPluginBundle(NEWS_TAB_FRAGMENT_NAME);
		setArguments(pluginBundle);
	}

	/**
	 * Resolves the resource by name in the given context's own package. getIdentifier returns 0
	 * when nothing matches.
	 */
	private int getResourceIdentifier(Context context, String name, String defType) {

		return context.getResources().getIdentifier(name, defType, context.getPackageName());
	}

	/**
	 * When a host context that is not an Activity is set, the inflater is cloned onto it so the
	 * loading layout and its ids resolve in the host's package. With an Activity host or no host,
	 * the given inflater is used as is.
	 */
	@Override
	public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//如果有host Context
		if(hostContext != null && !(hostContext instanceof Activity)){
			inflater = inflater.cloneInContext(hostContext);
		}
		return inflater.inflate(getResourceIdentifier(inflater.getContext(), "sohu_newssdk_loading_layout", "layout"),
				container, false);
	}

	@Override
	protected TextView findMessageLableView(View loadingView) {
		return (TextView) loadingView.findViewById(getResourceIdentifier(loadingView.getContext(), "sohu_message_label", "id"));
	}

	@Override
	protected TextView findProgressTextView(View loadingView) {
		return (TextView) loadingView.findViewById(getResourceIdentifier(loadingView.getContext(), "sohu_process_info", "id"));
	}

	@Override
	public ProgressBar onCreateProgressView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//默认配置为只显示加载界面需要使用其他样式请覆写该方法，显示百分比需要覆写findProgressTextView()
		return null;
	}

	/**
	 * The theme map is both sent with the intent and written into the plugin arguments, so later
	 * reads of those arguments see the latest theme. A null map sends only the panel state,
	 * expanded or collapsed.
	 */
	public void sendStateIntent(boolean isExtent,HashMap newdatamap){
		Intent intent=new Intent();
		intent.setAction("com.sohu.newsclient.lite.CHANGE_STATE");
		intent.putExtra("panelState", isExtent ? "expanded" : "collapsed");
		if (newdatamap!=null){
			intent.putExtra("themeMap",newdatamap);
			getPluginArgs().putSerializable("themeMap",newdatamap);
		}
		sendIntent(intent);

	}

	/**
	 * Sends the flag under the key visible with its own action, separate from the panel-state
	 * intent.
	 */
	public void setChannelsVisible(boolean isVisible){
		Intent intent=new Intent();
		intent.setAction("com.sohu.newsclient.lite.CHANNELS_SHOW");
		intent.putExtra("visible", isVisible);
		sendIntent(intent);
	}
}
