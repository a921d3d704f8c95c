package com.prinelio.activity;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows the items' titles; the list gives them back as String and filters them like any
 * ArrayAdapter.
 */
public class ListViewItemAdapter extends ArrayAdapter<String> {

	public ListViewItemAdapter(Context context, int layoutResourceId, ArrayList<ListViewItem> items) {
		super(context, layoutResourceId, new ArrayList<String>());
		for (ListViewItem item : items)
			add(item.title);
	}
}
