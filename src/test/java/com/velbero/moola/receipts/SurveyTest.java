/*
 * A Robolectric test of the survey path. Tapping the survey icon while signed out asks the user to
 * choose; item 1 leads to sign-up. Returning from sign-up leads the scan screen on to the code
 * screen. Submitting a code either returns the server's refusal or loads the survey page into the
 * web view.
 */
package com.velbero.moola.receipts;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.util.clsPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Survey: scan screen survey icon -> (sign up) -> code -> survey page. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Test
	public void signedOutSignsUpFirstThenTheCodeLoadsItsPage() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
		Activity _scan = Host.launch();
		_scan.findViewById(R.id.ivStartSurvy).performClick();
		// Item 1 of the dialog is Sign Up, the screen that Host.next returns next.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Activity _signUp = Host.next(_scan);
		signUp(_signUp, "survey@example.com");
		assertTrue(new clsPref(CONTEXT).getUserId() > 1);
		// Going back from the finished sign-up makes the scan screen start the survey screen, with
		// no further tap.
		Host.back(_signUp);
		Activity _survey = Host.next(_scan);
		assertEquals(actStartSurvey.class, _survey.getClass());

		assertEquals("Please enter survey code", submit(_survey));
		type(_survey, R.id.edtSurveyCode, "NOPE");
		assertEquals("Invalid survey code.", submit(_survey));
		type(_survey, R.id.edtSurveyCode, "FM2024");
		submit(_survey);
		WebView _web = (WebView) _survey.findViewById(R.id.webView1);
		// A valid code loads the page the server gives for it, read from the web view's last
		// loaded URL.
		assertEquals("https://example.com/survey/fresh-mart", shadowOf(_web).getLastLoadedUrl());
	}
}
