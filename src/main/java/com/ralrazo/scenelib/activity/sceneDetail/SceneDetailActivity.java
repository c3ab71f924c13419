/*
 * Shows scenes in a swipeable pager and fetches more scenes as the user nears the end of the list.
 * handleIntent reads the scene list and the selected scene from the intent, hands them to the
 * adapter and sets the load threshold and the paging cursor (lastCreateTime, lastHotScore). When a
 * page is selected at or past the threshold, a CityLoadTask or HotScoreLoadTask is started
 * according to fromType. The task advances the cursor and posts its batch to handler, which
 * appends it on the main thread. The loading and hasMore flags allow only one load at a time. The
 * option sheet sends save, comment toggle and report or delete through optionClickListener by a
 * fixed index.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.Control.CalendarController;
import com.ralrazo.Ctrl.CustomViewPager;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.analytics.Reporter;
import com.ralrazo.scenelib.activity.BaseSceneActivity;
import com.ralrazo.scenelib.activity.ReportActivity;
import com.ralrazo.scenelib.cache.SceneLocalStore;
import com.ralrazo.scenelib.data.SceneRepository;
import com.ralrazo.scenelib.fragment.SceneCommentView;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.util.SaveImageTask;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.utils.image.ImageLoader;
import com.commonUi.commonDialog.ActionSheetDialog;
import com.commonUi.commonDialog.CommonDialog;
import com.nd.calendar.util.AppFolderUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class SceneDetailActivity extends BaseSceneActivity implements
		View.OnClickListener {

	/**
	 * Created in initViews; handleIntent and every listener rely on it already existing.
	 */
	private SceneDetailPageAdapter pageAdapter;

	private CustomViewPager viewPager;
	private int screenWidth;

	private long fromUid;
	private float imageScale;
	/**
	 * Picks the loader in onPageSelected2: 1 loads city scenes, 2 loads hot scenes, and any other
	 * value loads nothing.
	 */
	private int fromType;
	/**
	 * Cursor taken from the last scene held; the load tasks send it to the repository and move it
	 * forward after each non-empty batch.
	 */
	protected long lastCreateTime;
	protected int lastHotScore;
	/**
	 * Page position at which the next load starts. It is recomputed whenever the list changes.
	 */
	private int loadThreshold;

	/**
	 * Kept across intents because handleIntent falls back to the current value when the extra is
	 * absent.
	 */
	private long likeItemId = 0;
	private long focusLikeItemId = 0;

	/**
	 * The most recent load. It is cancelled before a new one starts and in onDestroy.
	 */
	private AsyncTask loadTask;

	private boolean loading = false;
	private boolean hasMore = true;

	/**
	 * Index 0 saves the image, 1 deletes (owner) or reports, 2 and 3 toggle comments. The sheet
	 * items call it directly with a null dialog, so the index does not depend on an item's place
	 * in the sheet.
	 */
	private DialogInterface.OnClickListener optionClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if (which == 0) {
				// 保存图片
				boolean success = saveImage();
				if (success) {
					Toast.makeText(sceneContext, R.string.scene_save_img_success, Toast.LENGTH_LONG).show();
				}
			}
			else if (which == 1) {
				// 举报或删除
				SceneInfo scene = pageAdapter.getSceneInfo(viewPager
						.getCurrentItem());
				// Ownership decides between deleting and reporting.
				boolean isOwner = TimeFormatter.isCurrentUser(
						getApplicationContext(), scene.creator);

				if (isOwner) {
					new CommonDialog(sceneContext).builder()
							.setMsg(getString(R.string.scene_delete_warning))
							.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// The task captures the current page's scene in its field
									// initializer, so it is built before finish() runs.
									new DeleteSceneTask().execute();
									finish();
								}
							}).setNegativeButton("取消", null).show();
				} else {
					Intent intent = new Intent(sceneContext,
							ReportActivity.class);
					IntentHelper.putData(intent, scene);
					startActivity(intent);
				}

			} else if (which == 2) {
				// showOptionDialog sends 2 when the page reports comments closed, so this passes
				// true; index 3 passes false.
				SceneDetailView pageView = pageAdapter
						.getPageView(viewPager.getCurrentPageIndex());
				pageView.switchCommand(true);
			} else if (which == 3) {
				SceneDetailView pageView = pageAdapter
						.getPageView(viewPager.getCurrentPageIndex());
				pageView.switchCommand(false);
			} else {
				dialog.dismiss();
			}
		}
	};

	protected DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				new DeleteSceneTask().execute();
				finish();
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				dialog.dismiss();
				break;
			}

		}
	};

	/**
	 * what == 1 carries a loaded batch. Appending here keeps adapter changes on the thread that
	 * created the handler.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// 追加新加载的场景
				if (msg.obj != null && msg.obj instanceof ArrayList<?>) {
					ArrayList<SceneInfo> list = (ArrayList<SceneInfo>) msg.obj;
					pageAdapter.appendScenes(list);
				}
				// For example, 40 scenes after an append give a threshold of 30. An empty batch
				// still recomputes the threshold and notifies the adapter.
				loadThreshold = pageAdapter.getCount() - 10;
				pageAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_activity_scene_detail);
		Analytics.submitEvent(this, 180102);
		// Must run before handleIntent, which uses pageAdapter, viewPager and screenWidth.
		initViews();
		handleIntent(getIntent());
		showMessage("SceneDetailActivity");
		Analytics.submitEvent(this, 460021);
		Reporter.getInstance().reportAction("P106");
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}
	
	public void openOptions() {
		showOptionDialog();
		
	}

	/**
	 * If several list entries match the selected scene's id, the last one wins. If none match, the
	 * pager opens at 0. With a non-empty list, scene must be non-null because scene.id is read.
	 */
	@SuppressWarnings("unchecked")
	private void handleIntent(Intent intent) {
		ArrayList<SceneInfo> list = IntentHelper.getDataList(intent,
				SceneInfo.class);
		SceneInfo scene = IntentHelper.getData(intent, SceneInfo.class);
		// 防止传过来的数据里没有选中的scene
		int position = 0;
		if (list != null && list.size() > 0) {
			for(int i=0;i<list.size();i++){
				if(list.get(i).id.equals(scene.id)){
					position = i;
				}
			}
		} else {
			list = new ArrayList<SceneInfo>();
			list.add(scene);
		}
		// Lists over 10 start loading 10 from the end (25 scenes gives 15). Smaller lists use 5
		// from the end, so 8 gives 3, and a single scene gives -4, which makes any page start a
		// load.
		if (list.size() > 10) {
			loadThreshold = list.size() - 10;
		} else {
			loadThreshold = list.size() - 5;
		}
		fromUid = intent.getLongExtra(
				"PARAM_FROM_UID", 0);
		imageScale = intent.getFloatExtra(
				"PARAM_IMAGE_SCALE", 1.0f);
		fromType = intent.getIntExtra("PARAM_FROM",
				0);
		// Each id falls back to its current field value when the extra is absent.
		likeItemId = intent.getLongExtra(
				"PARAM_LIKE_ID", likeItemId);
		focusLikeItemId = intent.getLongExtra(
				"PARAM_COMMENT_ID", focusLikeItemId);
		// The PARAM_LIKE_ID value goes into the adapter's focusLikeItemId and the PARAM_COMMENT_ID
		// value into its focusCommentItemId, so the argument order matters.
		pageAdapter.setData2(list, fromUid, screenWidth, likeItemId, focusLikeItemId);

		// The adapter opens comments only on the page at position, and only the first time that
		// page's view is created.
		pageAdapter.setShowCommentOnce(intent.getBooleanExtra(
				"PARAM_TO_COMMENT", false));
		pageAdapter.setCommentPosition(position);

		viewPager.setAdapter(pageAdapter);
		viewPager.setCurrentItem(position);

		// The cursor starts at the last scene passed in, so the first load continues after it.
		if (pageAdapter.getCount() > 0) {
			SceneInfo lastScene = pageAdapter.getSceneInfo(pageAdapter
					.getCount() - 1);
			lastCreateTime = lastScene.create_time;
			lastHotScore = lastScene.hotscore;
			hasMore = true;
		} else {
			hasMore = false;
		}
		viewPager.setOnPageChangeListener(new CustomViewPager.PageChangeListener() {

			@Override
			public void onScrollStarted() {

			}

			@Override
			public void onPageSelected2(int pageIndex, int position) {
				hideKeyboard();
				// Skipped while a load runs or after a load returned no more scenes.
				if (hasMore && !loading) {
					if (position >= loadThreshold) {
						loading = true;
						if (loadTask != null) {
							loadTask.cancel(true);
						}
						// For values other than 1 and 2 no task runs but loading stays true, so
						// later pages never try again.
						switch (fromType) {
						case 0:
							break;
						case 1:
							loadTask = new CityLoadTask(sceneContext
									.getApplicationContext()).execute();
							break;
						case 2:
							loadTask = new HotScoreLoadTask(sceneContext
									.getApplicationContext()).execute();
							break;
						case 3:
							break;
						default:
							break;
						}
					}
				}
			}
		});
		viewPager.setOnPageChangeLogic(new CustomViewPager.OnInterceptListener() {

			@Override
			public boolean onIntercept(MotionEvent ev) {
				SceneDetailView sdv = pageAdapter.getPageView(viewPager
						.getCurrentPageIndex());
				boolean commentView = false;
				boolean isISENOUGH = false;
				if (sdv != null) {
					SceneCommentView sceneView = sdv.getSceneCommentView();
					if (sceneView != null) {
						commentView = sceneView.isEmojiPanelVisible();
						Point p = new Point();
						p.x = (int) ev.getX();
						p.y = (int) ev.getY();
						isISENOUGH = sceneView.isTouchInEmojiArea(p);
						if (commentView && isISENOUGH) {
							return false;
						}
					}
				}
				return true;
			}
		});
	}

	private void initViews() {
		findViewById(R.id.btnBack).setOnClickListener(this);
		findViewById(R.id.btnOption).setOnClickListener(this);
		viewPager = (CustomViewPager) findViewById(R.id.scene_detail_pager);
		pageAdapter = new SceneDetailPageAdapter(sceneContext);
		// Passed to the adapter so pages size images to the display width.
		screenWidth = getWindowManager()
				.getDefaultDisplay().getWidth();
	}

	@Override
	protected void onDestroy() {
		// Releases the shared image loader's memory before the activity goes, and cancels any
		// running load.
		ImageLoader.getInstance(this).clearMemoryCache();
		ImageLoader.release(this);
		if(loadTask!=null){
			loadTask.cancel(true);
		}
		handler.removeCallbacks(null);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOption:
			showOptionDialog();
			break;
		case R.id.btnBack:
			hideKeyboard();
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Lists save, then the comment toggle for the owner only, then delete (red) for the owner or
	 * report for others. Each item passes a fixed index, so adding the owner item does not shift
	 * the others.
	 */
	private void showOptionDialog() {
		SceneInfo scene = pageAdapter.getSceneInfo(viewPager
				.getCurrentItem());
		boolean isOwner = TimeFormatter.isCurrentUser(
				getApplicationContext(), scene.creator);
		ActionSheetDialog dialog = new ActionSheetDialog(this)
		.builder()
		.setCancelable(false)
		.setCanceledOnTouchOutside(false).addSheetItem(getString(R.string.scene_save_img),
				ActionSheetDialog.SheetItemColor.Gray,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						optionClickListener.onClick(null, 0);
					}
				});
		if (isOwner) {
			SceneDetailView pageView = pageAdapter
					.getPageView(viewPager.getCurrentPageIndex());
			dialog.addSheetItem(pageView.isCommentClose() ? "开启评论功能"
					: "关闭评论功能", ActionSheetDialog.SheetItemColor.Gray,
					new ActionSheetDialog.OnSheetItemClickListener() {

						@Override
						public void onClick(int which) {
							SceneDetailView pageView = pageAdapter
									.getPageView(viewPager.getCurrentPageIndex());
							// Reads the comment state again at click time rather than using the
							// label shown.
							optionClickListener
									.onClick(null, pageView.isCommentClose() ? 2
											: 3);
						}
					}).setCanceledOnTouchOutside(true);
		}
		dialog.addSheetItem(isOwner ? getString(R.string.scene_delete)
				: getString(R.string.scene_report), isOwner ? ActionSheetDialog.SheetItemColor.Red
				: ActionSheetDialog.SheetItemColor.Gray,
				new ActionSheetDialog.OnSheetItemClickListener() {
					@Override
					public void onClick(int which) {
						optionClickListener.onClick(null, 1);
					}

				}).setCanceledOnTouchOutside(true);

		dialog.show();
	}

	/**
	 * Writes the current page's bitmap as a JPEG at quality 90 to a CalendarScene folder under the
	 * SD card path, using a random UUID as the file name. It returns false when the page has no
	 * bitmap or no SD card path is found; in the no-path case a toast is shown.
	 */
	private boolean saveImage() {
		SceneDetailView pageView = pageAdapter
				.getPageView(viewPager.getCurrentPageIndex());
		Bitmap sceneBmp = pageView.getBitmap();
		if (sceneBmp != null) {
			String path = AppFolderUtil.getSdCardPath();
			if (TextUtils.isEmpty(path)) {
				Toast.makeText(sceneContext, "未找到SD卡，无法保存！", Toast.LENGTH_LONG).show();
			} else {
				File folder = new File(path + "/" + "CalendarScene");
				if (!folder.exists()) {
					folder.mkdir();
				}
				File saveFile = new File(folder, UUID.randomUUID() + ".jpg");
				FileOutputStream saveImgOut = null;
				try {
					saveImgOut = new FileOutputStream(saveFile);
					sceneBmp.compress(Bitmap.CompressFormat.JPEG, 90, saveImgOut);
					new SaveImageTask(sceneContext, saveFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					
					if (saveImgOut != null) {
						try {
							saveImgOut.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// The bitmap is recycled after writing, whether or not the write succeeded.
					sceneBmp.recycle();
				}
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Passes a single scene, so handleIntent builds a one-item list and no load threshold is
	 * reached before the first page.
	 */
	public static void start(Activity activity, SceneInfo info) {
		Intent intent = new Intent(activity, SceneDetailActivity.class);
		IntentHelper.putData(intent, info);
		activity.startActivityForResult(intent, 0x1001);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Deletes the scene shown when the task was constructed. On error code 0 it removes the scene
	 * from the local store, shows a toast and broadcasts "com.ralrazo.scene.delete" with the scene
	 * attached.
	 */
	private class DeleteSceneTask extends AsyncTask<Void, Void, Integer> {
		SceneInfo scene = pageAdapter.getSceneInfo(viewPager
				.getCurrentItem());
		StringBuilder errorMsg = new StringBuilder();

		@Override
		protected Integer doInBackground(Void... params) {
			int errCode = 0;
			if (!isCancelled()) {
				String sceneId = scene.id;
				errCode = SceneRepository.getInstance().deleteScene(
						sceneContext, sceneId, errorMsg);
			}
			return errCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			onSceneDeleted(result);
		}

		protected void onSceneDeleted(Integer result) {
			super.onPostExecute(result);
			int errCode = result.intValue();
			if (errCode == 0) {
				SceneLocalStore.remove(scene.id);
				Toast.makeText(sceneContext,
						R.string.scene_delete_success, Toast.LENGTH_LONG).show();
				Intent intent = new Intent("com.ralrazo.scene.delete");
				IntentHelper.putData(intent, scene);
				sceneContext.sendBroadcast(intent);
			}
		}

	}

	/**
	 * Fetches up to 30 scenes for the current city, continuing from lastCreateTime.
	 */
	private class CityLoadTask extends
			AsyncTask<Void, Void, Integer> {
		ArrayList<SceneInfo> scenes;
		StringBuilder errorMsg = new StringBuilder();
		Context context;

		public CityLoadTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loading = true;
			scenes = new ArrayList<SceneInfo>();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			SceneRepository repository = SceneRepository.getInstance();
			return repository.loadCityScenes(getApplicationContext(),
					scenes, CalendarController.getInstance(context).getCity()
							.getCityCode(), 1, lastCreateTime, 30, errorMsg);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onScenesLoaded(result);
		}

		protected void onScenesLoaded(Integer result) {
			super.onPostExecute(result);
			try {
				loading = false;
				// If cancelled, only loading is cleared and hasMore keeps its value.
				if (!this.isCancelled()) {
					// An error code or an empty batch leaves hasMore false, which stops further
					// loads; only a non-empty successful batch sets it back to true.
					hasMore = false;
					int errCode = result.intValue();
					if (errCode == 0) {
						if (!scenes.isEmpty()) {
							hasMore = true;
							SceneInfo lastScene = scenes.get(scenes.size() - 1);
							lastCreateTime = lastScene.create_time;
						}
						handler.sendMessage(handler.obtainMessage(1, scenes));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Fetches up to 30 hot scenes after the lastHotScore and lastCreateTime cursor, and moves both
	 * forward from the batch's last scene.
	 */
	private class HotScoreLoadTask extends
			AsyncTask<Void, Void, Integer> {
		ArrayList<SceneInfo> scenes;
		StringBuilder errorMsg = new StringBuilder();
		Context context;

		public HotScoreLoadTask(Context context) {
			super();
			this.context = context;
		}

		@Override
		protected void onPreExecute() {
			scenes = new ArrayList<SceneInfo>();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			SceneRepository repository = SceneRepository.getInstance();
			return repository.loadHotScenes(context, scenes, lastHotScore,
					lastCreateTime, 30, errorMsg);
		}

		@Override
		protected void onPostExecute(Integer result) {
			onScenesLoaded(result);
		}

		protected void onScenesLoaded(Integer result) {
			// hasMore stays false unless a successful batch is non-empty. On an error nothing is
			// posted, so the threshold is not recomputed.
			hasMore = false;
			loading = false;
			int errCode = result.intValue();
			if (errCode == 0) {
				if (!scenes.isEmpty()) {
					hasMore = true;
					SceneInfo lastScene = scenes.get(scenes.size() - 1);
					lastCreateTime = lastScene.create_time;
					lastHotScore = lastScene.hotscore;
				}
				handler.sendMessage(handler.obtainMessage(1, scenes));
			}
		}

	}

}
