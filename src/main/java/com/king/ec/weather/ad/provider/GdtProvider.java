package com.king.ec.weather.ad.provider;

import android.support.v4.content.FileProvider;

/**
 * 广点通文件提供器<br>
 */

public class GdtProvider extends FileProvider {
}
