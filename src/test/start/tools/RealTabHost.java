/*
 * Lets the real TabHost start each tab's activity inside a Robolectric test. The two shadow
 * classes keep Robolectric's own recording shadows off TabHost and TabSpec. allowChildActivities
 * patches one platform flag and registers a lifecycle callback on the test Application. It must
 * run after that Application exists and before the TabActivity is built, since the callback only
 * sees activities created after it is registered.
 */
package tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.widget.TabHost;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * Lets a TabActivity's tabs start their activities under Robolectric as on a device, through the real
 * TabHost and LocalActivityManager. Use with {@code @Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})}
 * and call {@link #allowChildActivities()} before the TabActivity starts.
 *
 * Why: Robolectric's own shadows of TabHost and TabHost.TabSpec only keep a list of the tabs
 * (setContent(Intent) keeps the intent, setCurrentTab keeps an index), so a tab's activity is never
 * started. These two shadows implement nothing, which leaves the real TabHost code in place. Then
 * LocalActivityManager starts the tab's activity with ActivityThread.startActivityNow, which on SDK 35
 * first asks whether the intent is for the SDK sandbox (platform flag sandbox_activity_sdk_based_context)
 * through the ActivityThread's system context and PackageManager.getSdkSandboxPackageName; Robolectric
 * leaves the one unset and does not answer the other. allowChildActivities turns that flag off, as it is
 * before Android 15; the flag is read only there. Last, Robolectric's ShadowActivity answers getParent()
 * from a field of its own (setParent) instead of the parent that Activity.attach keeps, so
 * allowChildActivities also hands each child activity its parent before its onCreate.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    /**
     * Fails with NoSuchFieldException if the Flags class in the test's android jar has no
     * FEATURE_FLAGS field.
     */
    public static void allowChildActivities() throws Exception {
        Field field = Flags.class.getDeclaredField("FEATURE_FLAGS");
        field.setAccessible(true);
        // The field is static, so it is read and written with a null instance.
        FeatureFlags platform = (FeatureFlags) field.get(null);
        // The proxy check keeps a second call from wrapping the earlier proxy again; each call
        // still registers one more lifecycle callback.
        if (!Proxy.isProxyClass(platform.getClass())) {
            // The proxy answers false for sandboxActivitySdkBasedContext and forwards every other
            // method to the original object, so all other flags keep their values.
            field.set(null, Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(), new Class<?>[]{FeatureFlags.class},
                    (proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
                            ? Boolean.FALSE : method.invoke(platform, args)));
        }
        // onActivityPreCreated is dispatched after Activity.attach has stored mParent and before
        // onCreate, so the parent is copied in time for onCreate.
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // isChild() is true only when mParent is set, so top-level activities keep
                // ShadowActivity's own parent.
                if (activity.isChild()) {
                    // Reads the private framework field by its name.
                    Shadows.shadowOf(activity).setParent(ReflectionHelpers.getField(activity, "mParent"));
                }
            }

            // The remaining callbacks are required by the interface and do nothing.
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) { }
            @Override public void onActivityStarted(Activity activity) { }
            @Override public void onActivityResumed(Activity activity) { }
            @Override public void onActivityPaused(Activity activity) { }
            @Override public void onActivityStopped(Activity activity) { }
            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) { }
            @Override public void onActivityDestroyed(Activity activity) { }
        });
    }
}
