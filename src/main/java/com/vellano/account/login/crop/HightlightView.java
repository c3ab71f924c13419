/*
 * Draws the crop overlay: a grey veil outside frameRect, a hairline border, and, when resizing is
 * allowed, a handle centered on each corner. Each draw records the four handle rectangles. The hit
 * tests pad these by touchMargin, so they reflect the last drawn frame. setHightlightFrameRect
 * must supply the frame before the first draw.
 */
package com.vellano.account.login.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import com.solvelia.account.R;

public class HightlightView extends View {
	/**
	 * Extra pixels added on every side of a handle's bounds for hit testing.
	 */
	private int touchMargin = 20;
	
	private final Paint focusPaint;
	private final Paint unfocusPaint;
	private final Paint borderPaint;
	
	private Drawable handleDrawable,secondHandle;
	private boolean allowResize = true;
	private RectF frameRect;
	
	private Rect topLeftHandleRect = new Rect();  //触碰点对应得边框
	private Rect topRightHandleRect = new Rect();
	private Rect bottomRightHandleRect = new Rect();
	private Rect bottomLeftHandleRect = new Rect();
	private Rect hitRect = new Rect();
	/**
	 * 构造
	 */
	public HightlightView(Context context) {
		super(context);
		focusPaint = new Paint();
		unfocusPaint = new Paint();
		borderPaint = new Paint();
		init();
	}
	
	/**
	 * 初始化画笔和拉伸点图标
	 */
	public void init(){
		// Both veil paints are the same half-transparent grey, alpha 125 of 255, so the veil looks
		// the same with or without focus. A stroke width of 0 draws a hairline.
		focusPaint.setARGB(125, 50, 50, 50);
		unfocusPaint.setARGB(125, 50, 50, 50);
		borderPaint.setStrokeWidth(0);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setAntiAlias(true);
		handleDrawable = getContext().getResources().getDrawable(R.drawable.crop_stretch_point);
		// Both names refer to one Drawable object, which is why each corner sets the bounds right
		// before drawing.
		secondHandle = handleDrawable;
	}

	/**
	 * 绘制高亮中剪切掉的区域的灰色幕布
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		// Clipping out the frame path leaves the veil only outside the frame. The later restore
		// lifts that clip so the border and handles can cover the frame edges.
		canvas.save(); //生成快照:指把当前canvas的绘图状态(canvas的matrix,clip等状态)保存起来，供后期恢复回来使用
		Rect rect = new Rect();
		getDrawingRect(rect);

		Path path = new Path(); //绘制路径
		path.addRect(frameRect.left+0, frameRect.top+0,
		frameRect.right-0, frameRect.bottom-0,
		Path.Direction.CW);
		borderPaint.setColor(0xffdcdcdc);
		
		try {
			canvas.clipPath(path,Region.Op.DIFFERENCE);//裁掉路径内的区域
			canvas.drawRect(rect, hasFocus() ? focusPaint : unfocusPaint);
		} catch (Exception e) {
			// If clipping or filling fails, the veil is skipped for this draw, but the border and
			// handles are still drawn.
			Log.e("HightlightView", e.toString());
		}
		canvas.restore(); //恢复快照
		canvas.drawPath(path, borderPaint); //画路径
		if (this.allowResize) {
			int left = (int) frameRect.left;
			int right = (int) frameRect.right;
			int top = (int) frameRect.top;
			int bottom = (int) frameRect.bottom;
			int widthL = handleDrawable.getIntrinsicWidth() / 2;
			int heightL = handleDrawable.getIntrinsicHeight() / 2;
			int widthR = secondHandle.getIntrinsicHeight() / 2;
			int heightR = secondHandle.getIntrinsicWidth() / 2;
			int xMiddle = (int) (frameRect.left + (frameRect.right-frameRect.left) / 2f);
			int yMiddle = (int) (frameRect.top + (frameRect.bottom-frameRect.top) / 2f);
			// Each handle rectangle is centered on its corner and spans the drawable's intrinsic
			// size. Example: a 40 by 40 drawable at corner (255, 505) gives (235, 485, 275, 525).
			topLeftHandleRect.left = left - widthL;
			topLeftHandleRect.top = top - heightL;
			topLeftHandleRect.right = left + widthL;
			topLeftHandleRect.bottom = top + heightL;
			handleDrawable.setBounds(topLeftHandleRect);
			handleDrawable.draw(canvas);
			
			bottomRightHandleRect.left = right - widthL;
			bottomRightHandleRect.top = bottom - heightL;
			bottomRightHandleRect.right = right + widthL;
			bottomRightHandleRect.bottom = bottom + heightL;
			handleDrawable.setBounds(bottomRightHandleRect);
			handleDrawable.draw(canvas);
			
			topRightHandleRect.left = right - heightR;
			topRightHandleRect.top = top - widthR;
			topRightHandleRect.right = right + heightR;
			topRightHandleRect.bottom = top + widthR;
			secondHandle.setBounds(topRightHandleRect);
			secondHandle.draw(canvas);
			
			bottomLeftHandleRect.left = left - heightR;
			bottomLeftHandleRect.top = bottom - widthR;
			bottomLeftHandleRect.right = left + heightR;
			bottomLeftHandleRect.bottom = bottom + widthR;
			secondHandle.setBounds(bottomLeftHandleRect);
			secondHandle.draw(canvas);
		}
	}
	
	public void setHightlightFrameRect(RectF rf){
		this.frameRect = rf;
	}
	
	public void setAllowResize(boolean b){
		this.allowResize = b;
	}
	
	/**
	 * 点击点是否在左上角拉伸点的触摸范围内
	 */
	public boolean hitTopLeft(float x, float y){
		// Each test overwrites the shared hitRect, growing the handle bounds by touchMargin, so a
		// 40-pixel handle becomes an 80-pixel target. Coordinates are truncated to int, and
		// Rect.contains excludes the right and bottom edges.
		hitRect.left = topLeftHandleRect.left-touchMargin;
		hitRect.right = topLeftHandleRect.right+touchMargin;
		hitRect.top = topLeftHandleRect.top-touchMargin;
		hitRect.bottom = topLeftHandleRect.bottom+touchMargin;
		return hitRect.contains((int)x, (int)y);
	}
	
	public boolean hitTopRight(float x, float y){
		hitRect.left = topRightHandleRect.left-touchMargin;
		hitRect.right = topRightHandleRect.right+touchMargin;
		hitRect.top = topRightHandleRect.top-touchMargin;
		hitRect.bottom = topRightHandleRect.bottom+touchMargin;
		return hitRect.contains((int)x, (int)y);
	}
	
	public boolean hitBottomRight(float x, float y){
		hitRect.left = bottomRightHandleRect.left-touchMargin;
		hitRect.right = bottomRightHandleRect.right+touchMargin;
		hitRect.top = bottomRightHandleRect.top-touchMargin;
		hitRect.bottom = bottomRightHandleRect.bottom+touchMargin;
		return hitRect.contains((int)x, (int)y);
	}
	
	public boolean hitBottomLeft(float x, float y){
		hitRect.left = bottomLeftHandleRect.left-touchMargin;
		hitRect.right = bottomLeftHandleRect.right+touchMargin;
		hitRect.top = bottomLeftHandleRect.top-touchMargin;
		hitRect.bottom = bottomLeftHandleRect.bottom+touchMargin;
		return hitRect.contains((int)x, (int)y);
	}
	
	
	/**
	 * Width of one handle's hit target: the handle width plus touchMargin on each side.
	 */
	public int getTouchSize(){
		return handleDrawable.getIntrinsicWidth()+touchMargin*2;
	}
	
}
