/*
 * Logs the user into the remote back-office site inside a WebView by POSTing stored credentials to
 * its login page. The constructor turns off the base activity's putHeaderBGYN flag. onCreate
 * configures the WebView and reads username, password and pin from default shared preferences. It
 * passes the first two through encryptTransactionUsingDesEde, URL-encodes all three into a form
 * body and posts it. Links followed afterwards stay in this WebView through myWebClient.
 */
package com.prinelio.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prinelio.util.EncryptHelper;
import com.mezuncall.call.R;

import java.net.URLEncoder;
import java.util.Locale;

public class MobileSiteBackoffice extends BaseActivity{
    WebView browser;
 
    public MobileSiteBackoffice() {
 		super();
 		// The flag is set in the constructor so it is already false when onCreate runs.
 		putHeaderBGYN = false;
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.mccmobile,getValue(R.string.menu_MobileSiteBackoffice));
         
        browser = (WebView) findViewById(R.id.mccmobile);
       
        // The client is installed before any load, so redirects and links from the login page are
        // handled by myWebClient instead of the system's default URL handling.
        browser.setWebViewClient(new myWebClient());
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
		 
		 String uname = "";
	     String upass = "";
	     String selectedaccount = "";
	     // If reading or encrypting throws, any value not yet assigned stays an empty string. The
	     // POST below still goes out with those empty fields.
	     try {
	    	 uname=EncryptHelper.encryptTransactionUsingDesEde(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	    			 getString("mccusername",""));
		  	 upass=EncryptHelper.encryptTransactionUsingDesEde(PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	    			 getString("mccpassword",""));
		  	 selectedaccount=PreferenceManager.getDefaultSharedPreferences(getBaseContext()).
	    			 getString("pinnumber","");

	    } catch (Exception e) {
	   	 	e.printStackTrace();
	    }
	    try {
	    	
	    	String deflanguage= Locale.getDefault().getLanguage();
			String language = "en";

			if (deflanguage!=null && deflanguage.toLowerCase().equals("tr")) {
				language = "tr";
			} else  {
				language = "en";
			}
			String caller = "loginin.jspx";
		 
	    	String url = "https://secure.callprovider.example/telecom/mcc/mobile/"+caller;
	    	// Each value is URL-encoded so that characters like &, = or + inside it cannot split
	    	// or change the form fields.
	    	String postData = "lang="+language+"&uname="+URLEncoder.encode(uname, "UTF-8")+"&pass="+URLEncoder.encode(upass, "UTF-8")+"&affid=11&publisherid=27&selectedaccount="+URLEncoder.encode(selectedaccount, "UTF-8");
	    	browser.postUrl( url, postData.getBytes("UTF-8") );
  
	    } catch (Exception e) {
	    	e.printStackTrace();
	    	try{
			 
			    String caller = "loginin.jspx";
			 
			
		    	String url = "https://secure.callprovider.example/telecom/mcc/mobile/"+caller ;
		    	browser.loadUrl( url );
	    
		    } catch (Exception e1) {
		    	e1.printStackTrace();
		    }
	    }

    }

    public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Loading the URL in the same view and returning true keeps every navigation inside
            // this activity.
            view.loadUrl(url);

            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
             super.onPageFinished(view, url);
         }

    }
	
}
