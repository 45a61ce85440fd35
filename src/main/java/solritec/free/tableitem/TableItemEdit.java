/*
 * A name-value row with an input field. It adds hint text, a flag for the phrase button and the
 * list of phrase choices, and newView builds a TableItemEditView for it.
 */
package solritec.free.tableitem;

import android.content.Context;
import android.view.ViewGroup;

import com.melleno.component.model.ChoiceModelInterface;

import solritec.free.tableitem.view.TableItemEditView;
import solritec.free.tableitem.view.TableItemView;

import java.util.List;

/**
 * 名称加输入框，可带常用短语按钮
 */
public class TableItemEdit extends TableItemNameValue {

	/** 输入框的提示文字 */
	public String editHintStr;
	/** 是否显示常用短语按钮 */
	public boolean isHasEditBtn;
	/** 常用短语列表 */
	public List<? extends ChoiceModelInterface> editBtnDataList;

	public TableItemEdit(String name, CharSequence value) {
		super(name, value);
	}

	@Override
	public TableItemView newView(Context context, ViewGroup parent) {
		return new TableItemEditView(context, this);
	}
}
