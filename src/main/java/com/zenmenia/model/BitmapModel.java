/*
 * Plain holder for a photo path, download key, pixel size and cache flag.
 */
package com.zenmenia.model;

public class BitmapModel {
	public String photoPath;
	public String downKey;
	public int width;
	public int height;
	public boolean isCache;
}
