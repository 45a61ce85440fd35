package com.zenmenia.model;

import com.zenmenia.application.CommonApplication;
import com.melleno.component.model.ChoiceModelInterface;

import java.util.List;

/**
 * Models shown in tables. Those without photos return null from getPhotoList, so callers must
 * check for null.
 */
public interface ModelTableBase extends ChoiceModelInterface {
	public String getName4TableItem(CommonApplication commonApplication);
	List<PhotoModel> getPhotoList();
	void setPhotoList(List<PhotoModel> photoList);
}
