package com.ralrazo.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 把加载到的图片设置到任意View上：ImageView 设为图片，其他View设为背景。
 */
public class ImageLoadCallback extends ViewTarget<View, Object> {

	public ImageLoadCallback(View view) {
		super(view);
	}

	@Override
	public void onResourceReady(Object resource, @Nullable Transition<? super Object> transition) {
		Drawable drawable;
		if (resource instanceof Bitmap) {
			drawable = new BitmapDrawable(getView().getResources(), (Bitmap) resource);
		} else {
			drawable = (Drawable) resource;
		}
		onDrawableReady(drawable, null);
	}

	public void onDrawableReady(Drawable resource, @Nullable Transition<? super Drawable> transition) {
		setDrawable(resource);
	}

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {
		super.onLoadStarted(placeholder);
		if (placeholder != null) {
			setDrawable(placeholder);
		}
	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {
		super.onLoadFailed(errorDrawable);
		if (errorDrawable != null) {
			setDrawable(errorDrawable);
		}
	}

	private void setDrawable(Drawable drawable) {
		View view = getView();
		if (view instanceof ImageView) {
			((ImageView) view).setImageDrawable(drawable);
		} else {
			view.setBackground(drawable);
		}
	}
}
