/*
 * Tests jobs that rest on the account service: picking access numbers and customer service numbers
 * and dialing them, rates, auto refill, the upsell and TestClient. Screens are opened through
 * TestSupport.start, and the intents they launch are found with started(), which reads the
 * application's started-activity queue; open then starts the matching screen with that same
 * intent, so its extras arrive. AsyncTask work is waited on through drain before results are read.
 * Failure paths are produced by stopping service.server.
 */
package com.prinelio;

import static com.prinelio.TestSupport.click;
import static com.prinelio.TestSupport.idle;
import static com.prinelio.TestSupport.prefs;
import static com.prinelio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.mezuncall.call.R;
import com.prinelio.activity.AutorefillSetup;
import com.prinelio.activity.Backoffice;
import com.prinelio.activity.MobileSiteRefill;
import com.prinelio.activity.PrinelioCallAccesNumberCategories;
import com.prinelio.activity.PrinelioCallAccesNumbersByCategory;
import com.prinelio.activity.PrinelioCallCRMByCountry;
import com.prinelio.activity.PrinelioCallCRMCategories;
import com.prinelio.activity.Rates;
import com.prinelio.activity.StaticUpsellActivity;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.client.TestClient;
import com.prinelio.webservice.data.UserUpsellObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.Obvelia;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs resting on the account service: access numbers, customer service, rates, auto refill, upsell, TestClient. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {

	@Rule
	public TestSupport.Service service = new TestSupport.Service();

	/** The next started activity that is the given class or action, skipping others (e.g. the upsell). */
	static Intent started(String what) {
		Intent i;
		// Pops intents until one matches by action or by component class; the intents skipped are
		// consumed and lost, and null is returned once the queue runs dry.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (what.equals(i.getAction()) || i.getComponent() != null && what.equals(i.getComponent().getClassName()))
				return i;
		return null;
	}

	static Activity open(Class<?> screen) throws Exception {
		Intent i = started(screen.getName());
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) screen;
		// Starts the screen with the intent that launched it, so the extras it was given reach it.
		return TestSupport.start(c, i);
	}

	/** Waits for the AsyncTasks started so far (they run one after another) and their results. */
	static void drain() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		// The marker runs only after every task queued on the serial executor before it; 20
		// seconds bounds the wait, and idle then runs the results posted to the main looper.
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		assertTrue(done.await(20, TimeUnit.SECONDS));
		idle();
	}

	static Obvelia dialer() {
		return (Obvelia) TestSupport.tab(TestSupport.tabs(), "Third");
	}

	static void dial(Obvelia dialer, String number) {
		((EditText) dialer.findViewById(R.id.txt_callee2)).setText(number);
		// The dialer button either asks for an access number or starts the call, depending on the
		// stored preferences.
		click(dialer, R.id.call_dialer_button);
	}

	static ListView list(Activity a) {
		return (ListView) a.findViewById(R.id.list_view_crm);
	}

	static void search(Activity a, String text) throws InterruptedException {
		((EditText) a.findViewById(R.id.inputSearch_crm)).setText(text);
		// Waits until the filter leaves exactly one row, so each search term must match a single
		// entry.
		TestSupport.await(() -> list(a).getCount() == 1);
	}

	static void pickFirst(Activity a) {
		// A null view with position 0 and id 0 is enough to fire the list's item click handling.
		list(a).performItemClick(null, 0, 0);
		idle();
	}

	static Spinner spinner(Activity a, int id) {
		return (Spinner) a.findViewById(id);
	}

	static void select(Activity a, int id, int position) {
		spinner(a, id).setSelection(position);
		idle();
	}

	static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	@Test
	public void accessNumberChosenFromTheDialerAlertIsDialed() throws Exception {
		TestSupport.storeSipAccount();
		dial(dialer(), "+442071234567");
		// The positive button of the missing access number alert leads to the categories screen.
		TestSupport.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		Activity categories = open(PrinelioCallAccesNumberCategories.class);
		click(categories, R.id.but_INTERNATIONALACCESSNUMBER);
		Intent byType = started(PrinelioCallAccesNumbersByCategory.class.getName());
		// The international button passes the fourth title of accessnumbertitles as the type.
		assertEquals(RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.accessnumbertitles)[3],
				byType.getStringExtra("AccessnumberType"));
		Activity numbers = TestSupport.start(PrinelioCallAccesNumbersByCategory.class, byType);
		assertEquals(6, list(numbers).getCount());
		assertEquals("United Kingdom, London +44 20 7946 0011", list(numbers).getItemAtPosition(0));
		search(numbers, "Berlin");
		// Choosing the Berlin entry stores DE as country and finishes the list; the next call
		// dials that number with the PIN and no menu entry.
		pickFirst(numbers);
		assertTrue(numbers.isFinishing());
		assertEquals("DE", prefs().getString("prefferedLOCCOUNTRYISO", ""));
		dial(dialer(), "+442071234567");
		assertEquals("tel:03012345670,,1234567890,011442071234567", started(Intent.ACTION_CALL).getDataString());
	}

	@Test
	public void turkeyAccessNumberIsDialedWithItsExtension() throws Exception {
		TestSupport.storeSipAccount();
		click(TestSupport.start(PrinelioCallAccesNumberCategories.class), R.id.but_TURKEYACCESSNUMBER);
		Activity numbers = open(PrinelioCallAccesNumbersByCategory.class);
		assertEquals(1, list(numbers).getCount());
		pickFirst(numbers);
		assertEquals("TR", prefs().getString("prefferedLOCCOUNTRYISO", ""));
		dial(dialer(), "02125551234");
		// The Turkish access number puts ",,5" in front of the PIN.
		assertEquals("tel:02120000000,,5,,1234567890,02125551234", started(Intent.ACTION_CALL).getDataString());
	}

	@Test
	public void customerServiceNumberOpensTheDialerWithIt() throws Exception {
		TestSupport.storeSipAccount();
		Activity crm = TestSupport.start(PrinelioCallCRMCategories.class);
		// The first customer service button finishes its screen and opens the tabs on index 2, the
		// dialer, with the number in the box.
		click(crm, R.id.but_CRM_1);
		assertTrue(crm.isFinishing());
		Backoffice tabs = (Backoffice) open(Backoffice.class);
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertEquals("18005550100", text(TestSupport.tab(tabs, "Third"), R.id.txt_callee2));
	}

	@Test
	public void customerServiceByCountrySearchesAndNormalizesTheNumber() throws Exception {
		TestSupport.storeSipAccount();
		click(TestSupport.start(PrinelioCallCRMCategories.class), R.id.but_CRM_3);
		Activity byCountry = open(PrinelioCallCRMByCountry.class);
		assertEquals(6, list(byCountry).getCount());
		search(byCountry, "Paris");
		assertEquals("France, Paris +33 1 70 00 00 11", list(byCountry).getItemAtPosition(0));
		pickFirst(byCountry);
		// "+33 1 70 00 00 11" loses its spaces and has its plus replaced by 011, giving
		// "0110170000011", handed to the dialer through selectedphone.
		assertEquals("0110170000011", prefs().getString("selectedphone", ""));
		Backoffice tabs = (Backoffice) open(Backoffice.class);
		assertEquals("0110170000011", text(TestSupport.tab(tabs, "Third"), R.id.txt_callee2));
	}

	@Test
	public void ratesShowTheServiceRateOfZoneAndCountry() {
		Rates rates = TestSupport.start(Rates.class);
		// Country stays disabled until a zone is chosen; zone 4 with country 6, Germany, then
		// shows the service rate.
		assertFalse(spinner(rates, R.id.country).isEnabled());
		select(rates, R.id.zone, 4);
		assertTrue(spinner(rates, R.id.country).isEnabled());
		select(rates, R.id.country, 6);
		assertEquals("Germany", spinner(rates, R.id.country).getSelectedItem().toString());
		assertEquals("Rate:$0.038", text(rates, R.id.rateText));
	}

	@Test
	public void ratesClearedByAnotherZoneAndChooseDisablesCountry() {
		Rates rates = TestSupport.start(Rates.class);
		select(rates, R.id.zone, 6);
		select(rates, R.id.country, 13);
		assertEquals("Rate:$0.044", text(rates, R.id.rateText));
		// Another zone resets the country to position 0 and clears the rate; zone 0 disables the
		// country again.
		select(rates, R.id.zone, 1);
		assertEquals(0, spinner(rates, R.id.country).getSelectedItemPosition());
		assertEquals("", text(rates, R.id.rateText));
		select(rates, R.id.zone, 0);
		assertFalse(spinner(rates, R.id.country).isEnabled());
		// With the service stopped, the rate text shows the generic error string.
		service.server.stop();
		select(rates, R.id.zone, 4);
		select(rates, R.id.country, 6);
		assertEquals(str(R.string.menu_dialererroroccured), text(rates, R.id.rateText));
	}

	@Test
	public void autoRefillIsSavedOnTheServiceAndShownAgain() throws Exception {
		TestSupport.storeSipAccount();
		AutorefillSetup setup = TestSupport.start(AutorefillSetup.class);
		// Two entries, with the account's card at index 1.
		assertEquals(2, spinner(setup, R.id.autorefill_creditcard).getCount());
		assertEquals("MASTERCARD **** 4444", spinner(setup, R.id.autorefill_creditcard).getItemAtPosition(1));
		assertEquals(str(R.string.menu_StartAutorefill), text(setup, R.id.but_save_autorefill));
		select(setup, R.id.autorefill_creditcard, 1);
		select(setup, R.id.autorefill_chargeamount, 2);
		select(setup, R.id.autorefill_chargeat, 2);
		click(setup, R.id.but_save_autorefill);
		assertEquals(str(R.string.menu_AutorefillSuccessfull), TestSupport.toastText());
		// A fresh screen loads the saved settings: the button offers an update and the spinners
		// show the saved choices.
		setup = TestSupport.start(AutorefillSetup.class);
		assertEquals(str(R.string.menu_UpdateAutorefillSettings), text(setup, R.id.but_save_autorefill));
		assertEquals(1, spinner(setup, R.id.autorefill_creditcard).getSelectedItemPosition());
		assertEquals("$20", spinner(setup, R.id.autorefill_chargeamount).getSelectedItem());
		assertEquals("$10", spinner(setup, R.id.autorefill_chargeat).getSelectedItem());
	}

	@Test
	public void autoRefillWithoutCardOrServiceFails() throws Exception {
		// An account with no card on the service gets the no-card alert; its positive button
		// finishes the screen and opens the refill site.
		prefs().edit().putString("pinnumber", EncryptHelper.encryptTransactionUsingDesEde("3456789012"))
				.putString("mccusername", "nocard@mezuncall.example").putString("mccpassword", "nocard123").commit();
		AutorefillSetup setup = TestSupport.start(AutorefillSetup.class);
		AlertDialog noCard = TestSupport.dialog();
		assertEquals("No credit card defined", shadowOf(noCard).getTitle());
		noCard.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(setup.isFinishing());
		assertEquals(MobileSiteRefill.class.getName(),
				shadowOf(setup).getNextStartedActivity().getComponent().getClassName());

		TestSupport.storeSipAccount();
		setup = TestSupport.start(AutorefillSetup.class);
		// Stopped after the screen has loaded, so the failure comes from saving; the button keeps
		// its start label and stays enabled.
		service.server.stop();
		click(setup, R.id.but_save_autorefill);
		assertEquals(str(R.string.menu_AutorefillFailed), TestSupport.toastText());
		assertEquals(str(R.string.menu_StartAutorefill), text(setup, R.id.but_save_autorefill));
		assertTrue(setup.findViewById(R.id.but_save_autorefill).isEnabled());
	}

	@Test
	public void upsellAfterASaleIsShownOnce() throws Exception {
		TestSupport.storeSipAccount();
		// Building the tabs starts the upsell lookup; drain waits for it.
		TestSupport.tabs();
		drain();
		Intent upsell = started(StaticUpsellActivity.class.getName());
		UserUpsellObject offer = (UserUpsellObject) upsell.getSerializableExtra("upsellinorder");
		assertEquals(Integer.valueOf(23), offer.getPromoID());
		Activity page = TestSupport.start(StaticUpsellActivity.class, upsell);
		assertTrue(shadowOf((WebView) page.findViewById(R.id.mccmobile)).getLastLoadDataWithBaseURL().data
				.contains("Add $10 today and get $5 of extra credit."));
		// A second build starts no upsell, so the offer is shown only once.
		TestSupport.tabs();
		drain();
		assertNull(started(StaticUpsellActivity.class.getName()));
	}

	@Test
	public void testClientCallsTheService() {
		// System.out is swapped to capture what TestClient prints, and restored in finally even if
		// main throws.
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			TestClient.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertTrue(log.toString().contains("ConnectService: getSipInfoFromPinNumber"));
	}
}
