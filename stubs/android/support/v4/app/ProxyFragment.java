// Stand-in for a class of Sohu's STeamer plugin host, which no package registry serves. STeamer
// puts it in the support-library package; it is not part of the Android support library.
// A host fragment that shows one fragment class of a plugin. Its arguments name the plugin
// ("pluginName"), the fragment class ("pluginFragment") and the fragment's own arguments
// ("pluginArgs"). While the plugin loads it shows the loading view; when the plugin cannot be
// loaded the loading view's message label says so.
package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sohu.android.plugin.internal.SHPluginLoader;
import com.sohu.android.plugin.internal.SHPluginMananger;

public class ProxyFragment extends PluginHostFragment {

    /** Id of the child container inside this fragment's own view (looked up there only). */
    private static final int PLUGIN_CONTAINER_ID = android.R.id.widget_frame;

    private View loadingView;
    private ProgressBar progressView;
    private TextView messageLabel;
    private TextView progressText;

    public static Bundle newPluginBundle(String plugin, String fragmentClass, Bundle args) {
        Bundle bundle = new Bundle();
        bundle.putString("pluginName", plugin);
        bundle.putString("pluginFragment", fragmentClass);
        bundle.putBundle("pluginArgs", args);
        return bundle;
    }

    /** The plugin fragment's arguments; made and kept in this fragment's arguments when absent. */
    public Bundle getPluginArgs() {
        Bundle arguments = getArguments();
        Bundle args = arguments.getBundle("pluginArgs");
        if (args == null) {
            args = new Bundle();
            arguments.putBundle("pluginArgs", args);
        }
        return args;
    }

    public View onCreateLoadingView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER);
        return view;
    }

    protected TextView findMessageLableView(View loadingView) {
        return loadingView instanceof TextView ? (TextView) loadingView : null;
    }

    protected TextView findProgressTextView(View loadingView) {
        return null;
    }

    public ProgressBar onCreateProgressView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new ProgressBar(inflater.getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        FrameLayout pluginContainer = new FrameLayout(context);
        pluginContainer.setId(PLUGIN_CONTAINER_ID);
        root.addView(pluginContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        loadingView = onCreateLoadingView(inflater, root, savedInstanceState);
        if (loadingView != null) {
            root.addView(loadingView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            messageLabel = findMessageLableView(loadingView);
            progressText = findProgressTextView(loadingView);
        }
        progressView = onCreateProgressView(inflater, root, savedInstanceState);
        if (progressView != null) {
            root.addView(progressView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getPluginFragment() != null) {
            // restored together with this fragment
            showLoading(false, null);
            return;
        }
        showLoading(true, "正在加载…");
        final String fragmentClass = getArguments().getString("pluginFragment");
        SHPluginMananger.sharedInstance(getActivity())
                .loadPlugin(getArguments().getString("pluginName"))
                .initInBackground(new SHPluginLoader.OnPluginInitCallback() {
                    @Override
                    public void onPluginInited(SHPluginLoader loader, boolean suc) {
                        if (!isAdded() || getView() == null) {
                            return;
                        }
                        if (!suc) {
                            showLoading(false, "加载失败，请稍后重试");
                            return;
                        }
                        try {
                            Fragment fragment = (Fragment) loader.getClassLoader().loadClass(fragmentClass).newInstance();
                            fragment.setArguments(getPluginArgs());
                            attachPluginFragment(fragment, PLUGIN_CONTAINER_ID);
                            showLoading(false, null);
                        } catch (Exception e) {
                            showLoading(false, "加载失败，请稍后重试");
                        }
                    }
                });
    }

    /** message null hides the loading view; otherwise it stays with that message. */
    private void showLoading(boolean loading, String message) {
        if (progressView != null) {
            progressView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (progressText != null) {
            progressText.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
        if (messageLabel != null && message != null) {
            messageLabel.setText(message);
        }
        if (loadingView != null) {
            loadingView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
    }
}
