/*
 * Draws a compass dial that the user rotates by dragging, with a fixed centre image and a
 * direction pointer. The pointer sits on a circle of 0.7 times the dial radius, at the dial angle
 * plus 45 degrees per direction index. initialize runs from onSizeChanged and loads and positions
 * the bitmaps. The touch listener turns drags into changes of degree through rotateByTouch,
 * reports the start and end angles on release, and shows clickText when the release lands near the
 * pointer. When the pointer is within 22.5 degrees of straight down, GlowAnimator flashes two
 * bitmaps every 80 ms, then at 400 ms shows alertText and vibrates once.
 */
package com.ralrazo.Ctrl;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.ralrazo.UI.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class CompassView extends View {
	
	private Bitmap compassBitmap;
	private Bitmap pointer;
	private Bitmap centerBitmap;
	private GlowAnimator glowAnimator;

	private String direction;
	private String clickText;
	private String alertText;
	
	/**
	 * Margin in pixels, computed once by getMargin; 0 means it has not been computed yet.
	 */
	private int cachedMargin = 0;
	/**
	 * Side length in pixels that the dial is fitted to, filled by the first getScreenWidth call.
	 */
	private int cachedWidth = 0;	
	/**
	 * Factor applied in loadBitmap; it drops below 1 only when the view is shorter than the
	 * display is wide.
	 */
	private float scale = 1f;	
	private PaintFlagsDrawFilter drawFilter;
	private Paint paint;
	
	Context context;

	private Resources resources;
	
	/* sub bitmap bounds */
	private float pointerLeft;
	/**
	 * Pointer offsets from the dial's top-left corner, written by onDraw and read by the touch hit
	 * test; after a glow frame is drawn they hold the glow bitmap's values instead of the
	 * pointer's.
	 */
	private float pointerTop;
	private float pointerHalfWidth;
	private float pointerHalfHeight;
	private float compassLeft;
	private float compassTop;
	private float centerLeft;
	private float centerTop;
	
	/* compass bitmap bounds*/
	private int compassWidth;
	private int compassHeight;
	
	/** compass rotation center */
	private float centerX;
	private float centerY;
	
	/**
	 * Maps eight direction names to indices 0 to 7; onDraw adds index times 45 degrees to the dial
	 * angle, so index 4 sits opposite index 0.
	 */
	private static final HashMap<String,Integer> DIRECTION_INDICES;
	static{
		DIRECTION_INDICES=new HashMap<String,Integer>();
		DIRECTION_INDICES.put("正北", 0);
		DIRECTION_INDICES.put("东北", 1);
		DIRECTION_INDICES.put("正东", 2);
		DIRECTION_INDICES.put("东南", 3);
		DIRECTION_INDICES.put("正南", 4);
		DIRECTION_INDICES.put("西南", 5);
		DIRECTION_INDICES.put("正西", 6);
		DIRECTION_INDICES.put("西北", 7);
	}
	
	public CompassView(Context context){
		super(context);
		this.context=context;
		resources=context.getResources();
	}
	
	public CompassView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		resources=context.getResources();
	}
	
	/**
	 * Returns 3dp in pixels, e.g. 6 at density 2, computing it on the first call only.
	 */
	int getMargin(){
		if (cachedMargin == 0){
			// 3dp
			cachedMargin = (int) (3f * getContext().getResources().getDisplayMetrics().density);
		}
		return cachedMargin;
	}
	
	/** <p>根据资源ID加载位图</p>*/
	private Bitmap loadBitmap(Context context,int id){
		// Scales the decoded image's longest side to density times its decoded height times 0.6
		// times scale, e.g. a 200 px tall image at density 2 and scale 1 becomes 240 px; the
		// stream is closed even if decoding throws.
		BitmapFactory.Options opts=new BitmapFactory.Options();			
    	opts.inPreferredConfig=Bitmap.Config.RGB_565;
    	opts.inPurgeable=true;
    	opts.inInputShareable=true;
    	InputStream is=context.getResources().openRawResource(id);
    	try {
    		float density=getContext().getResources().getDisplayMetrics().density;
    		Bitmap bmp=BitmapFactory.decodeStream(is,null,opts);
    		bmp=scaleBitmap(bmp,(int)(density*bmp.getHeight()*0.6*scale));
    		return bmp;
		}finally{
			try {
				is.close();//关闭文件句柄
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**<p>等比例缩放bitmap；只把最长的边按照给定的缩放长度进行缩放，另一边的缩放比例和最长的边的缩放比例相同</p> 
	 * @param bmp 原位图
	 * @param length 新长度 */
	private static Bitmap scaleBitmap(Bitmap bmp,int length){
		// Returns null for a null or recycled input; otherwise the source is recycled, so callers
		// must use only the result. Example: 400x200 with length 300 gives 300x150, since the
		// short side is multiplied before dividing to keep integer precision.
		if(null!=bmp&&(!bmp.isRecycled())){
			int w=bmp.getWidth();
			int h=bmp.getHeight();
			int longer=Math.max(w, h);//原图的最长边
			int shorter=Math.min(w, h);//原图另一边
			longer=length;//新的最长边
			shorter=shorter*longer/Math.max(w, h);//按比例求新的另一边长度
			Bitmap dest;
			if(w>h)
				dest=Bitmap.createScaledBitmap(bmp,longer, shorter,true);//若原图宽大于高
			else
				dest=Bitmap.createScaledBitmap(bmp,shorter, longer,true);//若原图宽不大于高
				
			if(null!=bmp&&(!bmp.isRecycled())){
				bmp.recycle();
				bmp=null;
			}
			return dest;
		}
		return null;
	}
	
	/**
	 * Later calls return the cached value unchanged. On the first call, if the view is shorter
	 * than the display width, e.g. 810 against 1080, scale becomes 0.75 and the height is used so
	 * the dial fits vertically.
	 */
	private int getScreenWidth(){
		if(cachedWidth > 0) return cachedWidth;
		if (cachedWidth == 0)
			cachedWidth = resources.getDisplayMetrics().widthPixels;
		// apply height-space to compass-scale
		final int height = getHeight();
		if (height > 0 && height < cachedWidth){
			scale = ((float)height) / ((float)cachedWidth);
			cachedWidth = height;
		}
		return cachedWidth;
	}
	
	/**
	 * Meaningful only after getScreenWidth has filled cachedWidth.
	 */
	private int getCircleWidth(){
		return cachedWidth - getMargin() * 2;
	}
	
	/**<p>回收所有位图</p> */
	public void recycle(){
		// If called before initialize, glowAnimator is null, and the exception is swallowed after
		// the three bitmaps are handled.
		try {
			recycleBitmap(compassBitmap);
			recycleBitmap(centerBitmap);
			recycleBitmap(pointer);
			glowAnimator.recycleBitmaps();
		} catch (Exception e) { }
	}
	private void recycleBitmap(Bitmap bmp){
		if( bmp == null || bmp == null || bmp.isRecycled() ) return;
		bmp.recycle();
	}
	
	/** 在View测量之后调用 */
	public void initialize(){
		// Runs once only. Until compassBitmap is set, onDraw draws nothing. getScreenWidth()
		// settles the scale before the centre and glow bitmaps are loaded.
		if (compassBitmap == null){
			// The raw compass bitmap is recycled inside scaleBitmap once the fitted copy exists.
			Bitmap bmpCompass=loadBitmap(context,R.drawable.compass);
			compassBitmap=scaleBitmap(bmpCompass,getScreenWidth() - getMargin() * 2);
			centerBitmap=loadBitmap(context,R.drawable.hoster_show);
			glowAnimator = new GlowAnimator();
			setOnTouchListener(touchListener);
			// The dial is centred in the view; the view centre is both the rotation pivot in
			// onDraw and the reference point for rotateByTouch.
			final float k=getHeight(),b=getWidth();
			compassWidth=compassBitmap.getWidth();
			compassHeight=compassBitmap.getHeight();
			compassTop=(k-compassHeight)/2 ;
			compassLeft=(b-compassWidth)/2 ;
			centerX=b/2;
			centerY=k/2;
			drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
			paint = new Paint();
			paint.setStrokeWidth(2);
			paint.setAntiAlias(true);
			paint.setColor(Color.RED);
			// The centre image is centred horizontally, and its top sits 80% of the way down the
			// dial, e.g. 480 px below compassTop for a 600 px dial.
			centerLeft=(float)(compassLeft+(compassWidth-centerBitmap.getWidth())/2);
			centerTop=(float)(compassHeight*0.8+compassTop );
		}
	}

	/**
	 * Only the dial is drawn inside the rotation; the centre image and pointer stay upright, and
	 * the pointer is moved to its rotated spot by its own trigonometry. Any exception, such as a
	 * direction name missing from the map, ends the frame silently.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (compassBitmap == null || getWidth() == 0 || getHeight() == 0) return;

		try {			
			canvas.setDrawFilter(drawFilter);
	
			canvas.save();
			canvas.rotate(degree, centerX, centerY);
			canvas.drawBitmap(compassBitmap,compassLeft,compassTop, null);
			canvas.restore();				
			canvas.drawBitmap(centerBitmap,centerLeft,centerTop,paint);
			if(direction != null){				
				// Radius of the pointer circle is 0.7 of half the dial width, with the half taken
				// by integer division, e.g. 210 for a 600 px dial.
				int R=(int)(compassWidth/2*0.7);
				// Angle in radians measured clockwise from the top. Java's % keeps the sign, so a
				// negative degree gives a negative angle, which is why the zone test uses
				// Math.abs.
				double gama=(degree*Math.PI/180+DIRECTION_INDICES.get(direction)*Math.PI/4)%(2*Math.PI);
				final Bitmap dayuan_all = pointer;
				pointerHalfWidth = dayuan_all .getWidth()/2;
				pointerHalfHeight = dayuan_all .getHeight()/2;
				// Positions here are relative to the dial's top-left corner. The touch listener
				// moves the touch point into the same frame before comparing.
				pointerLeft=compassWidth/2+(float)(R*Math.sin(gama))-pointerHalfWidth;
				pointerTop=(float)(compassHeight/2)-(float)(R*Math.cos(gama))-pointerHalfHeight;
				canvas.drawBitmap(dayuan_all,compassLeft + pointerLeft,compassTop + pointerTop,paint);
				// True within pi/8 of pi, i.e. the pointer near the bottom. Degree 0 with index 4
				// gives pi, where sin is 0 and cos is -1, placing the pointer R below the centre.
				// Leaving the zone resets the animator so re-entering flashes and alerts again.
				if(Math.abs(gama)>Math.PI-Math.PI/8 && Math.abs(gama)<Math.PI+Math.PI/8){
					glowAnimator.update(System.currentTimeMillis());
					final Bitmap dayuan = glowAnimator.currentBitmap();
					pointerHalfWidth = dayuan.getWidth()/2;
					pointerHalfHeight = dayuan.getHeight()/2;
					pointerLeft=compassWidth/2+(float)(R*Math.sin(gama))-pointerHalfWidth;
					pointerTop=(float)(compassHeight/2)-(float)(R*Math.cos(gama))-pointerHalfHeight;
					canvas.drawBitmap(dayuan,compassLeft + pointerLeft,compassTop + pointerTop,paint);
					// Each redraw advances the animation until the alert has fired; after that the
					// view redraws only when something else invalidates it.
					if(!glowAnimator.alerted)
						invalidate();
				}else
					glowAnimator.reset();			
			}
		} catch (Exception e) {	}
	}

	/**
	 * 用指定的图片资源设置方位指针
	 * @param direction 	方位字符串
	 * @param resId				图片资源id
	 * @param clickText		点击指针时显示的提示
	 * @param alertText		指针转到正下方时显示的提示
	 */
	public void setDirection(String direction,int resId, String clickText, String alertText){
		// The old pointer is recycled before its replacement is loaded at the current scale;
		// clickText and alertText are read later by the touch listener and GlowAnimator.
		this.direction=direction;		
		// 回收老指针位图(保守策略，可能会二次回收)
		recycleBitmap(pointer);	
		pointer=loadBitmap(context,resId);		
		this.clickText = clickText;
		this.alertText = alertText;
		invalidate();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		initialize();
	}
	
	float downX,downY;
	float startDegree,endDegree;
	private ActionUpListener actionUpListener;
	public void setOnActionUpListener(ActionUpListener l){
		actionUpListener = l;
	}	
	public interface ActionUpListener{
		public abstract void onRotate(float startDegree,float endDegree);
		public abstract void onPressChanged(boolean pressed);
	}
	
	float degree;//方位角
	float clickSlop = 40;
	/**
	 * Returning true consumes every event so MOVE and UP keep arriving. UP hit-tests the release
	 * against the last drawn pointer, widened by clickSlop pixels each side. A listener must be
	 * set before touching, since every DOWN and UP calls it.
	 */
	private OnTouchListener touchListener = new OnTouchListener(){
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
					startDegree=degree;
					downX=event.getX();
					downY=event.getY();
					actionUpListener.onPressChanged(true);
					break;
				case MotionEvent.ACTION_UP:
					endDegree=degree;
					actionUpListener.onRotate(startDegree, endDegree);
					actionUpListener.onPressChanged(false);
					float x=event.getX()-compassLeft;
					float y=event.getY()-compassTop;
					if( x > pointerLeft - clickSlop 
							&& x < pointerLeft + pointerHalfWidth + clickSlop 
							&& y > pointerTop - clickSlop 
							&& y < pointerTop + pointerHalfHeight + clickSlop ){
						Toast.makeText(context,clickText, Toast.LENGTH_LONG).show();						
					}else
						Log.i("TAG","click fail"+x+" "+y+" "+pointerLeft+" "+pointerTop+" "+pointerHalfWidth+" "+pointerHalfHeight);
					break;
				case MotionEvent.ACTION_MOVE:
					rotateByTouch(event.getX(), event.getY());
					invalidate();
					break;
			}	
			return true;
		}
	};
	/**
	 * 根据手指手势更新方位角
	 */
	private void rotateByTouch(float x,float y){
		// Each asin gives the point's vertical angle from the centre, in -90 to 90 degrees.
		// Example: a previous point right of centre (a1 = 0) and a new point directly below at x =
		// centerX (a2 = 90) take the last branch, adding 90 degrees clockwise. The down point is
		// then replaced so each MOVE adds only its own step.
		float r1=distance(downX,centerX,downY,centerY);
		float r2=distance(x,centerX,y,centerY);
		float Ysin1=(downY-centerY)/r1;
		float Ysin2=(y-centerY)/r2;
		float a1=(float)(Math.asin(Ysin1)*180/Math.PI);
		float a2=(float)(Math.asin(Ysin2)*180/Math.PI);
		float angle=0f;
		// The formula is chosen by which side of the centre the previous and new points lie on; a
		// move from right to left uses 180 - a1 - a2.
		if(downX>centerX&&x<centerX){
			angle=180-a1-a2;
		}else if(downX<centerX&&x<centerX){
			angle=a1-a2;
		}else{
			angle=a2-a1;
		}
		degree=degree+angle;
		downX=x;
		downY=y;			
	}
	private float distance(float a1,float a2,float b1,float b2){
		return (float)Math.sqrt((a2-a1)*(a2-a1)+(b2-b1)*(b2-b1));
	}
	
	public void setDegree(float deg){
		this.degree = deg;
		invalidate();
	}
	
	/**Glow animation controller*/
	public class GlowAnimator{
		/**Glow animation frame id*/
		public int frame = 0;
		/** <p>Animation begin time</p> */
		private long startTime=0;
		/**The alert has already been shown */
		public boolean alerted=false;
		Bitmap lightBitmap,altLightBitmap;
		
		public GlowAnimator(){
			lightBitmap = loadBitmap(context, R.drawable.shen_light);
			altLightBitmap = loadBitmap(context, R.drawable.shen_light_2);
		}
		/**
		 * Frames 0, 2 and 4 show lightBitmap and 1, 3 and 5 show altLightBitmap; frame 6 onward
		 * stays on altLightBitmap.
		 */
		public Bitmap currentBitmap(){
			switch(frame){
				case 0: return lightBitmap;
				case 1: return altLightBitmap;
				case 2: return lightBitmap;
				case 3: return altLightBitmap;
				case 4: return lightBitmap;
				case 5: return altLightBitmap;
				default:
					return altLightBitmap;
			}
		}
		public void recycleBitmaps(){
			recycleBitmap(lightBitmap);
			recycleBitmap(altLightBitmap);
		}
		/**<p>帧ID = (当前时间 - 动画开始时间) 整除 动画每帧时间</p> 
		 * @param t 当前时间 */
		public void update(long t){
			// A startTime of 0 marks the animation as not started, so the first call only records
			// the time. Frame 5 covers 400 to 479 ms, and alerted makes the toast and vibration
			// happen once until reset.
			try {
				if(startTime==0){
					startTime=t;
					frame=0;
				}else{
					/** 动画每帧间隔时间为80毫秒，到第5帧时提示并振动 */
					frame=(int) ((t-startTime)/80);
					if(5==frame){
						if(!alerted){
							Toast.makeText(context,alertText, Toast.LENGTH_SHORT).show();
							Vibrator vib = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
							vib.vibrate(100);
						}
						alerted=true;
					}					
				}
			} catch (Exception e) {}
		}
		/**
		 * Called by onDraw whenever the pointer is outside the bottom zone.
		 */
		public void reset(){
			startTime=0;
			frame=0;
			alerted = false;
		}
	}
}
