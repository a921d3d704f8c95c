/*
 * Drives the dialer tab of the Backoffice tab activity under Robolectric, against the account
 * service that the TestSupport.Service rule provides, and checks what the user sees, which
 * activities start, what lands in shared preferences and which calls are stored in the database.
 * Each test first calls openDialer, which stores the SIP account, builds the tabs and drains the
 * activities launched at start, so later started() calls see only what the test itself triggered.
 * Background AsyncTask work is awaited through settle. Location-driven access number offers are
 * simulated through the PhoneGeocoder shadow and locate. The static geocoder answer and the
 * dialer's static dialog field are cleared before each test because both outlive a single test.
 */
package com.prinelio;

import static com.prinelio.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mezuncall.call.R;
import com.prinelio.activity.*;
import com.prinelio.util.DataBaseHelper;
import com.prinelio.util.EncryptHelper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.Obvelia;
import org.obvelia.sipua.ui.ObveliaEngine;
import org.obvelia.sipua.ui.Receiver;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/** The dialer tab (Obvelia, tab "Third" of Backoffice) as a user with a SIP account reaches it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DialerTest.PhoneGeocoder.class)
public class DialerTest {

	/** The phone's geocoder: finds the address a test sets (Robolectric's own answers per instance only). */
	@Implements(Geocoder.class)
	public static class PhoneGeocoder {
		/**
		 * Static because Robolectric makes a new shadow for each Geocoder instance and the test
		 * cannot reach the one the dialer creates; null means no address is found.
		 */
		static Address found;

		/**
		 * Ignores the coordinates and max and returns at most one address: an empty list when
		 * found is null, otherwise a list holding just found.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			return found == null ? List.of() : List.of(found);
		}
	}

	/**
	 * Supplies the service the dialer talks to; tests stop service.server to force the failure
	 * paths, such as the speed dial list shrinking to its add entry.
	 */
	@Rule
	public TestSupport.Service service = new TestSupport.Service();
	/**
	 * Set by openDialer; both fields stay null in a test that never calls it.
	 */
	Backoffice tabs;
	Obvelia dialer;

	@Before
	public void setUp() throws Exception {
		// Cleared so that an address set by an earlier test cannot answer a location in this one.
		PhoneGeocoder.found = null;
		// a dialog kept in this static field by an earlier test belongs to that test's (gone) main looper
		Field dialog = Obvelia.class.getDeclaredField("m_AlertDlg");
		// The field is private in Obvelia, hence reflection; the target passed to set is null
		// because the field is static.
		dialog.setAccessible(true);
		dialog.set(null, null);
	}

	void openDialer() throws Exception {
		// The account is stored before the tabs are built, so the tabs open for a user with a SIP
		// account.
		storeSipAccount();
		tabs = tabs();
		dialer = (Obvelia) tab(tabs, "Third");
		// Lets the tabs' startup background tasks finish before the started-activity queue is
		// drained below.
		settle();
		// Backoffice opens the demo user's pending upsell and finishes; the user comes back to the tabs
		while (shadowOf(dialer).getNextStartedActivity() != null)
			;
		// Clears the finishing flag that the upsell step left on the tabs, so later checks see
		// them as open.
		shadowOf((android.app.Activity) tabs).resetIsFinishing();
	}

	/** Waits for the background tasks queued so far (AsyncTask runs them one by one) and their results. */
	static void settle() throws InterruptedException {
		AtomicBoolean done = new AtomicBoolean();
		// The marker task joins AsyncTask's serial executor behind every task queued before it, so
		// once it has run they have all run too.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
		await(done::get);
	}

	/** The tabs come back to the front, as when a screen opened over them closes. */
	void resume() throws Exception {
		// Pausing first makes onResume run again on an already resumed activity; tests rely on
		// this to make the dialer pick up preferences changed meanwhile.
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(tabs);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(tabs);
		settle();
	}

	/**
	 * Replaces the whole text of the dial box, so each dial starts from a fresh number.
	 */
	void dial(String number) {
		((EditText) dialer.findViewById(R.id.txt_callee2)).setText(number);
	}

	String box() {
		return text(dialer, R.id.txt_callee2);
	}

	String started() {
		// Pops the next started intent; returns its class name, or null when nothing else was
		// started.
		Intent next = shadowOf(dialer).getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	/** The tel: URI the dialer button calls for the given number. */
	String dialerCall(String number) {
		dial(number);
		click(dialer, R.id.call_dialer_button);
		Intent call = shadowOf(dialer).getNextStartedActivity();
		// Fails the test if the button started anything other than a direct call, such as the
		// access number prompt shown when no preferred number is stored.
		assertEquals(Intent.ACTION_CALL, call.getAction());
		return call.getDataString();
	}

	/**
	 * Type 0 holds VoIP calls and type 1 calls placed through the phone dialer, as the call tests
	 * show; the list keeps getCalls' order, in which the latest call comes first.
	 */
	static List<String> calls(int type) {
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// Only the phone numbers are kept, and the database is closed before returning, so each
		// lookup opens it anew.
		List<String> phones = db.getCalls(type).stream().map(c -> c.phone).toList();
		db.close();
		return phones;
	}

	static void press(AlertDialog dialog, int button) {
		// idle runs the work the click posted to the main looper before the test goes on.
		dialog.getButton(button).performClick();
		idle();
	}

	static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	static String pref(String key) {
		return prefs().getString(key, null);
	}

	@Test
	public void dialPadTypesTheNumber() throws Exception {
		openDialer();
		for (int key : new int[] { R.id.keypad_1, R.id.keypad_2, R.id.keypad_3, R.id.keypad_4, R.id.keypad_5,
				R.id.keypad_6, R.id.keypad_7, R.id.keypad_8, R.id.keypad_9, R.id.keypad_0, R.id.keypad_STAR,
				R.id.keypad_POUND })
			click(dialer, key);
		// The twelve keys, pressed in order, type the digits 1 to 0 and then * and #.
		assertEquals("1234567890*#", box());
		click(dialer, R.id.keypad_BACK);
		assertEquals("1234567890*", box());
		// A long press on 0 appends a plus; a long press on back empties the box, and back on an
		// empty box leaves it empty.
		dialer.findViewById(R.id.keypad_0).performLongClick();
		assertEquals("1234567890*+", box());
		dialer.findViewById(R.id.keypad_BACK).performLongClick();
		assertEquals("", box());
		click(dialer, R.id.keypad_BACK);
		assertEquals("", box());
	}

	@Test
	public void dialCodePrefixGoesInFrontReplacingPlus() throws Exception {
		openDialer();
		// Read from the same resource array the dialog shows, so list indexes and array indexes
		// line up.
		String[] codes = dialer.getResources().getStringArray(R.array.sipbaseddialcodes);
		dial("2071234567");
		click(dialer, R.id.prefix_image);
		ListView list = dialog().getListView();
		assertEquals(codes.length, list.getCount());
		assertEquals(codes[1], list.getItemAtPosition(1));
		pick(1);
		assertEquals(codes[1] + "2071234567", box());
		// A leading plus is dropped before the code goes in front: "+2071234567" with entry 3
		// becomes codes[3] followed by "2071234567".
		dial("+2071234567");
		click(dialer, R.id.prefix_image);
		pick(3);
		assertEquals(codes[3] + "2071234567", box());
	}

	@Test
	public void voipCallIsPlacedAndStored() throws Exception {
		openDialer();
		dial("+12125551234");
		click(dialer, R.id.call_button);
		// A +1 number only loses its plus: "+12125551234" is stored as "12125551234", and only in
		// the VoIP list, type 0.
		assertEquals(List.of("12125551234"), calls(0));
		assertEquals(List.of(), calls(1));
	}

	@Test
	public void voipCallRewritesPlusAndRefusesEmptyNumberOrUnregisteredEngine() throws Exception {
		openDialer();
		dial("+0114930123456");
		click(dialer, R.id.call_button);
		dial("+442071234567");
		click(dialer, R.id.call_button);
		// "+0114930123456" already carries 011 and only loses its plus, while "+442071234567"
		// becomes "011442071234567"; the later call is listed first.
		assertEquals(List.of("011442071234567", "0114930123456"), calls(0));
		dial(" ");
		click(dialer, R.id.call_button);
		// A blank number is refused with a toast and is not stored.
		assertEquals(string(R.string.callscreen_enterphone), toastText());
		// With the engine halted, the call is refused with the notfast alert, and the count stays
		// at the two earlier calls.
		Receiver.engine(dialer).halt();
		dial("12125551234");
		click(dialer, R.id.call_button);
		assertEquals(string(R.string.notfast), message());
		assertEquals(2, calls(0).size());
	}

	@Test
	public void dialerCallWithoutAccessNumberAsksForOne() throws Exception {
		openDialer();
		dial("12125551234");
		click(dialer, R.id.call_dialer_button);
		// With no preferred access number, the dialer button asks for one; confirming opens the
		// access number categories and no dialer call is stored.
		assertEquals(string(R.string.callscreen_accessnumberselection), message());
		press(dialog(), AlertDialog.BUTTON_POSITIVE);
		assertEquals(PrinelioCallAccesNumberCategories.class.getName(), started());
		assertEquals(List.of(), calls(1));
	}

	@Test
	public void dialerCallDialsAccessNumberPinAndNumber() throws Exception {
		openDialer();
		prefs().edit().putString("prefferedaccessnumber", "02120000000").commit();
		// The URI is the access number, a ",," pause, menu entry 5 for the Turkish number, another
		// pause, the PIN 1234567890, a comma and the number rewritten as for VoIP calls; the call
		// is stored with type 1 only.
		assertEquals("tel:02120000000,,5,,1234567890,011442071234567", dialerCall("+442071234567"));
		assertEquals(List.of("011442071234567"), calls(1));
		assertEquals(List.of(), calls(0));
	}

	@Test
	public void dialerCallUriFollowsCountryDialerPinAndSmartCall() throws Exception {
		openDialer();
		prefs().edit().putString("prefferedaccessnumber", "1 212-555-0101").putString("prefferedLOCCOUNTRYISO", "US")
				.commit();
		// For a US number the spaces and dash are removed from the access number ("1 212-555-0101"
		// gives "12125550101"), no menu entry is dialed and "+12125551234" only loses its plus.
		assertEquals("tel:12125550101,,1234567890,12125551234", dialerCall("+12125551234"));
		// A stored dialerpinnumber is decrypted and takes the place of the default PIN in the URI.
		prefs().edit().putString("dialerpinnumber", EncryptHelper.encryptTransactionUsingDesEde("555666")).commit();
		assertEquals("tel:12125550101,,555666,12125551234", dialerCall("12125551234"));
		// Smart call leaves out the PIN and its pause, keeping one comma before the number.
		prefs().edit().putString("SMARTCALLSTATUS", "On").commit();
		assertEquals("tel:12125550101,12125551234", dialerCall("12125551234"));
		// With TR as country, ",,5" comes back in front of the number, while smart call still
		// keeps the PIN out.
		prefs().edit().putString("prefferedLOCCOUNTRYISO", "TR").commit();
		assertEquals("tel:12125550101,,5,12125551234", dialerCall("12125551234"));
	}

	@Test
	public void optionsMenusShowVersionAndOpenSettings() throws Exception {
		openDialer();
		shadowOf(dialer).clickMenuItem(Obvelia.ABOUT_MENU_ITEM);
		// The about string holds literal "\n" sequences and a ${VERSION} placeholder; the expected
		// message turns them into newlines and version 1.0.
		assertEquals(string(R.string.about).replace("\\n", "\n").replace("${VERSION}", "1.0"), message());
		shadowOf(dialer).clickMenuItem(Obvelia.CONFIGURE_MENU_ITEM);
		// Tab index 3 is the profile tab, so the configure entry switches tabs instead of starting
		// an activity.
		assertEquals(3, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof MyProfile);
	}

	@Test
	public void backAsksToQuitAndExitHaltsTheEngine() throws Exception {
		openDialer();
		ObveliaEngine engine = Receiver.engine(dialer);
		assertTrue(engine.isRegistered());
		// Back only shows the quit alert and leaves the dialer running; the exit menu item is what
		// halts the engine and finishes.
		dialer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(string(R.string.menu_QuitAlert), message());
		assertFalse(dialer.isFinishing());
		shadowOf(dialer).clickMenuItem(Obvelia.EXIT_MENU_ITEM);
		assertFalse(engine.isRegistered());
		assertTrue(dialer.isFinishing());
	}

	@Test
	public void topMenuOpensTheAccountScreensAndLogsOut() throws Exception {
		openDialer();
		int items = dialer.getResources().getStringArray(R.array.topmenuitems).length;
		// Indexed like the top menu entries; entry 1 is skipped by the loop, and entry 6, logout,
		// is checked after it.
		Class<?>[] screens = { MobileSiteBackoffice.class, null, MobileSiteAccessNumbers.class, MobileSiteRates.class,
				HowToInformationActivity.class, SelectYourPin.class };
		for (int item = 0; item < screens.length; item++) {
			if (screens[item] == null)
				continue;
			click(dialer, R.id.but_menu);
			// Every opening shows all entries of the topmenuitems array.
			assertEquals(items, dialog().getListView().getCount());
			pick(item);
			assertEquals(screens[item].getName(), started());
		}
		click(dialer, R.id.but_menu);
		// Entry 6 opens the welcome page, removes the stored login and PIN keys listed below and
		// finishes the dialer.
		pick(6);
		assertEquals(WelcomePageActivity.class.getName(), started());
		for (String key : new String[] { "username", "password", "pinnumber", "mccusername", "mccpassword" })
			assertFalse(key, prefs().contains(key));
		assertTrue(dialer.isFinishing());
	}

	@Test
	public void speedDialsAreListedCalledAndAdded() throws Exception {
		openDialer();
		click(dialer, R.id.but_openspeeddials);
		ListView list = dialog().getListView();
		// Three speed dials from the service plus the trailing add entry, which at index 3 opens
		// the account site.
		assertEquals(4, list.getCount());
		assertTrue(list.getItemAtPosition(0).toString().contains("Office London +442071234567"));
		assertEquals(string(R.string.callscreen_addnew), list.getItemAtPosition(3));
		pick(0);
		// Picking a speed dial places a VoIP call with the number rewritten, "+442071234567"
		// stored as "011442071234567".
		assertEquals(List.of("011442071234567"), calls(0));
		click(dialer, R.id.but_openspeeddials);
		pick(3);
		assertEquals(MobileSiteBackoffice.class.getName(), started());
		// With the service down no speed dials load, so the add entry is alone at index 0.
		service.server.stop();
		click(dialer, R.id.but_openspeeddials);
		assertEquals(1, dialog().getListView().getCount());
		pick(0);
		assertEquals(MobileSiteBackoffice.class.getName(), started());
	}

	static Address address(String country, String state, String city) {
		Address address = new Address(Locale.US);
		address.setCountryCode(country);
		address.setAdminArea(state);
		address.setLocality(city);
		return address;
	}

	void locate(Address found) {
		// The answer is set before the location arrives, and recorded dialogs are reset so that
		// confirmation() cannot return one opened by an earlier locate.
		PhoneGeocoder.found = found;
		ShadowAlertDialog.reset();
		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		// The coordinates are fixed; PhoneGeocoder ignores them, so only found decides the
		// address.
		here.setLatitude(40.7);
		here.setLongitude(-74.0);
		here.setTime(System.currentTimeMillis());
		// The fix goes through the shadowed LocationManager to its registered listeners, and idle
		// then runs the dialer's handling of it.
		shadowOf(dialer.getSystemService(LocationManager.class)).simulateLocation(here);
		idle();
	}

	/** The "Access Number Confirmation" dialog the last location opened, or null. */
	static AlertDialog confirmation() {
		AlertDialog dialog = dialog();
		// Returns null unless the latest dialog is showing and carries exactly this title, so
		// other dialogs do not count.
		return dialog != null && dialog.isShowing()
				&& "Access Number Confirmation".equals(shadowOf(dialog).getTitle().toString()) ? dialog : null;
	}

	void grantLocation() {
		// The location tests grant both permissions before openDialer.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	@Test
	public void locationOffersTheAccessNumberOfItsState() throws Exception {
		grantLocation();
		openDialer();
		locate(address("US", "New York", "New York"));
		// A state with a served number gets the confirmation; accepting stores the number, the
		// country and the state.
		press(confirmation(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("12125550101", pref("prefferedaccessnumber"));
		assertEquals("US", pref("prefferedLOCCOUNTRYISO"));
		assertEquals("New York", pref("prefferedLOCSTATE"));
	}

	@Test
	public void locationWithoutServedNumberFallsBackToTurkeyAndAsksOnlyOnChange() throws Exception {
		grantLocation();
		openDialer();
		// With no address found, no confirmation is shown, yet the Turkish number is stored as the
		// fallback.
		locate(null);
		assertNull(confirmation());
		assertEquals("02120000000", pref("prefferedaccessnumber"));
		// Clearing the preferences removes the account too, so it is stored again before the next
		// location.
		prefs().edit().clear().commit();
		storeSipAccount();
		// Alaska has no served number, so the fallback is stored again without asking.
		locate(address("US", "Alaska", "Juneau"));
		assertNull(confirmation());
		assertEquals("02120000000", pref("prefferedaccessnumber"));
		// the fallback is the Turkish number, so the dialer still selects its menu entry 5
		assertEquals("tel:02120000000,,5,,1234567890,12125551234", dialerCall("12125551234"));
		locate(address("CA", "Ontario", "Toronto"));
		// A served number different from the stored one asks first; declining keeps the fallback.
		press(confirmation(), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("02120000000", pref("prefferedaccessnumber"));
		locate(address("GB", "England", "London"));
		press(confirmation(), AlertDialog.BUTTON_POSITIVE);
		assertEquals("02079460011", pref("prefferedaccessnumber"));
		assertEquals("GB", pref("prefferedLOCCOUNTRYISO"));
		// The same place again, with its number already stored, asks nothing: the dialog appears
		// only on a change.
		locate(address("GB", "England", "London"));
		assertNull(confirmation());
	}

	@Test
	public void numberChosenElsewhereReachesTheDialBox() throws Exception {
		openDialer();
		// Without isCalled, selectedphone is only typed into the box and removed from the
		// preferences; no call is placed.
		prefs().edit().putString("selectedphone", "+442071234567").commit();
		resume();
		assertEquals("+442071234567", box());
		assertFalse(prefs().contains("selectedphone"));
		assertEquals(List.of(), calls(0));
	}

	@Test
	public void numberChosenElsewhereWithCallTypeIsCalled() throws Exception {
		openDialer();
		// isCalled "voip" calls at once and empties the box; "dial" takes the dialer path, stored
		// as type 1, and isCalled is removed afterwards.
		prefs().edit().putString("selectedphone", "+442071234567").putString("isCalled", "voip").commit();
		resume();
		assertEquals(List.of("011442071234567"), calls(0));
		assertEquals("", box());
		prefs().edit().putString("prefferedaccessnumber", "02120000000").putString("selectedphone", "12125551234")
				.putString("isCalled", "dial").commit();
		resume();
		assertEquals(List.of("12125551234"), calls(1));
		assertFalse(prefs().contains("isCalled"));
	}

	@Test
	public void balanceAndRegistrationStatusAreShownAndRefreshed() throws Exception {
		openDialer();
		assertEquals("$12.50", text(dialer, R.id.current_mcc_balance));
		assertEquals(string(R.string.callscreen_mezuncallreigstered), text(dialer, R.id.mezuncall_register_status));
		((TextView) dialer.findViewById(R.id.current_mcc_balance)).setText("");
		dialer.findViewById(R.id.but_refreshbalance).performClick();
		assertEquals("", text(dialer, R.id.current_mcc_balance)); // the service is asked off the main thread
		// await polls until the background refresh has posted its result.
		await(() -> text(dialer, R.id.current_mcc_balance).equals("$12.50"));
		assertEquals("$12.50", text(dialer, R.id.current_mcc_balance));
		// After the engine is halted, a resume refreshes the status to the failed text.
		Receiver.engine(dialer).halt();
		resume();
		assertEquals(string(R.string.callscreen_mezuncallreigsterfailed), text(dialer, R.id.mezuncall_register_status));
	}

	/** Opens the first unseen item of the list behind the count button; checks the count drops by one. */
	void openFirst(int button, String screen, String seenKey, String seenId, int count) throws Exception {
		View counter = dialer.findViewById(button);
		// Precondition: the counter button is visible and shows the unseen count.
		assertEquals(View.VISIBLE, counter.getVisibility());
		assertEquals(String.valueOf(count), text(dialer, button));
		click(dialer, button);
		assertEquals(count, dialog().getListView().getCount());
		pick(0);
		Intent opened = shadowOf(dialer).getNextStartedActivity();
		assertEquals(screen, opened.getComponent().getClassName());
		assertEquals(dialog().getListView().getItemAtPosition(0), opened.getStringExtra("title"));
		assertTrue(opened.getStringExtra("description").startsWith("<p>"));
		// Opening an item stores its id under seenKey; picking it again leaves the value
		// unchanged, so an id is not added twice.
		assertEquals(seenId, pref(seenKey));
		click(dialer, button);
		pick(0);
		assertEquals(seenId, pref(seenKey));
		resume();
		// The counter is recounted on resume and is one lower.
		assertEquals(String.valueOf(count - 1), text(dialer, button));
	}

	@Test
	public void promotionsAndPushNotificationsCountUnseenOnes() throws Exception {
		openDialer();
		// Promotions start with 3 unseen and item 0 has id 23; push notifications start with 2 and
		// item 0 has id 1.
		openFirst(R.id.open_promotionlist_button, StaticCampaignSite.class.getName(), "promo_id_list", "23", 3);
		openFirst(R.id.open_pushnotification_button, StaticPushNotificationSite.class.getName(), "pushnot_id_list", "1",
				2);
		// The seen list is comma-separated; with both ids seen, the push counter button is hidden.
		prefs().edit().putString("pushnot_id_list", "1,2").commit();
		resume();
		assertEquals(View.INVISIBLE, dialer.findViewById(R.id.open_pushnotification_button).getVisibility());
	}
}

