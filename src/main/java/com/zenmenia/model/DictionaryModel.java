package com.zenmenia.model;

import com.melleno.component.model.ChoiceModelInterface;

/**
 * 字典项：编号与名称（班级名、常用词、筛选条件、标题等）
 */
public class DictionaryModel implements ChoiceModelInterface {
	public String id;
	public String name;

	public DictionaryModel() {
	}

	public DictionaryModel(String name, String id) {
		this.name = name;
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}
}
