/*
 * Starts the app as a device launcher would: it asks the package manager for the launch intent,
 * starts the activity that intent resolves to, and follows the activity that one opens. The tests
 * check that a fresh install lands on the welcome page and that a stored SIP account lands on the
 * dialer tab. start renders the first screen into a PNG file and prints its texts.
 */
package com.prinelio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.prinelio.activity.Backoffice;
import com.prinelio.activity.WelcomePageActivity;

import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ui.Obvelia;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The app's start as its host does it: the launcher activity named by the manifest. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Rule
	public TestSupport.Service service = new TestSupport.Service();

	static Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launch intent names the activity only through the manifest, so resolving it gives
		// the class name to load.
		String name = app.getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
		@SuppressWarnings("unchecked")
		Class<Activity> screen = (Class<Activity>) Class.forName(name);
		// follow opens the activity the launcher started, and that is the screen the tests
		// inspect.
		return TestSupport.follow(TestSupport.start(screen, launcher));
	}

	/** The README's start command: prints the first screen and writes its screenshot. */
	@Test
	public void start() throws Exception {
		// Running with -Dsipaccount=true stores a SIP account first, so the run shows the
		// logged-in start instead.
		if (Boolean.getBoolean("sipaccount"))
			TestSupport.storeSipAccount();
		Activity first = launch();
		TestSupport.await(() -> false);
		View screen = first.getWindow().getDecorView();
		// The decor view is measured and laid out at exactly 480 by 800 before drawing, so that it
		// fills a bitmap of the same size.
		screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream png = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		}
		String texts = TestSupport.texts(screen);
		System.out.println("First screen: " + first.getClass().getSimpleName() + "\n" + texts);
		// Fails if the first screen shows no text.
		assertTrue(texts.length() > 0);
	}

	@Test
	public void freshInstallOpensTheWelcomePage() throws Exception {
		assertEquals(WelcomePageActivity.class, launch().getClass());
	}

	@Test
	public void storedSipAccountOpensTheDialerTab() throws Exception {
		TestSupport.storeSipAccount();
		Backoffice tabs = (Backoffice) launch();
		// Tab index 2 is the tab holding the Obvelia dialer activity.
		assertEquals(2, tabs.getTabHost().getCurrentTab());
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof Obvelia);
	}
}
