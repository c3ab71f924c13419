/*
 * Base activity for screens that share the view with id viewbkId. startShare records the share
 * type and image path, then hands the target view and that path to ShareHelper. getShareBitmap
 * offers a snapshot of the same view.
 */
package com.ralrazo.UI.detail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.UI.R;
import com.ralrazo.UIBase.UIBaseAty;
import com.ralrazo.share.ShareHelper;

public class ShareSuperAty extends UIBaseAty {

    private String content = "";
    private int type = 0;

    protected void startShare(View anchor, String imagePath, int type) {
        this.type = type;
        this.content = imagePath;
        doShare();
    }

    protected View getTargetView() {
        return this.findViewById(R.id.viewbkId);
    }

    /** 分享用的截图：getTargetView 的整块内容 */
    protected Bitmap getShareBitmap() {
        View view = getTargetView();
        // The view must already be laid out, since a zero width or height makes createBitmap
        // throw. ARGB_8888 uses 4 bytes per pixel, so a 1080 by 1920 view takes about 8 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private void doShare() {
        try {
            ShareHelper.getInstance(this).shareView(getTargetView(), content);
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError err) {
            Toast.makeText(this, "系统内存不足，请退出软件后重试！", Toast.LENGTH_LONG).show();
            System.gc();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
