// Stand-in for the channel screen of the Sohu news plugin "com.sohu.newsclient.lite.channel",
// which no package registry serves (the real one is downloaded as plugin code). The host shows it
// through NewsSDKScreenFragment.
// It lists the articles of a news channel that http://api.k.sohu.com/api/channel/v5/news.go
// answers, page by page ("加载更多" loads the next page): channel 1 first, then the one tapped in
// the channel bar, which holds the channels of the answer. After each load it broadcasts
// "action_sohu_news_load_result" (extra "success") to the host app. When the answer carries a
// "p1" value, it hands it to the host's INewsSDKParam. The host's CHANNELS_SHOW intent shows or
// hides the channel bar; being hidden hides the screen.
package com.sohu.newsclient.lite.app.intimenews;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.PluginHostFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sohu.news.mp.newssdk.INewsSDKParam;
import com.sohu.news.mp.newssdk.SohuNewsAssistant;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ScreenFragment extends Fragment implements PluginHostFragment.PluginIntentReceiver {

    static final String CHANNEL_URL = "http://api.k.sohu.com/api/channel/v5/news.go";
    static final int PAGE_SIZE = 20;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private View root;
    private LinearLayout channelBar;
    private TextView footer;
    private ListView list;
    private ArrayAdapter<String> adapter;
    /** The channel shown (1 until another is tapped in the channel bar). */
    private int channelId = 1;
    private int loadedPage;
    private boolean loading;
    private boolean lastPage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        channelBar = new LinearLayout(context);
        channelBar.setPadding(12, 16, 12, 16);
        layout.addView(channelBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        list = new ListView(context);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadPage(loadedPage + 1);
            }
        });
        list.addFooterView(footer);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        layout.addView(list, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root = layout;
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!isHidden()) {
            loadPage(1);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (root == null) {
            return;
        }
        root.setVisibility(hidden ? View.GONE : View.VISIBLE);
        if (!hidden && loadedPage == 0) {
            loadPage(1);
        }
    }

    @Override
    public void onPluginIntent(Intent intent) {
        if ("com.sohu.newsclient.lite.CHANNELS_SHOW".equals(intent.getAction()) && channelBar != null) {
            channelBar.setVisibility(intent.getBooleanExtra("visible", true) ? View.VISIBLE : View.GONE);
        }
    }

    private void loadPage(final int page) {
        if (loading || (page > 1 && lastPage)) {
            return;
        }
        loading = true;
        footer.setText("加载中…");
        final Context app = getActivity().getApplicationContext();
        final String p1 = app.getSharedPreferences("sohu_news_plugin", Context.MODE_PRIVATE).getString("p1", "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject answer = null;
                try {
                    answer = new JSONObject(get(CHANNEL_URL + "?channelId=" + channelId + "&num=" + PAGE_SIZE
                            + "&page=" + page + "&rt=json&p1=" + URLEncoder.encode(p1, "UTF-8")));
                } catch (Exception e) {
                    answer = null;
                }
                final JSONObject result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPageLoaded(app, page, result);
                    }
                });
            }
        }, "sohu-news-channel").start();
    }

    private void onPageLoaded(Context app, int page, JSONObject answer) {
        loading = false;
        JSONArray articles = answer == null ? null : answer.optJSONArray("articles");
        boolean success = articles != null;

        Intent result = new Intent("action_sohu_news_load_result");
        result.setPackage(app.getPackageName());
        result.putExtra("success", success);
        app.sendBroadcast(result);

        if (success) {
            String p1 = answer.optString("p1");
            if (!TextUtils.isEmpty(p1)) {
                app.getSharedPreferences("sohu_news_plugin", Context.MODE_PRIVATE).edit().putString("p1", p1).apply();
                INewsSDKParam receiver = SohuNewsAssistant.getParamReceiver();
                if (receiver != null) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("p1", p1);
                    receiver.onInited(app, params);
                }
            }
        }
        if (root == null) {
            return;
        }
        if (!success) {
            footer.setText(loadedPage == 0 ? "新闻加载失败，点击重试" : "加载失败，点击重试");
            return;
        }
        if (page == 1) {
            adapter.clear();
            showChannels(answer.optJSONArray("channels"));
        }
        for (int i = 0; i < articles.length(); i++) {
            JSONObject article = articles.optJSONObject(i);
            if (article == null) {
                continue;
            }
            String media = article.optString("media");
            adapter.add(TextUtils.isEmpty(media) ? article.optString("title")
                    : article.optString("title") + "\n" + media);
        }
        loadedPage = page;
        lastPage = articles.length() < PAGE_SIZE;
        footer.setText(lastPage ? "没有更多了" : "加载更多");
        if (page == 1) {
            list.setSelection(0);
        }
    }

    /** The channel bar: a tab for each channel, the one shown in red; a tap shows that channel. */
    private void showChannels(JSONArray channels) {
        channelBar.removeAllViews();
        for (int i = 0; channels != null && i < channels.length(); i++) {
            JSONObject channel = channels.optJSONObject(i);
            if (channel == null) {
                continue;
            }
            final int id = channel.optInt("channelId");
            TextView tab = new TextView(channelBar.getContext());
            tab.setText(channel.optString("name"));
            tab.setTextSize(16);
            tab.setPadding(12, 0, 12, 0);
            tab.setTextColor(id == channelId ? Color.RED : Color.DKGRAY);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showChannel(id);
                }
            });
            channelBar.addView(tab);
        }
    }

    private void showChannel(int id) {
        if (loading || id == channelId) {
            return;
        }
        channelId = id;
        loadedPage = 0;
        lastPage = false;
        adapter.clear();
        loadPage(1);
    }

    private static String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }
}
