/*
 * Tracks share mode for one screen from incoming intents and activity results.
 */
package com.dalneno.corelib.share.model;

import android.content.Intent;

/**
 * 分享状态：从分享返回时（携带 from_share 的 Intent）处于分享模式
 */
public class ShareTool {

    public static final String EXTRA_FROM_SHARE = "from_share";
    private boolean shareMode = false;

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getBooleanExtra(EXTRA_FROM_SHARE, false)) {
            // A result can only turn share mode on. A result without the flag leaves it as it was.
            shareMode = true;
        }
    }

    public void handleIntent(Intent intent) {
        // Unlike onActivityResult, this also turns share mode off when the intent is null or lacks
        // the flag.
        shareMode = intent != null && intent.getBooleanExtra(EXTRA_FROM_SHARE, false);
    }

    public boolean isShareMode() {
        return shareMode;
    }

    public void setShareMode(boolean shareMode) {
        this.shareMode = shareMode;
    }
}
