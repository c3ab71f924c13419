/*
 * Configures the shared Universal-Image-Loader with memory and disk caching on by default and an
 * unbounded disk cache in imageCache under the app cache directory. getInstance lazily creates the
 * helper singleton, and init configures the library's own global loader.
 */
package com.ralrazo.utils;

import android.content.Context;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 初始化全局的 Universal-Image-Loader（视频等模块用它显示图片），磁盘缓存放在应用缓存目录下的 imageCache。
 */
public class ImageLoaderHelper {

	private static ImageLoaderHelper instance;

	public static synchronized ImageLoaderHelper getInstance() {
		if (instance == null) {
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public void init(Context context) {
		ImageLoader loader = ImageLoader.getInstance();
		// Returning early keeps the first configuration in place when init runs again.
		if (loader.isInited()) {
			return;
		}
		File cacheDir = new File(context.getCacheDir(), "imageCache");
		if (!cacheDir.exists()) {
			// The mkdirs result is not checked.
			cacheDir.mkdirs();
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
		// The application context keeps the global loader from holding the caller's Activity.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.diskCache(new UnlimitedDiskCache(cacheDir))
				.defaultDisplayImageOptions(options)
				.build();
		loader.init(config);
	}
}
