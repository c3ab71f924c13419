/*
 * Re-exposes the video thumbnail options from DisplayOptions under another class name.
 */
package com.dalneno.corelib.util.image;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageDisplayOptions {
    public static final DisplayImageOptions videoThumbOptions = DisplayOptions.videoThumbOptions;
}
