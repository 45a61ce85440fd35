/*
 * Holds the photos grouped under one month string and one day string.
 */
package com.zenmenia.model;

import java.util.List;

public class TimerPhotoModel {
	public List<PhotoModel> photoList;
	public String month, day;
}
