/*
 * Lazily obtains a view from initView and switches it between VISIBLE and GONE. Subclasses supply
 * both creation and data binding.
 */
package solritec.free.tableitem.view.util;

import android.view.View;

public abstract class DynamicShowHideView<V extends View,DataValue> {
	
	protected V view;
	
	public V getView() {
		if(view == null)
			view = initView();
		return view;
	}
	
	/**
	 * A newly created view is bound without its visibility being changed. Hiding only affects a
	 * VISIBLE view and keeps the old data.
	 */
	public void setData(boolean isNeedShow,DataValue value){
		if(isNeedShow){
			if(view == null)
				view = initView();
			else if(view.getVisibility() == View.GONE)
				view.setVisibility(View.VISIBLE);
			setData(value);
		}else{
			//no need to set data
			if(view != null && view.getVisibility() == View.VISIBLE)
				view.setVisibility(View.GONE);
		}
	}
	protected abstract V initView();
	protected abstract void setData(DataValue value);
	
}
