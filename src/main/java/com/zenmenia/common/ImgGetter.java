package com.zenmenia.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.zenmenia.R;

/**
 * 显示 html 中的 &lt;img src='名称'/&gt;：按名称取应用内的图片（表情、评分星等），高度与一行文字相当
 */
public class ImgGetter implements Html.ImageGetter {

	/** 图片显示的高度（dp） */
	private static final int IMG_HEIGHT_DP = 20;

	private Context context;

	public ImgGetter(Context context) {
		this.context = context;
	}

	@Override
	public Drawable getDrawable(String source) {
		int resId;
		try {
			resId = R.drawable.class.getField(source).getInt(null);
		} catch (Exception e) {
			// 没有该名称的图片，按 Html 的默认方式显示
			return null;
		}
		Drawable drawable = context.getResources().getDrawable(resId);
		int height = DensityUtil.dip2px(context, IMG_HEIGHT_DP);
		int intrinsicWidth = drawable.getIntrinsicWidth();
		int intrinsicHeight = drawable.getIntrinsicHeight();
		// 按原图宽高比缩放到一行的高度
		int width = intrinsicHeight > 0 ? intrinsicWidth * height / intrinsicHeight : height;
		drawable.setBounds(0, 0, width, height);
		return drawable;
	}
}
