/*
 * Shows one favourite's name and number, read from the "selectedname" and "selectedphone" default
 * preferences, and lets the user call it or edit it. The VoIP and dialler buttons write the shown
 * number back to "selectedphone" and a call mode under "isCalled", then close this screen. The
 * choice therefore travels only through preferences, with no activity result. The edit icon stores
 * the shown values and opens EditFavoriteActivity, which reads them as its starting values. The
 * options menu offers settings, about and exit.
 */
package com.prinelio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;
import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.List;

import org.obvelia.sipua.ui.Receiver;
import org.obvelia.sipua.ui.RegisterService;
import org.obvelia.sipua.ui.Obvelia;

public class FavoriteInfoActivity extends BaseActivity {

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
	 * The field is static and shared by all instances of this class, and opening a new about
	 * dialog cancels the previous one.
	 */
	private static AlertDialog m_AlertDlg;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title is the literal "Info", not a string resource.
		super.onCreate(savedInstanceState, R.layout.activity_favorite_info,
				"Info");

		fav_name = (TextView) findViewById(R.id.fav_name_text);
		fav_phone = (TextView) findViewById(R.id.fav_phone_text);

		// onResume shows the values again (an edit stores the new ones); the buttons hand on
		// the shown values.
		final String selectedphone = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).getString(
						"selectedphone", "");
		final String selectedname = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext()).getString(
						"selectedname", "");
		fav_name.setText(selectedname);
		fav_phone.setText(selectedphone);

		cnt = this;

		Button voipButton = (Button) findViewById(R.id.voipbutton);
		voipButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getInstance();

				EasyTracker.getTracker().trackEvent("ui_action", // Category
						"button_press", // Action
						"voipButton", // Label
						1015L); // Value

				// commit is synchronous, so both keys are written before finish closes the screen.
				SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).edit();
				edit.putString("selectedphone", fav_phone.getText().toString());
				edit.putString("isCalled", "voip");
				edit.commit();

				FavoriteInfoActivity.this.finish();

			}
		});

		Button diallerButton = (Button) findViewById(R.id.diallerbutton);
		diallerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EasyTracker.getInstance();

				EasyTracker.getTracker().trackEvent("ui_action", // Category
						"button_press", // Action
						"diallerButton", // Label
						1015L); // Value

				// If anything in this block throws, the exception is logged and the screen stays
				// open.
				try {

					SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(
							getApplicationContext()).edit();
					edit.putString("selectedphone", fav_phone.getText().toString());
					// "dial" here; the VoIP button stores "voip".
					edit.putString("isCalled", "dial");
					edit.commit();
					FavoriteInfoActivity.this.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		mezuncall_topright_item = (ImageView) findViewById(R.id.mezuncall_topright_edit);
		// The view is made visible here before it is used as the edit control.
		mezuncall_topright_item.setVisibility(View.VISIBLE);
		mezuncall_topright_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(FavoriteInfoActivity.this,
						EditFavoriteActivity.class);
				// The values are written before startActivity so that EditFavoriteActivity's
				// onCreate reads them. That screen keeps this phone as the old number its save and
				// delete pass to the database.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
						getApplicationContext()).edit();
				editor.putString("selectedphone", fav_phone.getText().toString());
				editor.putString("selectedname", fav_name.getText().toString());
				editor.commit();
				startActivity(intent);
			}
		});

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
				// SELECTEDTAB is stored as "3" first. If Backoffice cannot be started, the
				// exception is swallowed and this screen stays open.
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
			// Opening a new about dialog cancels the previous one. Literal backslash-n pairs
			// become line breaks, and ${VERSION} is replaced with getVersion's result.
			m_AlertDlg = new AlertDialog.Builder(this)
					.setMessage(
							getString(R.string.about)
									.replace("\\n", "\n")
									.replace("${VERSION}",
											getVersion(FavoriteInfoActivity.this)))
					.setTitle(getString(R.string.menu_about))
					.setIcon(R.drawable.icon22).setCancelable(true).show();
			break;

		case EXIT_MENU_ITEM:
			// Receiver and RegisterService are shut down before any screen finishes; the Obvelia
			// cast and finish are guarded so the final finish() still runs.
			Receiver.pos(true);
			Receiver.engine(FavoriteInfoActivity.this).halt();
			Receiver.mObveliaEngine = null;
			Receiver.reRegister(0);
			this.stopService(new Intent(
					FavoriteInfoActivity.this,
					RegisterService.class));
			try {
				FavoriteInfoActivity.this.finish();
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
	 * Returns the package versionName, or "Unknown" for a null context or a package that cannot be
	 * found. Example: "3.0 + rc" becomes "3.0b".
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
