/*
 * Exercises the Backoffice tab host: the recent-calls list (filters, calling, adding a favorite,
 * deleting), favorites (add, open, call, edit, delete), the settings menu of the favorite screens,
 * and filling fields from the phone's contacts. Before each test, setUp stores a SIP account,
 * takes the demo user's pending upsell and builds a visible Backoffice. The tab method switches
 * tabs and gives the child its parent. The calls method reads the stored call log, so list
 * contents can be compared with what the database holds. The Contacts provider is registered only
 * in the contacts test and answers contact and phone queries from fixed rows. It keeps each cursor
 * it returns so the test can check they were all closed.
 */
package com.prinelio;

import static com.prinelio.TestSupport.click;
import static com.prinelio.TestSupport.follow;
import static com.prinelio.TestSupport.pick;
import static com.prinelio.TestSupport.prefs;
import static com.prinelio.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.ListView;
import android.widget.TextView;

import com.mezuncall.call.R;
import com.prinelio.activity.AddFavoriteActivity;
import com.prinelio.activity.Backoffice;
import com.prinelio.activity.ContactListActivity;
import com.prinelio.activity.EditFavoriteActivity;
import com.prinelio.activity.FavoriteInfoActivity;
import com.prinelio.activity.MyProfile;
import com.prinelio.util.DataBaseHelper;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.client.WebService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

/** The recent calls and favorites tabs, and picking contacts. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Rule
	public TestSupport.Service service = new TestSupport.Service();
	/**
	 * The host of the current test, kept so that tests can pause and resume it to make the tabs
	 * take up changes.
	 */
	ActivityController<Backoffice> tabs;

	@Before
	public void setUp() throws Exception {
		// The account and the upsell have to be dealt with before the host is built, as building
		// it starts the tabs.
		TestSupport.storeSipAccount();
		takeUpsell();
		tabs = Robolectric.buildActivity(Backoffice.class).setup().visible();
	}

	/** Takes the demo user's pending upsell, which would close the tabs (job 25, tested elsewhere). */
	static void takeUpsell() throws Exception {
		// Sends the same email and password that storeSipAccount puts in the preferences, each
		// encrypted, with an empty PIN.
		new WebService("").webGet("", Map.of("operation", "getUpsellInOrder", "pinNumber", "",
				"email", EncryptHelper.encryptTransactionUsingDesEde("demo@mezuncall.example"),
				"password", EncryptHelper.encryptTransactionUsingDesEde("demo1234")));
	}

	static List<String> calls(int type) {
		// The helper is opened for this one read and closed in finally, even if getCalls throws.
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		try {
			// In these tests type -1 gives calls of every type, oldest first (111, 222 after the
			// inserts below), and 0 gives only type-0 calls.
			return db.getCalls(type).stream().map(c -> c.phone).toList();
		} finally {
			db.close();
		}
	}

	/** Switches tabs; Robolectric's ShadowActivity.getParent() answers null unless set, so it is set here. */
	Activity tab(int i) {
		tabs.get().switchTab(i);
		TestSupport.idle();
		Activity tab = tabs.get().getLocalActivityManager().getCurrentActivity();
		// Set on every switch, because the tab activity returned can differ from one switch to the
		// next.
		shadowOf(tab).setParent(tabs.get());
		return tab;
	}

	static List<String> shown(Activity screen) {
		ListView list = screen.findViewById(R.id.listview);
		List<String> rows = new ArrayList<>();
		// Reads the adapter, not the drawn rows, so rows off screen count too; each item's
		// toString is what the tests compare.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getItem(i).toString());
		return rows;
	}

	static void tap(Activity screen, int row) {
		((ListView) screen.findViewById(R.id.listview)).performItemClick(null, row, row);
		TestSupport.idle();
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	@Test
	public void recentCallsListCallAddDeleteAndDeleteAll() throws Exception {
		// With these preferences a call goes through the access number. The tel URI checked below
		// is that number, two commas, the PIN 1234567890 that storeSipAccount stored, and the
		// callee 222.
		prefs().edit().putString("prefferedaccessnumber", "02121112233").putString("prefferedLOCCOUNTRYISO", "US").commit();
		DataBaseHelper db = new DataBaseHelper(RuntimeEnvironment.getApplication());
		db.openDataBase();
		// 111 is type 0 and 222 type 1. The list shows newest first, button_voip keeps type 0 and
		// button_dial keeps type 1.
		db.insertCall("111", 0);
		db.insertCall("222", 1);
		db.close();
		Activity recent = tab(0);
		assertEquals(List.of("222", "111"), shown(recent));
		click(recent, R.id.button_voip);
		assertEquals(List.of("111"), shown(recent));
		click(recent, R.id.button_dial);
		assertEquals(List.of("222"), shown(recent));
		// Item 1 of the row's dialog calls 222: the host moves to tab 2 and an ACTION_CALL intent
		// is started.
		tap(recent, 0);
		pick(1);
		assertEquals(2, tabs.get().getTabHost().getCurrentTab());
		Intent call = shadowOf(recent).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02121112233,,1234567890,222", call.getData().toString());
		// The log now reads 111, 222, 222, so row 2 of the newest-first list is 111. Item 0 calls
		// it again and adds a fourth entry.
		tap(tab(0), 2);
		pick(0);
		assertEquals(List.of("111", "222", "222", "111"), calls(-1));
		// Row 3 of the four rows is the oldest 111. Item 2 opens AddFavoriteActivity and leaves
		// that number in selectedphone.
		tap(tab(0), 3);
		pick(2);
		assertEquals(AddFavoriteActivity.class.getName(), shadowOf(recent).getNextStartedActivity().getComponent().getClassName());
		assertEquals("111", prefs().getString("selectedphone", ""));
		// Item 3 deletes the tapped entry. Row 1 is a 222, so one of the two 222s goes, and the
		// three left read the same in either order.
		tap(recent, 1);
		pick(3);
		assertEquals(List.of("111", "222", "111"), calls(-1));
		assertEquals(calls(-1), shown(recent));
		click(recent, R.id.mezuncall_topright_item);
		// The top-right item asks before deleting everything: the negative button keeps all three
		// rows, while the positive one empties both the list and the stored log.
		TestSupport.dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		TestSupport.idle();
		assertEquals(3, shown(recent).size());
		click(recent, R.id.mezuncall_topright_item);
		TestSupport.dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.idle();
		assertTrue(shown(recent).isEmpty() && calls(-1).isEmpty());
	}

	Activity favorites() {
		// Passing through tab 0 means the favorites tab is entered again each time rather than
		// already being current.
		tab(0);
		return tab(1);
	}

	Activity info() throws Exception {
		Activity favorites = favorites();
		tap(favorites, 0);
		return follow(favorites);
	}

	@Test
	public void favoritesAddCallEditDelete() throws Exception {
		Activity favorites = tab(1);
		click(favorites, R.id.mezuncall_topright_item);
		Activity add = follow(favorites);
		type(add, R.id.fav_phone, "555");
		// With only a phone number the add screen stays open; it finishes once a name is given
		// too.
		click(add, R.id.addbutton);
		assertFalse(add.isFinishing());
		type(add, R.id.fav_name, "Ann");
		click(add, R.id.addbutton);
		assertTrue(add.isFinishing());
		assertEquals(List.of("Ann"), shown(favorites()));
		Activity info = info();
		assertEquals("Ann\n555", text(info, R.id.fav_name_text) + "\n" + text(info, R.id.fav_phone_text));
		click(info, R.id.voipbutton);
		assertTrue(info.isFinishing());
		// After the VoIP button closes the info screen, pausing and resuming the host lets it take
		// up the call: it is then on tab 2 and has logged one type-0 call to 555.
		tabs.pause().resume();
		TestSupport.idle();
		assertEquals(2, tabs.get().getTabHost().getCurrentTab());
		assertEquals(List.of("555"), calls(0));

		info = info();
		click(info, R.id.mezuncall_topright_edit);
		Activity edit = follow(info);
		type(edit, R.id.fav_name, "Bob");
		type(edit, R.id.fav_phone, "556");
		click(edit, R.id.editbutton);
		assertTrue(edit.isFinishing());
		assertEquals(List.of("Bob"), shown(favorites()));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(info); // back from the edit
		assertEquals("Bob\n556", text(info, R.id.fav_name_text) + "\n" + text(info, R.id.fav_phone_text));
		click(info, R.id.mezuncall_topright_edit);
		// Deleting from the edit screen empties the favorites. The info screen still holds 556,
		// and its dialer button stores "dial" and that number in the preferences rather than
		// starting a call.
		click(follow(info), R.id.deletebutton);
		assertEquals(List.of(), shown(favorites()));
		click(info, R.id.diallerbutton);
		assertEquals("dial 556", prefs().getString("isCalled", "") + " " + prefs().getString("selectedphone", ""));
	}

	@Test
	public void settingsOnTheFavoriteScreensOpensTheProfileTab() throws Exception {
		Activity[] screens = { TestSupport.start(AddFavoriteActivity.class), TestSupport.start(FavoriteInfoActivity.class),
				TestSupport.start(EditFavoriteActivity.class) };
		// Each screen has its own CONFIGURE_MENU_ITEM; each must open Backoffice on tab 3 with
		// MyProfile as the current tab activity.
		int[] settings = { AddFavoriteActivity.CONFIGURE_MENU_ITEM, FavoriteInfoActivity.CONFIGURE_MENU_ITEM,
				EditFavoriteActivity.CONFIGURE_MENU_ITEM };
		for (int i = 0; i < screens.length; i++) {
			shadowOf(screens[i]).clickMenuItem(settings[i]);
			Backoffice opened = (Backoffice) follow(screens[i]);
			assertEquals(3, opened.getTabHost().getCurrentTab());
			assertTrue(opened.getLocalActivityManager().getCurrentActivity() instanceof MyProfile);
		}
	}

	/** The phone's contacts: Ann (id 1) with one number, Bob (id 2) with two, another Bob (id 3) with two. */
	public static class Contacts extends ContentProvider {
		/**
		 * Each row holds number, type, display name and contact id. A phone query keeps the rows
		 * whose id equals its first selection argument.
		 */
		static final Object[][] PHONES = { { "555-0101", Phone.TYPE_MOBILE, "Ann", "1" },
				{ "555-0201", Phone.TYPE_HOME, "Bob", "2" }, { "555-0202", Phone.TYPE_WORK, "Bob", "2" },
				{ "555-0301", Phone.TYPE_HOME, "Bob", "3" }, { "555-0302", Phone.TYPE_WORK, "Bob", "3" } };
		/**
		 * Each cursor handed out is kept here so the test can assert that the screens closed all
		 * of them.
		 */
		static final List<Cursor> opened = new ArrayList<>();

		@Override
		public Cursor query(Uri uri, String[] p, String where, String[] args, String order) {
			// Paths starting with /contacts get all three contacts, each marked as having a
			// number; any other query is answered as a phone query.
			if (uri.getPath().startsWith("/contacts")) {
				MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID,
						ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER });
				c.addRow(new Object[] { "1", "Ann", "1" });
				c.addRow(new Object[] { "2", "Bob", "1" });
				c.addRow(new Object[] { "3", "Bob", "1" });
				opened.add(c);
				return c;
			}
			MatrixCursor c = new MatrixCursor(new String[] { Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME, Phone.CONTACT_ID });
			// For id 2 this yields 555-0201 and 555-0202, in that order.
			for (Object[] row : PHONES)
				if (row[3].equals(args[0]))
					c.addRow(row);
			opened.add(c);
			return c;
		}

		/**
		 * Only query is used; the other operations answer true, null or 0 and store nothing.
		 */
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String where, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String where, String[] args) {
			return 0;
		}
	}

	/** Lets the loading screen open the picker and answers it with the given contact. */
	static Activity pickContact(Activity loading, int contact) {
		// Runs 200 ms of main-looper time so the picker intent has been started before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent picker = shadowOf(loading).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, picker.getAction());
		// Answers as the system picker would, with the contacts URI followed by the chosen id.
		shadowOf(loading).receiveResult(picker, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contact)));
		TestSupport.idle();
		return loading;
	}

	@Test
	public void contactsFillTheFavoriteAndTheDialBox() throws Exception {
		// Registering under the contacts authority routes the app's contact queries to the
		// Contacts class.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		ActivityController<AddFavoriteActivity> add = Robolectric.buildActivity(AddFavoriteActivity.class).setup();
		click(add.get(), R.id.selectcontactbutton);
		Activity cancelled = follow(add.get());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// A cancelled pick must finish the loading screen.
		shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertTrue(cancelled.isFinishing());
		click(add.get(), R.id.selectcontactbutton);
		Activity loading = pickContact(follow(add.get()), 2);
		// Contact 2 has two numbers, so a choice dialog opens. Item 1 is 555-0202, which the form
		// shows as 5550202, without the dash, once add is paused and resumed.
		pick(1);
		assertTrue(loading.isFinishing());
		add.pause().resume();
		assertEquals("Bob 5550202", text(add.get(), R.id.fav_name) + " " + text(add.get(), R.id.fav_phone));

		Activity dialer = tab(2);
		click(dialer, R.id.contacts_button);
		// Contact 1 has a single number, so no dialog is needed. SELECTEDTAB is left at 2, and the
		// number appears in the dialer once the host resumes.
		assertTrue(pickContact(follow(dialer), 1).isFinishing());
		assertEquals("2", prefs().getString("SELECTEDTAB", ""));
		tabs.pause().resume();
		assertEquals("5550101", text(dialer, R.id.txt_callee2));

		Activity search = TestSupport.start(ContactListActivity.class);
		// By the time ContactListActivity is up, every cursor the provider has handed out in this
		// test must be closed.
		assertTrue(Contacts.opened.stream().allMatch(Cursor::isClosed));
		type(search, R.id.mmWhoNo, "Bob_4");
		click(search, R.id.but_selectcontact);
		Activity opened = follow(search);
		// The Backoffice that opens must show 555-0302 in the callee field of its Third tab.
		assertEquals("555-0302", text(TestSupport.tab((Backoffice) opened, "Third"), R.id.txt_callee2));
	}
}
