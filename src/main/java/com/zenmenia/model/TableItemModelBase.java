/*
 * Abstract base for table-rendered models that supplies fallbacks for subclasses to override: no
 * intro rows (null), grade type -1, a null form type and a null count.
 */
package com.zenmenia.model;

import android.app.Application;

import solritec.free.tableitem.TableItem;
import solritec.free.tableitem.TableItemModelSuper;

import java.util.List;

public abstract class TableItemModelBase extends ModelInputRuleBase implements ModelTableBase, TableItemModelSuper {
	@Override
	public List<TableItem> getTableItemIntroList(Application application) {
		return null;
	}

	@Override
	public int getGradeType() {
		return -1;
	}

	@Override
	public String getFormType() {
		return null;
	}

	@Override
	public String getNum() {
		return null;
	}
}
