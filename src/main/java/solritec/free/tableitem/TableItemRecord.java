/*
 * A row with a name and a record button. The recording path is fixed when the item is constructed
 * and can only be read back through getRecordPath.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import solritec.free.tableitem.view.TableItemRecordView;
import solritec.free.tableitem.view.TableItemView;

/**
 * 名称加按住录音按钮，录音保存到 recordPath
 */
public class TableItemRecord extends TableItem {

	public String name;
	private String recordPath;

	public TableItemRecord(String name, String recordPath) {
		this.name = name;
		this.recordPath = recordPath;
	}

	public String getRecordPath() {
		return recordPath;
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemRecordView(context, this);
	}
}
