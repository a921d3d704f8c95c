/*
 * Shows the same WebView screen as the main mobile-site activity, titled for access numbers. A
 * logo tap closes it, and it loads the site's index page with only a lang parameter derived from
 * the device locale. The locale lookup here has no try block, and no affiliate parameters are
 * sent.
 */
package com.prinelio.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.mezuncall.call.R;

import java.util.Locale;

public class MobileSiteAccessNumbers extends BaseActivity {
	WebView browser;
    ImageView  img_mobile_mezuncall_logo;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.mccmobile,getValue(R.string.menu_AccessNumbers));
        
        // A missing logo view only logs the exception, so the WebView below is still configured
        // and loaded.
        try {
			img_mobile_mezuncall_logo=(ImageView)findViewById(R.id.img_mobile_mezuncall_logo);
            img_mobile_mezuncall_logo.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	           
	            	finish();
	            }
        	});
        } catch (Exception e) {e.printStackTrace();}
		
		
        browser = (WebView)findViewById(R.id.mccmobile);
		browser.setInitialScale(1);
		WebSettings settings = browser.getSettings();
	    settings.setJavaScriptEnabled(true);
	    settings.setPluginState(WebSettings.PluginState.ON);
	    settings.setBuiltInZoomControls(false);
	    settings.setUseWideViewPort(true);
	    settings.setJavaScriptEnabled(true);
	    settings.setSupportMultipleWindows(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setLightTouchEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setLoadWithOverviewMode(true);
		
		 String deflanguage= Locale.getDefault().getLanguage();
			String language = "en";
			// "tr" in any letter case selects Turkish. Every other language code, or null, yields
			// "en", so the URL ends in either lang=tr or lang=en.
			if (deflanguage!=null && deflanguage.toLowerCase().equals("tr")) {
				language = "tr";
			} else  {
				language = "en";
			}
			
		 
		browser.loadUrl("https://secure.callprovider.example/telecom/mcc/mobile/index.jspx?lang="+language );

    }
    
    
	
}
