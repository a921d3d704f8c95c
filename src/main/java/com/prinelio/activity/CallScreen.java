package com.prinelio.activity;

import android.os.Bundle;
import android.view.Menu;

import com.mezuncall.call.R;

public class CallScreen extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_call_screen, getValue(R.string.menu_callscreen));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_call_screen, menu);
		return true;
	}

}
