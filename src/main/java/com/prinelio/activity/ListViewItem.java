/*
 * Holder of one list row's title text, the only field ListViewItemAdapter shows.
 */
package com.prinelio.activity;

public class ListViewItem {
	public String title;
}
