package com.prinelio.activity;

import android.os.Bundle;
import android.view.Menu;

import com.mezuncall.call.R;

public class Congratulations extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_congratulations, getValue(R.string.menu_Registration));
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_congratulations, menu);
		return true;
	}

}
