/*
 * Full-screen editor where the user reviews and trims share text before it goes to a ShareChannel.
 * start packs the content, the channel and two append flags into a map passed through
 * IntentExtras; onCreate reads them back, wires the views and fills the editor. A text watcher
 * keeps a length filter and the remaining-count hint in step with maxLength, and a resize listener
 * dims the image preview while the layout is shrunk. The send button rebuilds the ShareContent
 * from the edited text and the preview's visibility before calling share. The share bitmap is
 * recycled when the activity is destroyed.
 */
package com.nd.android.snsshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.common.IntentExtras;
import com.ralrazo.UI.R;
import com.nd.android.snsshare.util.ShareTextUtils;

import java.util.HashMap;

public class SNSEditWeiBo extends Activity {
	private Button backButton;
	private EditText blogEdit;
	
	private TextView hintView;
	private ImageView imageView;
	
	private TextView deleteBmpView;
	
	/**
	 * The limit is in the units returned by ShareTextUtils.getLength, not String.length; initViews
	 * sets it to 140 again.
	 */
	private int maxLength = 140;
	private ShareContent shareContent = null;
	private ProgressDialog progressDialog;
	private ShareChannel sharePlatform = null;
	private boolean shouldAppendUrl = true;
	private boolean shouldAppendName = true;
	/**
	 * Tallest height the root layout has reported so far; the preview is re-enabled only when the
	 * layout returns to this height.
	 */
	private int maxLayoutHeight = 0;
	/**
	 * The keys written here must match the ones readIntentData casts back. FLAG_ACTIVITY_NEW_TASK
	 * lets callers start the editor from a non-activity context.
	 */
	public static void start(Context ctx, ShareContent shareContent, ShareChannel sharePlatform, boolean appendAppName, boolean appendUrl) {
		Intent intent = new Intent(ctx, SNSEditWeiBo.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		HashMap<String,Object> data = new HashMap<String,Object>();
		data.put("shareContent", shareContent);
		data.put("sharePlatform", sharePlatform);
		data.put("shouldAppendName", appendAppName);
		data.put("shouldAppendUrl", appendUrl);
		IntentExtras.startWithExtra(ctx, intent, data);
	}
	public Bitmap getShareBitmap() {
		return shareContent == null ? null : shareContent.bitmap;
	}
	public ShareChannel getSharePlatform() {
		return sharePlatform;
	}
	@SuppressWarnings("unchecked")
	public void readIntentData() {
		// When no extra map is found, the fields keep their defaults: no content, no channel and
		// both append flags true. fillContent then closes the screen.
		HashMap<String,Object> data = (HashMap<String,Object>)IntentExtras.getExtra(this);
		if (data != null) {
			shareContent = (ShareContent)data.get("shareContent");
			sharePlatform = (ShareChannel)data.get("sharePlatform");
			shouldAppendName = (Boolean)data.get("shouldAppendName");
			shouldAppendUrl = (Boolean)data.get("shouldAppendUrl");
		}
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.sns_edit);
		// Runs after setContentView because initViews and fillContent look up views, and before
		// fillContent because fillContent needs shareContent.
		readIntentData();
		initViews();		
		fillContent();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the bitmap held by shareContent when the activity is destroyed; recycleBitmap
		// ignores any error.
		this.recycleBitmap();
	}
	void initViews() {
		maxLength = 140;
		
		CalendarController.getInstance(getBaseContext()).init(findViewById(R.id.viewbkId), getWindowManager().getDefaultDisplay());
		
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(finishListener);
		
		blogEdit = (EditText)findViewById(R.id.edtBlog);
		blogEdit.addTextChangedListener(textWatcher);
		
		hintView = (TextView)findViewById(R.id.tvHint);
		imageView = (ImageView)findViewById(R.id.ivImage);
		deleteBmpView = (TextView)findViewById(R.id.tvDeleteBmp);
		
		
		findViewById(R.id.btn_send).setOnClickListener(sendListener);
		((ImageView)findViewById(R.id.fullimage)).setOnClickListener(hideFullImageListener);
		imageView.setOnClickListener(showFullImageListener);
		deleteBmpView.setOnClickListener(deleteImageListener);
		
		
		((ResizeLayout)findViewById(R.id.root_layout)).setOnResizeListener(new ResizeLayout.OnResizeListener() {
			
			@Override
			public void onResize(int w, int h, int oldw, int oldh) {
				// Example: the height goes from 1000 to 600 when the keyboard opens, which dims
				// the preview to alpha 100 and blocks taps. A later 1000 equals the stored maximum
				// and restores alpha 255, while a partial rise to 800 leaves the preview dimmed.
				if (maxLayoutHeight < h) {
					maxLayoutHeight = h;
				} 
				if (h < oldh) {
					//软键盘弹出
					imageView.setAlpha(100);
					imageView.setClickable(false);
				} else {
					if (maxLayoutHeight == h) {
						imageView.setAlpha(255);
						imageView.setClickable(true);
					}
				}
			}
		});
		
		Resources resources = getResources();
		int iconSize = ShareTextUtils.dpToPx(this, 16);
		Drawable deleteIcon = resources.getDrawable(R.drawable.sns_delete);
		deleteIcon.setBounds(0, 0, iconSize, iconSize);
		hintView.setCompoundDrawables(null, null, deleteIcon, null);
		// Tapping the hint, including its 16 dp delete icon, clears the whole text. This fires the
		// watcher, which resets the count.
		hintView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				blogEdit.setText("");
			}
		});
	}
	private View.OnClickListener finishListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	

	private OnClickListener showFullImageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			findViewById(R.id.root_layout).setVisibility(View.GONE);
			((ImageView)findViewById(R.id.fullimage)).setImageBitmap(getShareBitmap());
			findViewById(R.id.fullimage_scrollview).setVisibility(View.VISIBLE);
		}
	};
	private OnClickListener hideFullImageListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			hideFullImage();
		}
	};
	private OnClickListener deleteImageListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Toggles the preview rather than only hiding it. At send time, updateShareContent
			// drops the bitmap from the content if the preview is not visible.
			if (imageView.getVisibility() == View.VISIBLE) {
				imageView.setVisibility(View.GONE);
				deleteBmpView.setText("");
			} else {
				imageView.setVisibility(View.VISIBLE);
				deleteBmpView.setText("");
			}
		}
	};
	private OnClickListener sendListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			final ShareChannel platform = getSharePlatform();
			showProgressDialog("正在提交分享");
			// Must run before share so the channel receives the edited text and the image choice.
			// The dialog is not cancelable, so only onComplete or onPause closes it.
			updateShareContent();
			platform.share(shareContent, new ShareChannel.ShareListener() {
				@Override
				public void onComplete() {
					dismissProgress();
					finish();
				}
			});
		}
	};
	void fillContent() {
		// Without content there is nothing to edit, so the screen finishes 100 ms later through a
		// Handler on the current thread.
		if (shareContent == null) {
			(new Handler()).postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 100);
		} else {
			String text = shareContent.text;
			
			int textLength = ShareTextUtils.getLength(text);
			
			//将应用全称添加到结尾中
			if (shouldAppendName) {
				// The name is appended only if it fits within maxLength together with the text;
				// the check uses textLength, which is measured before appending.
				String ending = "" + getString(R.string.app_name) + "";
				if (ShareTextUtils.getLength(ending) + textLength <= maxLength) {
					text = text.concat(ending);
				}
			}
			
			// For text already over the limit, the filter keeps String.length minus the excess.
			// Example: getLength 150, length 150 and maxLength 140 give extraLen 10 and keepLen
			// 140, so setText truncates the text to 140 characters.
			if (textLength > maxLength) {
				int inputLen = text.length();
				int extraLen = textLength - maxLength;
				int keepLen = inputLen - extraLen;
				blogEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(keepLen) });
			}
			blogEdit.setText(text);
			showImagePreview(getShareBitmap());
		}
	}
	private void showImagePreview(Bitmap bitmap) {
		if (bitmap == null || bitmap.isRecycled()) {
			return;
		}
		int layoutSize;
		DisplayMetrics display = getResources().getDisplayMetrics();
		if (display.widthPixels <= 320) {
			layoutSize = 80;
		} else {
			layoutSize = 200;
		}
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		
		// The longer side gets layoutSize and the shorter side is scaled by the aspect ratio.
		// Example: a 400x300 bitmap on a screen wider than 320 px gives scale 0.75, so 200 wide
		// and 150 high. A square bitmap takes the else branch and becomes 200x200.
		float biggerSide = Math.max(bitmap.getWidth(), bitmap.getHeight());
		float scale = Math.min(bitmap.getWidth(), bitmap.getHeight()) / biggerSide;
		int imageSize = (int) ((float) layoutSize * scale);
		
		if (bitmap.getWidth() > bitmap.getHeight()) {
			params.width = layoutSize;
			params.height = imageSize;
		} else {
			params.width = imageSize;
			params.height = layoutSize;
		}
		imageView.setLayoutParams(params);
		imageView.setImageBitmap(bitmap);
	}
	private TextWatcher textWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		@Override
		public void afterTextChanged(Editable s) {
			// Recomputes the filter on every edit so that input stops once getLength reaches
			// maxLength. Example: with maxLength 140, a text of length 80 and getLength 100 gives
			// extraLen -40 and keepLen 120. With getLength 150, the hint shows 0 instead of -10.
			String text = blogEdit.getText().toString();
			int textLen = ShareTextUtils.getLength(text);
			int inputLen = text.length();
			int extraLen = textLen - maxLength;
			int keepLen = inputLen - extraLen;
			
			blogEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(keepLen) });
			int remain = maxLength - textLen;
			String hint = String.format(getString(R.string.sns_count_hint), remain < 0 ? 0 : remain);
			hintView.setText(hint);
		}
	};
	private void recycleBitmap() {
		try {
			Bitmap bmp = getShareBitmap();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
		} catch (Exception e) {
			
		}
	}
	private void hideFullImage() {
		findViewById(R.id.root_layout).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.fullimage)).setImageBitmap(null);
		findViewById(R.id.fullimage_scrollview).setVisibility(View.GONE);
	}
	/**
	 * Full-image mode is detected only by the root layout being GONE, the state that
	 * showFullImageListener sets and hideFullImage undoes.
	 */
	private boolean isFullImageShowing() {
		return findViewById(R.id.root_layout).getVisibility() == View.GONE;
	}
	/**
	 * 监听返回按键按下事件，全屏图片显示时将其隐藏，否则关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)) {
			// Returning without calling super means this back press only closes the full image and
			// leaves the activity open.
			if (isFullImageShowing()) {
				hideFullImage();
				return false;
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void finish() {
		// Hides the soft keyboard before finishing. If getCurrentFocus returns null, the resulting
		// exception is printed and the activity still finishes.
		try {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}
	
	private void showProgressDialog(String message) {
		// Closes any dialog that is still showing, so only one is open at a time.
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	private void dismissProgress() {
		try {
			if (progressDialog != null) {
				if (progressDialog.isShowing()) {
					// The field is cleared only when the dialog was showing; a hidden dialog keeps
					// its reference until it is replaced.
					progressDialog.cancel();
					progressDialog = null;
				}
			}
		} catch (Exception e) {
			
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Because of this, the sending dialog disappears if the activity leaves the foreground
		// before onComplete.
		dismissProgress();
	}
	private void updateShareContent() {
		ShareContent oldContent = shareContent;
		String text = blogEdit.getText().toString();
		// The URL is added only here, after editing, so it is never shown in the editor box.
		if (shouldAppendUrl && oldContent.url != null) {
			text += oldContent.url;
		}
		// The copy constructor builds a new ShareContent from the old one. The text is then
		// overridden, and so is the bitmap when the preview is hidden.
		shareContent = new ShareContent(oldContent);
		shareContent.text = text;
		if (imageView.getVisibility() != View.VISIBLE) {
			shareContent.bitmap = null;
		}
	}
}
