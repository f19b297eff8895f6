/*
 * Checks what starts at launch, with no server running. On first run the tutorial appears and push
 * registration fills in the GCM token. Once the tutorial is marked read, launch goes to scan
 * instead. The tests also cover closing the splash early, the tutorial's location listener and
 * pager buttons, saving one location fix, and the skip and camera exits, both of which set the
 * read flag. The last test sends a push through GCMStandIn, which starts the app's
 * GCMIntentService, and checks that the wake lock is released.
 */
package com.velbero.moola.welcomeScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.google.android.gcm.GCMStandIn;
import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.scan.actReceiptPreview;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsPref;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;

/** Launch, tutorial and push: the jobs that start at the launcher. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Test
	public void launchShowsTutorialOnFirstRunThenScanAndRegistersForPush() {
		assertEquals(actTutorial.class, Host.launch().getClass());
		// Waits until registration has run and stored a non-empty token in preferences.
		Host.waitUntil(() -> !new clsPref(CONTEXT).getGCMToken().equals(""));

		new clsPref(CONTEXT).putTutorialRead(true);
		assertEquals(actScanReceipt.class, Host.launch().getClass());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothingAndLeavingTheTutorialEndsItsLocationRequest() {
		Host.online();
		ActivityController<actWelcomeScreen> _splash = Robolectric.buildActivity(actWelcomeScreen.class).setup();
		// Destroying right after setup, then idling two seconds, lets any delayed start run. The
		// null check then shows the splash cancelled it.
		_splash.destroy();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertNull(shadowOf(_splash.get()).getNextStartedActivity());

		LocationManager _location = (LocationManager) CONTEXT.getSystemService(Context.LOCATION_SERVICE);
		ActivityController<actTutorial> _tutorial = Robolectric.buildActivity(actTutorial.class).setup();
		// The tutorial asks for location updates on setup, and removes its listener on destroy.
		assertFalse(shadowOf(_location).getLocationUpdateListeners().isEmpty());
		_tutorial.destroy();
		assertTrue(shadowOf(_location).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void tutorialPagesAndSkipMarkItReadAndOpenScan() {
		Activity _tutorial = Host.launch();
		ViewPager _pager = (ViewPager) _tutorial.findViewById(R.id.pager);
		View _next = _tutorial.findViewById(R.id.btnNext);
		View _camera = _tutorial.findViewById(R.id.btnCamera1);

		// Learn More moves from page 0 to page 1, and swaps itself out for the Next button.
		_tutorial.findViewById(R.id.btnLearnMore).performClick();
		Host.idle();
		assertEquals(1, _pager.getCurrentItem());
		assertTrue(_next.isShown());
		assertFalse(_tutorial.findViewById(R.id.btnLearnMore).isShown());
		// Three Next clicks take the pager from 1 to 4. Idling after each click lets the page
		// change settle.
		for (int _i = 0; _i < 3; _i++) {
			_next.performClick();
			Host.idle();
		}
		assertEquals(4, _pager.getCurrentItem());
		// On the last page the camera button replaces Next.
		assertTrue(_camera.isShown());
		assertFalse(_next.isShown());
		// Previous steps back one page, from 4 to 3.
		_tutorial.findViewById(R.id.btnPrevious).performClick();
		Host.idle();
		assertEquals(3, _pager.getCurrentItem());

		// one location fix is saved
		Location _fix = new Location(LocationManager.NETWORK_PROVIDER);
		_fix.setLatitude(40.5);
		_fix.setLongitude(-74.25);
		shadowOf((LocationManager) CONTEXT.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(_fix);
		Host.idle();
		// The fix is stored as strings, so 40.5 is kept as "40.5" and -74.25 as "-74.25".
		assertEquals("40.5", new clsPref(CONTEXT).getLatitude());
		assertEquals("-74.25", new clsPref(CONTEXT).getLongitude());

		// Paging through the tutorial does not mark it read; only the exits do.
		assertFalse(new clsPref(CONTEXT).getTutorialRead());
		_tutorial.findViewById(R.id.btnSkipTutorial).performClick();
		assertTrue(new clsPref(CONTEXT).getTutorialRead());
		assertEquals(actScanReceipt.class, Host.next(_tutorial).getClass());
	}

	@Test
	public void tutorialCameraMarksItReadAndOpensThePreview() {
		Activity _tutorial = Host.launch();
		((ViewPager) _tutorial.findViewById(R.id.pager)).setCurrentItem(4);
		Host.idle();
		_tutorial.findViewById(R.id.btnCamera1).performClick();
		assertTrue(new clsPref(CONTEXT).getTutorialRead());
		Activity _scan = Host.next(_tutorial);
		assertEquals(actScanReceipt.class, _scan.getClass());
		// The scan screen opened from the camera button goes on at once to the preview.
		assertEquals(actReceiptPreview.class, Host.next(_scan).getClass());
	}

	@Test
	public void pushMessageReachesTheSplashReceiver() {
		Host.launch();
		// The finally block puts System.out back even if the wait fails.
		PrintStream _out = System.out;
		ByteArrayOutputStream _printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(_printed, true));
		try {
			GCMStandIn.deliverMessage(CONTEXT, "Your receipt was approved");
			// The app prints "Message" followed directly by the message text.
			Host.waitUntil(() -> _printed.toString().contains("MessageYour receipt was approved"));
		} finally {
			System.setOut(_out);
		}
		PowerManager.WakeLock _lock = ShadowPowerManager.getLatestWakeLock();
		// The latest wake lock must be released once the message has been handled.
		assertFalse(_lock.isHeld());
	}
}
