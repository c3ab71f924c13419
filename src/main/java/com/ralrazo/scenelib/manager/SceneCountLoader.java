package com.ralrazo.scenelib.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ralrazo.account.LoginHelper;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.data.PrefsHelper;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.MsgCountModel;
import com.ralrazo.scenelib.util.TimeFormatter;

/**
 * 在后台读取当前用户（及其旧账号）的未读消息数，结果在主线程交给回调并记入 TimeFormatter。
 */
public class SceneCountLoader {

    public interface SceneCountCallback {
        void onCountLoaded(int unread);
    }

    private final Context context;
    private SceneCountCallback callback;

    public SceneCountLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(SceneCountCallback callback) {
        this.callback = callback;
    }

    public void load() {
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                long[] uids = {LoginHelper.getUserId(), LoginHelper.getSecondaryUserId()};
                PrefsHelper prefs = PrefsHelper.getInstance(context);
                int count = 0;
                boolean ok = false;
                for (long uid : uids) {
                    if (uid <= 0) {
                        continue;
                    }
                    MsgCountModel model = new MsgCountModel();
                    String ids = prefs.getLastMsgId(uid, MsgKind.MsgType.comment) + ","
                            + prefs.getLastMsgId(uid, MsgKind.MsgType.favor) + ","
                            + prefs.getLastMsgId(uid, MsgKind.MsgType.sys);
                    String nums = prefs.getMsgNums(uid, MsgKind.MsgType.comment) + ","
                            + prefs.getMsgNums(uid, MsgKind.MsgType.favor) + ","
                            + prefs.getMsgNums(uid, MsgKind.MsgType.sys);
                    if (SceneRepository.getInstance().fetchMsgCount(context, model, uid, ids, nums, MsgKind.MsgType.all,
                            prefs.getCheckCode(context, uid), new StringBuilder()) == 0) {
                        ok = true;
                        count += model.count;
                    }
                }
                final int unread = ok ? count : TimeFormatter.getInstance().getUnreadCount();
                TimeFormatter.getInstance().setMessageCount(unread);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCountLoaded(unread);
                        }
                    }
                });
            }
        }, "SceneCount").start();
    }
}
