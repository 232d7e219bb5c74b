package com.android.slidingmenu;

/**
 * One side-menu row. SampleListFragment only declares a list of this type.
 */
public class RowItem {
}
