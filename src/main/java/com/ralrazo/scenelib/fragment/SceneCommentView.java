/*
 * Drives the comment input bar under a scene article. It inflates one layout and wires its
 * buttons, an EditText, a quick-comment grid and a four-page emoji pager, then switches which
 * sub-bar is visible. The inputMode, fullScreen and hideOnClose flags are shared by the click
 * handlers, the keyboard callbacks and the layout listener, so most visibility changes depend on
 * them. A send goes from the EditText through submitComment, which builds a local CommentItem,
 * hands it to the completion listener at once and then posts it in the background through
 * CommentSubmitTask. Keyboard show and hide are inferred from ResizeLayout size changes once
 * setResizeLayout is called, and setArticle must be called before the send button can be enabled.
 */
package com.ralrazo.scenelib.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.ralrazo.UI.R;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.adapter.BaseListAdapter;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.common.EmojiUtil;
import com.ralrazo.scenelib.common.LikeFooterView;
import com.ralrazo.scenelib.customeview.ResizeLayout;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.model.CommentItem;
import com.ralrazo.common.DisplayUtils;
import com.nd.calendar.task.AsyncOperation;
import com.nd.calendar.common.net.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 场景正文页的评论View
 */
public class SceneCommentView implements ViewPager.OnPageChangeListener, TextWatcher, View.OnClickListener, View.OnLayoutChangeListener, ResizeLayout.OnSizeChangeListener {

    /**
     * Hosting context. It is cast to BaseSceneActivity wherever the keyboard is shown or hidden,
     * so those paths need that activity type.
     */
    private Context context;

    /**
     * Which input surface the bar treats as current: emoji means the bottom emotion panel,
     * keyboard means the soft keyboard. The emoji button, the keyboard-hidden path and the layout
     * listener all branch on it.
     */
    private enum InputMode {
        emoji, keyboard
    }

    /** 当前输入的状态 */
    private InputMode inputMode = InputMode.keyboard;

    /** 系统根布局 */
    private View rootView;

    /** 表情按钮 && 键盘按钮 */
    private ImageButton emojiButton;

    /** 用户输入框 */
    private EditText commentEdit;

    /** 表情面板的View */
    private View emojiView;

    /** 底部的表情面板和其主体布局 */
    private View bottomEmotionView;

    /**
     * Tabs that switch the bottom panel between the quick-comment grid and the emoji pager. The
     * quick-comment tab starts selected in initViews.
     */
    private View kuaipingTab;
    private View emojiTab;
    private ViewPager emojiPager;
    private GridView kuaipingGrid;

    /**
     * 是否隐藏该View
     */
    private boolean hideOnClose = false;

    /** 发送按钮 */
    private Button sendButton;

    /** 文字数量提示 */
    private TextView sendHintView;

    /** 未登陆的View */
    private View loginLayout;
    private Button loginButton;
    /** 快评的View和按钮 */
    private View fastCommentBar;
    /**
     * Clicking it opens the emoji panel, and in full-screen it also hides the quick-comment bar.
     */
    private View fastCommentButton;

    //底部布局
    private View barLayout;
    //评论区域
    private View commentBar;

    /**
     * 控制全屏时评论区的显隐
     */
    private boolean fullScreen = false;

    /** 表情底部的4个点 */
    private View[] pageDots;

    /**
     * emojiIcon is put on the emoji button while the keyboard is the input, and keyboardIcon while
     * the emoji panel is open, so the button offers the other mode.
     */
    private StateListDrawable emojiIcon;
    private StateListDrawable keyboardIcon;

    /**
     * Set by setArticle and captured by each CommentSubmitTask. If either is empty, the task
     * returns 0 without calling postComment.
     */
    private String articleId;
    private String articleType;

    /** 键盘隐藏时的事件监听者 */
    private OnKeyboardHiddenListener keyboardHiddenListener;

    /** 登陆结束监听者 */
    private OnLoginFinishListener loginFinishListener;

    /** 评论完成 */
    private OnCommentCompleteListener commentListener;
    /** 评论回复的目标ID */
    private long replyToId;
    private String replyToNickname;
    /**
     * External handler that receives clicks on the like icon, if one is set.
     */
    private View.OnClickListener commandLikeListener;

    /**
     * Screen size is read once in initViews from the display metrics. It sizes the emoji bitmaps
     * and bounds the emoji-area hit test.
     */
    private int screenWidth;

    private int screenHeight;

    /**
     * Inflates with no parent, so the caller must attach getView2() itself. initViews runs at
     * once, so every field is bound before any other method can be called.
     */
    public SceneCommentView(Context context) {
        this.context = context;
        rootView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.scene_fragment_comment_bar, null, false);
        initViews();
    }

    /**
     * Returns the inflated root for the caller to add to its own layout.
     */
    public View getView2() {
        return rootView;
    }

    /**
     * Binds every child view and listener by id. Each id must exist in scene_fragment_comment_bar,
     * or findViewById returns null and the following calls throw.
     */
    private void initViews() {
        emojiButton = (ImageButton) rootView.findViewById(R.id.btnEmoji);
        commentEdit = (EditText) rootView.findViewById(R.id.etComment);
        emojiPager = (ViewPager) rootView.findViewById(R.id.emoji_pager);

        kuaipingTab = rootView.findViewById(R.id.scene_tab_kuaiping);
        kuaipingTab.setSelected(true);
        emojiTab = rootView.findViewById(R.id.scene_tab_emoji);
        emojiView = rootView.findViewById(R.id.vEmoji);
        bottomEmotionView = rootView.findViewById(R.id.vBottomEmotion);
        kuaipingGrid = (GridView) rootView.findViewById(R.id.gvKuaiping);
        sendButton = (Button) rootView.findViewById(R.id.btnSend);
        sendHintView = (TextView) rootView.findViewById(R.id.command_send_hint);

        // One dot per emoji pager page, matching EmojiPagerAdapter.getCount of 4. onPageSelected
        // indexes this array by page number.
        pageDots = new View[4];
        pageDots[0] = rootView.findViewById(R.id.dot_1);
        pageDots[1] = rootView.findViewById(R.id.dot_2);
        pageDots[2] = rootView.findViewById(R.id.dot_3);
        pageDots[3] = rootView.findViewById(R.id.dot_4);

        loginLayout = rootView.findViewById(R.id.flLogin);
        loginButton = (Button) rootView.findViewById(R.id.btnLogin);
        fastCommentBar = rootView.findViewById(R.id.fast_comment_bar);
        fastCommentButton = rootView.findViewById(R.id.fast_comment_btn);
        fastCommentButton.setOnClickListener(this);

        barLayout = rootView.findViewById(R.id.llBar);
        commentBar = rootView.findViewById(R.id.comment_bar);
        rootView.findViewById(R.id.command_command).setOnClickListener(this);
        rootView.findViewById(R.id.command_like).setOnClickListener(this);

        // Starting state: the first dot is selected, and send stays disabled until
        // afterTextChanged accepts the text.
        pageDots[0].setSelected(true);
        sendButton.setEnabled(false);
        sendHintView.setVisibility(View.GONE);
        sendButton.setOnClickListener(this);
        kuaipingGrid.setAdapter(new FastCommentAdapter());
        Drawable emoji = context.getResources().getDrawable(R.drawable.scene_icon_emoji);
        emojiIcon = LikeFooterView.createStateDrawable(context, emoji);
        Drawable keyboard = context.getResources().getDrawable(R.drawable.scene_icon_keyboard);
        keyboardIcon = LikeFooterView.createStateDrawable(context, keyboard);
        //设置表情按钮的标志为表情
        emojiButton.setImageDrawable(emojiIcon);
        emojiButton.setOnClickListener(this);
        commentEdit.setOnTouchListener(touchListener);
        //快评  表情的切换事件
        kuaipingTab.setOnClickListener(this);
        emojiTab.setOnClickListener(this);
        //输入框的输入改变
        commentEdit.addTextChangedListener(this);
        //登录
        loginButton.setOnClickListener(this);
        //快评的点击事件
        kuaipingGrid.setOnItemClickListener(itemClickListener);
        //表情的按钮点击事件
        emojiPager.setAdapter(new EmojiPagerAdapter());
        emojiPager.setOnPageChangeListener(this);
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // The root listens to its own layout changes so onLayoutChange can detect the bar
        // returning to the bottom of the screen.
        rootView.addOnLayoutChangeListener(this);
    }

    //布局完成后自动触发一次评论点击
    public void performClickAfterLayout(boolean isLike) {
        // Acts only when isLike is true. A one-shot layout listener on the comment icon clicks it
        // 500 ms after its first layout, which runs the command_command branch of onClick.
        if (isLike) {
            View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View view, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself first, so later layouts do not queue more
                    // clicks.
                    view.removeOnLayoutChangeListener(this);
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            view.performClick();
                        }
                    }, 500);
                }
            };
            rootView.findViewById(R.id.command_command).addOnLayoutChangeListener(layoutChangeListener);
        }

    }

    /**
     * 刷新评论条的显示
     */
    public void refreshBarVisibility() {
        // A user counts as logged in only when the uid is positive and LoginHelper reports a
        // login. Every branch hides the login layout, the input bar and the quick bar. Only the
        // comment bar varies: it is hidden in full-screen while the emotion panel is visible, and
        // shown otherwise.
        if (LoginHelper.getUid() > 0 && LoginHelper.isLogin()) {
            loginLayout.setVisibility(View.GONE);
            if (fullScreen) {
                barLayout.setVisibility(View.GONE);
                fastCommentBar.setVisibility(View.GONE);
                if (bottomEmotionView.getVisibility() == View.VISIBLE) {
                    commentBar.setVisibility(View.GONE);
                } else {
                    commentBar.setVisibility(View.VISIBLE);
                }
            } else {
                commentBar.setVisibility(View.VISIBLE);
                barLayout.setVisibility(View.GONE);
                fastCommentBar.setVisibility(View.GONE);
            }
        } else {
            loginLayout.setVisibility(View.GONE);
            commentBar.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.GONE);
            fastCommentBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for every view that registered this object as its click listener; it
        // chooses the action by view id.
        switch (v.getId()) {
            case R.id.btnEmoji:
                // Toggles the input: in keyboard mode it opens the emoji panel, in emoji mode it
                // returns to the keyboard.
                if (inputMode == InputMode.keyboard) {
                    showEmojiPanel();
                } else {
                    switchToKeyboard();
                }
                break;

            case R.id.btnLogin:
                showLoginPrompt();
                break;

            case R.id.btnSend:
                submitComment();
                break;

            // Swaps both the tab selection and the content visibility between the emoji pager view
            // and the quick-comment grid.
            case R.id.scene_tab_emoji:
                emojiTab.setSelected(true);
                kuaipingTab.setSelected(false);
                emojiView.setVisibility(View.VISIBLE);
                kuaipingGrid.setVisibility(View.GONE);
                break;

            case R.id.scene_tab_kuaiping:
                kuaipingTab.setSelected(true);
                emojiTab.setSelected(false);
                kuaipingGrid.setVisibility(View.VISIBLE);
                emojiView.setVisibility(View.GONE);
                break;

            case R.id.command_command:
                // Uses the same login test as refreshBarVisibility. In full-screen it opens the
                // emoji panel. Otherwise it shows the input bar, focuses the edit box and opens
                // the keyboard in keyboard mode. A user who is not logged in gets the login
                // prompt.
                if (LoginHelper.getUid() > 0 && LoginHelper.isLogin()) {
                    if (fullScreen) {
                        //全屏每次都用表情
                        showEmojiPanel();
                        if (fullScreen) {
                            fastCommentBar.setVisibility(View.GONE);
                        }
                        // The comment bar is hidden here at once. showEmojiPanel's delayed
                        // runnable hides it again 100 ms later and shows the input bar.
                        commentBar.setVisibility(View.GONE);
                    } else {
                        //非全屏每次都用键盘
                        barLayout.setVisibility(View.VISIBLE);
                        commentBar.setVisibility(View.GONE);
                        commentEdit.requestFocus();
                        ((BaseSceneActivity)context).showKeyboard(commentEdit);
                        inputMode = InputMode.keyboard;
                    }
                } else {
                    showLoginPrompt();
                }
                break;

            case R.id.command_like:
                if (commandLikeListener != null) {
                    commandLikeListener.onClick(v);
                }
                break;

            // Same panel opening as full-screen comment clicks, but with no login check.
            case R.id.fast_comment_btn:
                showEmojiPanel();
                if (fullScreen) {
                    fastCommentBar.setVisibility(View.GONE);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 显示登录提示，并且弹出登录框
     */
    private void showLoginPrompt() {
        // Shows a toast, then starts the LoginHelper login. On success the bars are set for the
        // current mode: full-screen shows only the quick-comment bar, otherwise only the comment
        // bar. Then loginFinishListener is notified. A failed login changes nothing.
        Toast.makeText(context, R.string.scene_not_login_yet, Toast.LENGTH_LONG).show();
        LoginHelper.login(context, new LoginHelper.LoginCallback() {

            @Override
            public void success(AccountInfo ui, boolean isNew) {
                if (fullScreen) {
                    barLayout.setVisibility(View.GONE);
                    commentBar.setVisibility(View.GONE);
                    fastCommentBar.setVisibility(View.VISIBLE);
                } else {
                    commentBar.setVisibility(View.VISIBLE);
                    fastCommentBar.setVisibility(View.GONE);
                    barLayout.setVisibility(View.GONE);

                }
                loginLayout.setVisibility(View.GONE);
                if (loginFinishListener != null) {
                    loginFinishListener.onLoginFinish();
                }
            }

            @Override
            public void fail(int errCode) {
            }
        });
    }

    /**
     * 发表评论
     */
    private void submitComment() {
        // When offline it only shows a toast, and the typed text stays in the edit box.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, R.string.please_connect_network, Toast.LENGTH_LONG).show();
        } else {
            // The analytics event is recorded before the text is checked, so it fires even when
            // nothing ends up being sent.
            Analytics.submitEvent(context, 180507);
            // The edit content is turned into plain text by EmojiUtil. An empty result skips the
            // whole send.
            String content = EmojiUtil.toPlainText(commentEdit.getText());

            if (!TextUtils.isEmpty(content)) {
                if (replyToId > 0) {
                    // For example, replyToNickname "abc" and text "hi" give "@abc hi".
                    content = "@" + replyToNickname + " " + content;
                }
                // id starts at -1 and is overwritten in onPostExecute with the server id. An empty
                // nickname falls back to the guest label plus the uid, so uid 42 gives 游客42.
                CommentItem comment = new CommentItem();
                comment.id = -1;
                comment.uid = LoginHelper.getUid();
                comment.nickname = LoginHelper.getNickname();
                if (TextUtils.isEmpty(comment.nickname)) {
                    comment.nickname = "游客" + comment.uid;
                }
                comment.create_time = System.currentTimeMillis();
                comment.text = content;

                // The listener gets the comment before the request starts. The same object later
                // receives its id in onPostExecute, so a listener that keeps it sees that update.
                if (commentListener != null) {
                    commentListener.onCommentComplete(comment);
                }

                hideEmojiPanel();
                if (fullScreen) {
                    fastCommentBar.setVisibility(View.GONE);
                }
                inputMode = InputMode.keyboard;

                // The task captures replyToId here, before the next lines reset it to -1, so the
                // reply target must be read first.
                new CommentSubmitTask(comment, articleType, articleId, replyToId).execute();
                // Clearing the text fires afterTextChanged, which disables the send button again.
                commentEdit.setText("");
                commentEdit.setHint("写评论...");
                replyToId = -1;
                commentBar.setVisibility(View.VISIBLE);
                barLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Hides the emotion panel, restores the emoji icon and opens the keyboard on the edit box.
     */
    private void switchToKeyboard() {
        bottomEmotionView.setVisibility(View.GONE);
        emojiButton.setImageDrawable(emojiIcon);
        commentEdit.requestFocus();

        ((BaseSceneActivity)context).showKeyboard(commentEdit);
        inputMode = InputMode.keyboard;
    }

    /**
     * The mode is set before the keyboard is hidden. hideKeyboard may show the comment bar, and
     * the runnable posted 100 ms later reverses that: it shows the panel and the input bar and
     * hides the comment bar.
     */
    private void showEmojiPanel() {
        inputMode = InputMode.emoji;
        hideKeyboard();
        bottomEmotionView.postDelayed(new Runnable() {

            @Override
            public void run() {
                bottomEmotionView.setVisibility(View.VISIBLE);
                emojiButton.setImageDrawable(keyboardIcon);
                commentBar.setVisibility(View.GONE);
                barLayout.setVisibility(View.VISIBLE);
            }

        }, 100);

    }

    /**
     * Does nothing when the panel is already hidden. It never changes inputMode, so callers set
     * that themselves.
     */
    public void hideEmojiPanel() {
        if (isEmojiPanelVisible()) {
            bottomEmotionView.setVisibility(View.GONE);
            emojiButton.setImageDrawable(emojiIcon);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideKeyboard() {
        // Acts only when the input method manager reports the edit box as active. It then hides
        // the keyboard, drops focus and puts the comment bar back in place of the input bar.
        if (isKeyboardActive()) {
            ((BaseSceneActivity)context).hideKeyboard();
            commentEdit.clearFocus();
            commentBar.setVisibility(View.VISIBLE);
            barLayout.setVisibility(View.GONE);
        }
    }

    private Boolean isKeyboardActive() {
        return isInputMethodActive();
    }

    /**
     * Defaults to true, so a null context, a missing manager or a thrown exception makes callers
     * treat the keyboard as active.
     */
    private Boolean isInputMethodActive() {
        boolean isActive = true;

        try {
            if (context != null) {
                InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    isActive = imm.isActive(commentEdit);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isActive;
    }

    /**
     * Returns the bar to its collapsed keyboard-mode state. With hideOnClose the whole root is
     * then hidden after 200 ms.
     */
    public void resetState() {
        hideKeyboard();
        hideEmojiPanel();

        inputMode = InputMode.keyboard;

        emojiButton.setImageDrawable(emojiIcon);

        // Checked again after hideKeyboard, so focus is also cleared when the manager still
        // reports the edit box as active.
        if (isInputMethodActive()) {
            commentEdit.clearFocus();
        }
        commentBar.setVisibility(View.VISIBLE);
        barLayout.setVisibility(View.GONE);

        if (hideOnClose) {
            rootView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rootView.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    /**
     * Quick-comment grid adapter with fixed cells. getCount returns 9 whatever the array lengths,
     * so both kuaiping arrays need at least 9 entries, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    public class FastCommentAdapter extends BaseListAdapter {

        private int itemWidth;

        private final String[] emojiNames;

        private final String[] emojiContents;

        public FastCommentAdapter() {
            emojiNames = context.getResources().getStringArray(R.array.kuaiping_emoji);
            emojiContents = context.getResources().getStringArray(R.array.kuaiping_emoji_content);
        }

        @Override
        public int getCount() {
            return 9;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public Object getItem(int position) {
            return getEmojiCode(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View result;

            TextView tv;
            if (convertView == null) {
                tv = new TextView(context);
                result = tv;
            } else {
                tv = (TextView)convertView;
                result = convertView;
            }

            // The icon is square with side screenWidth / 15, so a 1080 px wide screen gives 72 px.
            itemWidth = screenWidth / 15;

            // loadEmoji has already scaled the bitmap to screenWidth/7 - screenWidth/20 (100 px at
            // 1080 px wide). setBounds then draws it at itemWidth to the left of the phrase.
            Drawable drawable = loadEmoji(emojiNames[position]);
            drawable.setBounds(0, 0, itemWidth, itemWidth);
            tv.setCompoundDrawables(drawable, null, null, null);
            tv.setText(emojiContents[position]);
            tv.setTextColor(context.getResources().getColor(R.color.scene_comment_text_color_fast));

            // Each cell is at least a third of the grid height minus 20 px, so a 320 px grid gives
            // 100. Before the grid is laid out its height is 0, which gives -6.
            result.setMinimumHeight((kuaipingGrid.getHeight() - 20) / 3);

            tv.setGravity(Gravity.CENTER);
            tv.setPadding(5, 0, 5, 0);
            // setTextSize(float) takes sp units. The padding values are pixels.
            tv.setTextSize(15);

            return result;
        }

        public String getEmojiContent(int position) {
            return emojiContents[position];
        }

        /**
         * Returns the emoji name, which loadEmoji uses as the asset key and getItem also returns.
         */
        public String getEmojiCode(int position) {
            return emojiNames[position];
        }

    }

    /**
     * Handles a quick-comment tap. It inserts the emoji through EmojiUtil, and only when the
     * returned position is above 0 appends the phrase and moves the cursor past it. If insertEmoji
     * returns 3 and the phrase has 4 chars, the cursor goes to 7.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 快评

            FastCommentAdapter adapter = (FastCommentAdapter)parent.getAdapter();
            String emojiText = adapter.getEmojiCode(position);
            Editable editable = commentEdit.getText();

            if (emojiText != null) {
                int start = EmojiUtil.getInstance(context).insertEmoji(commentEdit, emojiText, context);
                if (start > 0) {
                    String text = adapter.getEmojiContent(position);
                    editable = editable.append(text);
                    // At 200 or more chars it shows a toast and sets the text without placing the
                    // cursor, and returns before the full-screen send.
                    if (editable.length() >= 200) {
                        Toast.makeText(context, "评论不允许超过200个字!", Toast.LENGTH_LONG).show();
                        commentEdit.setText(editable);
                        return;
                    } else {
                        commentEdit.setText(editable);
                        commentEdit.setSelection(start + text.length());
                    }
                }
            }

            // In full-screen every tap sends at once. submitComment still skips empty text.
            if (fullScreen) {
                submitComment();
            }
        }

    };

    /**
     * Posts one comment in the background with the article, type and reply id captured when it was
     * created, so later edits to the view fields do not affect it.
     */
    private class CommentSubmitTask extends AsyncOperation {

        private CommentItem comment;

        private long replyId;

        private final String sourceType;

        private final String sourceId;

        private StringBuilder responseBuilder;

        private CommentSubmitTask(CommentItem comment, String sourceType, String sourceId, long replyId) {
            this.comment = comment;
            this.replyId = replyId;
            this.sourceType = sourceType;
            this.sourceId = sourceId;
        }

        @Override
        protected void onPreExecute() {
            // Fresh buffer handed to postComment. onPostExecute parses its contents as JSON.
            responseBuilder = new StringBuilder();
        }

        @Override
        protected int doInBackground() {
            // The reply id is sent only when positive, and as null otherwise.
            if (!TextUtils.isEmpty(sourceId) && !TextUtils.isEmpty(sourceType)) {
                return SceneRepository.getInstance().postComment(context, sourceId, sourceType, comment.text,
                        replyId > 0 ? String.valueOf(replyId) : null, LoginHelper.getUid(), responseBuilder);
            } else {
                return 0;
            }
        }

        @Override
        protected void onProgressUpdate(int errorCode) {
        }

        @Override
        protected void onPostExecute(int errorCode) {
            // Only errorCode 0 is handled; other codes give no feedback. A msg_info string in the
            // response is shown as is. Otherwise the server id replaces -1 (optLong gives 0 if it
            // is absent) and a success toast follows. A parse failure is only logged.
            if (errorCode == 0) {
                try {
                    JSONObject json = new JSONObject(responseBuilder.toString());
                    String msg = json.optString("msg_info", null);
                    if (msg != null) {
                        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
                    } else {
                        long id = json.optLong("id");
                        comment.id = id;
                        Toast.makeText(context, "评论成功!", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Four pages, each a new 7-column GridView built from its own string array. The adapter is
     * also the item-click listener for every page grid.
     */
    private class EmojiPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            GridView view = new GridView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setNumColumns(7);
            String[] emojiNames = null;
            // getCount is 4, so only cases 0 to 3 are reached.
            switch (position) {
                case 0:
                    emojiNames = context.getResources().getStringArray(R.array.emoji_img_resource_page_1);
                    break;
                case 1:
                    emojiNames = context.getResources().getStringArray(R.array.emoji_img_resource_page_2);
                    break;
                case 2:
                    emojiNames = context.getResources().getStringArray(R.array.emoji_img_resource_page_3);
                    break;
                case 3:
                    emojiNames = context.getResources().getStringArray(R.array.emoji_img_resource_page_4);
                    break;
            }
            view.setAdapter(new EmojiGridAdapter(emojiNames));
            view.setOnItemClickListener(this);
            container.addView(view, params);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        /**
         * A cell with a null name is the delete cell. It removes the char before the cursor: a
         * cursor at 5 deletes index 4 and moves to 4, and a cursor at 0 does nothing. In
         * full-screen each tap also sends.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            EmojiGridAdapter adapter = (EmojiGridAdapter)((GridView)parent).getAdapter();
            String text = adapter.getEmojiName(position);
            if (text != null) {
                EmojiUtil.getInstance(context).insertEmoji(commentEdit, text, context);
            } else {
                int start = commentEdit.getSelectionStart();
                if (start > 0) {
                    Editable editable = commentEdit.getText();
                    editable.delete(start - 1, start);
                    commentEdit.setText(editable);
                    commentEdit.setSelection(start - 1);
                }
            }
            if (fullScreen) {
                submitComment();
            }
        }

    }

    /**
     * Reads assets/emoji/emoji_<name>.png and scales it to a square of side screenWidth/7 -
     * screenWidth/20 in integer math. On a 720 px wide screen that is 102 - 36 = 66 px. An
     * IOException leaves the result null.
     */
    private Drawable loadEmoji(String emojiName) {
        BitmapDrawable drawable = null;
        int realSize = screenWidth / 7 - screenWidth / 20;
        try {
            InputStream inputStream = context.getAssets().open("emoji/emoji_" + emojiName + ".png");
            drawable = (BitmapDrawable)BitmapDrawable.createFromStream(inputStream, null);
            Bitmap oldBitmap = drawable.getBitmap();
            Bitmap newBitmap = Bitmap.createScaledBitmap(oldBitmap, realSize, realSize, true);
            drawable = new BitmapDrawable(context.getResources(), newBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Adds one delete cell at position 6, the last column of the first row in the 7-column grid.
     * Later positions shift back by one, so count is names + 1, position 7 maps to name index 6,
     * and position 6 yields null.
     */
    private class EmojiGridAdapter extends BaseListAdapter {

        private String[] emojiNames;

        private EmojiGridAdapter(String[] emojiNames) {
            super();
            this.emojiNames = emojiNames;
        }

        @Override
        public int getCount() {
            return emojiNames.length + 1;
        }

        @Override
        public Object getItem(int position) {
            return getEmojiName(position);
        }

        public String getEmojiName(int position) {
            if (position == 6) {
                return null;
            }
            int index = position > 6 ? position - 1 : position;
            String name = emojiNames[index];
            return name;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            if (convertView == null) {
                imageView = new ImageView(context);
            } else {
                imageView = (ImageView)convertView;
            }
            // Cells are at least a third of the pager height minus 10 px.
            int max = emojiPager.getHeight();
            imageView.setMinimumHeight((max - 10) / 3);
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            if (position == 6) {
                imageView.setImageResource(R.drawable.scene_btn_delete);
            } else {
                int index = position > 6 ? position - 1 : position;
                imageView.setImageDrawable(loadEmoji(emojiNames[index]));
            }

            return imageView;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Marks only the dot for the selected page. It indexes pageDots from 0 to 3, matching the four
     * pages.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < 4; i++) {
            if (i == position) {
                pageDots[i].setSelected(true);
            } else {
                pageDots[i].setSelected(false);
            }
        }
    }

    /**
     * 设置评论对象的ID和类型
     */
    public void setArticle(String articleId, String articleType) {
        this.articleId = articleId;
        this.articleType = articleType;
    }

    /**
     * 清空输入 包含：回复的reply id  nickname   输入内容
     */
    public void clearInput() {
        commentEdit.setText("");
        commentEdit.setHint("写评论...");
        replyToId = -1;
        replyToNickname = null;
    }

    /**
     * 设置回复的目标ID
     */
    public void setReplyTo(long replyId, String nickname) {
        replyToId = replyId;
        replyToNickname = nickname;
        String hint = "回复" + replyToNickname + ":";
        commentEdit.setHint(hint);
        commentEdit.setText("");
        commentEdit.requestFocus();
        commentBar.setVisibility(View.GONE);
        barLayout.setVisibility(View.VISIBLE);
        if (!isEmojiPanelVisible()) {
            ((BaseSceneActivity)context).showKeyboard(commentEdit);
            inputMode = InputMode.keyboard;
        }
    }

    /**
     * 表情面板是否可见
     */
    public boolean isEmojiPanelVisible() {
        return bottomEmotionView.getVisibility() == View.VISIBLE;
    }

    /**
     * 判断坐标是否在表情输入区域内
     */
    public boolean isTouchInEmojiArea(Point p) {
        if (p != null) {
            int h1 = screenHeight - bottomEmotionView.getHeight() - emojiTab.getHeight() - 10;
            int h2 = screenHeight - emojiTab.getHeight();
            if (p.y >= h1 && p.y <= h2) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void setCommentListener(OnCommentCompleteListener listener) {
        this.commentListener = listener;
    }

    /**
     * On show, it reveals a hidden root when hideOnClose is set, closes the emoji panel only in
     * keyboard mode and focuses the edit box. On hide in keyboard mode, it may hide the root after
     * 200 ms, clears the reply state if nothing was typed and notifies keyboardHiddenListener. On
     * hide in emoji mode, it makes the root visible again.
     */
    public void onKeyboardVisibilityChanged(boolean show) {
        if (show) {
            if (hideOnClose) {
                rootView.setVisibility(View.VISIBLE);
            }
            if (inputMode == InputMode.keyboard) {
                hideEmojiPanel();
            }
            commentEdit.requestFocus();
        } else if (inputMode == InputMode.keyboard) {
            if (hideOnClose) {
                rootView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        rootView.setVisibility(View.GONE);
                    }
                }, 200);
            }
            commentEdit.postDelayed(new Runnable() {
                @Override
                public void run() {
                }
            }, 100);
            if (TextUtils.isEmpty(commentEdit.getText())) {
                clearInput();
            }
            if (keyboardHiddenListener != null) {
                keyboardHiddenListener.onKeyBoardHidden();
            }
        } else {
            if (rootView.getVisibility() == View.GONE) {
                rootView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setHideOnClose(boolean hideOnClose) {
        this.hideOnClose = hideOnClose;
    }

    /**
     * Called with the locally built comment before the network request starts.
     */
    public interface OnCommentCompleteListener {

        public void onCommentComplete(CommentItem comment);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Send is enabled only for 1 to 116 chars and a set article. Above 116 the hint shows the
     * overflow: 130 chars show "-14", 215 show "-99", and 216 or more show "-".
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() <= 0) {
            sendHintView.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        } else if (TextUtils.isEmpty(articleId)) {
            sendHintView.setVisibility(View.GONE);
            sendButton.setEnabled(false);
        } else if (s.length() > 116) {
            sendButton.setEnabled(false);
            if (s.length() - 116 > 99) {
                sendHintView.setText("-");
            } else {
                sendHintView.setText("-" + (s.length() - 116));
            }
            sendHintView.setVisibility(View.VISIBLE);
        } else {
            sendButton.setEnabled(true);
            sendHintView.setVisibility(View.GONE);
        }
    }

    /**
     * Screen y of the root's bottom edge from the previous layout pass.
     */
    private int lastBottom = 0;

    /**
     * Works out the root's bottom on screen as its top plus its height. In keyboard mode, a jump
     * from more than 100 px above the screen bottom to exactly the screen bottom is treated as the
     * keyboard closing, and the input bar is swapped back to the comment bar. With a 1920 px
     * screen, 1100 then 1920 triggers it.
     */
    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        final int[] location = {0, 0};
        v.getLocationOnScreen(location);
        location[1] += v.getHeight();
        if (inputMode == InputMode.keyboard && lastBottom < (DisplayUtils.getScreenHeight(context) - 100) && location[1] == DisplayUtils.getScreenHeight(context)) {
            //是键盘模式，并且上次的位置小于高度大板，并且此次位置等于屏幕高度。说明键盘状态的弹回让下边栏可见
            if (barLayout.getVisibility() == View.VISIBLE) {
                barLayout.setVisibility(View.GONE);
                commentBar.setVisibility(View.VISIBLE);
            }

        }
        lastBottom = location[1];

    }

    /**
     * A height drop of more than 50 px counts as the keyboard showing. Any other change, growth
     * included, counts as hiding: 1800 to 1100 shows, 1100 to 1800 hides.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (oldh - h > 50) {
            onKeyboardVisibilityChanged(true);
        } else {
            onKeyboardVisibilityChanged(false);
        }

    }

    private ResizeLayout resizeLayout;

    /**
     * Registers this view as the layout's size listener, which is what drives
     * onKeyboardVisibilityChanged.
     */
    public void setResizeLayout(ResizeLayout resizeLayout) {
        this.resizeLayout = resizeLayout;
        resizeLayout.setOnSizeChage(this);
    }

    //隐藏”底下“      发评论”的view，图赞和评论图标
    public void enterFullScreen() {
        // Sets the flag first, because later clicks, taps and login results read it. It hides
        // command_layout, and only the comment bar stays visible.
        fullScreen = true;
        rootView.findViewById(R.id.command_layout).setVisibility(View.GONE);
        barLayout.setVisibility(View.GONE);
        fastCommentBar.setVisibility(View.GONE);
        commentBar.setVisibility(View.VISIBLE);
    }

    /**
     * 是否为全屏模式
     * */
    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setCommandLikeListener(View.OnClickListener commandLikeListener) {
        this.commandLikeListener = commandLikeListener;
    }

    //键盘隐藏时的监听者
    public static interface OnKeyboardHiddenListener {

        void onKeyBoardHidden();
    }

    /**
     * Touching the edit box closes the emoji panel and switches to keyboard mode. It returns false
     * so the EditText still handles the touch for focus and cursor.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            hideEmojiPanel();
            inputMode = InputMode.keyboard;
            return false;
        }
    };

    /**
     * Called after a successful login from showLoginPrompt, once the bars are updated.
     */
    public static interface OnLoginFinishListener {

        void onLoginFinish();
    }

}
