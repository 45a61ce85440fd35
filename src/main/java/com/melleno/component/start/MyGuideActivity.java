/*
 * Shows a full-screen guide made of swipeable images, with one dot per page marking the current
 * page. onCreate must call initViews first, because the adapter and initDots both read the
 * viewList it fills. initViews finds images by reflection on R.drawable, guide_pic_1 upward, and
 * wraps the last image in the guide_end layout. Page-change callbacks move the disabled dot
 * through setCurrentDot, which relies on currentIndex and dotsArr matching the pages.
 */
package com.melleno.component.start;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的引导页面
 *
 */
public class MyGuideActivity extends Activity
implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    private MyViewPagerAdapter pageAdapter;
    private List<View> viewList;
    private ImageView[] dotsArr;
    private int currentIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.my_guide);

	// currentIndex must be 0 before initDots, which disables that dot to match the first page the
	// pager shows.
	currentIndex = 0;
	initViews();
	pageAdapter = new MyViewPagerAdapter(viewList);
	viewPager = (ViewPager) findViewById(R.id.viewpager);
	viewPager.setAdapter(pageAdapter);
	viewPager.setOnPageChangeListener(this);
	initDots();
    }

    @Override
    protected void onDestroy() {
	super.onDestroy();
    }

    /**
     * 引导页面结束按钮点击
     *
     * @param v
     */
    public void guideStartClick(View v) {
	finish();
	// Called right after finish so the fade-in and fade-out animations replace the default close
	// transition.
	overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void initViews() {
	LayoutInflater inflater = LayoutInflater.from(this);
	viewList = new ArrayList<View>();
	Class<R.drawable> cls = R.drawable.class;
	int index = 1;
	LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	// 依次加载guide_pic_1, guide_pic_2...直到找不到对应资源为止
	try {
	    while (true) {
		// The post-increment asks for guide_pic_1 first and then moves to 2; the first name not
		// declared throws NoSuchFieldException, and the catch ends the loop.
		Field f = cls.getDeclaredField("guide_pic_" + index++);
		// The drawable fields are static, so the object passed to getInt is ignored.
		int resId = f.getInt(this);

		ImageView mImageView = new ImageView(this);
		mImageView.setLayoutParams(mParams);
		mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		mImageView.setImageResource(resId);
		viewList.add(mImageView);
	    }
	} catch (Exception e) {
	}
	// Needs at least one loaded image. With guide_pic_1 to guide_pic_3 declared, loc is 2, so the
	// third image goes in at index 0 of the guide_end group and the group replaces it as the last
	// page.
	int loc = viewList.size() - 1;
	ViewGroup vg = (ViewGroup) inflater.inflate(R.layout.guide_end, null);
	vg.addView(viewList.get(loc), 0);
	viewList.set(loc, vg);
    }

    private void initDots() {
	LinearLayout dotLay = (LinearLayout) findViewById(R.id.dotLayout);
	dotsArr = new ImageView[viewList.size()];
	for (int i = 0; i < viewList.size(); i++) {
	    dotsArr[i] = generateDotImgView();
	    dotLay.addView(dotsArr[i]);
	}
	// The disabled state marks the dot of the current page.
	dotsArr[currentIndex].setEnabled(false);
    }

    private ImageView generateDotImgView() {
	ImageView iv = new ImageView(this);
	iv.setPadding(15, 15, 15, 15);
	iv.setImageResource(R.drawable.dot);
	return iv;
    }

    private void setCurrentDot(int positon) {
	// Enabling the old dot before disabling the new one keeps the dot disabled when positon equals
	// currentIndex.
	dotsArr[currentIndex].setEnabled(true);
	dotsArr[positon].setEnabled(false);
	currentIndex = positon;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
	setCurrentDot(arg0);
    }
}
