package com.zenmenia.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.melleno.component.async.task.BaseAsyncTask;
import com.zenmenia.common.media.BitmapUtil;
import com.zenmenia.common.media.BitmapWorkParams;

/**
 * 记住自己加载任务和加载参数的ImageView。
 * 任务用于BitmapUtil判断是否重复加载/取消旧任务；
 * 参数用于图片被内存缓存回收后重新加载。
 */
public class MyImageView extends ImageView {
	/** 当前的加载任务 */
	private BaseAsyncTask task;
	/** 最近一次的加载参数，图片被回收时据此重新加载 */
	private BitmapWorkParams loadParams;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setTask(BaseAsyncTask task) {
		this.task = task;
	}

	public BaseAsyncTask getTask() {
		return task;
	}

	public void setLoadParams(BitmapWorkParams loadParams) {
		this.loadParams = loadParams;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (drawable instanceof BitmapDrawable) {
			Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
			if (bitmap != null && bitmap.isRecycled()) {
				// 图片已被缓存回收，不能再画；有参数则重新加载
				setImageDrawable(null);
				if (loadParams != null) {
					setTask(null);
					new BitmapUtil(getContext()).loadBitmap(this, loadParams);
				}
				return;
			}
		}
		super.onDraw(canvas);
	}
}
