/*
 * Builds a form row with a name label and an editable value, plus an optional button that opens a
 * choice dialog and appends the chosen phrase to the value. initItemView needs a TableItemEdit for
 * the hint and button settings. setData needs a TableItemNameValue for the name and value text.
 */
package solritec.free.tableitem.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.free.commponent.R;
import com.melleno.component.dialog.ChoiceDialogCallBackInterface;
import com.melleno.component.dialog.ChoiceDialogUtil;
import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemEdit;
import solritec.free.tableitem.TableItemNameValue;

import java.util.List;

public class TableItemEditView extends TableItemView {

	protected TextView nameTxt;
	protected EditText valueEdit;
	protected View editBtn;

	public TableItemEditView(final Context context, final TableItem tableItem) {
		super(context, tableItem);
		// nameTxt is assigned only in initItemView, so this line depends on that having run inside
		// super(...). Adding an initializer to these fields would reset them once super returns.
		shrinkView = new ShrinkTextView(this.nameTxt);
	}

	@Override
	protected View initItemView(final TableItem tableItem) {
		final LayoutInflater layoutInflater = LayoutInflater.from(context) ;
		itemView = layoutInflater.inflate(R.layout.table_item_edit_button, null);
		nameTxt = (TextView) itemView.findViewById(R.id.table_name_txt);
		valueEdit = (EditText) itemView.findViewById(R.id.table_value_edit);
		// The cast is unchecked, so any other item type throws ClassCastException here.
		TableItemEdit editItem = (TableItemEdit) tableItem;
		if (editItem.editHintStr != null)
			valueEdit.setHint(editItem.editHintStr);
		if (editItem.isHasEditBtn) {
			editBtn = itemView.findViewById(R.id.table_value_edit_btn);
			editBtn.setVisibility(View.VISIBLE);
			setEditBtnListener(editBtn, editItem.editBtnDataList);
		}

		return itemView;
	}

	private void setEditBtnListener(View editBtn, final List<? extends ChoiceModelInterface> dataList) {
		// With a null or empty list, the button stays visible but has no click handler.
		if (dataList == null || dataList.isEmpty())
			return;
		editBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final ChoiceDialogUtil commonUseChoiceDia = new ChoiceDialogUtil(context,dataList, null, false);

				final ChoiceDialogCallBackInterface choiceCallBack = new ChoiceDialogCallBackInterface() {

					@Override
					public void confirmClicked() {
						// Appends rather than replaces, so repeated choices accumulate in the text
						// field.
						valueEdit.append(commonUseChoiceDia.getSelectedName(""));
					}

					@Override
					public void cancelClicked() {
					}
				};
				commonUseChoiceDia.setChoiceDialogCallBackInterface(choiceCallBack);
				commonUseChoiceDia.showChoice("请选择常用短语");
			}
		});
	}

	@Override
	protected int getBackResID() {
		return -1;
	}

	@Override
	public void setData(TableItem item) {
		TableItemNameValue tableitem = (TableItemNameValue) item;
		nameTxt.setText(tableitem.name);
		valueEdit.setText(tableitem.value);
	}
}
