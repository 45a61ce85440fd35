/*
 * Shows a horizontal row of equal-width tappable TextViews, one per string, and marks one child as
 * selected at a time. setValue builds the children and must come before the selection, lookup and
 * style calls, which index into those children and arrays. lastIndex is the shared cursor: clicks
 * and setDefaultBarItem move the selected flag from the old child to the new one. getSelectedValue
 * reads the ID array at that position, so display text and stored value stay paired by index.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.common.ResUtil;

import java.util.Arrays;

/**
 * A segmented control, 扁平的分段控件.
 * Each setted string is visualized as a clickable TextView; the selected one is marked as selected.
 *
 */
public class SegmentBar extends LinearLayout implements View.OnClickListener {

	private String[] stringArray;
	private String[] stringIDArray;
	/**
	 * Starts at 0, but no child is marked selected until a click or setDefaultBarItem.
	 */
	private int lastIndex = 0;

	public SegmentBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SegmentBar(Context context) {
		super(context);
	}


	public void setValue(final Context context, final String[] stringArray) {
		setValue(context, stringArray, stringArray);
	}
	
	/**
	 * At least two labels are required. With exactly two, the first gets the left background and
	 * the second the right one, so no centre piece appears. stringIDArray needs at least as many
	 * entries as stringArray, because lastIndex ranges over the labels.
	 */
	public void setValue(final Context context, final String[] stringArray, final String[] stringIDArray) {
		this.stringArray = stringArray;
		if (stringArray.length <= 1)
			throw new RuntimeException("the length of String array must bigger than 1");

		this.stringArray = stringArray;
		this.stringIDArray = stringIDArray;
		
		resolveStringArray(context);

		this.setMinimumHeight(60);// 表格高度
		this.setGravity(Gravity.CENTER_VERTICAL);
	}

	private void resolveStringArray(final Context context) {
		final int length = stringArray.length;
		for (int i = 0; i < length; i++) {
			TextView txt = new TextView(context);
			txt.setText(stringArray[i]);
			txt.setPadding(5, 10, 5, 10);
			txt.setGravity(Gravity.CENTER);
			// Width 0 with weight 1 gives each segment an equal share of the bar's width.
			LayoutParams params = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
			txt.setLayoutParams(params);
			txt.setTag(i);
			txt.setOnClickListener(this);
			// The position picks the drawable: with four labels, 0 is left, 1 and 2 are centre,
			// and 3 is right.
			if (i == 0)
				txt.setBackgroundResource(ResUtil.getResID(context,R.attr.segmentbar_left_sel));
			else if (i != 0 && i < (length - 1))
				txt.setBackgroundResource(ResUtil.getResID(context, R.attr.segmentbar_center_sel));
			else
				txt.setBackgroundResource(ResUtil.getResID(context, R.attr.segmentbar_right_sel));
			this.addView(txt);
		}
	}

	/**
	 * The listener runs before the selection moves, so getSelectedValue called inside
	 * onBarItemChanged still returns the previous value.
	 */
	public void onClick(View v) {
		final int index = (Integer) v.getTag();
		if (onSegmentBarChangedListener != null) {
			onSegmentBarChangedListener.onBarItemChanged(index);
		}
		this.getChildAt(lastIndex).setSelected(false);
		this.getChildAt(index).setSelected(true);
		lastIndex = index;
	}

	public String getSelectedValue() {
		return stringIDArray[lastIndex];
	}

	/**
	 *
	 * @param value string array或ID array中的具体内容<br>
	 *              两者中都找不到时默认选中第一项
	 */
	public void setDefaultBarItem(String value) {

		// Looks in the labels first, then in the IDs. With labels {"Yes","No"} and IDs {"1","0"},
		// the value "0" is found at 1 in the IDs and selects "No", while "Maybe" matches neither
		// and selects 0.
		int i = Arrays.asList(stringArray).indexOf(value);

		if (i == -1) {
			if (stringIDArray != stringArray) {
				i = Arrays.asList(stringIDArray).indexOf(value);
			}

			if (i == -1) {
				i = 0;
			}
		}
		setDefaultBarItem(i);
	}

	public void setDefaultBarItem(int index) {
		if (index >= stringArray.length)
			throw new RuntimeException("the value of default bar item can not bigger than string array's length");

		this.getChildAt(lastIndex).setSelected(false);
		lastIndex = index;
		this.getChildAt(index).setSelected(true);
	}

	/**
	 * 是否可编辑，false：只读，true：可编辑<br>
	 * 只读状态下不能调用getSelectedValue方法，否则返回的永远是初始化时值
     */
	public void setEditabled(final boolean isEdit) {
		// Turning off clicks on the children stops onClick, so in read-only mode the selection
		// changes only through setDefaultBarItem.
		this.setClickable(isEdit);
		this.setFocusable(isEdit);
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			getChildAt(i).setClickable(isEdit);
			getChildAt(i).setFocusable(isEdit);
		}
	}

	/**
	 * Casts each child to TextView, which holds while setValue's TextViews are the only children.
	 * Before setValue there are no children, so nothing changes.
	 */
	public void setTextSize(final float sizeValue) {
		final int index = getChildCount();
		for(int i = 0; i < index; i++) {
			((TextView)getChildAt(i)).setTextSize(sizeValue);
		}
	}

	public void setTextColor(final int color) {
		final int index = getChildCount();
		for(int i = 0; i < index; i++) {
			((TextView)getChildAt(i)).setTextColor(color);
		}
	}

	public interface OnSegmentBarChangedListener {
		 void onBarItemChanged(int index);
	}

	private OnSegmentBarChangedListener onSegmentBarChangedListener;

	public void setOnSegmentBarChangedListener(
			OnSegmentBarChangedListener onSegmentBarChangedListener) {
		this.onSegmentBarChangedListener = onSegmentBarChangedListener;
	}

}
