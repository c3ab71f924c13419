/*
 * Callback pair for an astro request: the Astro result, or an error code and message.
 */
package com.king.ec.weather.listener;

import com.king.ec.weather.entity.db.http.Astro;

public interface OnAstroListener {
    void onAstroSuccess(Astro astro);

    void onAstroFail(int code, String msg);
}
