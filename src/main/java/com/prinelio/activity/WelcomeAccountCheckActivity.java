package com.prinelio.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Launcher: with a SIP account in the preferences the main tabs open, otherwise the welcome page.
 */
public class WelcomeAccountCheckActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String username = PreferenceManager.getDefaultSharedPreferences(this).getString("username", "");
		Intent intent = new Intent(this, username.equals("") ? WelcomePageActivity.class : Backoffice.class);
		startActivity(intent);
		finish();
	}
}
