// Stand-in for a class of Sohu's STeamer plugin host, which no package registry serves. STeamer
// puts it in the support-library package; it is not part of the Android support library.
// A host fragment that holds one fragment of a plugin as its child: intents sent before the
// plugin's fragment is there wait for it, and hidden/shown changes are passed on to it.
package android.support.v4.app;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class PluginHostFragment extends Fragment {

    /** Implemented by a plugin fragment that takes intents from its host. */
    public interface PluginIntentReceiver {
        void onPluginIntent(Intent intent);
    }

    static final String PLUGIN_FRAGMENT_TAG = "pluginFragment";

    private final List<Intent> pendingIntents = new ArrayList<Intent>();
    private Boolean pendingHidden;

    protected Fragment getPluginFragment() {
        if (!isAdded()) {
            return null;
        }
        return getChildFragmentManager().findFragmentByTag(PLUGIN_FRAGMENT_TAG);
    }

    protected void attachPluginFragment(Fragment fragment, int containerId) {
        getChildFragmentManager().beginTransaction()
                .replace(containerId, fragment, PLUGIN_FRAGMENT_TAG)
                .commitNowAllowingStateLoss();
        if (pendingHidden != null) {
            fragment.onHiddenChanged(pendingHidden);
            pendingHidden = null;
        }
        List<Intent> intents = new ArrayList<Intent>(pendingIntents);
        pendingIntents.clear();
        for (Intent intent : intents) {
            sendIntent(intent);
        }
    }

    public void sendIntent(Intent intent) {
        Fragment fragment = getPluginFragment();
        if (fragment == null) {
            pendingIntents.add(intent);
        } else if (fragment instanceof PluginIntentReceiver) {
            ((PluginIntentReceiver) fragment).onPluginIntent(intent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Fragment fragment = getPluginFragment();
        if (fragment != null) {
            fragment.onHiddenChanged(hidden);
        } else {
            pendingHidden = hidden;
        }
    }
}
