/*
 * Builds a menu entry whose icon ID comes from ResUtil for the theme attribute album_menu_icon,
 * with a default or custom title.
 */
package com.zenmenia.menuitem;

import android.content.Context;

import com.zenmenia.R;

import solritec.free.common.ResUtil;

public class MenuItemMYAlbum extends MenuItemMY {

	public MenuItemMYAlbum(Context context, int menuID) {
		this(context, "相册", menuID);
	}

	public MenuItemMYAlbum(Context context, String title, int menuID) {
		super(title, ResUtil.getResID(context, R.attr.album_menu_icon), menuID);
	}

}
