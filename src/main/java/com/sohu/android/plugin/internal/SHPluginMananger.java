package com.sohu.android.plugin.internal;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ComponentInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.sohu.android.plugin.classloader.PluginClassLoader;
import com.sohu.android.plugin.app.ActivityLifecycleTracker;
import com.sohu.android.plugin.app.BaseProxyActivity;
import com.sohu.android.plugin.app.ProxyActivity;
import com.sohu.android.plugin.app.ProxyBroadcastReceiver;
import com.sohu.android.plugin.app.ProxyPortraitActivity;
import com.sohu.android.plugin.app.ProxyPortraitTransparentActivity;
import com.sohu.android.plugin.app.ProxyService;
import com.sohu.android.plugin.app.ProxyTransparentActivity;
import com.sohu.android.plugin.environment.PluginEnvironment;
import com.sohu.android.plugin.content.PluginDeployInfo;
import com.sohu.android.plugin.helper.PluginHostHelper;
import com.sohu.android.plugin.sohufix.SHPatchLoader;
import com.sohu.android.plugin.utils.JniUtils;
import com.sohu.android.plugin.utils.MD5Utils;
import com.sohu.android.plugin.utils.ProcessUtils;
import com.sohu.android.plugin.utils.STeamerUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

@SuppressLint("NewApi")
public class SHPluginMananger {

	/**
	 * Set by sharedInstance; the constructor is public, so other instances can still be built
	 * directly.
	 */
	public static SHPluginMananger mananger;
	
	/**
	 * Double-checked creation under the class lock. Later calls ignore their context argument and
	 * return the first instance.
	 */
	public static SHPluginMananger sharedInstance(Context context) {
		if(null == mananger) {
			synchronized (SHPluginMananger.class) {
				if(null == mananger) {
					mananger = new SHPluginMananger(PluginHostHelper.getApplicationContext(context));
				}
			}
		}
		return mananger;
	}
	
	@Deprecated
	public static interface InitPluginFeatureResult {
		public void onPluginLoaded(SHPluginLoader loader);
	}

	/**
	 * One loader per plugin name, added by loadPlugin and never removed here; getLoadedPlugins
	 * exposes this key set.
	 */
	private Map<String, SHPluginLoader> loaders;
	/**
	 * Plugin name to minimum version, filled from the asset at construction and replaced wholesale
	 * by setPluginMinVersions.
	 */
	private Map<String, Integer> minVersions;
	
	private Context context;
	private Resources resources;
	private String hostPackageName;

	/**
	 * Keyed by an unordered set of names, so plugins {a, b} and {b, a} share one
	 * PluginClassLoader.
	 */
	private Map<Set<String>, ClassLoader> classLoadersByPlugins;
	/**
	 * Architecture prefix after initCpuArch's split, e.g. "arm64" or "armeabi".
	 */
	private String cpuArch;
	
	//允许在其他进程启动新任务的Activity
	private Map<String, Class<?>> activityProxies;

	//允许在其他进程启动新任务的透明Activity
	private Map<String, Class<?>> transparentActivityProxies;
	
	//允许Service在多进程中运行
	private Map<String,Class<?>> serviceProxies;
	
	//允许Broadcast在多进程中运行
	private Map<String,Class<?>> receiverProxies;
	
	/**
	 * False when startService returned null or threw; loadPlugin then requests new plugins itself.
	 */
	private boolean coreServiceStarted;
	
	public void setHostPackageName(String packageName){
		hostPackageName=packageName;
	}
	
	/**
	 * 获取主App的包名
	 * @return
	 */
	public String getHostPackageName(){
		return hostPackageName;
	}

	public SHPluginMananger(Context context) {
		loaders = new HashMap<String, SHPluginLoader>();
		minVersions = new HashMap<String, Integer>();
		
		classLoadersByPlugins = new HashMap<Set<String>, ClassLoader>();
		
		activityProxies = new HashMap<String, Class<?>>();
		transparentActivityProxies = new HashMap<String, Class<?>>();
		serviceProxies = new HashMap<String, Class<?>>();
		receiverProxies = new HashMap<String, Class<?>>();
		
		this.context = context;
		// Must be set before loadMinVersions, which opens its asset through these resources.
		this.resources = context.getResources();
	
		loadMinVersions();
		
		ProcessUtils.init(this.context);
		// ProcessUtils is initialized first because initProxyClassInfo computes process suffixes
		// through it.
		initProxyClassInfo();
		
		//启动CoreService
		Intent intent = new Intent("com.sohu.plugin.action.CORE_SERVICE");
		intent.putExtra("subAction", 1);
		// Restricting the intent to this app's package means only the host's own service can
		// receive it.
		intent.setPackage(context.getPackageName());
		// Any failure is swallowed, leaving coreServiceStarted false.
		try {
			coreServiceStarted = context.startService(intent) != null;
		} catch(Exception e) {
		}
		
		initCpuArch(); 

		PluginEnvironment.initialize();
		
		registerLifecycleCallbacks();
		
		// 插件辅助类初始化
		PluginInitializer.initialize(this.context);
	}

	/**
	 * Lazily filled caches; installPlugin appends to the installed list and the all-plugins set.
	 */
	private List<String> buildInPlugins;
	private List<String> installedPlugins;
	private Set<String> allPlugins;

	/**
	 * A missing asset ends in a swallowed IOException, leaving the map empty so every minimum
	 * version reads as 0.
	 */
	private void loadMinVersions() {
		InputStream in = null;
		try {
			//load the format like "pA=1\npB=3\npC=4"
			in = resources.getAssets().open("SHPluginsMinVersion.properties");
			Properties props = new Properties();
			props.load(in);
			Set<Object> keys = props.keySet();
			for(Object key : keys) {
				if(key instanceof String) {
					try {
						String pluginName = (String) key;
						// "pA=1" stores pA -> 1, while "pB=x" throws a NumberFormatException that
						// is caught, so only pB is skipped.
						int minVersion = Integer.parseInt(props.getProperty(pluginName));
						minVersions.put(pluginName, minVersion);
					} catch(Exception e) {
					}
				}
			}
		} catch (IOException e) {
		}
	}

	public void setPluginMinVersions(Map<String,Integer> versions){
		// Replaces rather than merges; a null map throws after the old values are already cleared.
		minVersions.clear();
		minVersions.putAll(versions);
	}
	
	/**
	 * 获取插件最小的版本号
	 * @param plugin
	 * @return
	 */
	public int getPluginMinVersion(String plugin) {
		Integer integer = minVersions.get(plugin);
		// Plugins with no entry get 0.
		return integer != null ? integer : 0;
	}
	
	private void registerLifecycleCallbacks() {
		// The tracker is registered only when the stored context is the Application itself.
		if(context != null && context instanceof Application) {
			((Application) context).registerActivityLifecycleCallbacks(ActivityLifecycleTracker.getInstance());
		}
	}

	/**
	 * On API 21+ the native library gives the running architecture when libsteamer.so is usable;
	 * otherwise it is guessed.
	 */
	private void initCpuArch() {
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            if(isSteamerLibAvailable())
            	cpuArch = JniUtils.getApkRunningArc();
            else
            {
            	String libPath=context.getApplicationInfo().nativeLibraryDir;
            	Log.e("steamer","系统版本为："+android.os.Build.VERSION.SDK_INT+",没有找到libsteamer.so");
                // Uses the last segment of the native library dir, e.g. ".../lib/arm64" gives
                // "arm64"; any other name falls back to Build.CPU_ABI.
                File nativeLibraryDir = new File(libPath);
                cpuArch = nativeLibraryDir.getName();

                if(cpuArch.startsWith("arm64"))
                	cpuArch="arm64";
                else
                	cpuArch = android.os.Build.CPU_ABI;
            	
            }
        } else {
            cpuArch = android.os.Build.CPU_ABI;
        }
        
        // Keeps the text before the first '-', e.g. "armeabi-v7a" becomes "armeabi" and
        // "arm64-v8a" becomes "arm64".
        cpuArch = cpuArch.split("-")[0];
	}

	public String getCpuArch() {
		return cpuArch;
	}

	public Context getAppContext() {
		return context;
	}

	public Resources getResources() {
		return 	resources;
	}

	/**
	 * 根据ComponentInfo#name获取Class
	 * @param componentInfo
	 * @return 该ComponentInfo声明的Class对象
	 */
	private Class<?> loadComponentClass(ComponentInfo componentInfo) {
		String name = componentInfo.name;
		// A manifest-relative name such as ".ui.Main" is prefixed with the host package name.
		if(name.startsWith(".")) {
			name = context.getPackageName() + name;
		}

		Class<?> cls = null;
		try {
			// Loaded through the host class loader; a missing class returns null, which callers
			// treat as "not a proxy".
			cls = context.getClassLoader().loadClass(name);
		} catch (ClassNotFoundException e) {
			Log.w("STeamer", "ComponentInfo class not found in host: " + componentInfo);
		}
		return cls;
	}

	/**
	 * 获取组件后缀, 用以区分用哪个进程的Proxy
	 *
	 * @param componentInfo
	 * @return
	 */
	private String getComponentProcessSuffix(ComponentInfo componentInfo) {
		// Uses the component's own process and falls back to the application's process; returns
		// null when both are empty.
		String processName = componentInfo.processName;
		if (TextUtils.isEmpty(processName)) {
			processName = componentInfo.applicationInfo.processName;
			if (TextUtils.isEmpty(processName)) {
				return null;
			}
		}
		return ProcessUtils.getProcessSuffix(processName);
	}

	/**
	 * 分析和暂存宿主app中所有的ProxyActivity声明(proxy activity中含有taskAffinity)
	 */
	public void initProxyClassInfo() {
		// Runs only while no activity proxies are recorded, so a scan that found none runs again
		// on the next call.
		if (activityProxies.isEmpty()) {
			try {

				PackageInfo info;
				// The package lookup runs while holding the context's monitor.
				synchronized (context) {
					info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES | PackageManager.GET_SERVICES | PackageManager.GET_RECEIVERS);
					if (info.applicationInfo != null) {
						String appTaskAffinity = info.applicationInfo.taskAffinity;
					}
				}

				if (info.activities != null) {
					ActivityInfo[] activities = info.activities;
					for (ActivityInfo activityInfo : activities) {
						Class<?> componentClass = loadComponentClass(activityInfo);
						if(componentClass != null) {
							// Only subclasses of BaseProxyActivity are recorded; other host
							// activities are ignored.
							if(BaseProxyActivity.class.isAssignableFrom(componentClass)) {
								String proxyKey = getActivityProxyKey(activityInfo);
								// Activities with one of the three translucent framework themes go
								// to the transparent table. A later activity with the same key
								// overwrites an earlier one.
								if(activityInfo.theme == android.R.style.Theme_Translucent 
										||	activityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar
										||	activityInfo.theme == android.R.style.Theme_Translucent_NoTitleBar_Fullscreen) {
									transparentActivityProxies.put(proxyKey, componentClass);
								} else {
									activityProxies.put(proxyKey, componentClass);
								}
							}
						}
					}
				}

				if (info.services != null) {
					ServiceInfo[] services = info.services;
					for (ServiceInfo serviceInfo : services) {
						Class<?> serviceClass = loadComponentClass(serviceInfo);
						if(serviceClass != null && ProxyService.class.isAssignableFrom(serviceClass)) {
							String processName = getComponentProcessSuffix(serviceInfo);
							// Keyed only by process suffix, so a second proxy service in the same
							// process replaces the first.
							serviceProxies.put(processName, serviceClass);
						}
					}
				}

				if (info.receivers != null) {
					ActivityInfo[] receivers = info.receivers;
					for (ActivityInfo receiverInfo : receivers) {
						Class<?> receiverClass = loadComponentClass(receiverInfo);
						if(receiverClass != null && ProxyBroadcastReceiver.class.isAssignableFrom(receiverClass)) {
							String processName = getComponentProcessSuffix(receiverInfo);
							receiverProxies.put(processName, receiverClass);
						}
					}
				}
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}catch(RuntimeException e){
				e.printStackTrace();
			}
		}
	}

	/**
	 * Falls back to the application's affinity and writes it back into info, so later calls read
	 * it directly.
	 */
	public String getTaskAffinity(ActivityInfo info) {
		String taskAffinity;
		if(TextUtils.isEmpty(info.taskAffinity)) {
			if(info.applicationInfo == null) {
				taskAffinity = null;
			} else {
				taskAffinity = info.applicationInfo.taskAffinity;
				info.taskAffinity = taskAffinity;
			}
		} else {
			taskAffinity = info.taskAffinity;
		}
		return taskAffinity;
	}

	public Class<?> getProxyActivityOfActivityInfo(ActivityInfo to) {
		// The key joins affinity and suffix, e.g. affinity "com.app" in suffix "remote" gives
		// "com.app:remote"; a null part becomes the text "null".
		String proxyKey = getActivityProxyKey(to);
		Class<?> c = activityProxies.get(proxyKey);

		// With no declared proxy, only SCREEN_ORIENTATION_PORTRAIT selects the portrait proxy;
		// other orientations, such as sensorPortrait, use ProxyActivity.
		if(c == null) {
			int orientation = to.screenOrientation;
			switch(orientation) {
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					c = ProxyPortraitActivity.class;
					break;
				default:
					c = ProxyActivity.class;
			}
		}
		return c;
	}
	
	/**
	 * 通过进程名后缀获取对应的ProxyActivity
	 * @param processName
	 * @return
	 */
	public Class<?> getProxyActivityOfProcess(String processName) {
		//proxyKey格式为 taskAffinity:processSuffix
		String suffix = ":" + processName;
		// Returns the first match in HashMap order, so when several affinities share a suffix,
		// which one wins is not defined.
		for(String key : activityProxies.keySet()) {
			if(key.endsWith(suffix)) {
				return activityProxies.get(key);
			}
		}
		return null;
	}

	private String getActivityProxyKey(ActivityInfo activityInfo) {
		return getTaskAffinity(activityInfo) + ":" + getComponentProcessSuffix(activityInfo);
	}

	public Class<?> getProxyTransparentActivityOfActivityInfo(ActivityInfo to) {
		String proxyKey = getActivityProxyKey(to);
		Class<?> c = transparentActivityProxies.get(proxyKey);
		// Same fallback as the opaque case, using the transparent proxy classes.
		if(c == null) {
			int orientation = to.screenOrientation;
			switch(orientation) {
				case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
					c = ProxyPortraitTransparentActivity.class;
					break;
				default:
					c = ProxyTransparentActivity.class;
			}
		}
		return c;
	}

	public Class<?> getProxyService(ServiceInfo serviceInfo) {
		String suffix = getComponentProcessSuffix(serviceInfo);
		// A null suffix is a valid HashMap key, matching services whose process names were both
		// empty.
		Class<?> c = serviceProxies.get(suffix);
		// ProxyService is the default when the component's process has no declared proxy.
		return c == null ? ProxyService.class : c;
	}

	public Class<?> getProxyBroadcastReceiver(ActivityInfo receiverInfo) {
		String suffix = getComponentProcessSuffix(receiverInfo);
		Class<?> c = receiverProxies.get(suffix);
		// ProxyBroadcastReceiver is the default when the process has no declared proxy.
		return c == null ? ProxyBroadcastReceiver.class : c;
	}

	public boolean isPluginLoaded(String name){
		return loaders.containsKey(name);
	}
	
	/**
	 * 加载指定的插件
	 * @param name
	 * @return
	 */
	public SHPluginLoader loadPlugin(String name) {
		// The first lookup is unlocked; creation happens under the loaders lock, so each name gets
		// exactly one loader even under racing calls.
		SHPluginLoader loader = loaders.get(name);
		if(null == loader) {
			synchronized (loaders) {
				loader = loaders.get(name) ;
				if(null == loader) {
					loader = new SHPluginLoader(context, name);
					loaders.put(name, loader);
					
					//CoreService未启动时由此处请求插件
					if(!coreServiceStarted) {
						PluginDeployManager.getInstance(context).requestPlugin(name);
					}
				}
			}
		}
		return loader;
	}
	
	public void preloadPlugins(final LoadPluginInfoListener listener, String... plugins) {
		if(plugins != null && plugins.length > 0) {
			List<String> list = new ArrayList<String>();
			Collections.addAll(list, plugins);
			// The caller's listener is told first; returned infos are then deployed with the false
			// flag, and null infos only notify.
			PluginDeployManager.getInstance(context).requestPluginInfos(list, new LoadPluginInfoListener() {
				
				@Override
				public void onPluginInfoLoaded(PluginDeployInfo[] deployInfo) {
					if(listener != null) {
						listener.onPluginInfoLoaded(deployInfo);
					}
					if(deployInfo != null) {
						PluginDeployManager.getInstance(context).deployPlugins(deployInfo, false);
					}
				}
			});
		}
	}
	
	@Deprecated
	public void initPluginInBackground(String name, final InitPluginFeatureResult listener) {
		// The listener runs only on success; anything it throws is printed instead of propagating.
		initOrUpgradePluginFromServer(name, new SHPluginLoader.OnPluginInitCallback() {
			@Override
			public void onPluginInited(SHPluginLoader loader, boolean suc) {
				if(suc) {
					try {
						listener.onPluginLoaded(loader);
					} catch(Throwable e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	@Deprecated
	public void initOrUpgradePluginFromServer(String name, SHPluginLoader.OnPluginInitCallback listener) {
		SHPluginLoader loader = loadPlugin(name);
		// Plugins that are neither built in nor installed are not initialized, and their callback
		// never fires.
		if(loader.isBuildIn() || loader.isInstalled()) {
			loader.initInBackground(listener);
		}
	}

	/**
	 * 获取 应用内插件,升级插件,后安装插件 加载的插件的Classloader
	 * @param pluginNames
	 * @return
	 */
	public ClassLoader getClassLoaderOfPlugins(String... pluginNames){
		ClassLoader loader;
		// No names gives this class's loader; one name gives that plugin's own loader; more names
		// give a shared merged loader cached by name set.
		if (null == pluginNames || pluginNames.length == 0) {
			loader = getClass().getClassLoader();
		} else if (pluginNames.length == 1) {
			loader = loadPlugin(pluginNames[0]).getClassLoader();
		} else {
			HashSet<String> key = new HashSet<String>(Arrays.asList(pluginNames));
			loader = classLoadersByPlugins.get(key);
			if (null == loader) {
				synchronized (classLoadersByPlugins) {
					loader = classLoadersByPlugins.get(key);
					if (null == loader) {
						loader = new PluginClassLoader(this, getClass().getClassLoader(), pluginNames);
						classLoadersByPlugins.put(key, loader);
					}
				}
			}
		}

		return loader;
	}

	/**
	 * 获取APP内部插件(随宿主APK安装的插件)
	 *
	 * @return
	 */
	public List<String> getAllBuildInPlugins() {
		if (buildInPlugins == null) {
			try {
				// Lists the entries under assets/SHPlugins. On failure it returns null without
				// caching, so the next call tries again.
				buildInPlugins = Arrays.asList(context.getAssets().list("SHPlugins"));
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				return null;
			}
		}
		return buildInPlugins;
	}

	// 所有安装的插件（包含升级和下载）
	public List<String> getAllInstalledPlugins() {
		if (installedPlugins == null) {
			// Union of the internal and external plugin dirs, with names found in both collapsed
			// into one; a missing dir lists as null and is skipped.
			Set<String> set = new HashSet<>();

			File stDir = STeamerUtils.getSTeamerDir(context);
			String[] list = stDir.list();
			if (list != null) {
				set.addAll(Arrays.asList(list));
			}

			File exsStDir = STeamerUtils.getExternalSTeamerDir(context);
			list = exsStDir.list();
			if (list != null) {
				set.addAll(Arrays.asList(list));
			}

			// A mutable ArrayList, so installPlugin can append to it.
			installedPlugins = new ArrayList<>(set);
		}
		return installedPlugins;
	}
	
	/**
	 * 获取所有的插件,包含应用内、升级、后安装的插件
	 * @return
	 */
	public Collection<String> getAllPlugins() {
		if(allPlugins == null) {
			// CopyOnWriteArraySet ignores duplicate names and lets installPlugin add entries while
			// others iterate.
			allPlugins = new CopyOnWriteArraySet<>();
			allPlugins.addAll(getAllBuildInPlugins());
			allPlugins.addAll(getAllInstalledPlugins());
		}
		return allPlugins;
	}

	public Collection<String> getLoadedPlugins() {
		// A live view: names appear as loadPlugin creates loaders.
		return loaders.keySet();
	}

	public interface LoadPluginInfoListener {
		void onPluginInfoLoaded(PluginDeployInfo[] deployInfo);
	}

    public boolean isSteamerLibAvailable(){
		String libSteamerName="libsteamer.so";
        File libSfile = new File(context.getApplicationInfo().nativeLibraryDir, libSteamerName);
        // The library must exist in the native library dir and the native layer must have counted
        // no exceptions.
        return libSfile.exists() && JniUtils.exceptionCount==0;
    }
    
    /**
     * Builds the new plugin file from deploy_plugin_v2.jar in the plugin's deploy dir plus the
     * patch, and returns it only if its MD5 matches, ignoring case. Any missing input, empty
     * argument or mismatch falls through to a fresh download and an exception.
     */
    public File applyPatch(String name, String patchPath, String newPluginMd5, String newPluginFileName){
    	SHPluginLoader loader = loadPlugin(name);
    	
    	String oldPath = loader.getPluginInfo().deployDir+File.separator+"deploy_plugin_v2.jar";

		File f = new File(oldPath);
		if (f.exists() && new File(patchPath).exists()
				&& !android.text.TextUtils.isEmpty(newPluginMd5)
				&& !android.text.TextUtils.isEmpty(newPluginFileName)) {
			
	    	String newPlugin = loader.getPluginInfo().deployDir+File.separator+newPluginFileName;
	    	Log.e("steamer", "oldPath = "+oldPath);
	    	Log.e("steamer", "patchPath = "+patchPath);
	    	Log.e("steamer", "newPlugin = "+newPlugin);

	    	JniUtils.apply(oldPath, newPlugin, patchPath);
	    	
	    	f = new File(newPlugin);
	    	String md5 = null;
	    	try {
	    		md5=MD5Utils.md5File(f);
			} catch (Exception e) {}
	    	if(newPluginMd5.equalsIgnoreCase(md5)){
	    		return f;
	    	}
		}
    	
    	// The UUID is cleared before downloadPlugin(false) starts, and the caller still gets the
    	// exception.
    	loader.emptyUUID();
    	loader.downloadPlugin(false);
    	
    	throw new RuntimeException("Can not apply patch : "+patchPath);
    }
		
	public void installPlugin(String pluginName,InputStream in) throws Exception
	{
		// The name equal to the host package plus ".fix.patch" (e.g. "com.example.app.fix.patch")
		// goes to the patch loader instead of a plugin loader.
		if(pluginName.equals(context.getPackageName()+".fix.patch")) {
			SHPatchLoader.newInstance(context).install(in);
		} else {
			SHPluginLoader loader = loadPlugin(pluginName);
			loader.install(in);
		}
		
		// The installed list may gain a duplicate name when reinstalling; the all-plugins set
		// ignores duplicates.
		getAllInstalledPlugins().add(pluginName);
		getAllPlugins().add(pluginName);
	}
}
