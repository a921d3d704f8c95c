/*
 * Offer screen whose accept button opens sign-up with "offer_accpeted_yn" set to "1".
 */
package com.prinelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mezuncall.call.R;

public class WelcomeOfferPage extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_welcome_offer, getValue(R.string.app_name));

		findViewById(R.id.but_acceptoffer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeOfferPage.this, MCCSignup.class);
				intent.putExtra("offer_accpeted_yn", "1");
				startActivity(intent);
				// Finishing removes the offer from the back stack, so Back from sign-up does not
				// return here.
				finish();
			}
		});
	}
}
