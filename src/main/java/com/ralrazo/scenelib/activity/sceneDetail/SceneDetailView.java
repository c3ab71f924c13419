/*
 * Builds and drives one scene detail screen: a header with the cover image, a weather and address
 * watermark, the author, the description and the counters, above one list that shows either
 * comments or likes. setData resets the per-scene state, binds a new SceneDetailBusiness to the
 * scene and either starts a network load or fills the header from a local Uploading record. The
 * business object reports back through the SceneDetailCallback methods, which fill the two
 * adapters and update the footers. currentShowListType decides which adapter the single
 * HackListView shows, and the loading and "no more" footers are recomputed against it on each
 * switch. Scroll callbacks trigger paging and toggle a floating copy of the tab row.
 */
package com.ralrazo.scenelib.activity.sceneDetail;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vellano.account.login.model.AccountInfo;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralrazo.CommData.AdPlaceInfo;
import com.ralrazo.Control.CalendarController;
import com.ralrazo.UI.AD.AdFactory;
import com.ralrazo.UI.AD.AdView;
import com.ralrazo.UI.R;
import com.ralrazo.analytics.Analytics;
import com.ralrazo.account.LoginHelper;
import com.ralrazo.share.ShareHelper;
import com.ralrazo.request.CommandSwitchRequest.CommandSwitchRequest;
import com.ralrazo.request.CommandSwitchRequest.CommandSwitchRequestParams;
import com.ralrazo.request.CommandSwitchRequest.CommandSwitchResult;
import com.ralrazo.scenelib.activity.SceneTopicActivity;
import com.ralrazo.scenelib.activity.UserSceneActivity;
import com.ralrazo.scenelib.adapter.CommentAdapter2;
import com.ralrazo.scenelib.adapter.LikeAdapter;
import com.ralrazo.scenelib.common.LikeFooterView;
import com.ralrazo.scenelib.common.MsgKind;
import com.ralrazo.scenelib.util.TimeFormatter;
import com.ralrazo.scenelib.customeview.CircleImageView;
import com.ralrazo.scenelib.customeview.HackListView;
import com.ralrazo.scenelib.fragment.SceneCommentView;
import com.ralrazo.scenelib.image.SceneImageUrls;
import com.ralrazo.scenelib.model.CommentItem;
import com.ralrazo.scenelib.model.IntentHelper;
import com.ralrazo.scenelib.model.LikeItem;
import com.ralrazo.scenelib.model.MsgCountModel;
import com.ralrazo.scenelib.model.SceneDetail;
import com.ralrazo.scenelib.model.SceneInfo;
import com.ralrazo.scenelib.model.Uploading;
import com.ralrazo.common.DisplayUtils;
import com.ralrazo.utils.image.ImageDisplayOptions;
import com.ralrazo.utils.image.ImageLoader;
import com.commonUi.commonDialog.ActionDialog;
import com.commonUi.commonDialog.CommonDialog;
import com.google.gson.Gson;
import com.nd.calendar.common.AppConstants;
import com.nd.calendar.weather.WeatherIconResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The instance is itself the click, scroll, item and long-click listener for its views, and the
 * callback target for SceneDetailBusiness and the comment bar, so every result lands on the main
 * view state held in these fields.
 */
public class SceneDetailView implements View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SceneDetailCallback, SceneCommentView.OnCommentCompleteListener, SceneCommentView.OnKeyboardHiddenListener,
        SceneCommentView.OnLoginFinishListener {
    /**
     * Values for currentShowListType; they select which adapter the list shows and which loading
     * flags the footers follow.
     */
    public static final int SHOW_COMMENT_LIST = 0;
    public static final int SHOW_LIKE_LIST = 1;

    /**
     * May be an Activity or an Application; onClick, hideSoftInput and the long-press handler
     * branch on its type before finishing, hiding input or starting activities.
     */
    private Context mContext;
    private View mRootView;
    /**
     * Header inflated in initView and added to the list as a non-selectable header, so adapter
     * rows start at list position 1.
     */
    View mDetailContentView;

    ImageView mImageView;
    private RelativeLayout mRlImage;

    /**
     * The scene handed to setData; when from_net is not FROM_NET it is cast to Uploading, so local
     * scenes must be of that type.
     */
    private SceneInfo mScene;
    /**
     * Filled by SceneDetailBusiness from the network; recreated on every setData and shared with
     * the business object by reference.
     */
    private SceneDetail mSceneDetail;

    TextView mTvDesc;
    View mLlLikeNum;
    TextView mTvLikeNum;
    TextView mTvCommentNum;
    TextView mTvCreateTime;
    ImageView mSpinner;
    TextView mTvSeeNum;
    CircleImageView ivAvater;
    ImageView mIvLikeIcon;
    TextView mTvUserName;
    View mTvShare;
    View mVTopic;
    HackListView mListView;
    FrameLayout mCommentContainer;
    /**
     * Screen width from AppConstants.screenSizes[0], used as the requested photo size in
     * refreshImageLayout.
     */
    private int mImageSize;
    /**
     * Becomes true once the first comment page arrives, so the comment tab requests the first page
     * only once per view.
     */
    boolean isCommentLoaded = false;
    boolean isLikeLoaded = false;
    /**
     * Set false when a page comes back empty; onScroll stops paging and RefreshBottomHandler adds
     * the "no more" footer while it is false.
     */
    boolean mHasMoreComment = true;
    boolean mHasMoreLike = true;
    /**
     * Derived from SceneDetail.c_comment_on in onGetComment and from the server reply in
     * switchCommand.
     */
    boolean mIsCommentClose = false;
    View mLoadingView;
    /**
     * Guard flags that keep onScroll and the tab switch from issuing a second request while one is
     * in flight.
     */
    boolean mIsLikeLoading;
    boolean mIsCommentLoading;
    int currentShowListType = SHOW_COMMENT_LIST;

    /**
     * The "no more" footer; RefreshBottomHandler removes the current one and may create a fresh
     * one on each run.
     */
    View mBottomView;

    TextView mTvAddress;
    TextView mTvTemp;
    ImageView mIvWea;
    SceneCommentView commentView;
    View tabGroup, tabGroupSection;
    TextView mTvCommentNumSection, mTvLikeNumSection;
    /**
     * Recreated in every setData; the previous instance is released first so only one business
     * object is bound to this view.
     */
    private SceneDetailBusiness mBuisiness;
    /**
     * When the scene's creator equals this id, tapping the avatar or name finishes the hosting
     * Activity instead of opening the creator's scene list again.
     */
    private long mFromUid;
    private LikeAdapter mLikeAdapter;
    private CommentAdapter2 mCommentAdapter;
    public ImageDisplayOptions avaterOptions = new ImageDisplayOptions().setPlaceholder(R.drawable.scene_default_avater);
    /**
     * Reset to true on SCROLL_STATE_IDLE so the keyboard or emoji panel is dismissed once per drag
     * gesture.
     */
    boolean mIsFirstScroll = true;
    public static final int USE_LOCAL_ADDRESS = 100;

    /**
     * Bottom edge of the header recorded on each onScroll; scroll() uses it as the top offset of
     * row 1 so a tab switch keeps the list where it was.
     */
    private int mScrollheight = 0;
    /**
     * Starts from the server total of the first comment page and is then changed locally by
     * onCommentComplete and onDeleteComment.
     */
    int mTotalCommentNum;
    /**
     * Current image container height, kept so setData can be rerun with the same height after a
     * login.
     */
    private int image_height;
    /**
     * Created on the first switchCommand call and reused afterwards.
     */
    private CommandSwitchRequest commandSwitchRequest;

    private long focusLikeItemId = 0;
    /**
     * Passed as the comment id of the first comment request in onGetDetailScene; 0 turns into an
     * empty id.
     */
    private long focusCommentItemId = 0;


    /**
     * Glide target that holds the view through a WeakReference, so a pending image load does not
     * keep the view or its Context alive; each callback drops the result when the view is gone.
     */
    static class SceneImageTarget extends SimpleTarget {

        private WeakReference<SceneDetailView> viewRef;

        public SceneImageTarget(SceneDetailView viewRef) {
            this.viewRef = new WeakReference<>(viewRef);
        }

        @Override
        public void onResourceReady(Object resource, @Nullable Transition transition) {
            // The resource arrives as Object, so it is cast to Drawable before being applied.
            showDrawable((Drawable)resource, transition);
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
            // On a failed load only the spinner is stopped; the image and share button keep their
            // current state.
            super.onLoadFailed(errorDrawable);
            SceneDetailView view = viewRef.get();
            if (view != null){
                view.setProgressVisibility(false);
            }
        }

        /**
         * Applies a loaded drawable and resizes the image container to the drawable's aspect ratio
         * at full screen width.
         */
        public void showDrawable(Drawable resource, @Nullable Transition<? super Drawable> transition) {
            SceneDetailView view = viewRef.get();
            if(view != null){

                ImageView mImageView = view.mImageView;
                RelativeLayout mRlImage = view.mRlImage;
                View mTvShare = view.mTvShare;
                Context mContext  = view.mContext;
                SceneInfo mScene  = view.mScene;

                //防止瞬间切换数据 图片闪动
                if (view.mImageView.getTag() != null && !((String)mImageView.getTag()).equals(mScene.id)) {
                    // The image view's tag holds the id of the scene it was last set up for; on a
                    // mismatch the drawable is dropped and the current scene's cover is loaded at
                    // size 200 instead.
                    ImageLoader loader = ImageLoader.with(mImageView).asBitmap();
                    SceneImageUrls.getInstance(mContext);
                    loader.load(SceneImageUrls.getUrl(mScene.cover, 200)).into(mImageView);
                } else {
                    mImageView.setImageDrawable(resource);
                    if (resource != null) {
                        // Height follows width: a 800x600 drawable on a screen 1080 wide gives
                        // ratio 0.75 and a container 810 high.
                        float ratio = (float) resource.getIntrinsicHeight() / (float) resource.getIntrinsicWidth();
                        ViewGroup.LayoutParams params = mRlImage.getLayoutParams();
                        params.height = (int) (ratio * AppConstants.screenSizes[0]);
                        mRlImage.setLayoutParams(params);
                        view.setProgressVisibility(false);
                        // initView disables sharing; it is enabled only once a real drawable has
                        // been shown and sized.
                        mTvShare.setEnabled(true);
                    }
                }
            }
        }
    }

    /**
     * Views are inflated right away, but mScene and mSceneDetail stay null until setData is
     * called, so most other methods need setData first.
     */
    public SceneDetailView(Context context) {
        mContext = context;
        mImageSize = AppConstants.screenSizes[0];
        initView();
    }

    public View getView() {
        return mRootView;
    }

    public SceneCommentView getSceneCommentView() {
        return commentView;
    }

    /**
     * Rebinds the view to a new scene: new adapters, reset like state, a new detail model and
     * business object, then a network or local load.
     */
    public void setData(SceneInfo scene, long fromUid, int image_height) {
        mScene = scene;
        // Paging stays off until onGetDetailScene reattaches the listener, which it does only when
        // the detail has photos.
        mListView.setOnScrollListener(null);
        mCommentAdapter = new CommentAdapter2(mContext, avaterOptions);
        mLikeAdapter = new LikeAdapter(mContext);
        isLikeLoaded = false;
        mHasMoreLike = true;
        mIsLikeLoading = false;
        // The comment adapter is shown first, matching the initial currentShowListType.
        mListView.setAdapter(mCommentAdapter);
        mTvDesc.setText(mScene.desc);
        mFromUid = fromUid;
        // The container gets the caller's height up front so the layout does not jump before the
        // cover arrives.
        ViewGroup.LayoutParams params = mRlImage.getLayoutParams();
        this.image_height = image_height;
        params.height = image_height;
        mRlImage.setLayoutParams(params);
        mSceneDetail = new SceneDetail();
        // The old business object is released before a new one is bound to this view's callbacks.
        if (mBuisiness != null) {
            mBuisiness.release();
        }
        mBuisiness = new SceneDetailBusiness(mContext, mScene, mSceneDetail, this);
        // Network scenes load the cover and the detail; anything else is filled from the local
        // Uploading record.
        if (mScene.from_net == SceneInfo.FROM_NET) {
            SceneImageUrls.getInstance(mContext);
            final String coverUrl = SceneImageUrls.getUrl(mScene.cover, 200);
            // The cover thumbnail is loaded at size 200 into an ImageViewTarget that counts
            // delivered drawables.
            ImageLoader.with(mImageView).asBitmap().load(coverUrl).into(new ImageViewTarget(mImageView) {

                // the layout is resized only on every second delivered drawable
                private int loadCount = 0;

                @Override
                protected void setResource(@Nullable Object resource) {
                    applyDrawable((Drawable) resource);
                }

                protected void applyDrawable(@Nullable Drawable resource) {
                    ((ImageView) getView()).setImageDrawable(resource);
                    loadCount++;
                    // The container height becomes measured width times intrinsic height over
                    // intrinsic width, e.g. width 1080 with a 600x800 drawable gives 1440; the
                    // counter then restarts at 0.
                    if (loadCount > 1) {
                        if (resource != null) {
                            ViewGroup.LayoutParams imageParams = mRlImage.getLayoutParams();
                            SceneDetailView.this.image_height = mRlImage.getMeasuredWidth() * resource.getIntrinsicHeight() / resource.getIntrinsicWidth();
                            imageParams.height = SceneDetailView.this.image_height;
                            mRlImage.setLayoutParams(imageParams);
                        } else {
                            // With no drawable, the cover is requested again through
                            // SceneImageTarget using the application context.
                            ImageLoader.with(mImageView.getContext().getApplicationContext()).load(coverUrl).into(new SceneImageTarget(SceneDetailView.this));
                        }

                        loadCount = 0;
                    }
                }
            });

            // The tag is compared against mScene.id in SceneImageTarget.showDrawable.
            mImageView.setTag(mScene.id);
            mTvDesc.setText(mScene.desc);
            // create_time is in seconds; multiplying by 1000 gives milliseconds for the formatter.
            mTvCreateTime.setText(TimeFormatter.format(mScene.create_time * 1000l));
            mTvSeeNum.setText(String.valueOf(0));
            // Counts, avatar and name stay as placeholders and disabled until onGetDetailScene
            // fills them and re-enables the avatar and name.
            mTvLikeNum.setVisibility(View.INVISIBLE);

            ivAvater.setEnabled(false);
            ivAvater.setImageResource(R.drawable.scene_default_avater);
            mTvUserName.setEnabled(false);

            mSpinner.setVisibility(View.VISIBLE);
            setProgressVisibility(true);
            // The previous scene's "no more" footer is removed and the comment bar hidden until
            // the detail result decides on them.
            mListView.removeFooterView(mBottomView);
            if (commentView != null && commentView.getView2() != null) {
                commentView.getView2().setVisibility(View.GONE);
            }
            // The result arrives in onGetDetailScene.
            mBuisiness.loadScene();
        } else {
            loadFromLocal();
        }
        // A known creator gets a placeholder nickname and avatar now; the real name arrives later
        // in onGetNickName.
        if (mScene.creator > 0) {
            setUserInfoFromLocal();
            mBuisiness.loadUserInfo();
        }
        // Jumps back to the top so a reused view does not keep the previous scene's scroll
        // position.
        mListView.setToSelection(0);
    }

    /**
     * Scales the height before delegating, e.g. heightScale 0.5 with image_height 800 gives 400.
     */
    public void setData(SceneInfo scene, long fromUid, float heightScale, int image_height) {
        setData(scene, fromUid, (int) (image_height * heightScale));
    }

    /**
     * Delegates to the comment bar, which acts once its layout has happened.
     */
    public void setShowComment(boolean isShow) {
        getSceneCommentView().performClickAfterLayout(isShow);
    }


    /**
     * Inflates the root and header, looks up every child view once and wires the click listeners;
     * it runs once from the constructor.
     */
    @SuppressLint("InflateParams")
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, which is why the lint warning is suppressed.
        mRootView = inflater.inflate(R.layout.scene_detail_item, null);
        mDetailContentView = inflater.inflate(R.layout.scene_detail_header, null);
        mRlImage = (RelativeLayout) mDetailContentView.findViewById(R.id.rlImage);
        mTvDesc = (TextView) mDetailContentView.findViewById(R.id.tvDesc);

        mTvLikeNum = (TextView) mDetailContentView.findViewById(R.id.tvLikeNum);
        mLlLikeNum = mDetailContentView.findViewById(R.id.llLike);
        mTvCommentNum = (TextView) mDetailContentView.findViewById(R.id.tvCommentNum);
        mIvLikeIcon = (ImageView) mDetailContentView.findViewById(R.id.ivLikeIcon);

        mSpinner = (ImageView) mRlImage.findViewById(R.id.loading);
        mTvAddress = (TextView) mRlImage.findViewById(R.id.tvMarkAddress);
        mTvTemp = (TextView) mRlImage.findViewById(R.id.tvMarkTemp);
        mIvWea = (ImageView) mRlImage.findViewById(R.id.ivMarkWea);
        mImageView = (ImageView) mRlImage.findViewById(R.id.image);
        mTvSeeNum = (TextView) mDetailContentView.findViewById(R.id.tvSeeNum);

        ivAvater = (CircleImageView) mDetailContentView.findViewById(R.id.ivAvater);
        mTvUserName = (TextView) mDetailContentView.findViewById(R.id.tvUserName);
        mTvCreateTime = (TextView) mDetailContentView.findViewById(R.id.tvTime);
        mTvShare = mDetailContentView.findViewById(R.id.tvShare);
        mListView = (HackListView) mRootView.findViewById(R.id.lvComment);
        // The header is added once here, before setData sets any adapter, and is marked not
        // selectable so taps on it do not reach onItemClick.
        mListView.addHeaderView(mDetailContentView, null, false);
        // One shared loading footer; refreshLoadingView and the request methods add and remove
        // this same view.
        mLoadingView = LikeFooterView.create(mContext);
        mLoadingView.setPadding(DisplayUtils.dpToPx(mContext,20),DisplayUtils.dpToPx(mContext,20),DisplayUtils.dpToPx(mContext,20),DisplayUtils.dpToPx(mContext,800));
        mVTopic = mDetailContentView.findViewById(R.id.topic_info);
        mImageView.setOnClickListener(this);
        ivAvater.setOnClickListener(this);
        mTvShare.setOnClickListener(this);
        // Stays disabled until SceneImageTarget has shown a sized drawable.
        mTvShare.setEnabled(false);
        mVTopic.setOnClickListener(this);
        mLlLikeNum.setOnClickListener(this);
        tabGroup = mDetailContentView.findViewById(R.id.tab_group);
        tabGroupSection = mRootView.findViewById(R.id.tab_group_section);
        mTvCommentNumSection = (TextView) mRootView
                .findViewById(R.id.tvCommentNumSection);
        mTvLikeNumSection = (TextView) mRootView.findViewById(R.id.tvLikeNumSection);
        // The floating tab row and the header tab row use separate ids but reach the same onClick
        // branches.
        mRootView.findViewById(R.id.float_command_container).setOnClickListener(this);
        mRootView.findViewById(R.id.float_like_container).setOnClickListener(this);
        mDetailContentView.findViewById(R.id.command_container).setOnClickListener(this);
        mDetailContentView.findViewById(R.id.like_container).setOnClickListener(this);
        mTvUserName.setOnClickListener(this);
        mListView.setOnItemLongClickListener(this);
        mListView.setOnItemClickListener(this);
        mListView.setFocusable(false);
        mCommentContainer = (FrameLayout) mRootView.findViewById(R.id.frame_detail_comment);
        // The comment bar lives in its own container outside the list; its like button goes
        // through the same onLikeClick as the header.
        commentView = new SceneCommentView(mContext);
        commentView.setCommentListener(this);
        commentView.setCommandLikeListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLikeClick(v);
            }
        });
        mCommentContainer.addView(commentView.getView2());

        setImageLongClickEvent();
    }

    /**
     * A long press on the image opens the options only when the host is a SceneDetailActivity;
     * returning false leaves the event unconsumed.
     */
    private void setImageLongClickEvent() {
        mDetailContentView.findViewById(R.id.image).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mContext instanceof SceneDetailActivity) {
                    ((SceneDetailActivity) mContext).openOptions();
                }
                return false;
            }
        });
    }

    /**
     * Removes the loading footer and adds it back only when the visible list has a request in
     * flight, so a single copy stays attached.
     */
    private void refreshLoadingView() {
        mListView.removeFooterView(mLoadingView);
        if (currentShowListType == SHOW_LIKE_LIST) {
            if (mIsLikeLoading) {
                mListView.addFooterView(mLoadingView);
            }
        } else {
            if (mIsCommentLoading) {
                mListView.addFooterView(mLoadingView);
            }
        }
    }

    /**
     * A non-empty description is shown; an empty one shrinks the text view to 10dp instead of
     * hiding it.
     */
    private void setDescription() {
        if (!TextUtils.isEmpty(mScene.desc)) {
            mTvDesc.setText(mScene.desc);
        } else {
            ViewGroup.LayoutParams mLp = mTvDesc.getLayoutParams();
            mLp.height = DisplayUtils.dpToPx(mContext, 10);
            mTvDesc.setLayoutParams(mLp);
        }
    }


    /**
     * Fills the header from the local Uploading record: no spinner and no comment bar, and the
     * like row and share button are collapsed to zero height.
     */
    private void loadFromLocal() {
        mSceneDetail.desc = mScene.desc;
        setProgressVisibility(false);
        commentView.getView2().setVisibility(View.GONE);
        refreshImageLayout();
        mTvDesc.setText(mSceneDetail.desc);
        String nick = LoginHelper.getNickName();
        if (TextUtils.isEmpty(nick)) {
            // Without a nickname from LoginHelper the name is formatted from the creator id of the
            // freshly created detail model.
            mTvUserName.setText(String.format(mContext.getString(R.string.scene_user_nick), mSceneDetail.creator));
        } else {
            mTvUserName.setText(nick);
        }

        ViewGroup.LayoutParams lparam = mLlLikeNum.getLayoutParams();
        lparam.height = 0;
        mLlLikeNum.setLayoutParams(lparam);
        ViewGroup.LayoutParams tparam = mTvShare.getLayoutParams();
        tparam.height = 0;
        mTvShare.setLayoutParams(tparam);
        mTvSeeNum.setText(String.format(mContext.getString(R.string.scene_see), 0));
        // The local record's post_time is passed to the formatter as is, without the seconds
        // conversion used for network scenes.
        mTvCreateTime.setText(TimeFormatter.format(((Uploading) mScene).post_time));

        setDescription();
    }

    /**
     * Shows the avatar and a formatted placeholder name from mScene.creator until onGetNickName
     * replaces the name.
     */
    private void setUserInfoFromLocal() {
        TimeFormatter.loadAvatar(ivAvater, mScene.creator);
        mTvUserName.setText(String.format(mContext.getString(R.string.scene_user_nick), mScene.creator));
    }

    /**
     * Sets up the watermark overlay and loads the full image; it needs mSceneDetail for network
     * scenes and an Uploading record for local ones.
     */
    void refreshImageLayout() {
        if (mScene.from_net == SceneInfo.FROM_NET) {
            if (mSceneDetail != null && mSceneDetail.photos != null) {
                // The overlay appears only when both weather and watermark JSON exist and the
                // watermark template is non-zero; otherwise all three overlay views are hidden.
                if (mSceneDetail.weatherJson != null && mSceneDetail.watermarkJson != null
                        && mSceneDetail.watermarkJson.optInt("template") != 0) {
                    // For the default picture the address comes from the current city; otherwise
                    // the detail's address is used, falling back to the scene's location when that
                    // is empty.
                    if (isDefaultPic()) {
                        mTvAddress.setText(CalendarController.getInstance(mContext).getCityInfo().getCityName());
                    } else if (!TextUtils.isEmpty(mSceneDetail.location.address)) {
                        mTvAddress.setText(mSceneDetail.location.address);
                    } else {
                        mTvAddress.setText(mScene.location);
                    }
                    // The temperature string gets a degree sign appended.
                    mTvTemp.setText(mSceneDetail.weatherJson.optString("temp") + "°");
                    try {
                        String nowWeather = mSceneDetail.weatherJson.optString("nowweather");
                        int imgValue = mSceneDetail.weatherJson.optInt("nowimg");
                        boolean isNight = mSceneDetail.weatherJson.optBoolean("night");
                        // If resolving the weather icon throws, the not-available icon is shown
                        // instead.
                        int res = WeatherIconResolver.resolve(nowWeather, imgValue, isNight);
                        mIvWea.setImageResource(res);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mIvWea.setImageResource(R.drawable.wip_na);
                    }
                    mTvAddress.setVisibility(View.VISIBLE);
                    mTvTemp.setVisibility(View.VISIBLE);
                    mIvWea.setVisibility(View.VISIBLE);
                } else {
                    mTvAddress.setVisibility(View.GONE);
                    mTvTemp.setVisibility(View.GONE);
                    mIvWea.setVisibility(View.GONE);
                }

                // photos must hold at least one element here; the first photo is loaded at screen
                // width into a SceneImageTarget that resizes the container.
                ImageLoader loader = ImageLoader.with(mImageView).asDrawable();
                SceneImageUrls.getInstance(mContext);
                loader.load(SceneImageUrls.getUrl(mSceneDetail.photos[0].id, mImageSize)).into(new SceneImageTarget(SceneDetailView.this));
            }
        } else {
            // Local images are read from the upload cache path as a file URI.
            ImageLoader.with(mImageView).load("file://" + ((Uploading) mScene).cache_path).into(mImageView);
            Uploading sc = (Uploading) mScene;
            // Same overlay rule as the network branch, but without the detail's location, so
            // non-default pictures always use mScene.location.
            if (sc.weatherJson != null && sc.watermarkJson != null
                    && sc.watermarkJson.optInt("template") != 0) {
                if (isDefaultPic()) {
                    mTvAddress.setText(CalendarController.getInstance(mContext).getCityInfo().getCityName());
                } else {
                    mTvAddress.setText(mScene.location);
                }
                mTvTemp.setText(sc.weatherJson.optString("temp") + "°");
                try {
                    String nowWeather = sc.weatherJson.optString("nowweather");
                    int imgValue = sc.weatherJson.optInt("nowimg");
                    boolean isNight = sc.weatherJson.optBoolean("night");
                    int res = WeatherIconResolver.resolve(nowWeather, imgValue, isNight);
                    mIvWea.setImageResource(res);
                } catch (Exception e) {
                    e.printStackTrace();
                    mIvWea.setImageResource(R.drawable.wip_na);
                }
                mTvAddress.setVisibility(View.VISIBLE);
                mTvTemp.setVisibility(View.VISIBLE);
                mIvWea.setVisibility(View.VISIBLE);
            } else {
                mTvAddress.setVisibility(View.GONE);
                mTvTemp.setVisibility(View.GONE);
                mIvWea.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The spinner's drawable must be an AnimationDrawable; the animation is started and stopped
     * together with the visibility change.
     */
    protected void setProgressVisibility(boolean isShow) {
        if (isShow) {
            mSpinner.setVisibility(View.VISIBLE);
            ((AnimationDrawable) mSpinner.getDrawable()).start();
        } else {
            mSpinner.setVisibility(View.GONE);
            ((AnimationDrawable) mSpinner.getDrawable()).stop();
        }
    }

    void setLikeNumText() {
        mTvLikeNum.setText(String.valueOf(mSceneDetail.favor_num));
    }

    /**
     * Draws the image container, overlays included, into an RGB_565 bitmap; it needs a laid-out
     * container, since a zero width or height makes Bitmap.createBitmap throw.
     */
    public Bitmap getBitmap() {
        Bitmap b = Bitmap.createBitmap(mRlImage.getWidth(), mRlImage.getHeight(), Bitmap.Config.RGB_565);
        Canvas c = new Canvas(b);
        mRlImage.draw(c);
        return b;
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id; the tab branches act only when the tapped tab is not already the
        // active one.
        switch (v.getId()) {
            case R.id.ivAvater:
            case R.id.tvUserName:
                // Opening the scene list of the user this screen came from would stack a
                // duplicate, so the host Activity is finished instead.
                if (mSceneDetail.creator == mFromUid && mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                } else {
                    UserSceneActivity.start(mContext, mSceneDetail.creator, mTvUserName.getText().toString(),null);
                }
                break;
            case R.id.llLike:
                onLikeClick(v);
                break;
            case R.id.tvShare:
                // Shares the image container together with the current name text.
                ShareHelper.getInstance(mContext).share(mRlImage, mTvUserName.getText().toString());
                break;
            case R.id.topic_info:
                if (mSceneDetail.topicInfo != null) {
                    Intent intent = new Intent(mContext, SceneTopicActivity.class);
                    IntentHelper.putTopic(intent, mSceneDetail.topicInfo);
                    // Outside an Activity context a new task flag is needed for startActivity to
                    // succeed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    if (mContext instanceof Application) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
                break;
            case R.id.command_container:
            case R.id.float_command_container:
                if (currentShowListType != SHOW_COMMENT_LIST) {
                    onLikeCommandSwitch(true);
                    // A closed comment section shows the forbidden notice on the comment tab; the
                    // like tab always hides it.
                    if (mIsCommentClose) {
                        handleCommentForbidden();
                        mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.VISIBLE);
                    } else {
                        mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.GONE);
                    }
                    currentShowListType = SHOW_COMMENT_LIST;
                    mRootView.findViewById(R.id.indicator_comment).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.indicator_like).setVisibility(View.INVISIBLE);
                    mRootView.findViewById(R.id.indicator_comment_sec).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.indicator_like_sec).setVisibility(View.INVISIBLE);
                    mListView.setAdapter(mCommentAdapter);
                    refreshLoadingView();
                    refreshBottomView(true);
                    // The first page is requested only once per view, only while no request is
                    // pending, and only when the detail already has a first photo.
                    if (!isCommentLoaded && !mIsCommentLoading
                            && mSceneDetail.photos != null
                            && mSceneDetail.photos.length > 0
                            && mSceneDetail.photos[0] != null) {
                        getCommentList("");
                    }
                    scroll();
                }
                break;
            case R.id.like_container:
            case R.id.float_like_container:
                if (currentShowListType != SHOW_LIKE_LIST) {
                    onLikeCommandSwitch(false);
                    Analytics.submitEvent(mContext, 180010);
                    mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.GONE);
                    currentShowListType = SHOW_LIKE_LIST;
                    mRootView.findViewById(R.id.indicator_comment).setVisibility(View.INVISIBLE);
                    mRootView.findViewById(R.id.indicator_like).setVisibility(View.VISIBLE);
                    mRootView.findViewById(R.id.indicator_comment_sec).setVisibility(View.INVISIBLE);
                    mRootView.findViewById(R.id.indicator_like_sec).setVisibility(View.VISIBLE);
                    mListView.setAdapter(mLikeAdapter);
                    refreshLoadingView();
                    refreshBottomView(true);
                    // The like list is loaded lazily the first time its tab is opened; the result
                    // arrives in onGetLikeList.
                    if (!isLikeLoaded && !mIsLikeLoading) {
                        mListView.addFooterView(mLoadingView);
                        mBuisiness.loadLikeList();
                        mIsLikeLoading = true;
                    }
                    scroll();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Recolors the tab labels and counts in both the header row and the floating row, using ARGB
     * black at different alphas for the active and inactive tab.
     */
    private void onLikeCommandSwitch(boolean isCommand) {
        ((TextView) mRootView.findViewById(R.id.command_command_label)).setTextColor(isCommand ? 0xD9000000 : 0x73000000);
        ((TextView) mRootView.findViewById(R.id.command_like_label)).setTextColor(isCommand ? 0x73000000 : 0xD9000000);
        ((TextView) mRootView.findViewById(R.id.tvLikeNum)).setTextColor(isCommand ? 0x73000000 : 0xA6000000);
        ((TextView) mRootView.findViewById(R.id.tvCommentNum)).setTextColor(isCommand ? 0xA6000000 : 0x73000000);

        ((TextView) mRootView.findViewById(R.id.float_command_command_label)).setTextColor(isCommand ? 0xD9000000 : 0x73000000);
        ((TextView) mRootView.findViewById(R.id.float_command_like_label)).setTextColor(isCommand ? 0x73000000 : 0xD9000000);
        ((TextView) mRootView.findViewById(R.id.tvLikeNumSection)).setTextColor(isCommand ? 0x73000000 : 0xA6000000);
        ((TextView) mRootView.findViewById(R.id.tvCommentNumSection)).setTextColor(isCommand ? 0xA6000000 : 0x73000000);

    }

    /**
     * Likes a scene optimistically: if not logged in it logs in first and retries, otherwise it
     * marks the photo liked and bumps the count before the request; onLike reverts on failure.
     */
    private void onLikeClick(final View buttonView) {
        if (!LoginHelper.isLogin()) {
            LoginHelper.login(mContext, new LoginHelper.LoginCallback() {
                @Override
                public void success(AccountInfo act, boolean isReg) {
                    if (LoginHelper.isLogin()) {
                        onLikeClick(buttonView);
                    }
                }

                @Override
                public void fail(int code) {
                }
            });
        } else {
            // There is no unlike path: an already liked photo is ignored, and photos[0] must exist
            // when photos is non-null.
            if (mSceneDetail != null && mSceneDetail.photos != null && !mSceneDetail.photos[0].liked) {
                mIvLikeIcon.setEnabled(false);
                mSceneDetail.photos[0].liked = true;
                mSceneDetail.favor_num++;
                setLikeNumText();
                mBuisiness.likeScene();
                updateLikeIcon();
                Analytics.submitEvent(mContext, 180506);
            }
        }
    }


    /**
     * Switches the like button in the comment bar between its pressed and normal drawable from
     * photos[0].liked.
     */
    private void updateLikeIcon() {
        if (mSceneDetail.photos[0].liked) {
            ((TextView) commentView.getView2().findViewById(R.id.command_like)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_press, 0, 0, 0);
        } else {
            ((TextView) commentView.getView2().findViewById(R.id.command_like)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.like_normal, 0, 0, 0);
        }
    }


    /**
     * An empty id asks for the first page; a non-empty one asks for the page around that comment,
     * and the result arrives in onGetComment.
     */
    void getCommentList(String comment_id) {
        mIsCommentLoading = true;
        mListView.addFooterView(mLoadingView);
        mBuisiness.loadComments(comment_id);
    }

    /**
     * Copies the creator from the detail into mScene so later creator checks use it, then asks the
     * business object for the nickname.
     */
    void setUserInfoFromNet() {
        TimeFormatter.loadAvatar(ivAvater, mSceneDetail.creator);
        mTvUserName.setText(String.format(mContext.getString(R.string.scene_user_nick), mSceneDetail.creator));
        mScene.creator = mSceneDetail.creator;
        mBuisiness.loadUserInfo();
    }

    /**
     * 刷新专辑信息
     */
    void refreshTopicLayout() {
        // The topic title is shown wrapped in '#' characters; without a topic the row is hidden.
        if (mSceneDetail.topicInfo != null) {
            mVTopic.setVisibility(View.VISIBLE);
            ((TextView) mVTopic.findViewById(R.id.topic_title)).setText("#" + mSceneDetail.topicInfo.title + "#");
        } else {
            mVTopic.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the comment count from the detail, sets the comment bar for an open or closed section
     * and schedules a bottom-footer refresh.
     */
    private void refreshComment() {
        if (mCommentAdapter.getCount() > 0) {
            mRootView.findViewById(R.id.comment_divider).setVisibility(View.VISIBLE);
            mCommentAdapter.notifyDataSetChanged();
            mTvCommentNum.setText(String.valueOf(mSceneDetail.comments));
        } else {
            mTvCommentNum.setText(String.valueOf(mSceneDetail.comments));
        }
        if (mIsCommentClose) {
            handleCommentForbidden();
            mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.VISIBLE);
            handleCommentForbidden();
        } else {
            handleCommentAllow();
        }
        commentView.refreshBarVisibility();
        refreshBottomView(false);
    }

    /**
     * Picks the closed-comments message by whether the current user created the scene, shows the
     * comment bar, and puts it in full screen mode for anyone but the creator; the message is also
     * returned.
     */
    private String handleCommentForbidden() {
        String text = "";
        if (TimeFormatter.isCurrentUser(mContext, mScene.creator)) {
            text += mContext.getString(R.string.scene_detail_you_have_closed_comment);
        } else {
            text += mContext.getString(R.string.scene_detail_creator_have_closed_comment);
        }
        if (commentView != null && commentView.getView2() != null) {
            commentView.getView2().setVisibility(View.VISIBLE);
            if (!TimeFormatter.isCurrentUser(mContext, mScene.creator)) {
                commentView.enterFullScreen();
            }
        }
        TextView tv = (TextView) mDetailContentView.findViewById(R.id.tvCannotComment);
        tv.setText(text);
        return text;
    }

    /**
     * The footer update runs through a handler 100ms later; what is 1 for calls made from tab
     * switches and 0 for the rest.
     */
    private void refreshBottomView(boolean isScroll) {

        if (isScroll) {
            RefreshBottomHandler.sendEmptyMessageDelayed(1, 100);
        } else {
            RefreshBottomHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds this view; dispatchMessage is overridden, so every message runs this body
     * whatever its what.
     */
    Handler RefreshBottomHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            // The old "no more" footer is always removed first, so at most one is attached.
            mListView.removeFooterView(mBottomView);
            if (currentShowListType == SHOW_LIKE_LIST) {
                if (!mHasMoreLike) {
                    mBottomView = LikeFooterView.create(mContext, "没有更多喜欢的人",false);
                    processorBottomViewHeight(mBottomView);
                    mListView.addFooterView(mBottomView, null, false);
                }

            } else {
                if (!mHasMoreComment) {
                    mBottomView = LikeFooterView.create(mContext, "没有更多评论");
                    processorBottomViewHeight(mBottomView);
                    mListView.addFooterView(mBottomView, null, false);
                }
            }
            if (msg.what == 1) {
            }


        }
    };

    /**
     * An open comment section shows the comment bar and clears any leftover input.
     */
    private void handleCommentAllow() {
        if (commentView != null && commentView.getView2() != null) {
            commentView.getView2().setVisibility(View.VISIBLE);
            commentView.clearInput();
        }
    }

    /**
     * Row 1 is the first adapter row after the header; putting it mScrollheight pixels from the
     * top restores the position the header had at the last scroll.
     */
    private void scroll() {
        if (mScrollheight > 0) {
            mListView.setSelectionFromTop(1, mScrollheight);
        } else {
            mListView.setSelection(1);
        }
    }

    @Override
    public boolean onItemLongClick(final AdapterView<?> parent, View view,
                                   final int pos, long id) {
        return true;
    }

    /**
     * pos is already an adapter index here; only comments with a server id above 0 get the delete
     * confirmation.
     */
    private void addDialogDeleteItem(ActionDialog dialog, final int pos) {
        dialog.addItem(mContext.getString(R.string.scene_delete), ActionDialog.ItemColor.Gray, new ActionDialog.ItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                CommentItem item = mCommentAdapter.getItem(pos);
                if (item != null && item.id > 0) {
                    deleteConfirmDialog(item);
                }
            }
        });
    }

    private void addDialogReplyItem(ActionDialog dialog, final int pos) {
        dialog.addItem("回复", ActionDialog.ItemColor.Gray, new ActionDialog.ItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                onRely(pos);
            }
        });
    }

    /**
     * Reporting goes through the business object, whose result comes back in onReportComment.
     */
    private void addDialogReportItem(ActionDialog dialog, final int pos) {
        dialog.addItem(mContext.getString(R.string.scene_report), ActionDialog.ItemColor.Gray, new ActionDialog.ItemClickListener() {

            @Override
            public void onItemClick(int postion) {
                CommentItem item = mCommentAdapter.getItem(pos);
                if (item != null && item.id > 0) {
                    mBuisiness.reportComment(item);
                }
            }
        });
    }

    /**
     * The list position is decremented to skip the header, e.g. position 3 maps to adapter item 2.
     * Own comments offer delete only, the scene creator gets report, reply and delete, and
     * everyone else gets report and reply.
     */
    private void showOptionDialog(int pos) {
        pos--;
        long uid = LoginHelper.getUserId();
        CommentItem item = mCommentAdapter.getItem(pos);
        if (item != null) {
            ActionDialog dialog = new ActionDialog(mContext).init()
                    .setCancelable(false)
                    .setCanceledOnTouchOutside(false);
            if (item.uid == uid) {
                addDialogDeleteItem(dialog, pos);
            } else if (mSceneDetail.creator == uid) {
                addDialogReportItem(dialog, pos);
                addDialogReplyItem(dialog, pos);
                addDialogDeleteItem(dialog, pos);
            } else {
                addDialogReportItem(dialog, pos);
                addDialogReplyItem(dialog, pos);
            }
            dialog.show();
        }
    }

    /**
     * Without a logged-in user a login is started and, on success, the whole screen is rebuilt
     * through setData; the pending reply is not resumed.
     */
    private void onRely(final int position) {
        if (LoginHelper.getUserId() <= 0) {
            LoginHelper.login(mContext, new LoginHelper.LoginCallback() {
                @Override
                public void success(AccountInfo account, boolean isReg) {
                    if (account != null) {
                        setData(mScene, mFromUid, image_height);
                    }
                }

                @Override
                public void fail(int code) {
                    Toast.makeText(mContext, R.string.scene_not_login_yet, Toast.LENGTH_LONG).show();
                }
            });
        } else {
            reply(position);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The comment list opens the options dialog, which does its own header offset; the like
        // list opens the liker's scene list.
        if (currentShowListType == SHOW_COMMENT_LIST) {
            showOptionDialog(position);
        } else {
            LikeItem item = mLikeAdapter.getItem(position - 1);//因为header减一
            if (item != null) {
                UserSceneActivity.start(mContext, item.uid, item.nickname, item.city);
            }
        }
    }


    /**
     * Any failure, such as no focused view in the Activity, is swallowed so hiding the keyboard
     * never throws.
     */
    public void hideSoftInput() {
        try {
            if (mContext instanceof Activity) {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow((((Activity) mContext).getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Replies only when the bar is not full screen and visible, the comment has a server id and is
     * not the user's own; after 200ms the bar targets the comment and the list scrolls to it,
     * adding 1 for the header.
     */
    public void reply(final int ListPosition) {
        if (!commentView.isFullScreen()) {
            final CommentItem item = mCommentAdapter.getItem(ListPosition);
            if (item != null && item.id > 0 && item.uid != LoginHelper.getUserId()) {
                if (commentView.getView2().getVisibility() == View.VISIBLE) {
                    commentView.getView2().postDelayed(new Runnable() {
                        public void run() {
                            commentView.setReplyTo(item.id, item.nickname);
                            mListView.setToSelection(ListPosition + 1);
                        }
                    }, 200);

                }
            }

        }
    }

    /**
     * After a login from the comment bar the scene is reloaded with the same arguments so
     * user-specific state is fetched again.
     */
    @Override
    public void onLoginFinish() {
        setData(mScene, mFromUid, image_height);
    }

    @Override
    public void onKeyBoardHidden() {
    }

    /**
     * The cursor for the next page is the last loaded comment's create_time and item id; nothing
     * is requested while the adapter is empty.
     */
    private void getMoreCommentTask() {
        if (mCommentAdapter.getCount() > 0) {
            long create_time = mCommentAdapter.getItem(mCommentAdapter.getCount() - 1).create_time;
            long likeId = mCommentAdapter.getItemId(mCommentAdapter.getCount() - 1);
            if (mListView != null && mCommentAdapter != null && mCommentAdapter.getItem(mCommentAdapter.getCount() - 1) != null) {
                mIsCommentLoading = true;
                mListView.addFooterView(mLoadingView);
                mBuisiness.loadMoreComments(create_time, likeId);
            }

        }
    }

    /**
     * Same cursor scheme as comments, using the last loaded like; the result arrives in
     * onGetMoreLikeList.
     */
    private void getMoreLikeTask() {
        if (mLikeAdapter.getCount() > 0) {
            long create_time = mLikeAdapter.getItem(mLikeAdapter.getCount() - 1).create_time;
            long likeId = mLikeAdapter.getItemId(mLikeAdapter.getCount() - 1);
            if (mListView != null && mLikeAdapter != null && mLikeAdapter.getItem(mLikeAdapter.getCount() - 1) != null) {
                mIsLikeLoading = true;
                mListView.addFooterView(mLoadingView);
                mBuisiness.loadMoreLikes(create_time, likeId);
            }
        }
    }

    private void processorBottomViewHeight(View v) {
    }

    /**
     * Records the header bottom, requests the next page when the last row is visible and no
     * request is pending, and toggles the floating tab row.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        mScrollheight = mDetailContentView.getBottom();
        if (firstVisibleItem + visibleItemCount == view.getCount()) {
            if (currentShowListType == SHOW_COMMENT_LIST) {
                if (mHasMoreComment && !mIsCommentLoading) {
                    getMoreCommentTask();
                }
            } else {
                // The like branch also requires a non-null last item before paging.
                if (mHasMoreLike && !mIsLikeLoading && mLikeAdapter != null && mLikeAdapter.getItem(mLikeAdapter.getCount() - 1) != null) {
                    getMoreLikeTask();
                }
            }

        }
        // The floating tab row appears once the header's bottom edge is above the header tab row's
        // height, e.g. bottom 120 against height 150, and copies the current counts from the
        // header.
        if (mDetailContentView.getBottom() < tabGroup.getHeight()) {
            tabGroupSection.setVisibility(View.VISIBLE);
            mTvCommentNumSection.setText(mTvCommentNum.getText());
            mTvLikeNumSection.setText(mTvLikeNum.getText());
        } else {
            tabGroupSection.setVisibility(View.GONE);
        }
    }

    /**
     * A posted comment is added locally and counted without reloading, then the list jumps to the
     * first row and the keyboard is hidden.
     */
    @Override
    public void onCommentComplete(CommentItem item) {
        mTotalCommentNum++;
        mCommentAdapter.addItem(item);
        mTvCommentNum.setVisibility(View.VISIBLE);
        mRootView.findViewById(R.id.comment_divider).setVisibility(View.VISIBLE);
        mTvCommentNum.setText(String.valueOf(mTotalCommentNum));
        mListView.setToSelection(1);
        hideSoftInput();
    }

    /**
     * The image loader is told each scroll state; the first drag after idle closes the emoji panel
     * if it is open, otherwise hides the keyboard.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        ImageLoader.setScrollState(view, scrollState);
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                mIsFirstScroll = true;
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                if (mIsFirstScroll) {
                    mIsFirstScroll = false;
                    if (commentView.isEmojiPanelVisible()) {
                        commentView.resetState();
                    } else {
                        commentView.hideKeyboard();
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Handles the like response: success broadcasts the scene and adopts the server count, and
     * failure undoes the optimistic update from onLikeClick.
     */
    @Override
    public void onLike(int errorCode, String json) {
        if (errorCode == 0) {
            Intent i = new Intent("com.ralrazo.scene.like");
            IntentHelper.putScene(i, mScene);
            mContext.sendBroadcast(i);
            int favors;
            // A response without a favors object keeps the local count.
            LikeResult result = new Gson().fromJson(json, LikeResult.class);
            if (result.favors == null) {
                favors = mSceneDetail.favor_num;
            } else {
                favors = result.favors.num;
            }
            // The local count was already raised by one, so favor_num - 1 is the count before the
            // click; e.g. 5 becomes 6 locally, and a server count of 6 reloads the like list if it
            // is showing.
            if (favors != mSceneDetail.favor_num - 1) {
                mSceneDetail.favor_num = favors;
                setLikeNumText();
                if (currentShowListType == SHOW_LIKE_LIST && !mIsLikeLoading) {
                    refreshLikeListHandler.sendEmptyMessage(0);
                }
            }
            mSceneDetail.favor_num = favors;
            setLikeNumText();
        } else {
            // The like is rolled back: the icon is enabled again, the photo is marked not liked
            // and the count is lowered by one.
            mIvLikeIcon.setEnabled(true);
            mSceneDetail.photos[0].liked = false;
            mSceneDetail.favor_num--;
            setLikeNumText();
            TimeFormatter.showError(mContext, errorCode, json);
        }
    }

    /**
     * Clears the like adapter and requests the first page again, showing the loading footer and
     * restoring the scroll position.
     */
    Handler refreshLikeListHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            isLikeLoaded = false;
            mLikeAdapter.clear();
            mLikeAdapter.notifyDataSetChanged();
            mListView.addFooterView(mLoadingView);
            mBuisiness.loadLikeList();
            scroll();
        }
    };

    @Override
    public void onGetNickName(String name) {
        // A null name leaves the placeholder name in place.
        if (name != null) {
            mTvUserName.setText(name);
        }
    }

    public void onDeleteTask(int errorCode) {

    }

    /**
     * First comment page: the loading flags clear on any result, but on error the adapter and
     * counts are left as they were.
     */
    @Override
    public void onGetComment(int errorCode, MsgCountModel.CommentPage cp, MsgCountModel.CommentSummary summary) {
        mIsCommentLoading = false;
        isCommentLoaded = true;
        if (currentShowListType == SHOW_COMMENT_LIST) {
            // The footer belongs to whichever list is visible, so it is removed only while the
            // comment list shows.
            mListView.removeFooterView(mLoadingView);
        }
        if (errorCode == 0) {
            mIsCommentClose = mSceneDetail.c_comment_on != MsgKind.CommentSwitch.OPEN;
            // A non-empty page replaces the adapter items and sets the total; an empty one ends
            // paging.
            if (cp.comments.size() > 0) {
                mHasMoreComment = true;
                mCommentAdapter.setItems(cp.comments);
                mTotalCommentNum = cp.total;
            } else {
                mHasMoreComment = false;
            }
            if (currentShowListType == SHOW_COMMENT_LIST) {
                refreshComment();
            }
        }
    }

    /**
     * Next comment page: a non-empty page is appended, and an empty one ends paging and schedules
     * the "no more" footer.
     */
    @Override
    public void onGetMoreComment(int errorCode, MsgCountModel.CommentPage cp) {
        if (mListView != null && mCommentAdapter != null) {
            if (currentShowListType == SHOW_COMMENT_LIST) {
                mListView.removeFooterView(mLoadingView);
            }
            mIsCommentLoading = false;
            if (errorCode == 0) {
                Analytics.submitEvent(mContext, 180101);
                if (cp.comments.size() > 0) {
                    mHasMoreComment = true;
                    mCommentAdapter.appendItems(cp.comments);
                    if (currentShowListType == SHOW_COMMENT_LIST) {
                        mCommentAdapter.notifyDataSetChanged();
                    }
                } else {
                    mHasMoreComment = false;
                    refreshBottomView(false);
                }
            }
        }
    }

    /**
     * First like page: results replace the adapter, and a page with fewer than 20 likes is treated
     * as the last one.
     */
    @Override
    public void onGetLikeList(int errorCode, ArrayList<LikeItem> likes) {
        mIsLikeLoading = false;
        isLikeLoaded = true;
        if (currentShowListType == SHOW_LIKE_LIST) {
            mListView.removeFooterView(mLoadingView);
        }
        if (errorCode == 0) {
            if (likes.size() > 0) {
                mHasMoreLike = true;
                mLikeAdapter.setItems(likes);
                if (currentShowListType == SHOW_LIKE_LIST) {
                    if (mLikeAdapter.getCount() < 20) {
                        mHasMoreLike = false;
                        refreshBottomView(false);
                    }
                    scroll();
                }
            } else {
                mHasMoreLike = false;
                if (currentShowListType == SHOW_LIKE_LIST) {
                    refreshBottomView(false);
                }
            }
        }
    }

    /**
     * Next like page: appended on success, and an empty page ends paging and, while the like list
     * shows, schedules the "no more" footer.
     */
    @Override
    public void onGetMoreLikeList(int errorCode, ArrayList<LikeItem> likes) {
        if (mListView != null && mLikeAdapter != null) {
            if (currentShowListType == SHOW_LIKE_LIST) {
                mListView.removeFooterView(mLoadingView);
            }
            mIsLikeLoading = false;
            if (errorCode == 0) {
                Analytics.submitEvent(mContext, 180101);
                if (likes.size() > 0) {
                    mHasMoreLike = true;
                    mLikeAdapter.appendItems(likes);
                    if (currentShowListType == SHOW_LIKE_LIST) {
                        mLikeAdapter.notifyDataSetChanged();
                    }
                } else {
                    mHasMoreLike = false;
                    if (currentShowListType == SHOW_LIKE_LIST) {
                        refreshBottomView(false);
                    }
                }
            }
        }
    }

    /**
     * A successful delete lowers the local total by one and removes the item from the adapter.
     */
    @Override
    public void onDeleteComment(int errorCode, CommentItem item) {
        if (errorCode == 0) {
            Toast.makeText(mContext, R.string.scene_delete_success, Toast.LENGTH_LONG).show();
            mTotalCommentNum--;
            mCommentAdapter.removeItem(item);
            mCommentAdapter.notifyDataSetChanged();
            mTvCommentNum.setText(String.valueOf(mTotalCommentNum));
        } else {
            Toast.makeText(mContext, R.string.scene_delete_failed, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onReportComment(int errorCode) {
        if (errorCode == 0) {
            Toast.makeText(mContext, R.string.scene_report_success, Toast.LENGTH_LONG).show();
        } else if (errorCode == R.string.scene_not_login) {
            Toast.makeText(mContext, R.string.scene_not_login, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(mContext, R.string.scene_report_failed, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * A scene whose create_time is exactly 100 takes its watermark address from the current city
     * and has its creator refetched in onGetDetailScene.
     */
    private boolean isDefaultPic() {
        return (mScene != null && mScene.create_time == 100L);
    }

    /**
     * Handles the detail load: the avatar, name and view count are enabled, the comment tab is
     * selected, and on success the image, topic, user, description, counts and like state are
     * filled.
     */
    @Override
    public void onGetDetailScene(int errorCode, StringBuilder json) {

        try {
            ivAvater.setEnabled(true);
            mTvUserName.setEnabled(true);
            mRootView.findViewById(R.id.tvSeeNum).setVisibility(View.VISIBLE);
            // performClick selects the comment tab, but onClick does nothing when that tab is
            // already active.
            mRootView.findViewById(R.id.command_container).performClick();
            if (errorCode == 0) {
                refreshImageLayout();
                refreshTopicLayout();
                // The creator is fetched from the detail when mScene had none or for the default
                // picture.
                if (mScene.creator == 0 || isDefaultPic()) {
                    setUserInfoFromNet();
                }
                setDescription();
                if (mSceneDetail.photos != null && mSceneDetail.photos.length > 0) {
                    mTvLikeNum.setVisibility(View.VISIBLE);
                    setLikeNumText();
                    commentView.setArticle(mSceneDetail.id, mSceneDetail.photos[0].id);
                    mIvLikeIcon.setEnabled(!mSceneDetail.photos[0].liked);

                    mTvSeeNum.setText(String.format(mContext.getString(R.string.scene_see), mSceneDetail.photos[0].viewCount));
                    updateLikeIcon();
                    // Paging is turned on only once the detail has a first photo.
                    mListView.setOnScrollListener(this);
                }
                mTvCreateTime.setText(TimeFormatter.format(mSceneDetail.create_time * 1000l));
            } else {
                TimeFormatter.showError(mContext, errorCode, json);
            }
            // The comment list and ads are requested after both success and error; any exception
            // in this method is caught and printed.
            getCommentList(focusCommentItemId == 0 ? "" : String.valueOf(focusCommentItemId));
            mBuisiness.loadAds(mSceneDetail.id, String.valueOf(mSceneDetail.location.cityCode));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletion needs confirmation; the result arrives in onDeleteComment.
     */
    private void deleteConfirmDialog(final CommentItem item) {
        new CommonDialog(mContext).init().setMessage(mContext.getString(R.string.scene_delete_warning)).setPositiveButton(mContext.getString(R.string.ok),
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mBuisiness.deleteComment(item);
                    }
                }).setNegativeButton(mContext.getString(R.string.cancel), null).show();
    }

    /**
     * Only the first ad place is used, so adList must be non-empty; invalid entries and views that
     * fail to build are skipped.
     */
    @Override
    public void onGetAd(List<AdPlaceInfo> adList) {
        LinearLayout container = (LinearLayout) mRootView
                .findViewById(R.id.ad_container);
        AdPlaceInfo info = adList.get(0);
        if (info != null && !AdFactory.isInvalid(info)) {
            AdView adView = AdFactory.createAdView(mContext, info, null);
            if (adView != null) {
                Analytics.submitEvent(mContext, 460007,
                        info.placeId + "_" + info.title);
                container.addView(adView.getView());
            }
        }
    }

    public SceneInfo getCurrentScene() {
        return this.mScene;
    }

    public boolean isCommentClose() {
        return mIsCommentClose;
    }

    /**
     * Turns comments on or off for the first photo; without photos nothing is sent, and the
     * server's reply sets mIsCommentClose and the notice.
     */
    public void switchCommand(boolean isNeedOpen) {
        if (mSceneDetail.photos == null || mSceneDetail.photos.length == 0) {
            return;
        }
        if (commandSwitchRequest == null) {
            commandSwitchRequest = new CommandSwitchRequest();
        }
        commandSwitchRequest.setUrl(String.format("http://photoapi.example/scenes/%s/photos/%s", mSceneDetail.id, mSceneDetail.photos[0].id));

        CommandSwitchRequestParams params = new CommandSwitchRequestParams();
        params.jsonPostParams.comment_switch = new CommandSwitchRequestParams.JsonPostParams.Comment_switch();
        // The request sends status 1 to open comments and 0 to close them; the reply's status 0
        // marks them closed.
        params.jsonPostParams.comment_switch.status = isNeedOpen ? 1 : 0;
        commandSwitchRequest.requestBackground(params, new CommandSwitchRequest.CommandSwitchOnResponseListener() {
            @Override
            public void onRequestSuccess(CommandSwitchResult response) {
                mIsCommentClose = response.response.comment_switch.status == 0;
                if (mIsCommentClose) {
                    mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.VISIBLE);
                    handleCommentForbidden();
                    Toast.makeText(mContext, "已关闭评论功能", Toast.LENGTH_SHORT).show();
                } else {
                    mDetailContentView.findViewById(R.id.forbid_command).setVisibility(View.GONE);
                    Toast.makeText(mContext, "已开启评论功能", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onRequestFail(CommandSwitchResult commandSwitchResult) {
                Toast.makeText(mContext, "请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores a like id that the code shown here does not read back.
     */
    public void setFocusLikeItemId(long id) {
        this.focusLikeItemId = id;
    }

    /**
     * Read by onGetDetailScene to request the comment page around this id.
     */
    public void setFocusCommentItemId(long id) {
        this.focusCommentItemId = id;
    }

    /**
     * Gson target for the like response; favors is null when the response has no such object,
     * which onLike handles.
     */
    public static class LikeResult {

        public Favors favors;

        public static class Favors {
            public int num;
            public int mine;
        }
    }

}
