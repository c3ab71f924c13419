/*
 * Shows a title, a centred message and up to two buttons on top of AlertDialogBase, whose button
 * rules it keeps unchanged. The int overloads look up string resources through the dialog's
 * context and pass the text on to the String versions.
 */
package com.commonUi.commonDialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Alert with a title, a message and up to two buttons. Call one of builder()/build()/create()/
 * init()/initialize() first; every setter returns the dialog so calls chain. A button with an
 * empty text keeps its default text ("取消" / "确定").
 */
public class CommonDialog extends AlertDialogBase {
	private TextView messageView;

	public CommonDialog(Context context) {
		super(context);
	}

	@Override
	View createBody() {
		messageView = DialogViews.text(context, "", 15, 0xFF333333);
		messageView.setGravity(Gravity.CENTER);
		return messageView;
	}

	/**
	 * builder, build, create, init and initialize all run buildViews; call exactly one of them,
	 * before any setter, because each call replaces the views and dialog the setters write to.
	 */
	public CommonDialog builder() {
		buildViews();
		return this;
	}

	public CommonDialog build() {
		buildViews();
		return this;
	}

	public CommonDialog create() {
		return build();
	}

	public CommonDialog init() {
		return build();
	}

	public CommonDialog initialize() {
		return build();
	}

	public CommonDialog setTitle(String title) {
		title(title);
		return this;
	}

	public CommonDialog setTitle(int resId) {
		// An unknown resource id makes getString throw Resources.NotFoundException.
		return setTitle(context.getString(resId));
	}

	public CommonDialog setMsg(String msg) {
		messageView.setText(msg);
		return this;
	}

	public CommonDialog setMessage(String msg) {
		return setMsg(msg);
	}

	public CommonDialog setCancelable(boolean cancelable) {
		cancelable(cancelable);
		return this;
	}

	public CommonDialog setPositiveButton(String text, View.OnClickListener listener) {
		positive(text, listener);
		return this;
	}

	public CommonDialog setPositiveButton(int resId, View.OnClickListener listener) {
		return setPositiveButton(context.getString(resId), listener);
	}

	public CommonDialog setNegativeButton(String text, View.OnClickListener listener) {
		negative(text, listener);
		return this;
	}

	public CommonDialog setNegativeButton(int resId, View.OnClickListener listener) {
		return setNegativeButton(context.getString(resId), listener);
	}

	/**
	 * Returns the message view so callers can change its gravity, size or links after build.
	 */
	public TextView getMessageView() {
		return messageView;
	}

	public TextView getMsgView() {
		return getMessageView();
	}

	/**
	 * Returns the positive button view so callers can restyle it or turn it off; it stays hidden
	 * until a positive button is set, or until show() adds the default one.
	 */
	public TextView getPositiveButton() {
		return positiveButtonView();
	}
}
