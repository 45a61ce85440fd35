/*
 * Contract for putting a value, or a default, into its view.
 */
package solritec.free.tableitem.view.util;

import android.view.View;

public interface ViewAdapter {
	public void setValue(Object value);
	public void setDefaultValue();
	public View getView();
}
