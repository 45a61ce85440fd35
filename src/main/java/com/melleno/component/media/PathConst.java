/*
 * Fixed storage paths under one external-storage base folder. Each path ends with a slash, so a
 * file name can be appended directly.
 */
package com.melleno.component.media;

import android.os.Environment;

public class PathConst {
	public static final String Base_Path=Environment.getExternalStorageDirectory()+"/ZenmeNia/";
	public static final String PHOTO_PATH=Base_Path+"photo/";

	public static final String Record_PATH=Base_Path+"record/";
	public static final String Down_PATH=Base_Path+"downFile/";
	
}
