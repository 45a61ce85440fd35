/*
 * Wraps a MenuItemMY so its title, icon and ID can be added to an ActionBarSherlock menu with a
 * chosen show-as-action mode.
 */
package com.zenmenia.menuitem;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class MenuItemActionBar{
	//默认显示样式
	public int showAsAction = MenuItem.SHOW_AS_ACTION_ALWAYS;
	
	protected MenuItemMY menuItemMY;
	
	public MenuItemActionBar(MenuItemMY menuItemMY) {
		this.menuItemMY = menuItemMY;
	}
	
	public void fillMenu(Menu menu, int order){
		menu.add(1, menuItemMY.menuID, order, menuItemMY.title).setIcon(menuItemMY.iconID).setShowAsAction(showAsAction);
	}

	
}
