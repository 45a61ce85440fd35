/*
 * Builds a menu entry whose icon ID comes from ResUtil for the theme attribute
 * msgcomment_menu_icon, with a default or custom title.
 */
package com.zenmenia.menuitem;

import android.content.Context;

import com.zenmenia.R;

import solritec.free.common.ResUtil;

public class MenuItemMYMsgComment extends MenuItemMY {

	public MenuItemMYMsgComment(Context context, int menuID) {
		this(context, "发表", menuID);
	}

	public MenuItemMYMsgComment(Context context, String title, int menuID) {
		super(title, ResUtil.getResID(context, R.attr.msgcomment_menu_icon), menuID);
	}

}
