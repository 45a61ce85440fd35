/*
 * Builds a menu entry whose icon ID comes from ResUtil for the theme attribute edit_menu_icon,
 * with a default or custom title.
 */
package com.zenmenia.menuitem;

import android.content.Context;

import com.zenmenia.R;

import solritec.free.common.ResUtil;

public class MenuItemMYEdit extends MenuItemMY {

	public MenuItemMYEdit(Context context, int menuID) {
		this(context, "编辑", menuID);
	}

	public MenuItemMYEdit(Context context, String title, int menuID) {
		super(title, ResUtil.getResID(context, R.attr.edit_menu_icon), menuID);
	}

}
