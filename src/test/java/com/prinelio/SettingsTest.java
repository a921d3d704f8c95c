/*
 * Checks the profile tab and the screens it opens, the dialer settings, the contact form, the web
 * pages and the screens that only show a layout. Before each test the SIP account is stored and
 * TabsTest.takeUpsell runs. Screens are opened through TestSupport.start or an ActivityController,
 * and what they launch is read back with next. Web pages are checked through Robolectric's WebView
 * shadow, with PostingWebView recording the login that the account site posts.
 */
package com.prinelio;

import static com.prinelio.TestSupport.click;
import static com.prinelio.TestSupport.prefs;
import static com.prinelio.TestSupport.start;
import static com.prinelio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.TextView;

import com.mezuncall.call.R;
import com.prinelio.activity.AutorefillSetup;
import com.prinelio.activity.Backoffice;
import com.prinelio.activity.CallScreen;
import com.prinelio.activity.Congratulations;
import com.prinelio.activity.ContactFormActivity;
import com.prinelio.activity.ContactListActivity;
import com.prinelio.activity.MobileSite;
import com.prinelio.activity.MobileSiteAccessNumbers;
import com.prinelio.activity.MobileSiteBackoffice;
import com.prinelio.activity.MobileSiteRates;
import com.prinelio.activity.MobileSiteRefill;
import com.prinelio.activity.PrinelioCallAccesNumbersByCategory;
import com.prinelio.activity.PrinelioCallCRMCategories;
import com.prinelio.activity.PrinelioCallDialerSettings;
import com.prinelio.activity.Rates;
import com.prinelio.activity.RegisterPinNumber;
import com.prinelio.activity.SipNumberRegistration;
import com.prinelio.activity.SmsVerification;
import com.prinelio.activity.StaticCampaignSite;
import com.prinelio.activity.StaticPushNotificationSite;
import com.prinelio.util.EncryptHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

/** The profile tab and the screens it opens, the web pages and the layout-only screens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@Rule
	public TestSupport.Service service = new TestSupport.Service();

	@Before
	public void setUp() throws Exception {
		TestSupport.storeSipAccount();
		TabsTest.takeUpsell();
	}

	static String next(Activity from) {
		// Expects an explicit intent; if nothing was started, or the intent has no component, the
		// test fails with an exception.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static WebView web(Activity screen) {
		return screen.findViewById(R.id.mccmobile);
	}

	@Test
	public void profileShowsTheAccountAndOpensItsScreens() {
		Backoffice tabs = TestSupport.tabs();
		// Index 3 is the profile tab.
		tabs.switchTab(3);
		Activity profile = TestSupport.tab(tabs, "Fourth");
		assertEquals("demo@mezuncall.example", text(profile, R.id.profile_email));
		// The PIN is masked except for its last five digits.
		assertEquals("******67890", text(profile, R.id.profile_pin));
		List<String> opened = new ArrayList<>();
		for (int button : new int[] { R.id.but_dialersettings, R.id.but_autorefill, R.id.but_rates,
				R.id.but_customerservice, R.id.but_contactform, R.id.but_contactlist }) {
			// next pops each started intent right away, so every click is read on its own.
			click(profile, button);
			opened.add(next(profile));
		}
		assertEquals(List.of(PrinelioCallDialerSettings.class.getName(), AutorefillSetup.class.getName(),
				Rates.class.getName(), PrinelioCallCRMCategories.class.getName(), ContactFormActivity.class.getName(),
				ContactListActivity.class.getName()), opened);
	}

	@Test
	public void dialerSettingsSmartCallPinAndAccessNumber() {
		prefs().edit().putString("prefferedaccessnumber", "02121112233").commit();
		ActivityController<PrinelioCallDialerSettings> settings = Robolectric
				.buildActivity(PrinelioCallDialerSettings.class).setup();
		Activity screen = settings.get();
		click(screen, R.id.dialer_toggle);
		assertEquals("On", prefs().getString("SMARTCALLSTATUS", ""));
		click(screen, R.id.dialer_toggle);
		assertEquals("Off", prefs().getString("SMARTCALLSTATUS", ""));
		type(screen, R.id.dialerpin, "12345");
		click(screen, R.id.but_savedialerpin);
		// A five-digit PIN is refused with a toast and nothing is stored.
		assertEquals(screen.getString(R.string.menu_dialerPLeaseenteravalidpinnumber), TestSupport.toastText());
		assertFalse(prefs().contains("dialerpinnumber"));
		type(screen, R.id.dialerpin, "654321");
		click(screen, R.id.but_savedialerpin);
		// Pause and resume redisplay the saved PIN masked, as "******54321".
		settings.pause().resume();
		assertEquals("******54321", text(screen, R.id.dialerpin));
		// Saving the masked text again keeps the stored PIN at "654321".
		click(screen, R.id.but_savedialerpin);
		assertEquals("654321", EncryptHelper.decryptTransactionUsingDesEde(prefs().getString("dialerpinnumber", "")));
		assertEquals("02121112233", text(screen, R.id.selectedaccessnumber));
		// The Turkish button opens the access number list with the type TURKEY.
		click(screen, R.id.but_TURKEYACCESSNUMBER);
		Intent list = shadowOf(screen).getNextStartedActivity();
		assertEquals(PrinelioCallAccesNumbersByCategory.class.getName(), list.getComponent().getClassName());
		assertEquals("TURKEY", list.getStringExtra("AccessnumberType"));
	}

	@Test
	public void contactFormMailsSupport() {
		Activity form = start(ContactFormActivity.class);
		type(form, R.id.etSubject, "Refund");
		type(form, R.id.etMessage, "Call dropped");
		click(form, R.id.btnOK);
		Intent chooser = shadowOf(form).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The mail intent is wrapped in a chooser and goes to a fixed support recipient.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Refund", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Call dropped", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(List.of("support@callingcard.example"), List.of(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)));
	}

	@Test
	public void webPagesLoadInThePhonesLanguage() {
		Map<Class<? extends Activity>, String> pages = Map.of(MobileSite.class, "index.jspx",
				MobileSiteAccessNumbers.class, "index.jspx", MobileSiteRates.class, "rates.jspx",
				MobileSiteRefill.class, "refill.jspx");
		Locale before = Locale.getDefault();
		try {
			for (Locale locale : new Locale[] { Locale.GERMANY, new Locale("tr", "TR") }) {
				Locale.setDefault(locale);
				// The identity check works because the array holds the Locale.GERMANY constant
				// itself; German pages expect lang=en and Turkish ones lang=tr.
				String lang = "lang=" + (locale == Locale.GERMANY ? "en" : "tr");
				pages.forEach((screen, page) -> {
					// Each start builds a new screen; its last loaded URL must name the page with
					// lang as the first parameter.
					String url = shadowOf(web(start(screen))).getLastLoadedUrl();
					assertTrue(url, url.contains("/" + page + "?" + lang));
				});
			}
		} finally {
			// The default locale is JVM-wide, so it is restored even when an assertion fails.
			Locale.setDefault(before);
		}
	}

	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Set by postUrl; null until the screen posts.
		 */
		String posted;

		@Implementation
		protected void postUrl(String url, byte[] data) {
			// Joins URL and body with "?" so the test can match the post like a query string.
			posted = url + "?" + new String(data, StandardCharsets.UTF_8);
		}
	}

	@Test
	@Config(shadows = PostingWebView.class)
	public void accountSitePostsTheStoredLogin() throws Exception {
		String posted = ((PostingWebView) Shadow.extract(web(start(MobileSiteBackoffice.class)))).posted;
		// The login is posted encrypted and URL-encoded, with the stored PIN as selectedaccount at
		// the end.
		assertTrue(posted, posted.contains("/loginin.jspx?lang=en&uname="
				+ URLEncoder.encode(EncryptHelper.encryptTransactionUsingDesEde("demo@mezuncall.example"), "UTF-8")
				+ "&pass=" + URLEncoder.encode(EncryptHelper.encryptTransactionUsingDesEde("demo1234"), "UTF-8")));
		assertTrue(posted, posted.endsWith("&selectedaccount=" + URLEncoder.encode(prefs().getString("pinnumber", ""), "UTF-8")));
	}

	@Test
	public void campaignAndPushPagesFillTheTemplate() {
		for (Class<? extends Activity> screen : List.of(StaticCampaignSite.class, StaticPushNotificationSite.class)) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("title", "Summer deal")
					.putExtra("description", "Only 5% off");
			String page = shadowOf(web(start(screen, intent))).getLastLoadDataWithBaseURL().data;
			// The template gets the title as an h2 and the description with % escaped as &#37;,
			// and no HTML comment is left.
			assertTrue(page, page.contains("<h2>Summer deal</h2>") && page.contains("Only 5&#37; off"));
			assertFalse(page, page.contains("<!--"));
		}
	}

	@Test
	public void layoutOnlyScreensOpenWithTheirMenu() {
		for (Class<? extends Activity> screen : List.of(CallScreen.class, Congratulations.class,
				RegisterPinNumber.class, SipNumberRegistration.class, SmsVerification.class)) {
			Activity opened = start(screen);
			Menu menu = new RoboMenu(opened);
			// Each screen must create a non-empty options menu.
			assertTrue(screen.getName(), opened.onCreateOptionsMenu(menu) && menu.size() > 0);
		}
	}
}
