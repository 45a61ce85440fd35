/*
 * Full-screen photo viewer that leaves the caller's bitmap as it is and fits it with the view's
 * matrix instead. It supports pinch zoom, double-tap zoom, horizontal panning held inside the
 * image edges, and closing the Activity with a single tap. initWithBitmap stores the fit scale in
 * baseScale and the fitted size in imageWidth and imageHeight. setZoom multiplies the zoom by
 * baseScale and centres the image, and the gesture callbacks then adjust the same Matrix.
 * calcOffset runs after each reset, so onScroll starts from the real translation.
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

public class PhotoView extends MyImageView {
	public WeakReference<Bitmap> weakBitmap;

	/**
	 * Limits for lastFactor during a pinch; a double tap uses doubleClickZoom instead.
	 */
	static final float ZoomMax = 5f;
	static final float ZoomMin = 0.6f;
	static final float doubleClickZoom = 3.0f;
	private Matrix matrix;
	private ImageView.ScaleType mPendingScaleType;
	private float lastFactor;
	private int displayWidth;
	private int displayHeight;
	/**
	 * Static and shared by every instance; raised at a horizontal edge and cleared on each
	 * touch-down.
	 */
	private static boolean isCanScroll = true;
	/**
	 * Fit-to-display scale of the source bitmap, which setZoom multiplies into every zoom.
	 */
	private float baseScale;
	private boolean isCanFinish = true;
	private boolean isLoaded = false;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attr) {
		this(context, attr, 0);
	}

	/**
	 * The context must be an Activity: it is cast here for display metrics and again on a single
	 * tap to finish.
	 */
	public PhotoView(Context context, AttributeSet attr, int defStyle) {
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
		return isCanScroll || lastFactor == 1.0f;
	}

	Bitmap initWithBitmap(Bitmap bm) {
		imageHeight = bm.getHeight();
		imageWidth = bm.getWidth();
		float scaleWidth = ((float) displayWidth / (float) imageWidth);
		float scaleHeight = ((float) displayHeight / (float) imageHeight);
		float scale = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
		// Weak reference to the caller's bitmap, which is neither copied nor recycled here.
		weakBitmap = new WeakReference<Bitmap>(bm);
		baseScale = scale;
		// The int compound assignment truncates. A 2160x1440 bitmap on 1080x1920 gives baseScale
		// 0.5, and the stored sizes become 1080x720.
		imageHeight *= scale;
		imageWidth *= scale;
		setZoom(1.0f);
		return bm;
	}

	private void setZoom(float zoom) {
		lastFactor = zoom;
		float translateWidth = displayWidth - imageWidth * zoom;
		float translateHeight = displayHeight - imageHeight * zoom;
		// Example at zoom 3 with baseScale 0.5: matrix scale 1.5, image 3240 wide, x translation
		// (1080-3240)/2 = -1080.
		float scale = zoom * baseScale;
		matrix.setScale(scale, scale);
		matrix.postTranslate(translateWidth / 2, translateHeight / 2);
		setImageMatrix(matrix);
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
			// A pinch that ended below fitted snaps back to zoom 1 and is centred again.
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
			// Past a bound only lastFactor is clamped, and the matrix keeps its previous scale.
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
	 * Left-edge position from the x translation, and the overhang of the right edge past the
	 * screen. Example: -1080 and 1080 for the 3240-wide case.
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
	
		// One pointer goes to tap and scroll handling; more go to the pinch detector.
		if (event.getPointerCount() == 1) {
			return detector.onTouchEvent(event);
		} else {
			return scaleDetector.onTouchEvent(event);
		}
	}

	class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		public void onShowPress(MotionEvent e) {
			isCanFinish = false;
			CommonMethod.printLog("onshowpress" + e);
			
		}

		public boolean onDoubleTap(MotionEvent e) {
			// Toggles between fitted and doubleClickZoom, centred both ways.
			if (lastFactor != 1f) {
				setZoom(1);
			} else {
				setZoom(doubleClickZoom);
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
			// Each new touch-down re-enables tap-to-finish and clears the shared edge flag.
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

			// Fitted zoom leaves the scroll unconsumed.
			if (lastFactor == 1)
				return false;
			if (distanceX > 50 || distanceY > 50) {
				distanceX = 0;
				distanceY = 0;
			}

			// The move is refused, and isCanScroll raised, once an image edge would reach the
			// matching screen edge.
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

			// Vertical panning happens only above fitted zoom.
			distanceY = lastFactor <= 1 ? 0 : distanceY;
			matrix.postTranslate(-distanceX, -distanceY);

			setImageMatrix(matrix);
			return true;
		}
	}
}
