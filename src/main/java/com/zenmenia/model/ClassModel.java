package com.zenmenia.model;

import com.melleno.component.model.ChoiceModelInterface;

/**
 * 班级：编号、名称及年级类型
 */
public class ClassModel implements ChoiceModelInterface {
	public String id;
	public String name;
	public int gradeType;

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}
}
