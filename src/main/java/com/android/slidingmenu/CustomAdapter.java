package com.android.slidingmenu;

/**
 * The side menu's row adapter. SampleListFragment only declares a field of this type; its rows
 * are fixed views in sliding_menu.xml.
 */
public class CustomAdapter {
}
