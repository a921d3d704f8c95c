/*
 * Edits or deletes one saved favourite whose name and number arrive through the "selectedname" and
 * "selectedphone" default preferences. onCreate fills the fields from those keys and keeps the
 * phone as oldPhone, which both the save and the delete button pass to DataBaseHelper. The
 * contacts button opens LoadingScreenActivity with returnpage "editfavorites". onResume reloads
 * both fields from preferences, so values stored while another screen was on top appear on return.
 * Back opens a quit alert, and the options menu offers settings, about and exit.
 */
package com.prinelio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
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

public class EditFavoriteActivity extends BaseActivity {

	public static final int FIRST_MENU_ID = Menu.FIRST;
	public static final int CONFIGURE_MENU_ITEM = FIRST_MENU_ID + 1;
	public static final int ABOUT_MENU_ITEM = FIRST_MENU_ID + 2;
	public static final int EXIT_MENU_ITEM = FIRST_MENU_ID + 3;
	ImageView mezuncall_topright_item;
	Context cnt;
	public List<CallItem> recentcallitems = new ArrayList<CallItem>();
	TextView fav_name;
	TextView fav_phone;
	/**
	 * The helper is opened and closed around each single update or delete rather than held open.
	 */
	DataBaseHelper db;

	/**
	 * The field is static, so all instances of this class share one about-dialog reference, and
	 * opening a new dialog cancels the previous one.
	 */
	private static AlertDialog m_AlertDlg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_edit_favorite,
				getValue(R.string.menu_Edit));

		fav_name = (EditText) findViewById(R.id.fav_name);
		fav_phone = (TextView) findViewById(R.id.fav_phone);

		// An empty string is the default, so a missing key leaves the field blank.
		final String selectedphone = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).getString(
						"selectedphone", "");
		final String selectedname = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext()).getString(
						"selectedname", "");
		// oldPhone stays fixed at the number read at creation, even if onResume later shows
		// another one. Example: the screen opens with 555 and the field then shows 777, so save
		// passes 555 as the old number and 777 as the new one.
		final String oldPhone = selectedphone;
		fav_name.setText(selectedname);
		fav_phone.setText(selectedphone);

		cnt = this;
		db = new DataBaseHelper(cnt);
		Button contactsButton = (Button) findViewById(R.id.selectcontactbutton);
		contactsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getInstance();

				EasyTracker.getTracker().trackEvent("ui_action", // Category
						"button_press", // Action
						"contactsButton", // Label
						1015L); // Value
				Intent intent = new Intent(EditFavoriteActivity.this,
						LoadingScreenActivity.class);
				intent.putExtra("returnpage", "editfavorites");
				// No result is awaited, so the fields change only when onResume reads preferences
				// again.
				startActivity(intent);

			}
		});

		Button editButton = (Button) findViewById(R.id.editbutton);
		editButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getInstance();

				EasyTracker.getTracker().trackEvent("ui_action", // Category
						"button_press", // Action
						"addButton", // Label
						1015L); // Value
				// Both fields must be non-empty; otherwise the click does nothing and the screen
				// stays open.
				if (fav_name.getText().toString() != null
						&& !fav_name.getText().toString().equals("")
						&& fav_phone.getText().toString() != null
						&& !fav_phone.getText().toString().equals("")) {
					db.openDataBase();
					db.updateFav(oldPhone, fav_name.getText().toString(),
							fav_phone.getText().toString());
					db.close();
					// the favourite's screen shows and calls the new values
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit()
							.putString("selectedphone", fav_phone.getText().toString())
							.putString("selectedname", fav_name.getText().toString()).commit();
					finish();
				}
			}
		});
		
		Button deleteButton = (Button) findViewById(R.id.deletebutton);
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getInstance();

				EasyTracker.getTracker().trackEvent("ui_action", // Category
						"button_press", // Action
						"addButton", // Label
						1015L); // Value
				// Delete also needs both fields filled, though only oldPhone is passed on; if
				// either field is blank the click does nothing.
				if (fav_name.getText().toString() != null
						&& !fav_name.getText().toString().equals("")
						&& fav_phone.getText().toString() != null
						&& !fav_phone.getText().toString().equals("")) {
					db.openDataBase();
					db.removeFav(oldPhone);
					db.close();
					finish();
				}
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = false;
		// Only the first back event (repeat count 0) opens the quit alert and is reported as
		// handled. Repeats from a held key and all other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			showQuitAlert();
			retValue = true;
		} else {
			retValue = super.onKeyDown(keyCode, event);
		}

		return retValue;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		// Menu.FIRST is 1, so the IDs are settings 2, about 3 and exit 4.
		menu.add(0, ABOUT_MENU_ITEM, 0, R.string.menu_about).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, EXIT_MENU_ITEM, 0, R.string.menu_exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, CONFIGURE_MENU_ITEM, 0, R.string.menu_settings).setIcon(
				android.R.drawable.ic_menu_preferences);
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {

		case CONFIGURE_MENU_ITEM:
			try {
				// SELECTEDTAB is stored as "3" before Backoffice starts. If no activity matches,
				// the exception is swallowed before finish(), so this screen stays open.
				PreferenceManager.getDefaultSharedPreferences(this).edit().putString("SELECTEDTAB", "3").commit();
				startActivity(new Intent(this, Backoffice.class));
				finish();
			} catch (ActivityNotFoundException e) {
			}
			break;

		case ABOUT_MENU_ITEM:
			if (m_AlertDlg != null) {
				m_AlertDlg.cancel();
			}
			// Each literal backslash-n pair in the about text becomes a line break, and ${VERSION}
			// is replaced with getVersion's result.
			m_AlertDlg = new AlertDialog.Builder(this)
					.setMessage(
							getString(R.string.about)
									.replace("\\n", "\n")
									.replace("${VERSION}",
											getVersion(EditFavoriteActivity.this)))
					.setTitle(getString(R.string.menu_about))
					.setIcon(R.drawable.icon22).setCancelable(true).show();
			break;

		case EXIT_MENU_ITEM:
			// Receiver and RegisterService are shut down first; only then are this screen and the
			// Obvelia context finished.
			Receiver.pos(true);
			Receiver.engine(EditFavoriteActivity.this).halt();
			Receiver.mObveliaEngine = null;
			Receiver.reRegister(0);
			this.stopService(new Intent(
					EditFavoriteActivity.this,
					RegisterService.class));
			// The cast and finish sit in a try, so a failure is only logged and the finish() below
			// still runs.
			try {
				EditFavoriteActivity.this.finish();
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

	@Override
	public void onResume() {
		super.onResume();

		final String selectedphone = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).getString(
						"selectedphone", "");
		final String selectedname = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).getString(
						"selectedname", "");
		fav_name.setText(selectedname);
		fav_phone.setText(selectedphone);

	}

	/**
	 * Returns the package versionName, or "Unknown" when the context is null or the package is not
	 * found. Example: "2.4 + build7" becomes "2.4b", and "2.4" is returned unchanged.
	 */
	public static String getVersion(Context context) {
		String version = "Unknown";
		if (context == null)
			return version;
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			version = pi.versionName;
			// cut off everything from " + " and mark the version with "b"
			if (version.contains(" + ")) {
				version = version.substring(0, version.indexOf(" + ")) + "b";
			}
		} catch (PackageManager.NameNotFoundException e) {
		}
		return version;
	}

}
