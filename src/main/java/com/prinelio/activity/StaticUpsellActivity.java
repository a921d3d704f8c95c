package com.prinelio.activity;

import android.os.Bundle;

import com.prinelio.webservice.data.UserUpsellObject;
import com.mezuncall.call.R;

/**
 * Shows the upsell found after a sale ("upsellinorder" extra) the way a campaign is shown.
 */
public class StaticUpsellActivity extends StaticCampaignSite {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		UserUpsellObject upsellinorder = (UserUpsellObject) getIntent().getSerializableExtra("upsellinorder");
		if (upsellinorder != null) {
			getIntent().putExtra("title", getValue(R.string.menu_Campaigns));
			getIntent().putExtra("description", upsellinorder.getUpsellDefinition());
		}
		super.onCreate(savedInstanceState);
	}
}
