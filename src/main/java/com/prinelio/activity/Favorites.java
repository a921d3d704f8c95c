/*
 * Lists the stored favorites and passes the chosen one on through the default preferences: a row
 * click or the top-right add button writes "selectedname" and "selectedphone", then opens the info
 * or add screen. The list is reloaded from the database on each resume, so changes made on those
 * screens show when the user comes back.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinelio.util.DataBaseHelper;
import com.mezuncall.call.R;

/**
 * Favorites tab. A favorite opens FavoriteInfoActivity; the call chosen there ("isCalled") is placed
 * by the dialer tab.
 */
public class Favorites extends BaseActivity {

	ListView listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_favorites, getValue(R.string.menu_Favorites));

		listview = (ListView) findViewById(R.id.listview);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CallItem item = (CallItem) parent.getItemAtPosition(position);
				openWithSelection(FavoriteInfoActivity.class, item.name, item.phone);
			}
		});

		findViewById(R.id.mezuncall_topright_item).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openWithSelection(AddFavoriteActivity.class, "", "");
			}
		});
	}

	/**
	 * Commits synchronously before starting the screen, so the values are already stored when that
	 * screen reads them; the add button passes empty strings, which clears the previous selection.
	 */
	void openWithSelection(Class<?> screen, String name, String phone) {
		SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		edit.putString("selectedname", name);
		edit.putString("selectedphone", phone);
		edit.commit();
		startActivity(new Intent(this, screen));
	}

	@Override
	public void onResume() {
		super.onResume();
		DataBaseHelper db = new DataBaseHelper(this);
		try {
			db.openDataBase();
			listview.setAdapter(new CallItemAdapter(this, R.layout.callitem, db.getFavorites()));
		} finally {
			db.close();
		}
		// A non-empty "isCalled" makes the hosting tab activity switch to tab 2, so this screen
		// must run inside Backoffice or the cast fails.
		if (!PreferenceManager.getDefaultSharedPreferences(this).getString("isCalled", "").equals("")) {
			((Backoffice) getParent()).switchTab(2);
		}
	}
}
