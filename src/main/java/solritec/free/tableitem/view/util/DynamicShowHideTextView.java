/*
 * Adapts DynamicShowHideView to a supplied TextView, so that showing it sets its text.
 */
package solritec.free.tableitem.view.util;

import android.widget.TextView;

public class DynamicShowHideTextView extends DynamicShowHideView<TextView, CharSequence> {
	public DynamicShowHideTextView() {
		super();
	}
	public DynamicShowHideTextView(TextView textView){
		view = textView;
	}

	@Override
	protected void setData(CharSequence value) {
		view.setText(value);
	}

	@Override
	protected TextView initView() {
		return null;
	}

}
