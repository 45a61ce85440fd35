/*
 * Builds a menu entry whose icon ID comes from ResUtil for the theme attribute add_menu_icon, with
 * a default or custom title.
 */
package com.zenmenia.menuitem;

import android.content.Context;

import com.zenmenia.R;

import solritec.free.common.ResUtil;

public class MenuItemMYAdd extends MenuItemMY{

	public MenuItemMYAdd(Context context, int menuID) {
		this(context, "添加", menuID);
	}

	public MenuItemMYAdd(Context context, String title, int menuID) {
		super(title, ResUtil.getResID(context, R.attr.add_menu_icon), menuID);
	}
	
}
