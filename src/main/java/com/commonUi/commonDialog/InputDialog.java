/*
 * Asks for a line of text in an AlertDialogBase whose buttons never close it on their own. The
 * negative button closes it through its wrapper, and the positive listener must call dismiss()
 * itself once the input is accepted.
 */
package com.commonUi.commonDialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * Alert with a one-line input field and two buttons. The positive button does not close the
 * dialog by itself (its listener checks the text and calls dismiss()); the negative one does.
 */
public class InputDialog extends AlertDialogBase {
	private EditText editText;

	public InputDialog(Context context) {
		super(context);
	}

	@Override
	View createBody() {
		editText = new EditText(context);
		editText.setSingleLine(true);
		return editText;
	}

	@Override
	boolean dismissOnClick() {
		return false;
	}

	public InputDialog builder() {
		buildViews();
		return this;
	}

	public InputDialog setText(String text) {
		editText.setText(text);
		if (text != null) {
			// Puts the cursor after the given text; null clears the field and skips the selection.
			editText.setSelection(text.length());
		}
		return this;
	}

	public String getText() {
		// Trimmed, so "  ab " comes back as "ab", and blank input gives an empty string.
		return editText.getText().toString().trim();
	}

	public InputDialog setNegativeButton(String text, final View.OnClickListener listener) {
		negative(text, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// The caller's listener runs first and the dialog then always closes, whatever
				// that listener did.
				dismiss();
			}
		});
		return this;
	}

	public InputDialog setPositiveButton(String text, View.OnClickListener listener) {
		positive(text, listener);
		return this;
	}
}
