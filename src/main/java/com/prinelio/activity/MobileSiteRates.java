/*
 * Opens one page of the mobile site in a JavaScript-enabled WebView and adds a lang parameter to
 * the address.
 */
package com.prinelio.activity;

import android.os.Bundle;
import android.webkit.WebView;

import com.mezuncall.call.R;

import java.util.Locale;

/**
 * The mobile site's rates page, in English or Turkish by the phone's language.
 */
public class MobileSiteRates extends BaseActivity {

	/**
	 * Both are read only in onCreate, so a subclass constructor can replace them, as
	 * MobileSiteRefill does with its page and title.
	 */
	String page = "rates.jspx";
	int titleId = R.string.menu_Rates;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.mccmobile, getValue(titleId));

		WebView browser = (WebView) findViewById(R.id.mccmobile);
		browser.getSettings().setJavaScriptEnabled(true);
		// Only a Turkish locale gives "tr"; every other language falls back to "en".
		String language = Locale.getDefault().getLanguage().toLowerCase().equals("tr") ? "tr" : "en";
		browser.loadUrl("https://secure.callprovider.example/telecom/mcc/mobile/" + page + "?lang=" + language);
	}
}
