/*
 * Bottom popup that offers share channels and a contact picker. Channel tiles come from
 * ShareManager.getChannels; each is tagged with its ShareChannel and wired to a direct, login or
 * bind listener according to the channel's flags. One extra tile after them hands the content to
 * ShareHelper. Every share path goes through ensureContent, which runs the action at once when url
 * is empty and otherwise first fetches fresh content from url to replace shareContent. Login
 * channels open SNSEditWeiBo for editing. The contact area starts HiddenActivity, which fills
 * phoneNumbers and then dials or shows a chooser.
 */
package com.nd.android.snsshare;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrazo.common.IntentExtras;
import com.ralrazo.share.ShareHelper;
import com.ralrazo.UI.R;
import com.commonUi.commonDialog.ListDialog;
import com.nd.calendar.net.http.JsonRequest;
import com.nd.calendar.common.net.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class SharePopupWindow extends PopupWindow {
	/**
	 * Filled by HiddenActivity from the picked contact in the order the rows are read;
	 * phoneSelectListener indexes it by the chooser position.
	 */
	List<String> phoneNumbers = new ArrayList<String>();
	public OnClickListener cancelListener;
	public String url;
	public ShareContent shareContent = null;
	public boolean fullChannelList = false;
	
	Context context;
	
	public void addShareChannels(LayoutInflater factory, final Context ctx) {
		ArrayList<ShareChannel> platforms = ShareManager.getChannels(ctx, fullChannelList);
		
		LinearLayout layout = (LinearLayout)getContentView().findViewById(R.id.layout_shareChannels);
		// The tag lets the shared listeners recover which channel was tapped. isDirectShare takes
		// precedence over requiresLogin when both are set.
		for (final ShareChannel openPlatform : platforms) {
			View channel = createChannelView(factory, layout, openPlatform.iconRes, openPlatform.title);
			channel.setTag(openPlatform);
			if (openPlatform.isDirectShare) {
				channel.setOnClickListener(directShareListener);
			} else if (openPlatform.requiresLogin){
				channel.setOnClickListener(loginShareListener);
			} else {
				channel.setOnClickListener(bindShareListener);
			}
			layout.addView(channel);
		}
	}
	
	public SharePopupWindow(Context ctx, final View popupView, final ShareContent shareContent, boolean fullChannelList) {
		// MATCH_PARENT in both directions makes popupView cover the whole screen, and the last
		// argument makes the window focusable.
		super(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		this.shareContent = shareContent;
		// fullChannelList must be set before addShareChannels, which reads it. context is assigned
		// afterwards, which works because the listeners only read it on click.
		this.fullChannelList = fullChannelList;
		
		LayoutInflater factory = LayoutInflater.from(ctx);
		
		addShareChannels(factory, ctx);
		addOtherChannel(factory, ctx);

		context = ctx;
		// 设置根布局的事件，点击窗口外部关闭窗口
		popupView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismissWindow();
			}
		});
		popupView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
				dismissWindow();
			};
		});
		popupView.findViewById(R.id.pickContactArea).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				openContactPicker(arg0.getContext());
			}
		});
	}
	public static SharePopupWindow showForContent(View parent, ShareContent shareContent) {
		if (parent == null || shareContent == null) {
			return null;
		}
		if (parent.getContext() instanceof Activity && ((Activity) parent.getContext()).isFinishing()) {
			return null;
		}
		// Asks for the full channel list only when the content carries a URL. Nothing is shown
		// over a finishing activity.
		return buildWindow(parent, null, shareContent, shareContent != null && !TextUtils.isEmpty(shareContent.url));
	}
	public static SharePopupWindow showForUrl(View parent, String url) {
		if (url == null || parent == null) {
			return null;
		}
		return buildWindow(parent, url, null, true);
	}
	public static SharePopupWindow showForUrlAndContent(View parent, String url, ShareContent shareContent) {
		return buildWindow(parent, url, shareContent, true);
	}
	
	private static SharePopupWindow buildWindow(View parent, String url, ShareContent shareContent, boolean fullChannelList) {
		Context context = parent.getContext();
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View contentView = inflater.inflate(R.layout.share_popup_window, null, false);
		// The constructor receives null content, and the content and url are set afterwards;
		// nothing on the constructor path reads shareContent.
		SharePopupWindow menu = new SharePopupWindow(context, contentView, null,  fullChannelList);
		menu.url = url;
		menu.shareContent = shareContent;
		Drawable background = context.getResources().getDrawable(R.drawable.calendardatectrl);
		menu.setBackgroundDrawable(background);
		menu.setFocusable(true);
		menu.setAnimationStyle(R.style.PopupAnimation);
		// Shows the popup at the bottom of parent's window, centred horizontally.
		menu.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		return menu;
	}
	public void setCancelListener(OnClickListener l) {
		cancelListener = l;
	}
	public void addOtherChannel(LayoutInflater inflater, final Context ctx) {
		LinearLayout layout = (LinearLayout)getContentView().findViewById(R.id.layout_shareChannels);
		// Added after the platform tiles and has no label text. A tap runs ensureContent with the
		// Other platform id before passing the content to ShareHelper.
		View channel = this.createChannelView(inflater, layout, R.drawable.share_other, "");
		channel.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ensureContent(ShareTypes.Platform.Other.id, new ShareAction() {
					
					@Override
					public void execute() {
						ShareHelper.getInstance(ctx).shareContent(ctx, shareContent);
						dismissWindow();	
					}
				});
			}
		});
		layout.addView(channel);
	}
	public View createChannelView(LayoutInflater factory, ViewGroup parent, int iconDrawable, String tag) {
		// Inflated against parent to get its layout params but not attached; callers add the view
		// themselves. An icon id of 0 leaves the layout's default image.
		View view = factory.inflate(R.layout.sharechannelitem, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.imageView1);
		if (iconDrawable != 0) {
			Drawable sinaWeiBoImg = getContentView().getResources().getDrawable(iconDrawable);
			image.setImageDrawable(sinaWeiBoImg);
		}
		((TextView)view.findViewById(R.id.textView1)).setText(tag);
		return view;
	}
	
	private void showNotLoggedInTip() {
		// Shown in every network-unavailable case below, not only when a login is missing.
		Toast.makeText(context, "", Toast.LENGTH_LONG).show();
	}
	/**
	 * 处理用户点击事件，如果缺乏必须的参数，则进行网络请求
	 */
	public OnClickListener directShareListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// There is no network check on this path. If url is set and the network is down,
			// fetchShareContent shows the tip and the action never runs.
			final ShareChannel channel = (ShareChannel)v.getTag();
			ensureContent(channel.platformId, new ShareAction() {
				@Override
				public void execute() {
					channel.share(shareContent, null);
					dismissWindow();
				}
			});
		}
	};
	public BitmapProvider imageProvider = null;
	private boolean canAttachContent() {
		// Attaching needs a provider, content and a non-empty url. shareViaChannel sets the
		// append-name flag only when url is empty, so a share gets either the bitmap or the
		// appended name, never both.
		return imageProvider != null && shareContent != null && !isUrlEmpty();
	}
	public OnClickListener loginShareListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				showNotLoggedInTip();
				return;
			}
			final ShareChannel channel = (ShareChannel)v.getTag();
			// The login state is checked again after login, so a failed or cancelled login ends
			// without sharing and without a message.
			if (!channel.isLoggedIn()) {
				channel.login(new ShareChannel.ShareListener() {
					
					@Override
					public void onComplete() {
						if (channel.isLoggedIn()) {
							shareViaChannel(context, channel);
						}
					}
				});
			} else {
				shareViaChannel(context, channel);
			}
		}
	};
	public OnClickListener bindShareListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				showNotLoggedInTip();
				return;
			}
			final ShareChannel channel = (ShareChannel)v.getTag();
			// An unbound channel is only bound on this tap; the user must tap again to share.
			if (!channel.isBound()) {
				channel.bind();
			} else {
				ensureContent(channel.platformId, new ShareAction() {
					@Override
					public void execute() {
						channel.share(shareContent, null);
						dismissWindow();
					}
				});
			}
		}
	};
	private void shareViaChannel(final Context ctx, final ShareChannel channel) {
		ensureContent(channel.platformId, new ShareAction() {
			@Override
			public void execute() {
				boolean shouldAppendName = false;
				//如果分享给新浪微博，且分享的内容不包含链接，那么需要添加应用全称
				if (channel.platformId == ShareTypes.Platform.SinaWeibo.id && isUrlEmpty()) {
					shouldAppendName = true;
				}
				
				//如果有图片提供者，就将图片一起发布
				if (canAttachContent()) {
					// Writes the provider's bitmap into the current shareContent, which, when url
					// is set, is the content just fetched.
					shareContent.bitmap = imageProvider.getBitmap();
				}
				launchEditor(ctx, channel, shouldAppendName);
			}
		});
	}

	
	private ProgressDialog progressDialog = null;
	private void showProgress() {
		progressDialog = new ProgressDialog(context);

		progressDialog.setMessage("正在提交分享");
		progressDialog.setIndeterminate(true);
		// Cancelable by the user; dismissProgress checks isShowing, so a cancelled dialog is not
		// dismissed again.
		progressDialog.setCancelable(true);

		progressDialog.show();
	}
	private void dismissProgress() {
		// The reference is kept after dismissal; showProgress overwrites it on the next fetch.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
	public void fetchShareContent(int platformId, final ShareContentCallback callback) {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			showNotLoggedInTip();
			return;
		}
		showProgress();
		
		HashMap<String, String> getParams = new HashMap<String, String>();
		// The platform id is the only parameter sent with the request to url.
		getParams.put("", String.valueOf(platformId));
		JsonRequest.create(context, url, getParams).execute(new JsonRequest.JsonCallback() {
			@Override
			public void onResult(boolean success, JSONObject jsonObject) {
				dismissProgress();
				ShareContent content = null;
				String toastMessage = "";
				if (success && jsonObject != null) {
					try {
						// A missing code counts as 0, which means success. A non-zero code shows
						// the server's msg. A missing title, text, icon or url makes getString
						// throw, and the fetch ends as a failure without a server message.
						int errorCode = jsonObject.optInt("code", 0);
						if (errorCode != 0) {
							toastMessage = jsonObject.getString("msg");
							success = false;
						} else {
							content = ShareContent.create(jsonObject.getString("title"), jsonObject.getString("text"), jsonObject.getString("icon"), jsonObject.getString("url"));
							success = true;
						}
					} catch (Exception e) {
						e.printStackTrace();
						success = false;
					}
				}
				// On either outcome the callback runs, with null content on failure; when the
				// network is unavailable it is never called.
				if (!success) {
					Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT).show();
				}
				if (callback != null) {
					callback.onContentFetched(success, content);
				}
			}
		});
	}
	public void dismissWindow() {
		dismiss();
	}
	public interface BitmapProvider {
		public Bitmap getBitmap();
	}
	private interface ShareContentCallback {
		public void onContentFetched(boolean success, ShareContent content);
	}
	
	public void launchEditor(Context ctx, ShareChannel channel, boolean shouldAppendName) {
		// Passes false for appending the URL, so the editor sends only the text the user leaves in
		// the box.
		SNSEditWeiBo.start(ctx, shareContent, channel, shouldAppendName, false);
		dismissWindow();
	}
	private boolean isUrlEmpty() {
		return TextUtils.isEmpty(url);
	}
	
	/**
	 * 如果url为空，则直接执行action
	 * 否则先通过网络获取content，获取成功后再执行action
	 * @param platformId
	 * @param action
	 */
	private void ensureContent(int platformId, final ShareAction action) {
		// After a failed fetch the action is dropped and the window stays open. After a successful
		// fetch the fetched content replaces shareContent entirely, including any earlier bitmap.
		if (action == null) {
			return;
		}
		if (isUrlEmpty()) {
			action.execute();
		} else {
			fetchShareContent(platformId, new ShareContentCallback() {
				@Override
				public void onContentFetched(boolean success, ShareContent content) {
					if (success) {
						shareContent = content;
						action.execute();
					}
				}
			});
		}
		
	}
	public void openContactPicker(Context context) {
		// The popup itself goes to HiddenActivity through IntentExtras so that the picker result
		// can be written back into phoneNumbers.
		HiddenActivity.start(context, this);
	}
	public void showPhoneChooser() {
		// Uses the popup's context because HiddenActivity finishes right after calling this. Each
		// number becomes one gray item.
		final String[] paramners = phoneNumbers.toArray(new String[phoneNumbers.size()]);
		ListDialog dlg = new ListDialog(context).builder();
		dlg.setTitle("");
		int cnt = paramners == null ? 0 : paramners.length;
		for (int i = 0; i < cnt; ++i) {
			dlg.addItem(paramners[i], ListDialog.ItemStyle.Gray, phoneSelectListener);
		}
		dlg.show();
	}
	private ListDialog.OnItemClickListener phoneSelectListener = new ListDialog.OnItemClickListener() {
		@Override
		public void onItemClick(int n) {
			try {
				// Acts only when there are several numbers, the case that shows the chooser;
				// position n maps directly onto phoneNumbers. ACTION_DIAL opens the dialer with
				// the number filled in rather than placing the call.
				if (phoneNumbers.size() > 1) {
					String phomeNum = phoneNumbers.get(n);
					if (phomeNum.equals("")) {
						Toast.makeText(SharePopupWindow.this.context, R.string.family_tel_no_num, Toast.LENGTH_LONG).show();
						return;
					}
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse( "tel:" + phomeNum ));
					SharePopupWindow.this.context.startActivity(intent);
					dismissWindow();
				}
			} catch (Exception e) {
			}
			// Also closes the share progress dialog if one is referenced, whether or not dialing
			// succeeded.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	};
	/**
	 * Invisible helper activity that receives the contact picker's result and sends the phone
	 * numbers back to the popup given to start.
	 */
	public static class HiddenActivity extends Activity {
		public SharePopupWindow popupWindow = null;
		public static void start(Context context, SharePopupWindow popupWindow) {
			Intent i = new Intent(context, HiddenActivity.class);
			IntentExtras.startWithExtra(context, i, popupWindow);
		}
		
	    @Override
	    protected void onCreate(Bundle icicle) {
	        super.onCreate(icicle);
	        popupWindow = (SharePopupWindow) IntentExtras.getExtra(this);
	        try {
	            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
	            // Request code 1 is matched in onActivityResult; if no picker can be started, a
	            // toast is shown instead.
	            startActivityForResult(intent, 1);
	    	} catch (Exception e) {
	        	Toast.makeText(this, "无法打开通信录", Toast.LENGTH_SHORT).show();
	    	}
	    }
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        
	        try {
		        switch (requestCode) {
		        case (1):
		        if (resultCode == Activity.RESULT_OK) {
		        	ContentResolver contentResolver = getContentResolver();
		            String contactId = "";
		            // Reads the _ID of the picked contact, then queries every phone row whose
		            // CONTACT_ID equals it.
		            Cursor cursor = managedQuery(data.getData(), null, null, null, null);
		            cursor.moveToFirst();
		            contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		
		            Cursor phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,

		     ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?", new String[] { String.valueOf(contactId) }, null);
		
		            // Cleared first so numbers from an earlier pick do not remain. More than one
		            // number opens the chooser, exactly one dials at once and closes the popup,
		            // and none shows a toast.
		            this.popupWindow.phoneNumbers.clear();
		            while (phone.moveToNext()) {
		   			   String phoneNo = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)); 
		   			   popupWindow.phoneNumbers.add(phoneNo);
		            }
		            if (popupWindow.phoneNumbers.size() > 1) {
		            	popupWindow.showPhoneChooser();
		            } else if (popupWindow.phoneNumbers.size() == 1){
		            	try {
							Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + popupWindow.phoneNumbers.get(0)));
							startActivity(intent);
							popupWindow.dismissWindow();
						} catch (Exception e) {
						}
		            } else if (popupWindow.phoneNumbers.size() <= 0) {
		            	Toast.makeText(this, R.string.family_tel_no_num, Toast.LENGTH_LONG).show();
		            }
		        }
		        break;
		        }
		        // Finishes after any request code, once the result has been handled.
		        this.finish();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }	    
	    }
	}
	
}
