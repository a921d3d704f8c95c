/*
 * Checks helper rules directly, without screens: minute and day differences, the time-ago text,
 * number formatting, the two e-mail checks, the masked text of account objects, the encryption
 * round trip and the database's countries and favorites. Each test uses only the Robolectric
 * application context.
 */
package com.prinelio;

import static com.prinelio.util.EncryptHelper.decryptTransactionUsingDesEde;
import static com.prinelio.util.EncryptHelper.encryptTransactionUsingDesEde;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.mezuncall.call.R;
import com.prinelio.util.DataBaseHelper;
import com.prinelio.util.Hizmetci;
import com.prinelio.webservice.data.PINNumberSelectItem;
import com.prinelio.webservice.data.SipAccount;

import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The helper rules the jobs rest on that the screen tests do not reach. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

	@Test
	public void minutesBetweenTwoTimesAreWholeAndUnsigned() {
		// 60 000 ms to 239 999 ms is about 2.99998 minutes, and the answer 2 shows the minutes are
		// cut down to whole ones. Swapping the arguments gives the same result.
		assertEquals(2, Hizmetci.findMinutesBetweenTwoDate(60_000L, 239_999L));
		assertEquals(2, Hizmetci.findMinutesBetweenTwoDate(239_999L, 60_000L));
	}

	@Test
	public void daysBetweenDatesCountLeapDays() {
		// A year end counts as one day. Five years that span two leap years give 5 × 365 + 2 =
		// 1827, with the later date passed first.
		assertEquals(1, Hizmetci.findDaysBetwwenTwoDate(new GregorianCalendar(2024, 11, 31).getTime(), new GregorianCalendar(2025, 0, 1).getTime()));
		assertEquals(1827, Hizmetci.findDaysBetwwenTwoDate(new GregorianCalendar(2025, 0, 1).getTime(), new GregorianCalendar(2020, 0, 1).getTime()));
	}

	@Test
	public void timeAgoOfAMonthOldTimestamp() {
		// The argument is in seconds, 30 days before now. The text must give a day count and a
		// two-digit clock time.
		String text = Hizmetci.secondsToNeZamanSaatKacta(String.valueOf(System.currentTimeMillis() / 1000 - 30 * 24 * 3600));
		assertTrue(text, text.matches("\\d+ days ago at \\d\\d:\\d\\d"));
	}

	@Test
	public void numbersKeepTheirDigits() {
		// The double must be printed in plain digits, not in exponent form. double2Int keeps
		// 12345678 whole and gives 0 for 0.0001.
		assertEquals("1234567.89", Hizmetci.getirSTRDegerini(1234567.89));
		assertEquals(12345678, Hizmetci.double2Int(12345678.0));
		assertEquals(0, Hizmetci.double2Int(0.0001));
	}

	@Test
	public void emailWithALongDomainEndingIsValid() {
		// Domain endings of four and six letters must both pass.
		assertTrue(Hizmetci.validEMailAddress("ann@mail.example.info"));
		assertTrue(Hizmetci.isEmailValid("ann@mail.example.online"));
	}

	@Test
	public void accountTextHidesThePasswords() throws Exception {
		SipAccount account = new SipAccount();
		account.mccUserPassword = "pw-one";
		account.sipUserPassword = "pw-two";
		// SipAccount text must not show either password. PINNumberSelectItem shows six asterisks
		// and then the last five digits of its decrypted account: 1234567890 gives 67890.
		assertFalse(account.toString(), account.toString().contains("pw-"));
		PINNumberSelectItem item = new PINNumberSelectItem();
		item.mccUserPassword = encryptTransactionUsingDesEde("secret");
		item.mccAccount = encryptTransactionUsingDesEde("1234567890");
		assertEquals("******67890", item.toString());
	}

	@Test
	public void encryptionRoundTripAndBadText() throws Exception {
		String encrypted = encryptTransactionUsingDesEde("1234567890");
		assertNotEquals("1234567890", encrypted);
		assertEquals("1234567890", decryptTransactionUsingDesEde(encrypted));
		// Null, text that is not base64 and the last value all give an empty string instead of an
		// exception.
		assertEquals("", decryptTransactionUsingDesEde(null));
		assertEquals("", decryptTransactionUsingDesEde("not base64!"));
		assertEquals("", decryptTransactionUsingDesEde("AAAAAAAAAAA="));
	}

	@Test
	public void countriesStartWithTheChoiceAndFavoritesAreKeyedByPhone() {
		Context app = RuntimeEnvironment.getApplication();
		DataBaseHelper db = new DataBaseHelper(app);
		db.openDataBase();
		// The first country entry is the select-a-country prompt taken from the resources.
		assertEquals(app.getString(R.string.menu_ratesselectcountry), db.getAllCountries().get(0).toString());
		db.addFavorite("Ann", "111");
		db.addFavorite("Bob", "222");
		db.addFavorite("Cem", "333");
		// updateFav finds the favorite by its old phone, 111, and changes both name and phone;
		// removeFav deletes by phone. The rest come back in the order they were added.
		db.updateFav("111", "Ann B", "444");
		db.removeFav("222");
		assertEquals(List.of("Ann B 444", "Cem 333"), db.getFavorites().stream().map(f -> f.name + " " + f.phone).toList());
		db.close();
	}
}
