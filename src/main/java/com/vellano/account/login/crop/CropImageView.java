/*
 * Centers an image view inside this frame, lays a crop rectangle over it, and turns touch drags
 * into a corner resize or a pan of that rectangle. It then copies the matching source region into
 * a new bitmap and writes it to a file. setImageView and setHightlightView must both run before
 * the first layout, because onLayout reads the image view and hands cropRect to the highlight
 * view. The highlight view draws cropRect by reference and provides the corner hit tests. Unless
 * diyFrame is set, resizing keeps the ratio editZoneRatio.
 */
package com.vellano.account.login.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.vellano.account.login.AccountManager;
import com.dalneno.common.util.NetworkUtils;

public class CropImageView extends FrameLayout{
	public CropImageView(Context context) {
		super(context);
	}
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	private ImageView imageView;
	private int imageWidth;
	private int imageHeight;
	private float aspectRatio;  //宽高比
	private boolean initialLayoutPending = true;
	private boolean touchEnabled = true;
	/**
	 * 是否正在拖动截图框
	 */
	private boolean dragging = false;
	/**
	 * 手指离屏
	 */
	private boolean touchUp = false;
	/**
	 * 宽高比
	 */
	private float editZoneRatio = 1;
	/**
	 * Crop frame in this view's coordinates, kept inside the image area by the drag code. The
	 * highlight view holds this same object, so edits here appear on its next draw.
	 */
	private RectF cropRect = new RectF();
	private int savedCount = 0;
	/**
	 * 是否自定义裁切宽高比
	 */
	private boolean diyFrame = false;
	
	public void setImageView(final ImageView imageView, int imagewidth, int imageheight){
		this.setBackgroundColor(Color.BLACK);
		this.imageView = imageView;
		this.imageWidth = imagewidth;
		this.imageHeight = imageheight;
		// Width over height. For example, an 800 by 600 image gives about 1.333.
		this.aspectRatio = (float)imageWidth * 1 / imageHeight;
	}
	
	/**
	 * onLayout casts every child's params to this type, so each child must carry it. The child is
	 * placed at left, top with the inherited width and height.
	 */
	public static class CropLayoutParams extends FrameLayout.LayoutParams{
		public int left;
		public int top;
		public CropLayoutParams(int width, int height) {
			super(width, height);
		}
	}
	
	/**
	 * Stretches the highlight view over the whole frame. On the first pass only, it also sizes the
	 * image and builds the crop frame. Later passes reuse the stored params, so neither the image
	 * nor the frame moves on relayout.
	 */
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			CropLayoutParams lp = (CropLayoutParams) child.getLayoutParams();
			if (child == highlightView) {
				lp.left = 0;
				lp.top = 0;
				lp.width = right - left;
				lp.height = bottom - top;
			}
			if (child == imageView) {
				if (initialLayoutPending) {
					layoutImage(lp,left,top,right,bottom);
					initialLayoutPending = false;
					//截图区域矩阵
					initCropRect(lp);
					// The same RectF is passed, not a copy, which is how drags here reach the
					// highlight view's drawing.
					highlightView.setHightlightFrameRect(cropRect);
					Log.e("crop","布局=h"+lp.height+" w="+lp.width);
				}
			}
			child.layout(lp.left, lp.top, lp.left + lp.width, lp.top
					+ lp.height);
		}
		invalidate();
	}
	/**
	 * 设置裁切矩阵框
	 */
	private void initCropRect(CropLayoutParams lp) {
		// Builds the largest centered frame of ratio editZoneRatio that fits the image area, or
		// uses the whole area when diyFrame is set. Example: a 980 by 490 area at (10, 505) has
		// ratio 2. With ratio 1 the frame is 490 wide, left = (980 - 490) / 2 + 10 = 255, giving
		// (255, 505, 745, 995).
		float imageViewRatio = (float) lp.width / lp.height;
		if (diyFrame) {
			cropRect.set(lp.left, lp.top, lp.left + lp.width, lp.top + lp.height);
		} else {
			if (editZoneRatio > imageViewRatio) {
				float ch = lp.width / editZoneRatio;
				float ct = (lp.height - ch) / 2 + lp.top;
				cropRect.set(lp.left, ct, lp.left + lp.width, ct + ch);
			} else {
				float cw = lp.height * editZoneRatio;
				float cl = (lp.width - cw) / 2 + lp.left;
				cropRect.set(cl, lp.top, cl + cw, lp.top + lp.height);
			}
		}
	}

	private int padding = 10;
	/**
	 * 在留出边距的区域内居中放置图片，超出时按比例缩小
	 */
	private void layoutImage(CropLayoutParams lp,int left, int top, int right,int bottom) {
		// Example: a 1000 by 1500 frame leaves 980 by 1480, ratio about 0.66. A 2000 by 1000 image
		// has ratio 2, so width decides. Because 2000 exceeds 980, the image is shown 980 by 490
		// at left 10 and top 10 + (1480 - 490) / 2 = 505.
		int screenWidth = right - left - padding * 2;
		int screenHeight = bottom - top - padding * 2;
		if (aspectRatio > (float) screenWidth / screenHeight) { //以屏幕宽的比例为准
			Log.e("crop","以宽为准");
			if (imageWidth > screenWidth) {  //如果大于屏幕，则进行缩小。
				Log.e("crop","缩放");
				float center = (float) screenWidth * 1 / imageWidth;
				lp.left = (int) (0 + padding);
				lp.width = screenWidth;
				lp.height = (int) (lp.width / aspectRatio);
				lp.top = padding+(screenHeight - lp.height) / 2;
			} else {   //如果小于屏幕，则直接显示 不缩放
				Log.e("crop","不缩放");
				lp.left = padding+(screenWidth - imageWidth) / 2;
				lp.width = imageWidth;
				lp.height = imageView.getHeight();
				lp.top = padding+(screenHeight - imageView.getHeight()) / 2;
			}
		} else { //以图片高为准
			Log.e("crop","以高为准");
			if (imageHeight > screenHeight) {
				Log.e("crop","缩放");
				float center = (float) screenHeight * 1 / imageHeight;
				lp.top =(int) (0 + padding);
				lp.height = screenHeight;
				lp.width = (int) (lp.height * aspectRatio);
				lp.left = (screenWidth - lp.width) / 2+padding;
			} else {
					lp.left = (screenWidth - imageWidth) / 2+padding;
					lp.width = imageWidth;
					lp.height = imageHeight;
					lp.top = (screenHeight - imageHeight) / 2+padding;
				Log.e("crop","不缩放");
			}
		}
	}

	private float lastX;
	private float lastY;
	/**
	 * Consumes every event so the whole gesture arrives here. Down picks the corner under the
	 * finger. Each move then either resizes from that corner or, if none was hit, pans the frame,
	 * and the delta comes from the previous event rather than from the gesture start.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			touchUp = false;
			dragging = false;
			lastX = x;
			lastY = y;
			hitTestCorners(x, y);
			break;
		case MotionEvent.ACTION_UP:
			touchUp = true;
			break;
		case MotionEvent.ACTION_MOVE:
			CropLayoutParams lp = (CropLayoutParams) imageView.getLayoutParams();
			// dragCorner returns true whenever a corner is held, even for a rejected direction, so
			// a corner gesture never turns into a pan.
			if (!dragCorner(x, y)) {//未拖动四个角时平移整个截图框
				moveCropRect(x, y);
			}
			lastX = x;
			lastY = y;
			break;
		}
		return true;
	}

	/**
	 * Turns the corner handles on for both free and fixed cropping. Because the initial frame
	 * depends on diyFrame, set this before the first layout.
	 */
	public void setDiyEditFrame(boolean d) {
		this.diyFrame = d;
		highlightView.setAllowResize(true);
	}

	/**
	 * hitTestCorners sets at most one of these flags.
	 */
	private boolean hitAny = false;
	private boolean topLeftHit = false;
	private boolean topRightHit = false;
	private boolean bottomRightHit = false;
	private boolean bottomLeftHit = false;

	/**
	 * 判断四个角是否命中
	 */
	private void hitTestCorners(float x, float y) {
		// Clearing first means a down away from every handle leaves no corner active. The handle
		// rectangles come from the highlight view's last draw. Where handles overlap on a small
		// frame, the check order gives top-left priority.
		this.topLeftHit = false;
		this.topRightHit = false;
		this.bottomRightHit = false;
		this.bottomLeftHit = false;
		this.hitAny = false;
		if (highlightView.hitTopLeft(x, y)) {
			this.topLeftHit = true;
			this.hitAny = true;
		} else if (highlightView.hitTopRight(x, y)) {
			this.topRightHit = true;
			this.hitAny = true;
		} else if (highlightView.hitBottomRight(x, y)) {
			this.bottomRightHit = true;
			this.hitAny = true;
		} else if (highlightView.hitBottomLeft(x, y)) {
			this.bottomLeftHit = true;
			this.hitAny = true;
		}
	}

	private int touchSize = 50;
	private HightlightView highlightView;
	/**
	 * 拖动命中的角调整截图框，方向无效时也视为已处理
	 */
	private boolean dragCorner(float x, float y) {
		// Moves only the held corner, keeping it inside the image area and at least touchSize from
		// the opposite edges. With a fixed ratio, dx is first derived from dy, and top-right and
		// bottom-left use the negated form. Returns false when no corner is held.
		boolean useDiy = false;
		CropLayoutParams lp = (CropLayoutParams) imageView.getLayoutParams();;
		float dx = x - lastX;
		float dy = y - lastY;
		if (topLeftHit) {
			if (!isValidDrag(dx, dy)) {
				return true;
			}
			if (!diyFrame) {
				dx = editZoneRatio * dy;
			}
			float tempCx = cropRect.left + dx;
			float tempCy = cropRect.top + dy;
			if (tempCx < lp.left) {
				dx = lp.left - cropRect.left;
			} else if (tempCx > cropRect.right - touchSize) {
				dx = cropRect.right - touchSize - cropRect.left;
			}
			if (tempCy < lp.top) {
				dy = lp.top - cropRect.top;
			} else if (tempCy > cropRect.bottom - touchSize) {
				dy = cropRect.bottom - touchSize - cropRect.top;
			}
			// After clamping, the larger step is cut back to match the smaller one. Example with
			// ratio 1: a step of (-20, -20) with the left edge 5 pixels from the image edge clamps
			// dx to -5. Because 5 is not above 20, dy becomes -5 too, so the frame stays square.
			if (!diyFrame) {
				if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
					dx = editZoneRatio * dy;
				} else {
					dy = dx / editZoneRatio;
				}
			}
			cropRect.left += dx;
			cropRect.top += dy;
			useDiy = true;
		}
		if (topRightHit) {
			if (!isValidDrag(dx, dy)) {
				Log.e("crop", "无效");
				return true;
			}
			if (isValidDrag(dx, dy)) {
				Log.e("crop", "有效");
			}
			if (!diyFrame) {
				dx = -dy * editZoneRatio;
			}
			float tempCx = cropRect.right + dx;
			float tempCy = cropRect.top + dy;
			if (tempCx > lp.left + lp.width) {
				dx = (lp.left + lp.width) - cropRect.right;
			} else if (tempCx < cropRect.left + touchSize) {
				dx = cropRect.left + touchSize - cropRect.right;
			}
			if (tempCy < lp.top) {
				dy = lp.top - cropRect.top;
			} else if (tempCy > cropRect.bottom - touchSize) {
				dy = cropRect.bottom - touchSize - cropRect.top;
			}
			if (!diyFrame) {
				if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
					dx = -dy * editZoneRatio;
				} else {
					dy = -dx / editZoneRatio;
				}
			}
			cropRect.right += dx;
			cropRect.top += dy;
			useDiy = true;
		}
		if (bottomRightHit) {
			if (!isValidDrag(dx, dy)) {
				Log.e("crop", "无效");
				return true;
			}
			if (isValidDrag(dx, dy)) {
				Log.e("crop", "有效");
			}
			if (!diyFrame) {
				dx = editZoneRatio * dy;
			}
			float tempCx = cropRect.right + dx;
			float tempCy = cropRect.bottom + dy;
			if (tempCx > lp.left + lp.width) {
				dx = (lp.left + lp.width) - cropRect.right;
			} else if (tempCx < cropRect.left + touchSize) {
				dx = cropRect.left + touchSize - cropRect.right;
			}
			if (tempCy > lp.top + lp.height) {
				dy = (lp.top + lp.height) - cropRect.bottom;
			} else if (tempCy < cropRect.top + touchSize) {
				dy = cropRect.top + touchSize - cropRect.bottom;
			}
			if (!diyFrame) {
				if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
					dx = editZoneRatio * dy;
				} else {
					dy = dx / editZoneRatio;
				}
			}
			cropRect.right += dx;
			cropRect.bottom += dy;
			useDiy = true;
		}
		if (bottomLeftHit) {
			if (!isValidDrag(dx, dy)) {
				Log.e("crop", "无效");
				return true;
			}
			if (isValidDrag(dx, dy)) {
				Log.e("crop", "有效");
			}

			if (!diyFrame) {
				dx = -dy * editZoneRatio;
			}
			float tempCx = cropRect.left + dx;
			float tempCy = cropRect.bottom + dy;
			if (tempCx < lp.left) {
				dx = lp.left - cropRect.left;
			} else if (tempCx > cropRect.right - touchSize) {
				dx = cropRect.right - touchSize - cropRect.left;
			}
			if (tempCy > lp.top + lp.height) {
				dy = (lp.top + lp.height) - cropRect.bottom;
			} else if (tempCy < cropRect.top + touchSize) {
				dy = cropRect.top + touchSize - cropRect.bottom;
			}
			if (!diyFrame) {
				if (Math.abs(dx) > Math.abs(dy) * editZoneRatio) {
					dx = -dy * editZoneRatio;
				} else {
					dy = -dx / editZoneRatio;
				}
			}
			cropRect.left += dx;
			cropRect.bottom += dy;
			useDiy = true;
		}
		if (useDiy) {
			highlightView.invalidate();
		}
		return useDiy;
	}

	/**
	 * 固定宽高比时，拖动方向是否沿所拖角的对角线
	 */
	public boolean isValidDrag(float dx, float dy) {
		// With a fixed ratio, a step passes only if its signs follow the held corner's diagonal:
		// equal signs for top-left and bottom-right, opposite signs for the other two. A zero in
		// either axis fails. Free frames, and calls with no corner held, pass.
		boolean bool = true;
		if (!diyFrame) {
			if (topLeftHit) {
				if ((dx > 0 && dy > 0) || (dy < 0 && dx < 0)) {
					bool = true;
				} else {
					bool = false;
				}
			} else if (bottomRightHit) {
				if ((dx > 0 && dy > 0) || (dy < 0 && dx < 0)) {
					bool = true;
				} else {
					bool = false;
				}
			} else if (topRightHit) {
				if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0)) {
					bool = true;
				} else {
					bool = false;
				}
			} else if (bottomLeftHit) {
				if ((dx > 0 && dy < 0) || (dx < 0 && dy > 0)) {
					bool = true;
				} else {
					bool = false;
				}
			}
		}
		return bool;
	}

	/**
	 * 矩阵框平移
	 */
	private boolean moveCropRect(float x, float y) {
		// Cuts the step short so no edge leaves the image area. Example: a right edge at 745, an
		// image right edge at 990 and a step of 300 give dx = 245.
		CropLayoutParams lp = (CropLayoutParams) imageView.getLayoutParams();;
		float dx = x - lastX;
		float dy = y - lastY;
		if (dx > 0) {
			if (cropRect.right + dx >= lp.left + lp.width) {
				dx = (lp.left + lp.width) - cropRect.right;
			}
		} else if (cropRect.left + dx < lp.left) {
			dx = lp.left - cropRect.left;
		}
		if (dy > 0) {
			if (cropRect.bottom + dy >= lp.top + lp.height) {
				dy = (lp.top + lp.height) - cropRect.bottom;
			}
		} else if (cropRect.top + dy < lp.top) {
			dy = lp.top - cropRect.top;
		}
		cropRect.left += dx;
		cropRect.right += dx;
		cropRect.bottom += dy;
		cropRect.top += dy;
		highlightView.invalidate();
		return true;
	}

	/**
	 * 保存
	 */
	public void saveCroppedImage() {
		// Draws the framed part of CropActivity.sourceBitmap onto a new white-filled bitmap,
		// replaces the static bitmap with it, and saves it as a PNG. Any exception is caught and
		// printed.
		try {
			CropLayoutParams lp = (CropLayoutParams) imageView.getLayoutParams();
			// Screen pixels per source pixel. Example: a 2000-pixel-wide image shown 980 wide
			// gives 0.49. A frame at (255, 505, 745, 995) over an image at (10, 505) then maps to
			// srcX (255 - 10) / 0.49 = 500, srcY 0, and a 1000 by 1000 region.
			float center = (float) lp.width * 1	/ (float) imageWidth;
			int srcX = lp.left >= cropRect.left ? 0 : (int) ((cropRect.left - lp.left) / center);
			int srcY = lp.top > cropRect.top ? 0 : (int) ((cropRect.top - lp.top) / center);
			int srcW = lp.width <= cropRect.width() ? imageWidth : Math.min(imageWidth,(int) (cropRect.width() / center));
			int srcH = Math.min(imageHeight, (int) (cropRect.height() / center));
			int descX = lp.left >= cropRect.left ? (int) ((lp.left - cropRect.left) / center) : 0;
			int descW = lp.left >= cropRect.left ? (int) (lp.width / center) : (int) (cropRect.width() / center);
			int descH = (int) (cropRect.height() / center);
			Bitmap temp = CropActivity.sourceBitmap;
			// The output matches the frame in source pixels, so any part of the frame outside the
			// image stays white.
			CropActivity.sourceBitmap = Bitmap.createBitmap((int) (cropRect.width() / center),(int) (cropRect.height() / center), Bitmap.Config.ARGB_8888);
			Canvas cas = new Canvas(CropActivity.sourceBitmap);
			cas.drawColor(0xFFFFFFFF);
			cas.drawBitmap(temp, new Rect(srcX, srcY, srcX + srcW,srcY + srcH), new RectF(descX, 0, descX + descW, 0 + descH),null);
			// 保存为文件
			NetworkUtils.saveBitmap(AccountManager.headImageDir, "personal_head_img_custom.png", CropActivity.sourceBitmap);
			temp.recycle(); 
			CropActivity.sourceBitmap.recycle();
			System.gc();
			savedCount = 0;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setHightlightView(HightlightView highlightView) {
		this.highlightView = highlightView;
		// A 40-pixel handle with the default 20-pixel margin gives 80, the minimum gap between
		// opposite edges while resizing.
		this.touchSize = highlightView.getTouchSize();
	}

	/**
	 * Width-to-height ratio of the fixed frame, for example 2 for twice as wide as tall. It shapes
	 * the initial frame only if set before the first layout.
	 */
	public void setEditZoneXYRate(float rate) {
		editZoneRatio = rate;
	}
}
