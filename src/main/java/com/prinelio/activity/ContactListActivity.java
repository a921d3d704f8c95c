/*
 * Lets the user pick one phone number from the device contacts by typing a name. onCreate first
 * calls readContacts, which builds two parallel lists with one unique label and one number per
 * phone row. It then copies them into arrays, and the names array feeds an autocomplete field.
 * Choosing a suggestion shows its label and number, and the select button stores the matching
 * number under "selectedphone" in default preferences and opens Backoffice. The options menu has
 * only an exit item, which halts the Receiver engine, stops RegisterService and finishes the
 * screen.
 */
package com.prinelio.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mezuncall.call.R;

import java.util.ArrayList;

import org.obvelia.sipua.ui.Receiver;
import org.obvelia.sipua.ui.RegisterService;
import org.obvelia.sipua.ui.Obvelia;

public class ContactListActivity extends BaseActivity {
	public static final int FIRST_MENU_ID = Menu.FIRST;
	public static final int CONFIGURE_MENU_ITEM = FIRST_MENU_ID + 1;
	public static final int ABOUT_MENU_ITEM = FIRST_MENU_ID + 2;
	public static final int EXIT_MENU_ITEM = FIRST_MENU_ID + 3;

	ArrayAdapter<String> adapter;
	Button but_selectcontact;
	AutoCompleteTextView txtPhoneNo;
	AutoCompleteTextView textView;
	TextView contact_detail;

	ImageView img_mobile_mezuncall_logo;

	/**
	 * These are array copies of c_Name and c_Number, made in onCreate; only names is handed to the
	 * adapter.
	 */
	String[] names;
	String[] phones;

	/**
	 * Index k of c_Name is the label for the number at index k of c_Number, because readContacts
	 * adds to both for each phone row. Every lookup depends on this pairing: it takes indexOf in
	 * c_Name and reads c_Number at that index.
	 */
	public ArrayList<String> c_Name = new ArrayList<String>();
	public ArrayList<String> c_Number = new ArrayList<String>();
	SharedPreferences.Editor edit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.custom_dialog,
				getValue(R.string.menu_ContactList));

		// Contacts are read only while names is unset or empty, and the copies keep insertion
		// order, so names[k] and phones[k] stay paired.
		if (names == null || names.length < 1) {

			readContacts();// add all detail and stored into array list
			int i = 0;

			names = new String[c_Name.size()];
			phones = new String[c_Name.size()];
			for (String name : c_Name)
				names[i++] = name;
			i = 0;
			for (String phone : c_Number)
				phones[i++] = phone;
		}

		contact_detail = (TextView) findViewById(R.id.contact_detail);
		adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, names);

		textView = (AutoCompleteTextView) findViewById(R.id.mmWhoNo);
		// Suggestions start only after two characters are typed.
		textView.setThreshold(2);
		textView.setAdapter(adapter);

		textView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			boolean click = false;
			String selected;

			public void onItemClick(AdapterView<?> parentView,
					View selectedItemView, int position, long id) {
				try {

					// The field's text is matched back to its label with indexOf, and because
					// labels are unique the match is exact. Text that is not exactly a label gives
					// -1, so get throws, the catch only logs it, and the previous detail stays
					// shown.
					contact_detail.setText(c_Name.get(
							c_Name.indexOf(textView.getText().toString()))
							+ "\n "
							+ c_Number.get(c_Name.indexOf(textView.getText()
									.toString())));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		edit = PreferenceManager.getDefaultSharedPreferences(this).edit();

		but_selectcontact = (Button) findViewById(R.id.but_selectcontact);
		but_selectcontact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {

					// The number comes from the field's current text, not from a clicked
					// suggestion. If that text is not exactly a label, get(-1) throws, nothing is
					// stored and Backoffice is not opened.
					edit.putString(
							"selectedphone",
							c_Number.get(c_Name.indexOf(textView.getText()
									.toString())));
					// commit writes synchronously, so the number is stored before the next screen
					// starts.
					edit.commit();

					Intent intent = new Intent(ContactListActivity.this,
							Backoffice.class);
					startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Queries every contact, skips those whose HAS_PHONE_NUMBER is 0, and queries the phone rows
	 * of the rest by contact ID, adding one label and one number per row. Any exception ends the
	 * scan and is logged, but entries already added stay, and both cursors are closed in finally.
	 */
	public void readContacts() {

		Cursor cur = null, pCur = null;
		try {
			ContentResolver cr = getContentResolver();
			cur = cr
					.query(Contacts.CONTENT_URI, null, null, null, null);
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					String id = cur.getString(cur.getColumnIndex(Contacts._ID));
					String name = cur.getString(cur
							.getColumnIndex(Contacts.DISPLAY_NAME));
					// HAS_PHONE_NUMBER is read as a string and parsed, so a value that fails to
					// parse throws and ends the whole scan.
					if (Integer
							.parseInt(cur.getString(cur
									.getColumnIndex(Contacts.HAS_PHONE_NUMBER))) > 0) {
						System.out.println("name : " + name + ", ID : " + id);
						// get the phone number
						pCur = cr.query(Phone.CONTENT_URI, null,
								Phone.CONTACT_ID + " = ?", new String[] { id },
								null);
						while (pCur.moveToNext()) {
							String phone = pCur.getString(pCur
									.getColumnIndex(Phone.NUMBER));
							System.out.println("phone" + phone);
							// A contact "Ann" with three numbers gives "Ann", "Ann_2" and "Ann_3", and a
							// second "Ann" goes on with "Ann_4", so every label finds its own number.
							String label = name;
							for (int i = 2; c_Name.contains(label); i++)
								label = name + "_" + i;
							c_Name.add(label);
							c_Number.add(phone);
						}
						pCur.close();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
			if (pCur != null)
				pCur.close();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Menu.FIRST is 1, so the exit item's ID is 4.
		menu.add(0, EXIT_MENU_ITEM, 0, R.string.menu_exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case EXIT_MENU_ITEM:
			// The engine shutdown has its own try, so if it throws the screens below are still
			// finished.
			try {
				Receiver.pos(true);
				Receiver.engine(this).halt();
				Receiver.mObveliaEngine = null;
				Receiver.reRegister(0);
				this.stopService(new Intent(this, RegisterService.class));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Each finish attempt has its own try, so an exception from one does not skip the
			// later ones or this screen's own finish().
			try {
				ContactListActivity objContactListActivity = (ContactListActivity) getApplicationContext();
				objContactListActivity.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				MCCSignup objMCCSignup = (MCCSignup) getApplicationContext();
				objMCCSignup.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				SelectYourPin objSelectyourpin = (SelectYourPin) getApplicationContext();
				objSelectyourpin.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Obvelia objObvelia = (Obvelia) getApplicationContext();
				objObvelia.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();
			break;
		}
		return result;
	}
}
