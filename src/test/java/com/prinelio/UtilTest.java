package com.prinelio;

import static com.prinelio.util.EncryptHelper.decryptTransactionUsingDesEde;
import static com.prinelio.util.EncryptHelper.encryptTransactionUsingDesEde;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import com.mezuncall.call.R;
import com.prinelio.util.DataBaseHelper;
import com.prinelio.util.Hizmetci;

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
		assertEquals(2, Hizmetci.findMinutesBetweenTwoDate(60_000L, 239_999L));
		assertEquals(2, Hizmetci.findMinutesBetweenTwoDate(239_999L, 60_000L));
	}

	@Test
	public void encryptionRoundTripAndBadText() throws Exception {
		String encrypted = encryptTransactionUsingDesEde("1234567890");
		assertNotEquals("1234567890", encrypted);
		assertEquals("1234567890", decryptTransactionUsingDesEde(encrypted));
		assertEquals("", decryptTransactionUsingDesEde(null));
		assertEquals("", decryptTransactionUsingDesEde("not base64!"));
		assertEquals("", decryptTransactionUsingDesEde("AAAAAAAAAAA="));
	}

	@Test
	public void countriesStartWithTheChoiceAndFavoritesAreKeyedByPhone() {
		Context app = RuntimeEnvironment.getApplication();
		DataBaseHelper db = new DataBaseHelper(app);
		db.openDataBase();
		assertEquals(app.getString(R.string.menu_ratesselectcountry), db.getAllCountries().get(0).toString());
		db.addFavorite("Ann", "111");
		db.addFavorite("Bob", "222");
		db.addFavorite("Cem", "333");
		db.updateFav("111", "Ann B", "444");
		db.removeFav("222");
		assertEquals(List.of("Ann B 444", "Cem 333"), db.getFavorites().stream().map(f -> f.name + " " + f.phone).toList());
		db.close();
	}
}
