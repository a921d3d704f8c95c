/*
 * Robolectric tests that drive the account screens the way a user would: typing sets view text,
 * clicks fire buttons, and each step checks which activity started next or which layout is now
 * shown. The Service rule answers the app's service calls and records the SMS code it sent. Every
 * test starts from a new SIP engine, so registration state never carries over. Started activities
 * are either inspected as intents or opened with follow to continue the flow.
 */
package com.prinelio;

import static com.prinelio.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.mezuncall.call.R;
import com.prinelio.activity.Backoffice;
import com.prinelio.activity.MCCSignup;
import com.prinelio.activity.MobileSite;
import com.prinelio.activity.PasswordReminderActivity;
import com.prinelio.activity.SelectYourPin;
import com.prinelio.activity.WelcomePageActivity;
import com.prinelio.webservice.data.MCCUserObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.PINRegistration;
import org.obvelia.sipua.ui.Receiver;
import org.obvelia.sipua.ui.SipRegistration;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Log in, PIN selection, PIN registration and the password reminder, as a user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Rule
	public TestSupport.Service service = new TestSupport.Service();

	@Before
	public void startEngine() {
		// Runs before each test, because Receiver.mObveliaEngine is static and would otherwise
		// keep the previous test's registration.
		newEngine();
	}

	/** A fresh, unregistered SIP engine stand-in (it is static and outlives a test). */
	static void newEngine() {
		// With the field cleared, Receiver.engine cannot hand back the engine left by an earlier
		// test.
		Receiver.mObveliaEngine = null;
		Receiver.engine(RuntimeEnvironment.getApplication());
	}

	static boolean registered() {
		return Receiver.engine(RuntimeEnvironment.getApplication()).isRegistered();
	}

	/**
	 * Sets the text directly, without key events, which is enough for screens that read getText
	 * when a button is clicked.
	 */
	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * Screens replace their layout partway through a flow, and the presence of a view id tells
	 * which layout is current.
	 */
	static boolean has(Activity a, int id) {
		return a.findViewById(id) != null;
	}

	/** The class of the activity started last, or null. */
	static Class<?> next(Activity a) throws Exception {
		// getNextStartedActivity removes the intent it returns, so two calls in a row see two
		// different starts, and a screen that started nothing gives null.
		Intent next = shadowOf(a).getNextStartedActivity();
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	/** The SMS code the service sent, as the phone shows it; the app never learns it. */
	static String smsCode() {
		// The empty "ActivationCode" preference shows that the app did not store the code, so the
		// test types the one the server recorded.
		assertEquals("", prefs().getString("ActivationCode", ""));
		return TestSupport.Service.server.lastSmsCode();
	}

	static Activity welcomeLogin(String email, String password) {
		WelcomePageActivity welcome = start(WelcomePageActivity.class);
		type(welcome, R.id.welcome_email, email);
		type(welcome, R.id.welcome_password, password);
		click(welcome, R.id.but_login);
		return welcome;
	}

	@Test
	public void loginAndPickThePinWithASipAccount() throws Exception {
		Activity welcome = welcomeLogin("demo@mezuncall.example", "demo1234");
		// peek leaves the intent in place, so follow can still start SelectYourPin from it.
		Intent intent = shadowOf(welcome).peekNextStartedActivity();
		// The account has two SIP accounts: one is under lastUsedPIN and the other is the single
		// entry of otherPINs.
		assertEquals(2, ((MCCUserObject) intent.getSerializableExtra("mccuserobject")).getSipaccountlist().size());
		Activity pins = follow(welcome);
		assertEquals(SelectYourPin.class, pins.getClass());
		ListView other = pins.findViewById(R.id.otherPINs);
		assertEquals(1, other.getAdapter().getCount());
		assertTrue(other.isShown());

		// Picking the last-used PIN, which has a SIP account, stores its credentials and opens the
		// tabs with the engine registered.
		shadowOf((ListView) pins.findViewById(R.id.lastUsedPIN)).performItemClick(0);
		assertEquals(Backoffice.class, next(pins));
		assertEquals("sip1234567890", prefs().getString("username", ""));
		assertEquals("sp4Demo90", prefs().getString("password", ""));
		assertFalse(prefs().getString("server", "").isEmpty());
		assertTrue(registered());
	}

	@Test
	public void wrongPasswordShowsItsMessageAndOpensNothing() throws Exception {
		Activity welcome = welcomeLogin("demo@mezuncall.example", "wrong");
		assertEquals(welcome.getString(R.string.menu_welcome_hataligiris), text(welcome, R.id.islemmesaji));
		assertTrue(welcome.findViewById(R.id.islemmesaji).isShown());
		assertNull(next(welcome));
		// The failed login must also have removed the stored username.
		assertEquals("", prefs().getString("mccusername", ""));
	}

	@Test
	public void pinWithoutSipAccountIsRegisteredBySms() throws Exception {
		Activity pins = follow(welcomeLogin("demo@mezuncall.example", "demo1234"));
		// This PIN has no SIP account, so choosing it opens SipRegistration instead of the tabs.
		shadowOf((ListView) pins.findViewById(R.id.otherPINs)).performItemClick(0);
		Activity reg = follow(pins);
		assertEquals(SipRegistration.class, reg.getClass());
		assertFalse(has(reg, R.id.pinnumber)); // sip_registration
		type(reg, R.id.phone_country_code, "1");
		type(reg, R.id.phone_no, "5550001111");
		click(reg, R.id.but_verifyphone);
		assertFalse(has(reg, R.id.phone_no)); // confirm_activation_code
		// Typing the server's code completes activation and stores the new SIP username.
		type(reg, R.id.activation_code, smsCode());
		click(reg, R.id.but_activatesipaccount);
		assertEquals(Backoffice.class, next(reg));
		assertEquals("sip2345678901", prefs().getString("username", ""));
		assertTrue(registered());
	}

	@Test
	public void welcomePageButtonsOpenTheirScreens() throws Exception {
		WelcomePageActivity welcome = start(WelcomePageActivity.class);
		click(welcome, R.id.but_signup);
		Intent signup = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MCCSignup.class.getName(), signup.getComponent().getClassName());
		// Only the PIN activation button adds the "pinactivationyn" extra.
		assertNull(signup.getStringExtra("pinactivationyn"));
		click(welcome, R.id.but_pinactivation);
		Intent activation = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MCCSignup.class.getName(), activation.getComponent().getClassName());
		assertEquals("1", activation.getStringExtra("pinactivationyn"));
		click(welcome, R.id.but_pinregistration);
		assertEquals(PINRegistration.class, next(welcome));
		click(welcome, R.id.but_forgotpassword);
		assertEquals(PasswordReminderActivity.class, next(welcome));
	}

	/**
	 * Types a PIN into the plain PINRegistration screen and submits it; the caller checks which
	 * way the screen went.
	 */
	static Activity pinRegistration(String pin) throws Exception {
		Activity reg = start(PINRegistration.class);
		type(reg, R.id.pinnumber, pin);
		click(reg, R.id.but_pinnumber);
		return reg;
	}

	@Test
	public void pinRegistrationWithASipAccountOpensTheTabs() throws Exception {
		// A PIN that already has a SIP account goes straight to the tabs.
		Activity reg = pinRegistration("1234567890");
		assertEquals(Backoffice.class, next(reg));
		assertEquals("sip1234567890", prefs().getString("username", ""));
		assertTrue(registered());
	}

	@Test
	public void pinRegistrationOfAValidPinCreatesItsSipAccount() throws Exception {
		Activity reg = pinRegistration("4567890123");
		// A valid PIN without a SIP account switches to the phone verification layout instead.
		assertTrue(has(reg, R.id.phone_no) && !has(reg, R.id.pinnumber)); // sip_registration
		type(reg, R.id.phone_country_code, "90");
		type(reg, R.id.phone_no, "5321234567");
		click(reg, R.id.but_verifyphone);
		type(reg, R.id.activation_code, smsCode());
		click(reg, R.id.but_activatesipaccount);
		assertEquals(Backoffice.class, next(reg));
		assertEquals("sip4567890123", prefs().getString("username", ""));
		assertTrue(registered());
		// the next dialer call carries the registered PIN
		prefs().edit().putString("prefferedaccessnumber", "12125550101").putString("prefferedLOCCOUNTRYISO", "US").commit();
		Activity dialer = tab(tabs(), "Third");
		type(dialer, R.id.txt_callee2, "12125551234");
		click(dialer, R.id.call_dialer_button);
		// The dial string is the access number, two commas, the registered PIN, a comma and the
		// callee, for example tel:12125550101,,4567890123,12125551234.
		assertEquals("tel:12125550101,,4567890123,12125551234", shadowOf(dialer).getNextStartedActivity().getDataString());
	}

	@Test
	public void pinRegistrationRefusesAWrongPinOrCodeAndOffersANewPin() throws Exception {
		Activity reg = pinRegistration("9999999999");
		// An unknown PIN shows the alert and starts nothing; the create-PIN button then opens the
		// mobile site.
		assertTrue(text(reg, R.id.create_pin_alert).contains("PIN Number you entered is invalid"));
		assertTrue(reg.findViewById(R.id.create_pin_alert).isShown());
		assertNull(next(reg));
		click(reg, R.id.but_createpinnumber);
		assertEquals(MobileSite.class, next(reg));

		reg = pinRegistration("4567890123");
		type(reg, R.id.phone_country_code, "90");
		type(reg, R.id.phone_no, "5321234567");
		click(reg, R.id.but_verifyphone);
		// A leading "x" makes the typed code wrong, so activation fails, nothing starts and the
		// engine stays unregistered.
		type(reg, R.id.activation_code, "x" + smsCode());
		click(reg, R.id.but_activatesipaccount);
		assertTrue(text(reg, R.id.create_pin_alert).contains("Activation Code you entered is invalid"));
		assertNull(next(reg));
		assertFalse(registered());
	}

	@Test
	public void passwordReminderForAKnownAddress() throws Exception {
		Activity reminder = start(PasswordReminderActivity.class);
		type(reminder, R.id.remind_email, "demo@mezuncall.example");
		click(reminder, R.id.but_sendpassword);
		// For a known address the done layout replaces the form, and its back button returns to
		// the login page.
		assertFalse(has(reminder, R.id.remind_email)); // activity_send_password_done
		click(reminder, R.id.but_back_to_login);
		assertEquals(WelcomePageActivity.class, next(reminder));
	}

	@Test
	public void passwordReminderRefusesUnknownAndEmptyAddresses() throws Exception {
		Activity reminder = start(PasswordReminderActivity.class);
		// Submitting with no address shows the enter-email message. An unknown address shows the
		// invalid-address message, and the form stays.
		click(reminder, R.id.but_sendpassword);
		assertEquals(reminder.getString(R.string.menu_passreminderenteremail), text(reminder, R.id.islemmesaji));
		type(reminder, R.id.remind_email, "nobody@mezuncall.example");
		click(reminder, R.id.but_sendpassword);
		assertEquals(reminder.getString(R.string.menu_passreminderinvalidemail), text(reminder, R.id.islemmesaji));
		assertTrue(reminder.findViewById(R.id.islemmesaji).isShown());
		assertTrue(has(reminder, R.id.remind_email));
	}
}
