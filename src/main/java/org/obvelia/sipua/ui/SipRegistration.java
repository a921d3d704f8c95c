package org.obvelia.sipua.ui;

import android.os.Bundle;
import android.preference.PreferenceManager;

import com.prinelio.util.EncryptHelper;

/**
 * PINRegistration's flow for the PIN chosen in SelectYourPin (stored as "pinnumber").
 */
public class SipRegistration extends PINRegistration {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pinnumber.setText(EncryptHelper.decryptTransactionUsingDesEde(
				PreferenceManager.getDefaultSharedPreferences(this).getString("pinnumber", "")));
		GetSIPAccountFromPINNumber();
	}
}
