/*
 * Re-exposes the avatar options from DisplayOptions under another class name.
 */
package com.dalneno.corelib.util.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderOptions {
    public static final DisplayImageOptions AVATAR = DisplayOptions.AVATAR;
}
