/*
 * Screen for adding a favorite contact: a name and a phone number are saved through
 * DataBaseHelper, then the screen closes. Both fields are refilled in onResume from the
 * "selectedname" and "selectedphone" preferences, so a contact chosen on the LoadingScreenActivity
 * shows up when this screen comes back. The options menu offers an about dialog, an exit that
 * shuts down the call engine and RegisterService, and a jump to the Backoffice settings tab.
 */
package com.prinelio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.prinelio.util.DataBaseHelper;
import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.List;

import org.obvelia.sipua.ui.Receiver;
import org.obvelia.sipua.ui.RegisterService;
import org.obvelia.sipua.ui.Obvelia;

public class AddFavoriteActivity extends BaseActivity {
	
	
	/**
	 * Menu.FIRST is 1, so the three items below get ids 2, 3 and 4, which onOptionsItemSelected
	 * switches on.
	 */
	public static final int FIRST_MENU_ID = Menu.FIRST;
	public static final int CONFIGURE_MENU_ITEM = FIRST_MENU_ID+1;
	public static final int ABOUT_MENU_ITEM = FIRST_MENU_ID+2;
	public static final int EXIT_MENU_ITEM = FIRST_MENU_ID+3;

	DataBaseHelper db;
	Context cnt;
	public List<CallItem> recentcallitems  = new ArrayList<CallItem>();
	TextView fav_name;
	TextView fav_phone;
	ImageView mezuncall_topright_item;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		

		
			super.onCreate(savedInstanceState, R.layout.activity_add_favorite, getValue(R.string.activity_add));


		cnt = this;
		db = new DataBaseHelper(cnt);

		// Opens the contact picker flow; the "returnpage" extra tells it to come back to this
		// screen.
		Button selectcontactbutton  = (Button) findViewById(R.id.selectcontactbutton);
		selectcontactbutton.setOnClickListener(new View.OnClickListener() {
			// @Override
			public void onClick(View v) {



				// Manually send a track event with category and action
				EasyTracker.getInstance();
				EasyTracker.getTracker().trackEvent("ui_action", "button_press","contactsButton",  1015L);


				Intent intent = new Intent(AddFavoriteActivity.this, LoadingScreenActivity.class);
				intent.putExtra("returnpage","addfavorites");
				startActivity(intent);



			}
		});


		Button addbutton  = (Button) findViewById(R.id.addbutton);
		addbutton.setOnClickListener(new View.OnClickListener() {
			// @Override
			public void onClick(View v) {


				// Manually send a track event with category and action
				EasyTracker.getInstance();						
				EasyTracker.getTracker().trackEvent("ui_action", "button_press","addButton", 1015L);				

				// Both fields must hold text; if either is empty the click does nothing and the
				// screen stays open.
				if  (fav_name.getText().toString()!=null && !fav_name.getText().toString().equals(""))
				{

					if  (fav_phone.getText().toString()!=null && !fav_phone.getText().toString().equals(""))
					{

						// The database is opened and closed around each insert, so no connection
						// stays open between clicks.
						db.openDataBase();
						db.addFavorite(fav_name.getText().toString(),fav_phone.getText().toString());
						db.close();
						finish();

					}

				}

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The superclass menu is built first, and its result is returned unchanged after the three
		// items are appended.
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, ABOUT_MENU_ITEM, Menu.NONE, R.string.menu_about).setIcon(android.R.drawable.ic_menu_info_details);
		menu.add(0, EXIT_MENU_ITEM, Menu.NONE, R.string.menu_exit).setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, CONFIGURE_MENU_ITEM, Menu.NONE, R.string.menu_settings).setIcon(android.R.drawable.ic_menu_preferences);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		case ABOUT_MENU_ITEM: {
			// m_AlertDlg is static, so any about dialog already open is cancelled before a new one
			// replaces it.
			if (m_AlertDlg != null) {
				m_AlertDlg.cancel();
			}
			m_AlertDlg = new android.app.AlertDialog.Builder(this)
			.setMessage(getString(R.string.about).replace("\\n", "\n").replace("${VERSION}", getVersion(this) ))
			.setTitle(getString(R.string.menu_about))
			.setIcon(R.drawable.icon22)
			.setCancelable(true).show();
		
			break;
		}
		case EXIT_MENU_ITEM: {
			// Exit halts the engine returned by Receiver.engine, clears the static engine
			// reference, calls reRegister(0) and stops RegisterService before closing.
			Receiver.pos(true);
			Receiver.engine(this).halt();
			Receiver.mObveliaEngine = null;
			Receiver.reRegister(0);
			stopService(new Intent(this, RegisterService.class));

			try {

				finish();
				// Any exception here, for example from the cast if the application object is not
				// an Obvelia, is only printed, and the activity still finishes below.
				Obvelia instance = ((Obvelia) getApplicationContext());
				instance.finish();


			} catch (Exception e) {
				e.printStackTrace();
			}
			finish();

			break;
		}
		case CONFIGURE_MENU_ITEM: {
			try
			{
				// Stores "3" under SELECTEDTAB before Backoffice is started; this screen then
				// finishes.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("SELECTEDTAB", "3").commit();
				startActivity(new Intent(this, Backoffice.class));
				finish();
			}
			catch (ActivityNotFoundException e) 
			{
			}
			break;
		}
		default: {


		}
		}
		return result;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The fields are looked up here rather than in onCreate; the add button uses them, and
		// clicks can only arrive once the activity has resumed.
		fav_name = (EditText) findViewById(R.id.fav_name);
		fav_phone = (TextView) findViewById(R.id.fav_phone);

		// An empty string is the default, so with no stored contact both fields are cleared.
		String selectedphone = PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getString("selectedphone", "");
		String selectedname =PreferenceManager.getDefaultSharedPreferences(
				getBaseContext()).getString("selectedname", "");
		fav_name.setText(selectedname);
		fav_phone.setText(selectedphone);


	}



	private static AlertDialog m_AlertDlg;

	

	/**
	 * Returns the package versionName, or "Unknown" for a null context or a missing package.
	 * Example: "2.1 + 5" becomes "2.1b".
	 */
	public static String getVersion(Context context) {
		if (context == null)
			return "Unknown";
		try {
			String version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			// Shorten versions with a " + " suffix to a trailing "b"
			if (version.contains(" + ")) version = version.substring(0, version.indexOf(" + ")) + "b";
			return version;
		} catch (PackageManager.NameNotFoundException e) {
			return "Unknown";
		}
	}

}
