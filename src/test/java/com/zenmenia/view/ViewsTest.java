package com.zenmenia.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenmenia.view.animation.InOutButtonAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * 自定义控件：锁屏扇形按钮的飞入飞出、圆形裁剪、大图的双指缩放
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = android.app.Application.class)
public class ViewsTest {

	@Test
	public void outAnimationHidesMenuButtons() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout menu = new FrameLayout(activity);
		InOutImageButton button = new InOutImageButton(activity);
		menu.addView(button, new FrameLayout.LayoutParams(40, 40));
		button.setVisibility(View.INVISIBLE);
		InOutButtonAnimation.startAnimations(menu, InOutButtonAnimation.Direction.IN);
		assertEquals(View.VISIBLE, button.getVisibility());
		InOutButtonAnimation.startAnimations(menu, InOutButtonAnimation.Direction.OUT);
		assertEquals(View.INVISIBLE, button.getVisibility());
	}

	@Test
	public void roundClipKeepsInsideAfterSizeChange() {
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		MyImageRound round = new MyImageRound();
		round.onSizeChanged(100, 100, 0, 0);
		round.onDraw(canvas, 100, 100);
		canvas.drawColor(Color.RED);
		assertEquals(Color.RED, bitmap.getPixel(50, 30));
		assertEquals(0, bitmap.getPixel(2, 2));
	}

	private long time;

	/** 两指在 (240,400) 两侧，相距 span */
	private MotionEvent pinch(int action, float span) {
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i].x = 240 + (i == 0 ? -span : span) / 2;
			coords[i].y = 400;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		return MotionEvent.obtain(0, time += 16, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float scale(PhotoView view) {
		float[] values = new float[9];
		view.getImageMatrix().getValues(values);
		return values[Matrix.MSCALE_X];
	}

	@Test
	public void heldPinchStopsZooming() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PhotoView view = new PhotoView(activity);
		view.layout(0, 0, 480, 800);
		view.setImageBitmap(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
		view.onTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 200));
		view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 300));
		view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 400));
		view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 500));
		float zoomed = scale(view);
		// 两指张开后停住不动
		view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 500));
		view.onTouchEvent(pinch(MotionEvent.ACTION_MOVE, 500));
		assertEquals(zoomed, scale(view), 1e-4f);
	}
}
