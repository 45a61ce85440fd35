/*
 * One input rule describing a form field: the grade and form type it belongs to, the field key and
 * label, its input type, its display order and a list of dictionary entries. It has no photos, so
 * the photo getter returns null and the setter ignores its argument.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;

import java.util.List;

public class InputRuleModel implements ModelTableBase {
	public String id;
	public int gradeType;
	public String formType;
	public String groupName;
	public String formField;
	public String formName;
	public String formTable;
	public int inputType;
	public int orderNum;
	public String extfld1;
	public String extfld2;
	public String extfld3;
	public String extfld4;
	public String extfld5;
	public List<DictionaryModel> usefulWordList;

	public List<PhotoModel> getPhotoList() {
		return null;
	}

	public void setPhotoList(List<PhotoModel> photoList) {}

	public String getName() {
		return formName;
	}

	@Override
	public String getName4TableItem(CommonApplication commonApplication) {
		return formName;
	}

	public String getId() {
		return id;
	}
}
