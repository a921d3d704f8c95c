package com.prinelio.activity;

import android.os.Bundle;
import android.view.Menu;

import com.mezuncall.call.R;

public class SipNumberRegistration extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_sip_number_registration, getValue(R.string.menu_VOIPRegistration));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_sip_number_registration, menu);
		return true;
	}

}
