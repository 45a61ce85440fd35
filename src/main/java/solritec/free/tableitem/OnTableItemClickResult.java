/*
 * Callback receiving the clicked item view, its position and the row count.
 */
package solritec.free.tableitem;

import android.view.View;

public interface OnTableItemClickResult {
	void onItemClick(View itemView, int position, int rowCount);	
}
