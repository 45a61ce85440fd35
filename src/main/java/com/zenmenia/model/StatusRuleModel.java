/*
 * One rule for a status form field: it gives the target field, its label, grade type, order, mode
 * and useful words. The label serves as both the name and the table title. The rule has no photos,
 * and setPhotoList ignores its argument.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;

import java.util.List;

public class StatusRuleModel implements ModelTableBase {
	public String field;
	public String name;
	public int gradeType;
	public String extendfield3;
	public String extendfield1;
	public String extendfield2;
	public String id;
	public int orderNum;
	public int mode;
	public List<DictionaryModel> usefulWordList;

	@Override
	public List<PhotoModel> getPhotoList() {
		return null;
	}

	@Override
	public void setPhotoList(List<PhotoModel> photoList) {

	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getName4TableItem(CommonApplication cApplication) {
		return name;
	}
}
