/*
 * Holds a menu's level and leaf numbers plus a selection flag, false by default.
 */
package com.elvono.web.platform.sys.menu;

public class ExtensionMenu {

	public int level ;
	
	public int leaf ;
	
	public boolean selected = false ;
	
}
