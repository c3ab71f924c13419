/*
 * Lock-screen variant of the download state button; it adds no behaviour and passes construction
 * and state updates straight to the parent class.
 */
package com.dalneno.videopaper.activity.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 锁屏壁纸界面使用的下载状态按钮
 */
public class DownloadVideoStateButtonForLock extends DownloadVideoStateButton {


    public DownloadVideoStateButtonForLock(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateState() {
        super.updateState();
    }
}
