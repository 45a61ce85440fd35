/*
 * Contract for selectable models that can also produce a list of TableItemModel entries from the
 * application.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;
import com.zenmenia.component.table.TableItemModel;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.List;

public interface ListTableModelBase extends ChoiceModelInterface {
	
	public List<TableItemModel> getTableItemList(CommonApplication commonApplication);
}
