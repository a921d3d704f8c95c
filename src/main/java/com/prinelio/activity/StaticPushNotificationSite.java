/*
 * Shows a push notification's title and description in a WebView by filling an HTML template from
 * the app assets. onCreate configures the WebView and reads both strings from the intent. It
 * strips characters from them with the local replaceAll, puts them into the template's comment
 * placeholders and loads the result as inline HTML. Any exception in that step loads a fixed
 * remote page instead, and myWebClient keeps followed links in the same WebView.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.mezuncall.call.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StaticPushNotificationSite extends BaseActivity {

    WebView browser;
    ImageView img_mobile_mezuncall_logo;

    public StaticPushNotificationSite() {
        // The inherited flag is cleared in the constructor, so it is already false when
        // BaseActivity's onCreate runs.
        putHeaderBGYN = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.mccmobile, getValue(R.string.menu_PushNotifications));

        browser = (WebView) findViewById(R.id.mccmobile);
        browser.setWebViewClient(new myWebClient());
        WebSettings set = browser.getSettings();
        set.setJavaScriptEnabled(true);
        set.setPluginState(WebSettings.PluginState.ON);
        set.setBuiltInZoomControls(false);
        set.setUseWideViewPort(true);
        set.setJavaScriptEnabled(true);
        set.setSupportMultipleWindows(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setLoadsImagesAutomatically(true);
        set.setLightTouchEnabled(true);
        set.setDomStorageEnabled(true);
        set.setLoadWithOverviewMode(true);

        String title = "";
        String description = "";
        try {
            Intent i = getIntent();

            // An absent extra comes back null and replaceAll makes it "". The title has every &
            // and % removed. The description has & removed and % rewritten as &#37;, e.g. "10%
            // more" becomes "10&#37; more".
            title = (String) i.getSerializableExtra("title");
            title = replaceAll(title, "&", "");
            title = replaceAll(title, "%", "");

            description = (String) i.getSerializableExtra("description");
            description = replaceAll(description, "&", "");
            description = replaceAll(description, "%", "&#37;");
        } catch (Exception e) {
            e.printStackTrace();
        }

        StringBuilder text = null;
        try {
            String filename = "DetailView.html";
            InputStream is = getAssets().open(filename);
            InputStreamReader inputStreamReader = new InputStreamReader(is);
            BufferedReader reader = new BufferedReader(inputStreamReader);
            text = new StringBuilder();

            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are appended without their line endings, so the whole template ends up on
                // one line.
                text.append(line);
            }

            is.close();
            inputStreamReader.close();
            reader.close();
        } catch (IOException e) {
        }

        try {

            // When the asset read failed, text is still null, so this throws and the catch below
            // loads the fallback URL.
            String dat = text.toString().replace("<!-- font -->", "20px;").replace("<!-- title -->", title).replace("<!-- content -->", description);
            browser.loadDataWithBaseURL(null, dat, "text/html", "UTF-8", null); // "#" and "%" stay text
        } catch (Exception e) {
            e.printStackTrace();

            try {
                browser.loadUrl("https://secure.telco.example/telecom/mcc/mobile/refill.jspx");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public class myWebClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Each link is loaded in this WebView, and returning true stops the system from
            // passing it to another app.
            view.loadUrl(url);
            return true;

        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

    }

    /**
     * Copies in while replacing each literal match of out, without regex: for "x&y" with out "&"
     * and with "", the match at 1 gives "xy". A null input gives an empty string.
     */
    private String replaceAll(String in, String out, String with) {
        if (in != null) {
            StringBuffer result = new StringBuffer();
            int i = 0;
            while (true) {
                int j = in.indexOf(out, i);
                if (j == -1) {
                    result.append(in.substring(i));
                    break;
                }
                result.append(in.substring(i, j));
                result.append(with);
                i = j + out.length();
            }
            return result.toString();
        }
        return "";
    }
}
