/*
 * Robolectric tests that walk the account screens from the launched scan screen through the
 * settings taps, then type into fields and submit. Each test checks the message a submit returns,
 * then the values kept in clsPref and the screen started next. start runs before each test: it
 * calls Host.server() and marks the tutorial read before any screen is launched. The preferences
 * on the application context are the shared state. The screens write them, and the tests read them
 * back through new clsPref instances.
 */
package com.velbero.moola.login;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.entities.clsUser;
import com.velbero.moola.scan.actScanReceipt;
import com.velbero.moola.util.clsPref;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Sign up, sign in, forgot password, my account and change password, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * The screens save their preferences to this application context, and the test reads them back
	 * from it, so both see the same values.
	 */
	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/**
	 * Looks up the expected messages by resource id, so the assertions follow the app's own
	 * strings rather than copied text.
	 */
	private String string(int id) {
		return CONTEXT.getString(id);
	}

	@Test
	public void signUpChecksFieldsInOrderThenKeepsTheNewUserAndOpensScan() {
		Activity _signUp = tap(tap(Host.launch(), R.id.laySettings), R.id.laySignUp);
		// Each submit reports only the first failing check, so each step fills just the field the
		// last message named. Password is checked first, then confirm, name and email, then the
		// match between passwords, then email format, and last the server.
		assertEquals(string(R.string.Missing_Password), submit(_signUp));
		type(_signUp, R.id.edtPassword, "pass123");
		assertEquals(string(R.string.Missing_ConfirmPassword), submit(_signUp));
		type(_signUp, R.id.edtConfirmPassword, "other");
		assertEquals(string(R.string.Missing_Name), submit(_signUp));
		type(_signUp, R.id.edtFirstName, "Robin");
		assertEquals(string(R.string.Missing_EmailId), submit(_signUp));
		// "signup" is not empty, so the next failure is the password mismatch, and after that the
		// email format.
		type(_signUp, R.id.edtEmail, "signup");
		assertEquals(string(R.string.PasswordNotMatched), submit(_signUp));
		type(_signUp, R.id.edtConfirmPassword, "pass123");
		assertEquals("Please enter proper Email address", submit(_signUp));
		type(_signUp, R.id.edtEmail, "shopper@example.com");
		assertEquals("An account with this email already exists.", submit(_signUp));
		type(_signUp, R.id.edtEmail, "signup@example.com");
		submit(_signUp);
		assertTrue(_signUp.isFinishing());
		// The existing account signs in as id 1 (see the next test), so a larger id shows that a
		// new user was stored.
		assertTrue(new clsPref(CONTEXT).getUserId() > 1);
		assertEquals("signup@example.com", new clsPref(CONTEXT).getUserName());
		assertEquals(actScanReceipt.class, Host.next(_signUp).getClass());
		// started without a "tag" extra, it signs up and opens scan too
		Activity _untagged = Robolectric.buildActivity(actSignUp.class).setup().get();
		// A nanoTime address differs on each run, so the server's duplicate check cannot refuse
		// it.
		assertEquals(actScanReceipt.class, Host.next(signUp(_untagged, System.nanoTime() + "@example.com")).getClass());
	}

	@Test
	public void signInChecksFieldsShowsTheRefusalThenKeepsTheProfileSendsThePushTokenAndOpensScan() throws Exception {
		Activity _scan = Host.launch();
		// Waits until a push token is stored, so the sign-in has a token to send; without one the
		// printed-request check below has nothing to find.
		Host.waitUntil(() -> !new clsPref(CONTEXT).getGCMToken().equals(""));
		Activity _signIn = tap(tap(_scan, R.id.laySettings), R.id.laySignIN);
		assertEquals(string(R.string.Missing_UserID), submit(_signIn));
		type(_signIn, R.id.edtUserId, "shopper");
		assertEquals(string(R.string.Missing_Password), submit(_signIn));
		type(_signIn, R.id.edtPassword, "wrong");
		assertEquals("Invalid user name or password.", submit(_signIn));
		type(_signIn, R.id.edtPassword, "secret123");
		PrintStream _out = System.out;
		ByteArrayOutputStream _printed = new ByteArrayOutputStream();
		// Captures everything printed while submitting. The finally block puts the real System.out
		// back even if submit throws.
		System.setOut(new PrintStream(_printed, true));
		try {
			submit(_signIn);
		} finally {
			System.setOut(_out);
		}
		assertTrue(_signIn.isFinishing());
		// The request to the token endpoint is seen only through its printed URL.
		assertTrue(_printed.toString().contains("UpdateUserDeviceToken.php"));
		clsPref _pref = new clsPref(CONTEXT);
		assertEquals(1, _pref.getUserId());
		assertEquals("Sam", _pref.getFirstName());
		assertEquals("10001", _pref.getZipCode());
		assertEquals(actScanReceipt.class, Host.next(_signIn).getClass());
		// login returns the user id as text, "1", the same id getUserId gave above.
		assertEquals("1", new clsUser(CONTEXT).login("shopper", "secret123"));
	}

	@Test
	public void forgotPasswordChecksTheEmailAndShowsTheServersAnswer() {
		Activity _signIn = tap(tap(Host.launch(), R.id.laySettings), R.id.laySignIN);
		Activity _forgot = tap(_signIn, R.id.tvForgotPassword);
		assertEquals(string(R.string.Missing_EmailId), submit(_forgot));
		type(_forgot, R.id.edtEmail, "shopper");
		// Unlike sign-up, which checks a literal message, forgot password reports a bad format
		// with the Proper_Email resource.
		assertEquals(string(R.string.Proper_Email), submit(_forgot));
		type(_forgot, R.id.edtEmail, "nobody@example.com");
		assertEquals("No account found for this email.", submit(_forgot));
		type(_forgot, R.id.edtEmail, "shopper@example.com");
		assertEquals(string(R.string.successful_recover_password), submit(_forgot));
	}

	@Test
	public void myAccountShowsTheProfileAndSavesItOnTheServerAndInPrefs() throws Exception {
		Activity _scan = Host.next(signUp(tap(tap(Host.launch(), R.id.laySettings), R.id.laySignUp), "account@example.com"));
		Activity _account = tap(tap(_scan, R.id.laySettings), R.id.layAccountDetail);
		// The user id field shows the email, because sign-up keeps the email as the user name.
		assertEquals("account@example.com", text(_account, R.id.edtUserId));
		assertEquals("Robin", text(_account, R.id.edtFirstName));
		assertEquals("account@example.com", text(_account, R.id.edtEmail));
		type(_account, R.id.edtFirstName, "Kim");
		type(_account, R.id.edtLastName, "Lee");
		type(_account, R.id.edtZipCode, "20002");
		assertEquals(string(R.string.successful_update_account), submit(_account));
		clsPref _pref = new clsPref(CONTEXT);
		assertEquals("Kim", _pref.getFirstName());
		assertEquals("Lee", _pref.getLastName());
		assertEquals("20002", _pref.getZipCode());
		// Clearing the preferences and then signing in again refills them from the server, which
		// proves the update reached the server and not only the local preferences.
		_pref.clearAll();
		new clsUser(CONTEXT).login("account@example.com", "pass123");
		assertEquals("Kim", _pref.getFirstName());
		assertEquals("20002", _pref.getZipCode());
	}

	@Test
	public void changePasswordChecksFieldsShowsTheRefusalThenTheNewPasswordSignsIn() throws Exception {
		Activity _scan = Host.next(signUp(tap(tap(Host.launch(), R.id.laySettings), R.id.laySignUp), "password@example.com"));
		Activity _change = tap(tap(_scan, R.id.laySettings), R.id.layChangePassword);
		assertEquals(string(R.string.Missing_Password), submit(_change));
		type(_change, R.id.edtOldPassword, "wrong");
		type(_change, R.id.edtNewPassword, "newpass1");
		type(_change, R.id.edtConfirmNewPassword, "newpass2");
		// The two new passwords are compared before the server sees the old one, so "wrong" goes
		// unrefused until they match.
		assertEquals(string(R.string.PasswordNotMatched), submit(_change));
		type(_change, R.id.edtConfirmNewPassword, "newpass1");
		assertEquals("Old password is incorrect.", submit(_change));
		type(_change, R.id.edtOldPassword, "pass123");
		assertEquals(string(R.string.successful_change_password), submit(_change));
		assertTrue(_change.isFinishing());
		// Signing in with newpass1 is the check that the server took the new password.
		new clsUser(CONTEXT).login("password@example.com", "newpass1");
	}
}
