package com.velbero.moola.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import org.robolectric.shadows.ShadowAlertDialog;

/** Footer tabs, the settings rows, logout and the bundled pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void tutorialRead() {
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	private static Activity tab(Activity from, int tab) {
		from.findViewById(tab).performClick();
		return Host.next(from);
	}

	private static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
	}

	@Test
	public void footerTabsOpenTheirScreens() {
		Activity _receipts = tab(Host.launch(), R.id.layReceipts);
		assertEquals(actMyReceipt.class, _receipts.getClass());
		Activity _rewards = tab(_receipts, R.id.layRewards);
		assertEquals(actRewards.class, _rewards.getClass());
		Activity _settings = tab(_rewards, R.id.laySettings);
		assertEquals(actSettings.class, _settings.getClass());
		assertEquals(actScanReceipt.class, tab(_settings, R.id.layScan).getClass());
	}

	@Test
	public void rowsFollowTheSignedInStateAndLogoutClearsIt() {
		Activity _settings = tab(Host.launch(), R.id.laySettings);
		assertTrue(shown(_settings, R.id.laySignIN) && shown(_settings, R.id.laySignUp));
		assertFalse(shown(_settings, R.id.layLogout) || shown(_settings, R.id.layAccountDetail));

		new clsPref(CONTEXT).putUserID(5);
		_settings = tab(tab(_settings, R.id.layScan), R.id.laySettings);
		assertTrue(shown(_settings, R.id.layLogout) && shown(_settings, R.id.layAccountDetail)
				&& shown(_settings, R.id.layChangePassword) && shown(_settings, R.id.layMyNotification));
		assertFalse(shown(_settings, R.id.laySignIN) || shown(_settings, R.id.laySignUp));

		_settings.findViewById(R.id.layLogout).performClick();
		AlertDialog _dialog = ShadowAlertDialog.getLatestAlertDialog();
		_dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertEquals(0, new clsPref(CONTEXT).getUserId());
		assertTrue(shown(_settings, R.id.laySignIN));
		assertFalse(shown(_settings, R.id.layLogout));
	}

	private static void assertPage(Activity settings, int row, String asset) throws Exception {
		settings.findViewById(row).performClick();
		Activity _page = Host.next(settings);
		WebView _web = (WebView) _page.findViewById(R.id.webView);
		assertEquals("file:///android_asset/" + asset, shadowOf(_web).getLastLoadedUrl());
		try (InputStream _in = _page.getAssets().open(asset)) {
			assertTrue(new Scanner(_in).useDelimiter("\\A").next().contains("<html"));
		}
	}

	@Test
	public void faqTermsAndPrivacyShowTheirBundledPages() throws Exception {
		Activity _settings = tab(Host.launch(), R.id.laySettings);
		assertPage(_settings, R.id.layFAQ, "FAQ.html");
		assertPage(_settings, R.id.layTerms, "termsConditons.html");
		assertPage(_settings, R.id.layPrivacyPolicy, "privacyPolicy.html");
	}
}
