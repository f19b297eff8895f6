/*
 * Checks navigation between the footer tabs and the Settings screen without starting a server. The
 * Settings rows are decided by the user id stored in clsPref, and logging out sets that id back to
 * 0. The FAQ, Terms and Privacy rows each open a WebView on a packaged HTML asset. The @Before
 * step marks the tutorial read so that launching lands on the scan screen.
 */
package com.velbero.moola.setting;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.receipts.actMyReceipt;
import com.velbero.moola.rewards.actRewards;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsPref;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Footer tabs, the settings rows, logout and the bundled pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void tutorialRead() {
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	@Test
	public void footerTabsOpenTheirScreens() {
		Activity _receipts = tap(Host.launch(), R.id.layReceipts);
		assertEquals(actMyReceipt.class, _receipts.getClass());
		Activity _rewards = tap(_receipts, R.id.layRewards);
		assertEquals(actRewards.class, _rewards.getClass());
		Activity _settings = tap(_rewards, R.id.laySettings);
		assertEquals(actSettings.class, _settings.getClass());
		// The scan tab is clicked directly rather than through tap, so the start intent can be
		// inspected before the activity is built.
		_settings.findViewById(R.id.layScan).performClick();
		int _task = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		// Masking with both flags ignores any other flags, but requires both new-task and
		// clear-task to be set.
		assertEquals(_task, shadowOf(_settings).peekNextStartedActivity().getFlags() & _task);
		assertEquals(actScanReceipt.class, Host.next(_settings).getClass());
	}

	@Test
	public void rowsFollowTheSignedInStateAndLogoutClearsIt() {
		Activity _settings = tap(Host.launch(), R.id.laySettings);
		assertTrue(shown(_settings, R.id.laySignIN) && shown(_settings, R.id.laySignUp));
		assertFalse(shown(_settings, R.id.layLogout) || shown(_settings, R.id.layAccountDetail));

		// The user id is written straight into preferences with no sign-in, which is enough for
		// the screen to count as signed in.
		new clsPref(CONTEXT).putUserID(5);
		// Leaving to scan and coming back recreates Settings, so it reads the new id.
		_settings = tap(tap(_settings, R.id.layScan), R.id.laySettings);
		assertTrue(shown(_settings, R.id.layLogout) && shown(_settings, R.id.layAccountDetail)
				&& shown(_settings, R.id.layChangePassword) && shown(_settings, R.id.layMyNotification));
		assertFalse(shown(_settings, R.id.laySignIN) || shown(_settings, R.id.laySignUp));

		logOut(_settings);
		assertEquals(0, new clsPref(CONTEXT).getUserId());
		// The same activity is checked after logging out, so the rows must update in place without
		// reopening the screen.
		assertTrue(shown(_settings, R.id.laySignIN));
		assertFalse(shown(_settings, R.id.layLogout));
	}

	/**
	 * Taps the row, then checks that the WebView's last loaded URL is the asset path. It also
	 * opens the asset itself to prove the file exists and is HTML.
	 */
	private static void assertPage(Activity settings, int row, String asset) throws Exception {
		Activity _page = tap(settings, row);
		WebView _web = (WebView) _page.findViewById(R.id.webView);
		assertEquals("file:///android_asset/" + asset, shadowOf(_web).getLastLoadedUrl());
		try (InputStream _in = _page.getAssets().open(asset)) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// file.
			assertTrue(new Scanner(_in).useDelimiter("\\A").next().contains("<html"));
		}
	}

	@Test
	public void faqTermsAndPrivacyShowTheirBundledPages() throws Exception {
		Activity _settings = tap(Host.launch(), R.id.laySettings);
		assertPage(_settings, R.id.layFAQ, "FAQ.html");
		assertPage(_settings, R.id.layTerms, "termsConditons.html");
		assertPage(_settings, R.id.layPrivacyPolicy, "privacyPolicy.html");
	}
}
