/*
 * Builds a menu entry with a default or custom title and an icon ID of 0.
 */
package com.zenmenia.menuitem;

import android.content.Context;

public class MenuItemMYSubmit extends MenuItemMY {

	public MenuItemMYSubmit(Context context, int menuID) {
		this(context, "发送", menuID);
	}

	public MenuItemMYSubmit(Context context, String title, int menuID) {
		super(title, 0, menuID);
	}

}
