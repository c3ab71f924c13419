/*
 * Binds paged comment rows and loads them from CommentApi by resource id, page, page size and the
 * chosen sort order. Binding builds the display text in three passes: @user-id tokens become
 * @nicknames, a reply gets a clickable reply-to prefix, and each mentioned nickname becomes a
 * clickable span. Both kinds of span report through the one OnCommentClickListener: a reply passes
 * its comment id, and a mention passes the user id parsed as a long.
 */
package com.dalneno.videopaper.activity.comment;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.dalneno.corelib.net.model.LoadResult;
import com.dalneno.corelib.rv.BaseRecyclerViewHolder;
import com.dalneno.corelib.rv.EnhanceRecyclerAdapter;
import com.dalneno.corelib.util.image.DisplayOptions;
import com.dalneno.videopaper.activity.api.CommentApi;
import com.dalneno.videopaper.activity.widget.CommentClickSpan;
import com.dalneno.videopaper.bean.Comment;
import com.dalneno.videopaper.sdk.R;

import java.util.Map;

public class CommentAdapter extends EnhanceRecyclerAdapter<Comment> {

    private Context hostContext;
    private String sortType;
    private long nextCursor = 0;
    private OnCommentClickListener clickListener;

    public CommentAdapter(Context context, int layoutId) {
        super(context, layoutId, true);
        this.hostContext = context;
    }

    public void setSortType(String sortType) {
        this.sortType = sortType;
    }

    @Override
    protected void onBindItem(BaseRecyclerViewHolder holder, int i) {
        super.onBindItem(holder, i);
        Comment comment = getItem(i);
        if (comment != null) {
            holder.loadImage(R.id.iv_comment_avator, comment.avatarUrl, DisplayOptions.AVATAR);
            holder.setText(R.id.tv_comment_nickname, comment.nickname);
            holder.setText(R.id.tv_comment_timestamp, comment.time);
            holder.setText(R.id.tv_comment_upvote, "" + comment.praiseCount);
            holder.setImageResource(R.id.iv_comment_upvote, comment.praised ? R.drawable.praise_press : R.drawable.praise_normal);
            TextView textView = (TextView) holder.findView(R.id.tv_comment_content);
            String content = comment.content;
            if (comment.atUsers != null) {
                // 将内容中的 @用户id 替换为 @昵称
                for (Map.Entry entry : comment.atUsers.entrySet()) {
                    // Every occurrence is replaced, and the replacements build up across entries.
                    // For example, "hi @42" with 42 mapped to Ann becomes "hi @Ann".
                    String userId = "@" + (String) entry.getKey();
                    String nickName = "@" + (String) entry.getValue();
                    content = comment.content.contains(userId) ? content.replace(userId, nickName) : content;
                }
            }
            if (comment.replyId > 0) {
                CommentClickSpan span = new CommentClickSpan();
                span.setTag(comment);
                span.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object tag = v.getTag();
                        if (tag instanceof Comment) {
                            Comment comment = (Comment) tag;
                            if (clickListener != null) {
                                clickListener.onCommentClick(comment.id);
                            }
                        }
                    }
                });
                String spanReply = hostContext.getResources().getString(R.string.video_detail_comment_reply);
                // The prefix is the reply string, then the replied user's nickname, then a
                // full-width colon, all placed before the content.
                String spanUserName = spanReply + comment.replyNickname + "：";
                holder.setText(R.id.tv_comment_content, spanUserName + content);
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                SpannableStringBuilder ssText = new SpannableStringBuilder(textView.getText());
                // The span ends one character short of the prefix length so the colon is not
                // clickable. For example, a 10-character prefix gives a span over characters 0 to
                // 8.
                ssText.setSpan(span, 0, spanUserName.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                textView.setText(ssText);
            } else {
                // Without a reply prefix there is no link to follow, so link handling is removed
                // unless the mention pass below sets it again.
                textView.setMovementMethod(null);
                holder.setText(R.id.tv_comment_content, content);
            }
            if (comment.atUsers != null) {
                TextView tv = (TextView) holder.findView(R.id.tv_comment_content);
                // This pass reads the text that was just set, so it works on the final string,
                // including any nickname inside the reply prefix.
                String text = tv.getText().toString();
                for (Map.Entry entry : comment.atUsers.entrySet()) {
                    String nickName = "@" + (String) entry.getValue();
                    if (text.contains(nickName)) {
                        // Only the first occurrence of each nickname becomes clickable.
                        int index = text.indexOf(nickName);
                        CommentClickSpan span = new CommentClickSpan();
                        span.setTag(entry.getKey());
                        span.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Object tag = v.getTag();
                                if (tag instanceof String) {
                                    String userId = (String) tag;
                                    if (clickListener != null) {
                                        // User ids must be numeric strings, because they are
                                        // parsed with Long.parseLong.
                                        clickListener.onCommentClick(Long.parseLong(userId));
                                    }
                                }
                            }
                        });
                        tv.setMovementMethod(LinkMovementMethod.getInstance());
                        // Rebuilding from the current text keeps the spans added for earlier
                        // nicknames or the reply prefix, since SpannableStringBuilder copies the
                        // spans of a Spanned source.
                        SpannableStringBuilder ssText = new SpannableStringBuilder(tv.getText());
                        ssText.setSpan(span, index, index + nickName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        tv.setText(ssText);
                    }
                }
            }
        }
    }

    @Override
    protected LoadResult<Comment> executeAsync(Bundle bundle) {
        // Without a bundle there is no resource id to query, so nothing is loaded.
        if (bundle == null) {
            return null;
        }
        String resourceId = bundle.getString("resId");
        LoadResult<Comment> loadResult = CommentApi.getCommentList(resourceId, page, pageSize, sortType);
        if (loadResult != null) {
            this.nextCursor = loadResult.getResponse().getNextCursor();
        }
        return loadResult;
    }

    public void setClickListener(OnCommentClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface OnCommentClickListener {

        void onCommentClick(long commentId);

    }

}
