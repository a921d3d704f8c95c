/*
 * Start screen for users without a stored SIP account. It logs in with email and password, or
 * opens sign-up, PIN activation, PIN registration or the password reminder. A successful login
 * hands the account object to SelectYourPin; a failed one shows an error and keeps the user on
 * this screen.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prinelio.webservice.data.MCCUserObject;
import com.mezuncall.call.R;

import org.obvelia.sipua.ui.PINRegistration;

public class WelcomePageActivity extends BaseActivity {

	EditText welcome_email, welcome_password;
	TextView islemmesaji;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_welcome_page, getValue(R.string.app_name));

		welcome_email = (EditText) findViewById(R.id.welcome_email);
		welcome_password = (EditText) findViewById(R.id.welcome_password);
		islemmesaji = (TextView) findViewById(R.id.islemmesaji);

		findViewById(R.id.but_login).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				login();
			}
		});
		openOnClick(R.id.but_signup, new Intent(this, MCCSignup.class));
		openOnClick(R.id.but_pinactivation, new Intent(this, MCCSignup.class).putExtra("pinactivationyn", "1"));
		openOnClick(R.id.but_pinregistration, new Intent(this, PINRegistration.class));
		openOnClick(R.id.but_forgotpassword, new Intent(this, PasswordReminderActivity.class));
	}

	/**
	 * Each click starts the same Intent built in onCreate, so its extras are fixed at that time.
	 */
	void openOnClick(int buttonId, final Intent intent) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(intent);
			}
		});
	}

	/**
	 * The typed credentials are committed before SelectYourPin.LoginToMCC is called with this
	 * context, and they are removed again if it returns null, so a failed attempt leaves no stored
	 * username or password.
	 */
	void login() {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		editor.putString("mccusername", welcome_email.getText().toString());
		editor.putString("mccpassword", welcome_password.getText().toString());
		editor.commit();

		MCCUserObject mccuserobject = SelectYourPin.LoginToMCC(this);
		if (mccuserobject != null) {
			Intent intent = new Intent(this, SelectYourPin.class);
			intent.putExtra("mccuserobject", mccuserobject);
			startActivity(intent);
			// Finishing after handing over the MCCUserObject keeps Back from returning to the
			// login form.
			finish();
		} else {
			editor.remove("mccusername");
			editor.remove("mccpassword");
			editor.commit();
			islemmesaji.setText(getValue(R.string.menu_welcome_hataligiris));
			islemmesaji.setVisibility(View.VISIBLE);
		}
	}
}
