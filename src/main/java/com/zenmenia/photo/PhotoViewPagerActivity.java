/*
 * Full-screen pager over image paths passed in the launching intent, opening at a given index.
 * Each page is a PhotoView cached by position through weak references. A newly created page gets a
 * small 90x90 load; selecting a page loads its large bitmap and recycles the previous page's large
 * bitmap. The first large load is deferred: once the handler is set, the adapter's next
 * finishUpdate posts a delayed message that loads the starting page, unless a page change has
 * already loaded one. A custom pager intercepts only single-finger touches while the current
 * PhotoView reports it can scroll, and it swallows exceptions from touch dispatch.
 */
package com.zenmenia.photo;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.zenmenia.common.CommonMethod;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.common.media.BitmapWorkParams;
import com.zenmenia.common.media.MediaCommon;
import com.zenmenia.view.PhotoView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class PhotoViewPagerActivity extends Activity {

	private MyViewPager mViewPager;

	private List<String> pathList;

	private int currLocation;

	/**
	 * bitmapUtil loads the small page previews; bitmapUtil_big loads full-size images with the two
	 * flags set off in onCreate.
	 */
	private BitmapUtil bitmapUtil;
	private BitmapUtil bitmapUtil_big;

	private OnInitFinishHandler handler;

	private Bitmap lastBitmap;

	/**
	 * Position whose large bitmap was last loaded; -1 means none yet, which the init handler
	 * checks before loading.
	 */
	private int lastBitmapPos = -1;

	/**
	 * Weak values let an off-screen PhotoView be collected; getPhotoViewFromMap then builds a new
	 * one for that position.
	 */
	private HashMap<Integer, WeakReference<PhotoView>> photoViewMap = new HashMap<Integer, WeakReference<PhotoView>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.bitmapUtil = new BitmapUtil(this);
		this.bitmapUtil_big = new BitmapUtil(this);
		this.bitmapUtil_big.isReloadWhenRecycle = false;
		this.bitmapUtil_big.isSetLoadingBitmap = false;
		pathList = getIntent().getStringArrayListExtra("pathList");
		// Defaults to the first page when the extra is absent.
		currLocation = getIntent().getIntExtra("currLocation", 0);

		mViewPager = new MyViewPager(this);
		setContentView(mViewPager);
		mViewPager.setAdapter(new SamplePagerAdapter());

		// Must follow setAdapter, because it casts and writes to the pager's adapter.
		setPagerItemAndLoadBitmap(currLocation);

		// Registered after the initial setCurrentItem, so the starting page is loaded by the
		// handler, not by this listener.
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setBitmapByPosition(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
	}

	// 设置完pagerItem再加载图片
	private void setPagerItemAndLoadBitmap(final int position) {
		// The handler captures the start position; finishUpdate posts to it once and then clears
		// the field.
		handler = new OnInitFinishHandler(position, this);
		mViewPager.setCurrentItem(position);
		SamplePagerAdapter adapter = (SamplePagerAdapter) mViewPager.getAdapter();
		adapter.instantiateBigBitmapPositionOnce = position;
	}

	private void setBitmapByPosition(int position) {
		// Releases the large bitmap of the page being left before loading the new one.
		if (lastBitmapPos != -1) {
			destoryBitmapByPhotoView(getPhotoViewFromMap(lastBitmapPos));
		}
		lastBitmapPos = position;

		String path = pathList.get(position);
		String name = null;
		// For files under the media cache dir, name is the text after the dir prefix up to the
		// first underscore, e.g. a remainder of "abc_1.jpg" gives "abc". Other paths pass null.
		if (path != null && path.startsWith(MediaCommon.getMediaCacheDir())) {
			try {
				String fileName = path.substring(MediaCommon.getMediaCacheDir()
						.length());
				name = fileName.split("_")[0];
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Large load bounded by the BitmapWorkParams maximum width and height, into the cached
		// view for this position.
		bitmapUtil_big.loadBitmap(getPhotoViewFromMap(position), path, name,BitmapWorkParams.Photo_Max_Width, BitmapWorkParams.Photo_Max_Height,
				false);
	}

	@Override
	protected void onDestroy() {
		// Walks backwards because destoryPagerAndBitmap removes children, which would shift
		// indices in a forward loop.
		int count = mViewPager.getChildCount();
		for (int i = count - 1; i > -1; i--) {
			destoryPagerAndBitmap(mViewPager, mViewPager.getChildAt(i));
		}

		photoViewMap.clear();
		// A null map tells a still-pending OnInitFinishHandler message that the activity is gone.
		photoViewMap = null;

		super.onDestroy();
	}

	@Override
	protected void onStop() {

		super.onStop();
	}

	private void destoryBitmapByPhotoView(PhotoView photoView) {
		try {
			// Failures, such as a cleared weak reference, are caught and printed so teardown
			// continues.
			photoView.weakBitmap.get().recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void destoryPagerAndBitmap(ViewGroup container, Object object) {
		try {
			((ImageView) object).setImageBitmap(null);
			container.removeView((View) object);
			destoryBitmapByPhotoView((PhotoView) object);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the cached view for the position or creates and caches a new one. Callers therefore
	 * always get a non-null PhotoView, even for a page not currently in the pager.
	 */
	PhotoView getPhotoViewFromMap(Integer position) {
		WeakReference<PhotoView> weakPhotoView = photoViewMap.get(position);
		PhotoView photoView = null;
		if (weakPhotoView != null) {
			photoView = weakPhotoView.get();
		}
		if (photoView == null) {
			photoView = new PhotoView(this);
			photoViewMap.put(position, new WeakReference<PhotoView>(photoView));
		}
		return photoView;
	}

	/**
	 * Static and holding the activity weakly, so a pending message does not keep it alive; the
	 * load is skipped once the activity is gone or destroyed, or a page change has already loaded a
	 * large image.
	 */
	static class OnInitFinishHandler extends Handler {
		private int position;
		private WeakReference<PhotoViewPagerActivity> pagerActivityReference;

		public OnInitFinishHandler(int position,
				PhotoViewPagerActivity pagerActivity) {
			this.position = position;
			this.pagerActivityReference = new WeakReference<PhotoViewPagerActivity>(
					pagerActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			if (pagerActivityReference != null) {
				PhotoViewPagerActivity pagerActivity = pagerActivityReference
						.get();
				// 已销毁的界面 photoViewMap 为 null；lastBitmapPos 不为 -1 说明用户已翻页并加载了那页的大图
				if (pagerActivity != null && pagerActivity.photoViewMap != null && pagerActivity.lastBitmapPos == -1) {
					pagerActivity.setBitmapByPosition(position);
				}
			}
		}
	}

	class MyViewPager extends ViewPager {

		public MyViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent event) {
			// Defaults to not intercepting, so multi-finger gestures and non-scrollable photos
			// keep their events in the PhotoView and never turn into a page swipe.
			boolean isIntercept = false;
			try {
				int pointerCount = event.getPointerCount();
				PhotoView photoView = getPhotoViewFromMap(mViewPager
						.getCurrentItem());
				if (photoView.isCanScroll()) {
					if (pointerCount == 1) {
						isIntercept = super.onInterceptTouchEvent(event);
					}
				}
			} catch (Exception e) {
				CommonMethod.printLog("!!!!!!!!!!!!!onInterceptTouchEvent!!!!!!!!!!!!!!!!!!!!");
				e.printStackTrace();
			}
			return isIntercept;
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			boolean result = false;
			try {
				// Exceptions from child dispatch are logged and reported as unhandled instead of
				// propagating.
				result = super.dispatchTouchEvent(ev);
			} catch (Exception e) {
				CommonMethod.printLog("!!!!!!!!!!!!!!!dispatchTouchEvent!!!!!!!!!!!!!!!!!!");
				e.printStackTrace();
				result = false;
			}
			return result;
		}
	}

	class SamplePagerAdapter extends PagerAdapter {

		public int instantiateBigBitmapPositionOnce;

		@Override
		public int getCount() {
			return pathList.size();
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			// 初始化完之后再去加载大图。
			if (handler != null) {
				// Posted once with a 200 ms delay, so the first large load runs after the initial
				// pages are laid out. Nulling the field stops later updates from posting again.
				handler.sendEmptyMessageDelayed(1, 200);
				handler = null;
			}

		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {

			// The same cached PhotoView is later used by setBitmapByPosition, so the preview and
			// the large image land in one view.
			PhotoView photoView = getPhotoViewFromMap(position);
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			// Small 90x90 preview load with no name argument.
			bitmapUtil.loadBitmap(photoView, pathList.get(position), null,
					90, 90, false);
			return photoView;

		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			destoryPagerAndBitmap(container, object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key.
			return view == object;
		}

	}

	class MyWebView extends WebView {

		public MyWebView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		public MyWebView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public MyWebView(Context context) {
			super(context);
		}

		/**
		 * WebView是否可以水平滚动
		 * 
		 * @param direction
		 *            负数代表往左运动，整数代表往右运动
		 */
		public boolean canScrollHor(int direction, boolean isTouch) {
			boolean result = false;
			CommonMethod
					.printLog("getScrollX():" + getScrollX()
							+ " ScrollRange():"
							+ this.computeHorizontalScrollRange()
							+ " ScrollOffset():"
							+ this.computeHorizontalScrollOffset()
							+ " ScrollExtent():"
							+ this.computeHorizontalScrollExtent()
							+ "direction:" + direction);

			// range is the scrollable width, total minus visible; for example, content 1000 with
			// viewport 400 gives 600.
			final int offset = this.computeHorizontalScrollOffset();
			final int range = this.computeHorizontalScrollRange()
					- this.computeHorizontalScrollExtent();
			// With no touch and nothing to scroll, the result is false. A positive direction is
			// true if offset > 0 or isTouch; otherwise the result is true while offset < range, so
			// offset 600 of range 600 gives false.
			if (!isTouch && range <= 0) {
				result = false;
			} else if (direction > 0) {
				result = offset > 0 || isTouch;
			} else {
				result = offset < range;
			}

			// On true, the view takes focus and passes false to the parent, so the parent may
			// still intercept.
			if (result) {
				this.requestFocus();
				getParent().requestDisallowInterceptTouchEvent(false);
				this.requestFocus();
			}

			return result;
		}
	}
}
