/*
 * Shows one table row with a name label and a star RatingBar. initItemView inflates the layout and
 * takes the star count and starting rating from a TableItemRating. setData later fills the name
 * and the rating from a TableItemNameValue whose value is numeric text, and the edit flag decides
 * whether the user can change the stars.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.free.commponent.R;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemNameValue;
import solritec.free.tableitem.TableItemRating;

/**
 * 可继承的，一行item的实现界面
 * 
 * 
 */
public class TableItemRatingView extends TableItemView {

	protected RatingBar ratingBar;

	protected TextView nameTxt;


	protected View editBtn;
	protected boolean isEdit;

	/**
	 * @param tableItem
	 */
	public TableItemRatingView(Context context, TableItem tableItem) {
		// Rows built without the flag are editable.
		this(context, tableItem, true);
	}

	public TableItemRatingView(Context context, TableItem tableItem, boolean isEdit) {
		super(context, tableItem);
		shrinkView = new ShrinkTextView(nameTxt);
		this.isEdit = isEdit;
	}

	/**
	 * 初始化各控件UI
	 * 
	 */
	@Override
	protected View initItemView(TableItem tableItem) {
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		itemView = layoutInflater.inflate(R.layout.table_item_ratingbar, null);
		nameTxt = (TextView) itemView.findViewById(R.id.table_name_txt);
		ratingBar = (RatingBar) itemView.findViewById(R.id.table_item_ratingBar);
		
		TableItemRating ratingBarItem = (TableItemRating) tableItem;
		ratingBar.setNumStars(ratingBarItem.maxRating);
		// A step of 1.0 keeps the bar on whole-star values.
		ratingBar.setStepSize(1.0f);
		ratingBar.setRating(ratingBarItem.defaultRating);
		setEditabled();
		return itemView;
	}

	
	private void setEditabled() {
		// An indicator bar ignores touches, so the stars are read-only when isEdit is false.
		ratingBar.setIsIndicator(!isEdit);
		ratingBar.setClickable(isEdit);
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	public void setData(TableItem item) {
		TableItemNameValue tableitem = (TableItemNameValue) item;
		nameTxt.setText(tableitem.name);
		try {
			// The value must be a String holding a number, for example "4" gives four stars; a
			// non-String value or text such as "abc" throws, and the rating is left as it was.
			float rating = Float.valueOf((String)tableitem.value);
			ratingBar.setRating(rating);
		} catch (Exception e) {
		}
	}


}
