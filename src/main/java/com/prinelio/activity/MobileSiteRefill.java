package com.prinelio.activity;

import com.mezuncall.call.R;

/**
 * The mobile site's refill page.
 */
public class MobileSiteRefill extends MobileSiteRates {

	public MobileSiteRefill() {
		page = "refill.jspx";
		titleId = R.string.menu_Refill;
	}
}
