/*
 * Holds the title, icon resource ID and menu ID that describe one menu entry.
 */
package com.zenmenia.menuitem;

public class MenuItemMY{
	//菜单标题
	public String title;
	//图标标示
	public int iconID;
	//菜单ID
	public int menuID;
	
	
	public MenuItemMY() {
		super();
	}

	public MenuItemMY(String title, int iconID, int menuID){
		super();
		this.title = title;
		this.iconID = iconID;
		this.menuID = menuID;
	}
}
