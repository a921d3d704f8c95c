/*
 * Profile menu in which each button opens one settings screen, and every resume shows the stored
 * account email and a masked PIN.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;
import com.mezuncall.call.R;

public class MyProfile extends BaseActivity {

	/**
	 * Parallel to screens: the button at index i opens screens[i], so both arrays must keep the
	 * same order, and screens needs at least as many entries as buttons.
	 */
	static final int[] buttons = { R.id.but_dialersettings, R.id.but_autorefill, R.id.but_rates,
			R.id.but_customerservice, R.id.but_contactform, R.id.but_contactlist };
	static final Class<?>[] screens = { PrinelioCallDialerSettings.class, AutorefillSetup.class, Rates.class,
			PrinelioCallCRMCategories.class, ContactFormActivity.class, ContactListActivity.class };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_my_profile, getValue(R.string.menu_MyProfile));

		for (int i = 0; i < buttons.length; i++) {
			// A final copy made on each pass gives each listener its own target class.
			final Class<?> screen = screens[i];
			findViewById(buttons[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					startActivity(new Intent(MyProfile.this, screen));
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		((TextView) findViewById(R.id.profile_email)).setText(
				PreferenceManager.getDefaultSharedPreferences(this).getString("mccusername", ""));
		// The PIN is stored encrypted, and an empty or undecryptable value decrypts to "". The
		// result is passed with 5 to Hizmetci.getirGizliSTR for display.
		String pin = EncryptHelper.decryptTransactionUsingDesEde(
				PreferenceManager.getDefaultSharedPreferences(this).getString("pinnumber", ""));
		((TextView) findViewById(R.id.profile_pin)).setText(Hizmetci.getirGizliSTR(pin, 5));
	}
}
