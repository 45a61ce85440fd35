/*
 * Chooses a background resource ID for a table item by resolving a theme attribute through ResUtil
 * with the stored context. The choice depends on the constructor's type and on whether the
 * location is even or odd.
 */
package solritec.free.tableitem.view.util;

import android.content.Context;

import com.free.commponent.R;

import solritec.free.common.ResUtil;

public class CustomBackResID {
	
	public static final int BackAutoBorderType = 1;
	public static final int BackAutoNoBorderType = 2;
	public static final int BackNoAutoBorderType = 3;
	private int type = BackAutoBorderType;
	
	private Context context;

	public CustomBackResID(Context context, int type) {
		super();
		this.type = type;
		this.context = context;
	}
	
	/**
	 * BackNoAutoBorderType, or any unrecognised type value, falls through and returns 0.
	 */
	public int getBackRes(int location){
		int result = 0;
		if(type == BackAutoBorderType){
			result = getAutoBorderBackRes(location);
		}else if(type == BackAutoNoBorderType){
			result = getAutoNoBorderType(location);
		}else if (type == BackNoAutoBorderType) {
			
		}
		
		return result;
	}
	
	protected int getAutoNoBorderType(int location){
		int backId;
		// Only the lowest bit of location counts: 4 selects the tint attribute, 3 selects the
		// color one.
		if((location & 1) == 0)
			backId = ResUtil.getResID(context, R.attr.tableitem_center_tint_noborder_sel);
		else 
			backId = ResUtil.getResID(context, R.attr.tableitem_center_color_noborder_sel);
		return backId;
	}
	
	protected int getAutoBorderBackRes(int location){
		int backId;
		// Same even or odd rule as the no-border variant, using the bordered attributes.
		if((location & 1) == 0)
			backId = ResUtil.getResID(context, R.attr.tableitem_center_tint_sel);
		else 
			backId = ResUtil.getResID(context, R.attr.tableitem_center_color_sel);
		return backId;
	}

}
