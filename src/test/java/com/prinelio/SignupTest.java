/*
 * Drives the sign-up screens through Robolectric as a user would, checking what ends up in the
 * preferences and which screen opens next. Each test reaches MCCSignup in a different way: from
 * the welcome page, from the offer page, with the PIN-activation extra, or through the
 * MCCFacebookSignup button. It then fills the form with fillAndVerify and enters the code with
 * typeCode. The Service rule gives every test its own running service, and startEngine calls
 * newEngine before each test. The facebook.* system properties are cleared after each test.
 */
package com.prinelio;

import static com.prinelio.AccountTest.*;
import static com.prinelio.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;

import com.mezuncall.call.R;
import com.prinelio.activity.Backoffice;
import com.prinelio.activity.MCCFacebookSignup;
import com.prinelio.activity.MCCSignup;
import com.prinelio.activity.MobileSiteRefill;
import com.prinelio.activity.WelcomeOfferPage;
import com.prinelio.activity.WelcomePageActivity;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.client.WebService;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign-up (plain, from the offer page, PIN activation, Facebook), as a user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class SignupTest {

	@Rule
	public TestSupport.Service service = new TestSupport.Service();

	@Before
	public void startEngine() {
		newEngine();
	}

	@After
	public void clearFacebookUser() {
		// Only the MCCFacebookSignup test sets these properties; clearing them after every test
		// keeps later tests from seeing its user.
		System.clearProperty("facebook.first_name");
		System.clearProperty("facebook.last_name");
		System.clearProperty("facebook.email");
	}

	/**
	 * Starts the from screen, clicks the button and starts whatever activity that click launched;
	 * follow fails if the click started nothing.
	 */
	static Activity open(Class<? extends Activity> from, int button) throws Exception {
		Activity screen = start(from);
		click(screen, button);
		return follow(screen);
	}

	/** Fills the sign-up form (Turkey as country) and asks for the SMS code. */
	static void fillAndVerify(Activity signup, String email) {
		// A null email leaves the name, email and password fields as they are, for tests that
		// typed them already or screens that fill them themselves.
		if (email != null) {
			type(signup, R.id.signup_firstname, "Ada");
			type(signup, R.id.signup_lastname, "Lovelace");
			type(signup, R.id.signup_email, email);
			type(signup, R.id.signup_password, "secret99");
		}
		((Spinner) signup.findViewById(R.id.signup_countrycodelist)).setSelection(2);
		// Idling lets the spinner's selection listener fill the country-code field before the
		// assertion reads it.
		idle();
		assertEquals("+90", text(signup, R.id.signup_phone_country_code));
		type(signup, R.id.signup_phone_no, "5321234567");
		click(signup, R.id.but_verifyphone);
	}

	static void typeCode(Activity signup, String code) {
		// The phone field must be gone, meaning the form has moved on to the code step, before a
		// code is typed.
		assertFalse(has(signup, R.id.signup_phone_no)); // signup_confirm_activation_code
		type(signup, R.id.signup_activation_code, code);
		click(signup, R.id.but_activatesipaccount);
	}

	static boolean congratulations(Activity signup) {
		// The dialer button alone is not proof of success; the phone field of the form must also
		// have disappeared.
		return has(signup, R.id.button_go_dialer_screen) && !has(signup, R.id.signup_phone_no);
	}

	@Test
	public void signUpCreatesAccountAndPin() throws Exception {
		Activity signup = open(WelcomePageActivity.class, R.id.but_signup);
		assertEquals(MCCSignup.class, signup.getClass());
		// Without the pinactivationyn extra the PIN field stays disabled, unlike in
		// pinActivationRegistersTheLoosePin.
		assertFalse(signup.findViewById(R.id.signup_pinnumber).isEnabled());
		fillAndVerify(signup, "ada@example.org");
		// An empty code is refused on the device with a toast. "x" is sent on and comes back as
		// the alert text on the form. Neither reaches the success state.
		typeCode(signup, "");
		assertEquals(signup.getString(R.string.signupform_activationcodeinvalid), toastText());
		typeCode(signup, "x");
		assertEquals("The confirmation code is not valid.", text(signup, R.id.create_pin_alert));
		assertTrue(signup.findViewById(R.id.create_pin_alert).isShown());
		assertFalse(congratulations(signup));

		typeCode(signup, smsCode());
		assertTrue(congratulations(signup));
		// A plain sign-up gets a generated SIP account whose user name starts with sip, and the
		// stored PIN decrypts to 10 characters.
		assertTrue(prefs().getString("username", "").startsWith("sip"));
		assertFalse(prefs().getString("password", "").isEmpty());
		assertEquals("ada@example.org", prefs().getString("mccusername", ""));
		assertEquals(10, EncryptHelper.decryptTransactionUsingDesEde(prefs().getString("pinnumber", "")).length());
		assertTrue(registered());
		// next returns the class of the activity the tap started, so each button's target is
		// checked without starting it.
		click(signup, R.id.but_gorefill);
		assertEquals(MobileSiteRefill.class, next(signup));
		click(signup, R.id.button_go_dialer_screen);
		assertEquals(Backoffice.class, next(signup));
	}

	@Test
	public void signUpRefusesMissingFieldsAndATakenAddress() throws Exception {
		// Each tap of verify reports only the first missing field, in the order first name, last
		// name, email, phone number, country code.
		Activity signup = start(MCCSignup.class);
		click(signup, R.id.but_verifyphone);
		assertEquals(signup.getString(R.string.signupform_PLeaseenteryourfirstname), toastText());
		type(signup, R.id.signup_firstname, "Ada");
		click(signup, R.id.but_verifyphone);
		assertEquals(signup.getString(R.string.signupform_PLeaseenteryourlastname), toastText());
		type(signup, R.id.signup_lastname, "Lovelace");
		click(signup, R.id.but_verifyphone);
		assertEquals(signup.getString(R.string.signupform_PLeaseenteryourEmailaddress), toastText());
		type(signup, R.id.signup_email, "demo@mezuncall.example");
		click(signup, R.id.but_verifyphone);
		assertEquals(signup.getString(R.string.menu_PLeaseenteryourphonenumber), toastText());
		// The country code is cleared only after the phone check has passed, so the country-code
		// rule is the one that fails next.
		type(signup, R.id.signup_phone_country_code, "");
		type(signup, R.id.signup_phone_no, "5321234567");
		click(signup, R.id.but_verifyphone);
		assertEquals(signup.getString(R.string.signupform_PLeaseenteryourcountrycode), toastText());
		// fillAndVerify with null keeps the fields typed above and puts the code back through the
		// list. The address is the one storeSipAccount uses for the demo user, so the service
		// refuses it, the form stays and no SMS code is issued.
		fillAndVerify(signup, null);
		assertEquals("This e-mail address is already registered.", toastText());
		assertTrue(has(signup, R.id.signup_firstname));
		assertEquals("", smsCode());
	}

	@Test
	public void signUpFromTheOfferPageGetsPromo23() throws Exception {
		Activity signup = open(WelcomeOfferPage.class, R.id.but_acceptoffer);
		fillAndVerify(signup, "offer@example.org");
		typeCode(signup, smsCode());
		assertTrue(congratulations(signup));
		// The balance is asked of the service directly, with the SIP user name and password that
		// the sign-up stored, both encrypted.
		String balance = new WebService("").webGet("", Map.of("operation", "getBalanceFromSipInfo",
				"sipuname", EncryptHelper.encryptTransactionUsingDesEde(prefs().getString("username", "")),
				"sippassword", EncryptHelper.encryptTransactionUsingDesEde(prefs().getString("password", ""))));
		assertTrue(balance, balance.contains("\"balance\":\"6.00\"")); // 1.00 to start + 5.00 of promo 23
	}

	@Test
	public void pinActivationRegistersTheLoosePin() throws Exception {
		// The pinactivationyn extra set to "1" enables the PIN field so the user can enter a PIN
		// they already hold.
		Activity signup = start(MCCSignup.class, new Intent(RuntimeEnvironment.getApplication(), MCCSignup.class)
				.putExtra("pinactivationyn", "1"));
		assertTrue(signup.findViewById(R.id.signup_pinnumber).isEnabled());
		type(signup, R.id.signup_pinnumber, "4567890123");
		fillAndVerify(signup, "pin@example.org");
		typeCode(signup, smsCode());
		assertTrue(congratulations(signup));
		assertEquals("4567890123", EncryptHelper.decryptTransactionUsingDesEde(prefs().getString("pinnumber", "")));
		// In this mode the SIP user name is sip followed by the entered PIN.
		assertEquals("sip4567890123", prefs().getString("username", ""));
		assertTrue(registered());
	}

	@Test
	public void facebookSignUpCreatesTheAccountOfItsUser() throws Exception {
		// Without the facebook.* properties, the button still opens MCCFacebookSignup, but sign-up
		// ends in the generic failure toast.
		Activity closed = open(MCCSignup.class, R.id.mcc_facebook_login_button);
		assertEquals(MCCFacebookSignup.class, closed.getClass());
		fillAndVerify(closed, null);
		assertEquals(closed.getString(R.string.menu_Signupfailed), toastText());

		// With the properties set, the second screen takes the name and email from them, and the
		// account is stored under that email.
		System.setProperty("facebook.first_name", "Fay");
		System.setProperty("facebook.last_name", "Book");
		System.setProperty("facebook.email", "fay@example.org");
		Activity signup = open(MCCSignup.class, R.id.mcc_facebook_login_button);
		fillAndVerify(signup, null);
		typeCode(signup, smsCode());
		assertTrue(congratulations(signup));
		assertEquals("fay@example.org", prefs().getString("mccusername", ""));
		assertTrue(registered());
	}
}
