package com.ralrazo.utils.image;

import android.content.ComponentCallbacks2;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

/**
 * Glide 4 的链式封装：with(...) 取得一个加载请求，设置选项后 load(...)，再 into(...) 显示。
 * 结果总以 Drawable 交给目标；asBitmap() 只按位图解码（不解GIF动画）。
 */
public class ImageLoader {

	private final Context context;
	private final RequestManager manager;
	private RequestOptions options = new RequestOptions();
	private boolean decodeBitmap;
	private Object model;

	private ImageLoader(Context context, RequestManager manager) {
		this.context = context;
		this.manager = manager;
	}

	public static ImageLoader with(View view) {
		return new ImageLoader(view.getContext(), Glide.with(view));
	}

	public static ImageLoader with(Context context) {
		return new ImageLoader(context, Glide.with(context));
	}

	public static ImageLoader from(View view) {
		return with(view);
	}

	public static ImageLoader Create(View view) {
		return with(view);
	}

	public static ImageLoader getInstance(Context context) {
		return with(context.getApplicationContext());
	}

	// ---- 选项 ----

	public ImageLoader defaultOptions() {
		options = new RequestOptions();
		return this;
	}

	public ImageLoader options(ImageDisplayOptions displayOptions) {
		if (displayOptions != null && displayOptions.getPlaceholder() != 0) {
			placeholder(displayOptions.getPlaceholder());
		}
		return this;
	}

	public ImageLoader placeholder(int resId) {
		options = options.placeholder(resId).error(resId);
		return this;
	}

	public ImageLoader noPlaceholder() {
		options = options.placeholder(null).error(null);
		return this;
	}

	public ImageLoader noAnimation() {
		options = options.dontAnimate();
		return this;
	}

	/** 原图与结果都缓存到磁盘 */
	public ImageLoader cached() {
		options = options.diskCacheStrategy(DiskCacheStrategy.ALL);
		return this;
	}

	public ImageLoader asBitmap() {
		decodeBitmap = true;
		return this;
	}

	public ImageLoader asDrawable() {
		decodeBitmap = false;
		return this;
	}

	// ---- 来源 ----

	public ImageLoader load(String url) {
		model = url;
		return this;
	}

	public ImageLoader loadUrl(String url) {
		return load(url);
	}

	public ImageLoader loadResource(int resId) {
		model = resId;
		return this;
	}

	// ---- 目标 ----

	public void into(ImageView imageView) {
		build().into(imageView);
	}

	public void intoView(ImageView imageView) {
		into(imageView);
	}

	@SuppressWarnings("unchecked")
	public void into(Target target) {
		build().into(target);
	}

	public void intoTarget(Target target) {
		into(target);
	}

	public void display(Target target) {
		into(target);
	}

	@SuppressWarnings("rawtypes")
	private RequestBuilder build() {
		RequestOptions requestOptions = options;
		if (decodeBitmap) {
			requestOptions = requestOptions.decode(Bitmap.class);
		}
		return manager.asDrawable().load(model).apply(requestOptions);
	}

	// ---- 缓存 ----

	/** 须在主线程调用 */
	public void clearMemoryCache() {
		Glide.get(context).clearMemory();
	}

	/** 须在主线程调用 */
	public static void clearMemoryCache(Context context) {
		Glide.get(context).clearMemory();
	}

	/** 须在后台线程调用 */
	public static void clearDiskCache(Context context) {
		Glide.get(context).clearDiskCache();
	}

	/**
	 * 页面退到后台或销毁时释放可回收的图片内存。
	 */
	public static void release(Context context) {
		Glide.get(context).trimMemory(ComponentCallbacks2.TRIM_MEMORY_BACKGROUND);
	}

	/**
	 * 列表快速滑动时暂停加载，停下后恢复。
	 */
	public static void handleScrollState(AbsListView view, int scrollState) {
		RequestManager requestManager = Glide.with(view.getContext());
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			requestManager.pauseRequests();
		} else {
			requestManager.resumeRequests();
		}
	}

	public static void setScrollState(AbsListView view, int scrollState) {
		handleScrollState(view, scrollState);
	}
}
