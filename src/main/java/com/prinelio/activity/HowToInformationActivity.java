/*
 * Static how-to-call screen that only sets its layout and title through BaseActivity.
 */
package com.prinelio.activity;

import android.os.Bundle;

import com.mezuncall.call.R;

public class HowToInformationActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_how_to, getValue(R.string.menu_HowToCall));
	}
}
