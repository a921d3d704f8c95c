package com.prinelio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.RuntimeEnvironment;

import com.prinelio.activity.Backoffice;
import com.mezuncall.call.R;
import com.prinelio.util.EncryptHelper;

import connectservice.ConnectServiceServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;
import org.obvelia.sipua.ui.Receiver;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests share: the stand-in service, the preferences, starting screens, waiting. */
public class TestSupport {

	/** Starts the stand-in service once the background work of earlier tests is done, so none of it reaches this one. */
	public static ConnectServiceServer startService() throws InterruptedException {
		CountDownLatch done = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
		done.await(30, TimeUnit.SECONDS);
		Receiver.mObveliaEngine = null; // the SIP engine stand-in is static: a fresh one for each test
		ConnectServiceServer server = ConnectServiceServer.start(0);
		System.setProperty("connectservice.url", server.getUrl());
		return server;
	}

	/** The stand-in service of one test: started before it, stopped after it. */
	public static class Service extends ExternalResource {
		public static ConnectServiceServer server;

		@Override
		protected void before() throws Throwable {
			server = startService();
		}

		@Override
		protected void after() {
			server.stop();
		}
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** What registering the PIN 1234567890 of the stand-in's demo user stores. */
	public static void storeSipAccount() throws Exception {
		prefs().edit().putString("username", "sip1234567890").putString("password", "sp4Demo90")
				.putString("server", "sip.provider.example").putString("pref", "SIP")
				.putString("pinnumber", EncryptHelper.encryptTransactionUsingDesEde("1234567890"))
				.putString("mccusername", "demo@mezuncall.example").putString("mccpassword", "demo1234").commit();
	}

	public static <T extends Activity> T start(Class<T> screen) {
		return start(screen, new Intent(RuntimeEnvironment.getApplication(), screen));
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().visible().get();
	}

	/** Starts the activity that the given one started last. */
	@SuppressWarnings("unchecked")
	public static Activity follow(Activity from) throws Exception {
		Intent next = shadowOf(from).getNextStartedActivity();
		return start((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
	}

	public static Backoffice tabs() {
		return start(Backoffice.class);
	}

	/** A tab's activity, with its parent set as on a device (Robolectric's getParent() is null unless set). */
	public static Activity tab(Backoffice tabs, String tag) {
		Activity tab = tabs.getLocalActivityManager().getActivity(tag);
		if (tab != null)
			shadowOf(tab).setParent(tabs);
		return tab;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (background work runs on real threads). */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		idle();
	}

	/** The text of the latest toast, the app's custom toasts (toast_layout) included. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		TextView custom = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_text);
		return custom != null ? custom.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	public static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks an item of the latest list dialog. */
	public static void pick(int item) {
		shadowOf(dialog()).clickOnItem(item);
		idle();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The texts of the shown TextViews (buttons and fields included), one a line. */
	public static String texts(View view) {
		StringBuilder all = new StringBuilder();
		if (view.getVisibility() != View.VISIBLE)
			return "";
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			all.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				all.append(texts(((ViewGroup) view).getChildAt(i)));
		return all.toString();
	}
}
