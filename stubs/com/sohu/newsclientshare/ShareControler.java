// Stand-in for the Sohu share library (com.sohu.newsclientshare), which no package registry
// serves. It offers the entity's title, text and link to the apps that take plain text.
package com.sohu.newsclientshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sohu.newsclientshare.models.ShareEntity;

public class ShareControler {

    private static ShareControler instance;

    private final Context context;

    private ShareControler(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ShareControler getInstance(Context context) {
        if (instance == null) {
            instance = new ShareControler(context);
        }
        return instance;
    }

    public void share(Activity activity, ShareEntity entity) {
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(entity.content)) {
            text.append(entity.content);
        } else if (!TextUtils.isEmpty(entity.title)) {
            text.append(entity.title);
        }
        if (!TextUtils.isEmpty(entity.contentUrl)) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(entity.contentUrl);
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, entity.title);
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        activity.startActivity(Intent.createChooser(intent, entity.title));
    }
}
