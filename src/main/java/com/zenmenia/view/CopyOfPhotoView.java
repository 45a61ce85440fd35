/*
 * Full-screen image viewer that fits a bitmap to the display and then supports pinch zoom,
 * double-tap zoom, horizontal panning held inside the image edges, and closing the hosting
 * Activity with a single tap. setImageBitmap makes a fitted copy through initWithBitmap, and
 * setZoom centres it. setZoom and the gesture callbacks all change one shared Matrix. calcOffset
 * works out the horizontal edge offsets again from that matrix after each reset. Touches are
 * ignored until a bitmap is held.
 */
package com.zenmenia.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

import com.zenmenia.common.CommonMethod;

import java.lang.ref.WeakReference;

public class CopyOfPhotoView extends MyImageView {
	/**
	 * Weak handle to the fitted copy; onTouchEvent treats a null or cleared reference as no image
	 * and consumes nothing.
	 */
	public WeakReference<Bitmap> weakBitmap;

	/**
	 * Bounds for lastFactor during a pinch; ZoomMax is also the double-tap target.
	 */
	static final float ZoomMax = 2.6f;
	static final float ZoomMin = 0.6f;
	private Matrix matrix;
	private ImageView.ScaleType mPendingScaleType;
	/**
	 * Current zoom relative to the fitted size, where 1 means the image exactly fits the display.
	 */
	private float lastFactor;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Static, so every instance shares it; raised when a scroll reaches a horizontal image edge
	 * and cleared on each touch-down.
	 */
	private static boolean isCanScroll = true;
	private float baseScale;
	private boolean isCanFinish = true;
	private boolean isLoaded = false;

	public CopyOfPhotoView(Context context) {
		this(context, null);
	}

	public CopyOfPhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	/**
	 * The context must be an Activity, since it is cast here to read the display size and again to
	 * finish on a single tap. The display size is read only once, here.
	 */
	public CopyOfPhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
		setBackgroundColor(Color.BLACK);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		displayHeight = dm.heightPixels;
		displayWidth = dm.widthPixels;
		scaleDetector = new ScaleGestureDetector(context, listener);
		detector = new GestureDetector(context, new SimpleGestureListener());
		setClickable(true);
		setLongClickable(true);
		matrix = new Matrix();
		setOnClickListener(new OnClickListenerMy());

	}
	
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		isLoaded = true;
	}

	public void setImageBitmap(Bitmap bm) {
		if (bm == null)
			super.setImageBitmap(null);
		else {
			setScaleType(ImageView.ScaleType.MATRIX);
			super.setImageBitmap(initWithBitmap(bm));
			isLoaded = true;
		}
	}

	public boolean isCanScroll() {
		// Also true at exactly fitted zoom, where there is nothing to pan.
		return isCanScroll || lastFactor == 1.0f;
	}

	Bitmap initWithBitmap(Bitmap bm) {
		imageHeight = bm.getHeight();
		imageWidth = bm.getWidth();
		// The smaller ratio wins so the whole image fits. Example: a 1080x1920 display and a
		// 2160x1440 bitmap give 0.5 versus 1.333, so 0.5 yields 1080x720.
		float scaleWidth = ((float) displayWidth / (float) imageWidth);
		float scaleHeight = ((float) displayHeight / (float) imageHeight);
		float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
		matrix.setScale(scale, scale);
		Bitmap b = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(),
				matrix, true);
		CommonMethod.printLog("b和bm:" + b.getRowBytes() + "=" + b.getHeight()
				+ "||" + bm.getRowBytes() + "=" + bm.getHeight());
		// createBitmap can hand back the source itself; recycling it then would destroy the image
		// being shown, so only a distinct source is recycled.
		if (b != bm) {
			bm.recycle();
		} else {
			CommonMethod
					.printLog("b和bm是同一对象所以会抛出错误!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		}
		weakBitmap = new WeakReference<Bitmap>(b);
		// The sizes now describe the fitted copy, so zoom 1 in setZoom needs no further scaling.
		imageHeight = b.getHeight();
		imageWidth = b.getWidth();
		setZoom(1.0f);
		return b;
	}

	private void setZoom(float zoom) {
		// Centring offsets: the 1080x720 copy at zoom 1 on 1080x1920 gives a translation of (0,
		// 600).
		float translateWidth = displayWidth - imageWidth * zoom;
		float translateHeight = displayHeight - imageHeight * zoom;
		matrix.setScale(zoom, zoom);
		matrix.postTranslate(translateWidth / 2, translateHeight / 2);
		setImageMatrix(matrix);
		lastFactor = zoom;
		// Must follow every matrix reset, because onScroll's edge checks read these offsets.
		calcOffset();
	}

	 class OnClickListenerMy implements OnClickListener{

		@Override
		public void onClick(View v) {
		}
		
	}
	ScaleGestureDetector scaleDetector;
	GestureDetector detector;

	private int imageHeight;
	private int imageWidth;

	private ScaleGestureDetector.OnScaleGestureListener listener = new ScaleGestureDetector.OnScaleGestureListener() {

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {
			// A pinch can leave the zoom below 1, down to ZoomMin; releasing snaps it back to
			// fitted and centred.
			if (lastFactor < 1) {
				setZoom(1);
			}
			calcOffset();
		}

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {

			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// dampen the pinch so zooming is gradual
			float factor = 1 + (detector.getScaleFactor() - 1) / 8;
			// When the product passes a bound, only lastFactor is clamped and the matrix is left
			// unscaled for that step.
			lastFactor *= factor;
			if (lastFactor > ZoomMax)
				lastFactor = ZoomMax;
			else if (lastFactor < ZoomMin)
				lastFactor = ZoomMin;
			else {
				matrix.postScale(factor, factor, detector.getFocusX(),
						detector.getFocusY());
				setImageMatrix(matrix);
			}
			// 返回 true：检测器下次的缩放系数相对本次计算，逐次相乘不会重复放大
			return true;
		}
	};

	float offsetXLeftCurrent, offsetXRightCurrent;

	/**
	 * Matrix value 2 is the x translation, which is the image's left edge on screen. Example at
	 * zoom 2.6 on a 1080-wide copy: width 2808, translation -864, giving offsets of -864 and 864.
	 */
	void calcOffset() {
		float[] array = new float[9];
		matrix.getValues(array);
		offsetXRightCurrent = array[2];
		offsetXLeftCurrent = offsetXRightCurrent + imageWidth * lastFactor
				- displayWidth;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (weakBitmap == null || weakBitmap.get() == null) {
			return false;
		}
		// One finger goes to tap, scroll and double-tap handling; two or more go to pinch scaling.
		if (event.getPointerCount() == 1) {
			return detector.onTouchEvent(event);
		} else {
			return scaleDetector.onTouchEvent(event);
		}
	}

	class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		public void onShowPress(MotionEvent e) {
			// A held press blocks tap-to-finish until the next touch-down resets it.
			isCanFinish = false;
			CommonMethod.printLog("onshowpress" + e);
			
		}

		public boolean onDoubleTap(MotionEvent e) {
			// Any zoom other than fitted returns to fitted; fitted jumps to ZoomMax.
			if (lastFactor != 1f) {
				setZoom(1);
			} else {
				setZoom(ZoomMax);
			}
			return true;
		}

		public boolean onSingleTapConfirmed(MotionEvent e) {
			if(isCanFinish){
				((Activity)getContext()).finish();
			}
			
			CommonMethod.printLog("onSingleTapConfirmed" + e);
			return false;
		}

		@Override
		public boolean onDown(MotionEvent arg0) {
			isCanScroll = false;
			isCanFinish = true;
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			return true;
		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {

			// No panning at fitted zoom; returning false leaves the scroll unconsumed.
			if (lastFactor == 1)
				return false;
			// Only positive steps are tested, so a single jump of more than 50 px to the left or
			// up is dropped.
			if (distanceX > 50 || distanceY > 50) {
				distanceX = 0;
				distanceY = 0;
			}

			// A positive distanceX moves the image left. The step is refused, and isCanScroll
			// raised, once the right edge would reach the screen; the else branch does the same
			// for the left edge.
			if (distanceX > 0) {
				float temp = offsetXLeftCurrent - distanceX;
				if (temp <= 0) {
					isCanScroll = true;
					distanceX = 0;
				} else {
					offsetXLeftCurrent = temp;
					offsetXRightCurrent -= distanceX;
				}
			} else {
				float temp = offsetXRightCurrent - distanceX;
				if (temp >= 0) {
					isCanScroll = true;
					distanceX = 0;
				} else {
					offsetXRightCurrent = temp;
					offsetXLeftCurrent -= distanceX;
				}
			}

			// Vertical movement is applied only while zoomed in.
			distanceY = lastFactor <= 1 ? 0 : distanceY;
			matrix.postTranslate(-distanceX, -distanceY);

			setImageMatrix(matrix);
			return true;
		}
	}
}
