/*
 * A name-value item whose value is a rating shown as stars. maxRating and defaultRating are public
 * settings for TableItemRatingView, which newView builds as display-only.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemRatingView;
import solritec.free.tableitem.view.TableItemView;

/**
 * 名称加评分（星级），值为评分的数字字符串
 */
public class TableItemRating extends TableItemNameValue {

	/** 星的个数 */
	public int maxRating = 5;
	/** 值无法解析时显示的评分 */
	public float defaultRating = 0;

	public TableItemRating(String name, CharSequence value) {
		super(name, value);
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		// 列表中只显示，不可修改
		return new TableItemRatingView(context, this, false);
	}
}
