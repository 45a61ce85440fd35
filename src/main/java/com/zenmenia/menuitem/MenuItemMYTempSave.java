/*
 * Builds a menu entry with a default or custom title and an icon ID of 0.
 */
package com.zenmenia.menuitem;

import android.content.Context;

public class MenuItemMYTempSave extends MenuItemMY{

	public MenuItemMYTempSave(Context context, int menuID) {
		this(context, "暂存", menuID);
	}

	public MenuItemMYTempSave(Context context, String title, int menuID) {
		super(title, 0, menuID);
	}
	
}
