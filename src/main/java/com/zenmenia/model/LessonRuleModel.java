/*
 * Describes one lesson slot rule: field key, display name, halfDay value, order and grade.
 * getPhotoList returns null and setPhotoList does nothing.
 */
package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;

import java.util.List;

public class LessonRuleModel implements ModelTableBase {
	public String id;
	public String field;
	public String name;
	public String halfDay;
	public int orderNum;
	public int gradeType;

	public List<PhotoModel> getPhotoList() {
		return null;
	}

	public void setPhotoList(List<PhotoModel> photoList) {}

	public String getName() {
		return name;
	}

	@Override
	public String getName4TableItem(CommonApplication commonApplication) {
		return name;
	}

	public String getId() {
		return id;
	}
}
