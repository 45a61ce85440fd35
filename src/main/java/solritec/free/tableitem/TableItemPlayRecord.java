/*
 * A row pairing a display name with a recording path, drawn by TableItemPlayRecordView. Both
 * fields are stored as given, with no checks.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemPlayRecordView;
import solritec.free.tableitem.view.TableItemView;

public class TableItemPlayRecord extends TableItem {

	public String name;
	public String recordPath;
	
	public TableItemPlayRecord(String name, String recordPath) {
		this.name = name;
		this.recordPath = recordPath;
	}
	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemPlayRecordView(context, this);
	}
	
	
}
