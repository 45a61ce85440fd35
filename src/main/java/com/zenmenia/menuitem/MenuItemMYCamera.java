/*
 * Builds a menu entry whose icon ID comes from ResUtil for the theme attribute camera_menu_icon,
 * with a default or custom title.
 */
package com.zenmenia.menuitem;

import android.content.Context;

import com.zenmenia.R;

import solritec.free.common.ResUtil;

public class MenuItemMYCamera extends MenuItemMY {

	public MenuItemMYCamera(Context context, int menuID) {
		this(context, "拍照", menuID);
	}

	public MenuItemMYCamera(Context context, String title, int menuID) {
		super(title, ResUtil.getResID(context, R.attr.camera_menu_icon), menuID);
	}

}
