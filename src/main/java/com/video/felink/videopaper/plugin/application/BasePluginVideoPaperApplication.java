/*
 * Sets up the core library, image loader, analytics handlers and global handler registry for the
 * plugin. Setup runs either from the Application's onCreate or from a host calling initWithContext
 * or initCore. The static initialized flag makes core setup run once per process, and the
 * statistics handler is installed once. registerHandler, by contrast, replaces the registry
 * handler on every initCore call.
 */
package com.video.felink.videopaper.plugin.application;

import android.app.Application;
import android.content.Context;

import com.dalneno.corelib.analytics.ActionStatistics;
import com.dalneno.corelib.analytics.ActionStatisticsHandler;
import com.dalneno.corelib.analytics.EventReportHandler;
import com.dalneno.corelib.analytics.EventReporter;
import com.dalneno.corelib.bootstrap.CoreInitializer;
import com.dalneno.corelib.handler.HandlerRegistry;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.corelib.util.Reflect;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class BasePluginVideoPaperApplication extends Application {

    /**
     * Created on the first initPlugin call and reused afterwards.
     */
    private static EventReportHandler pluginInitializer;
    private static ActionStatisticsHandler pluginCallback;
    /**
     * Never reset, so a second initCore call skips the core steps even when given different
     * contexts.
     */
    private static boolean initialized = false;

    public static void initImageLoader(Context context) {
        try {
            ImageLoaderConfiguration.Builder registry = new ImageLoaderConfiguration.Builder(
                    context).defaultDisplayImageOptions(DisplayOptions.defaultOptions);
            // Universal Image Loader's Builder stores the application context of what it is given;
            // the reflective write replaces that field with the passed context itself.
            Reflect.on(registry).set(
                    "context", context);
            ImageLoaderConfiguration imageLoaderConfig = registry.build();
            ImageLoader.getInstance().init(imageLoaderConfig);
        } catch (Exception ex) {
            // Failures are printed and swallowed, so startup continues even if the image loader
            // stays uninitialized.
            ex.printStackTrace();
        }
    }

    public static void initPlugin(Context context) {
        try {
            if (pluginInitializer == null) {
                pluginInitializer = new com.video.felink.videopaper.plugin.analytics.PluginEventReportHandler();
                EventReporter.setHandler(pluginInitializer);
            }
            // Runs on every call, not only when the handler is first created.
            pluginInitializer.initialize(context);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static void initWithContext(Context context) {
        initCore(context, context);
    }

    public static void initCore(Context context, Context appContext) {
        if(!initialized) {
            // Order matters: base init comes before the image loader, and the app context is
            // attached before config is read; only appContext is attached, the first argument
            // serves every other step.
            CoreInitializer.initBase(context);
            initImageLoader(context);
            CoreInitializer.attachContext(appContext);
            CoreInitializer.initConfig(context);
            initialized = true;
        }

        if (pluginCallback == null) {
            pluginCallback = new com.video.felink.videopaper.plugin.analytics.PluginActionStatisticsHandler();
            ActionStatistics.setHandler(pluginCallback);
            // Initialized only with the context of the first call that reaches here.
            pluginCallback.initialize(context);
        }

        // Runs on every initCore call, so the latest call's fresh PluginHandler is the one left in
        // the registry.
        registerHandler();
    }

    /**
     * 视频页显示时上报一次启动
     */
    public static void reportStartup(Context context) {
        EventReporter.report(context, 25000001, "startup");
    }

    public static void registerHandler() {
        HandlerRegistry.handler = new com.video.felink.videopaper.plugin.handler.PluginHandler();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both roles receive the application context here.
        initCore(getApplicationContext(), getApplicationContext());
    }

}
