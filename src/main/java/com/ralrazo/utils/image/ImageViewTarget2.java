package com.ralrazo.utils.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

/**
 * ImageView目标，接受Drawable或Bitmap结果。
 */
public class ImageViewTarget2 extends ImageViewTarget<Object> {

	public ImageViewTarget2(ImageView view) {
		super(view);
	}

	@Override
	protected void setResource(@Nullable Object resource) {
		if (resource instanceof Bitmap) {
			view.setImageBitmap((Bitmap) resource);
		} else {
			view.setImageDrawable((Drawable) resource);
		}
	}
}
