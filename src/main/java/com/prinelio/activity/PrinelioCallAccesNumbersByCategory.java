/*
 * Lists the access numbers of one type, lets the user narrow them with a search box, and stores
 * the picked one for dialer calls. Rows are plain title strings, so a map from title to number
 * object turns a clicked row back into its data. The screen closes as soon as a choice is saved.
 */
package com.prinelio.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.prinelio.util.Hizmetci;
import com.prinelio.webservice.data.AccessNumberObject;
import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The access numbers of the type given in the "AccessnumberType" extra; the one picked becomes the
 * preferred access number of dialer calls.
 */
public class PrinelioCallAccesNumbersByCategory extends PrinelioCallCRMByCountry {

	/**
	 * Keyed by the row title. If two numbers have the same title they share one key, and the later
	 * one is used for both rows.
	 */
	HashMap<String, AccessNumberObject> accessnumberList = new HashMap<String, AccessNumberObject>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_accessnumbers, getValue(R.string.menu_AccessNumbers));
		// The loop below reads the inherited accessnumers list only after this call, which gets
		// the type from the starting intent.
		getAccessNumbersRecentCallList(getIntent().getStringExtra("AccessnumberType"));

		ArrayList<ListViewItem> itemList = new ArrayList<ListViewItem>();
		for (AccessNumberObject accessnumber : accessnumers) {
			ListViewItem lvi = new ListViewItem();
			lvi.title = accessnumber.getCountryName() + ", " + Hizmetci.getirDegerini(accessnumber.getStateName()) + " "
					+ accessnumber.getAccessNumber();
			accessnumberList.put(lvi.title, accessnumber);
			itemList.add(lvi);
		}
		adapter = new ListViewItemAdapter(this, R.layout.listviewitem, itemList);

		ListView lv = (ListView) findViewById(R.id.list_view_crm);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This lookup still works after filtering, because the adapter hands back the
				// visible row's title rather than a position in the unfiltered list.
				AccessNumberObject accessnumber = accessnumberList.get((String) parent.getItemAtPosition(position));
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				// Stores the number from getAccessNumberToCall, not the displayed getAccessNumber,
				// together with the country's ISO code.
				editor.putString("prefferedaccessnumber", accessnumber.getAccessNumberToCall());
				editor.putString("prefferedLOCCOUNTRYISO", accessnumber.getCountryISOCode());
				editor.commit();
				// commit is synchronous, so the calling screen finds both values once this one
				// finishes.
				finish();
			}
		});

		((EditText) findViewById(R.id.inputSearch_crm)).addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				adapter.getFilter().filter(cs);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
			}
		});
	}
}
