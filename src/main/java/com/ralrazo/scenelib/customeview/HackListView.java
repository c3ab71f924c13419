package com.ralrazo.scenelib.customeview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView：setToSelection 在布局完成后再定位到某一行的顶端。
 */
public class HackListView extends ListView {

    public HackListView(Context context) {
        super(context);
    }

    public HackListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToSelection(final int position) {
        post(new Runnable() {
            @Override
            public void run() {
                setSelectionFromTop(position, 0);
            }
        });
    }
}
