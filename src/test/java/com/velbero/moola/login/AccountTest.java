package com.velbero.moola.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign up, sign in, forgot password, my account and change password, from their screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/** Taps the screen's action text, lets its request finish and returns the latest toast. */
	public static String tap(Activity screen) {
		screen.findViewById(R.id.tvRightText).performClick();
		Host.waitUntil(() -> screen.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		return ShadowToast.getTextOfLatestToast();
	}

	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** Fills the sign-up form for a new account (first name Robin, password pass123) and saves. */
	public static void signUp(Activity signUp, String email) {
		type(signUp, R.id.edtFirstName, "Robin");
		type(signUp, R.id.edtEmail, email);
		type(signUp, R.id.edtPassword, "pass123");
		type(signUp, R.id.edtConfirmPassword, "pass123");
		tap(signUp);
		assertTrue(signUp.isFinishing());
	}

	/** Opens a Settings row from a tab screen. */
	private static Activity row(Activity tab, int row) {
		tab.findViewById(R.id.laySettings).performClick();
		Activity _settings = Host.next(tab);
		_settings.findViewById(row).performClick();
		return Host.next(_settings);
	}

	private String string(int id) {
		return CONTEXT.getString(id);
	}

	private static String field(Activity screen, int field) {
		return ((EditText) screen.findViewById(field)).getText().toString();
	}

	@Test
	public void signUpChecksFieldsInOrderThenKeepsTheNewUserAndOpensScan() {
		Activity _signUp = row(Host.launch(), R.id.laySignUp);
		assertEquals(string(R.string.Missing_Password), tap(_signUp));
		type(_signUp, R.id.edtPassword, "pass123");
		assertEquals(string(R.string.Missing_ConfirmPassword), tap(_signUp));
		type(_signUp, R.id.edtConfirmPassword, "other");
		assertEquals(string(R.string.Missing_Name), tap(_signUp));
		type(_signUp, R.id.edtFirstName, "Robin");
		assertEquals(string(R.string.Missing_EmailId), tap(_signUp));
		type(_signUp, R.id.edtEmail, "signup");
		assertEquals(string(R.string.PasswordNotMatched), tap(_signUp));
		type(_signUp, R.id.edtConfirmPassword, "pass123");
		assertEquals("Please enter proper Email address", tap(_signUp));
		type(_signUp, R.id.edtEmail, "shopper@example.com");
		assertEquals("An account with this email already exists.", tap(_signUp));
		type(_signUp, R.id.edtEmail, "signup@example.com");
		tap(_signUp);
		assertTrue(_signUp.isFinishing());
		assertTrue(new clsPref(CONTEXT).getUserId() > 1);
		assertEquals("signup@example.com", new clsPref(CONTEXT).getUserName());
		assertEquals(actScanReceipt.class, Host.next(_signUp).getClass());
	}

	@Test
	public void signInChecksFieldsShowsTheRefusalThenKeepsTheProfileSendsThePushTokenAndOpensScan() {
		Activity _scan = Host.launch();
		Host.waitUntil(() -> !new clsPref(CONTEXT).getGCMToken().equals(""));
		Activity _signIn = row(_scan, R.id.laySignIN);
		assertEquals(string(R.string.Missing_UserID), tap(_signIn));
		type(_signIn, R.id.edtUserId, "shopper");
		assertEquals(string(R.string.Missing_Password), tap(_signIn));
		type(_signIn, R.id.edtPassword, "wrong");
		assertEquals("Invalid user name or password.", tap(_signIn));
		type(_signIn, R.id.edtPassword, "secret123");
		PrintStream _out = System.out;
		ByteArrayOutputStream _printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(_printed, true));
		try {
			tap(_signIn);
		} finally {
			System.setOut(_out);
		}
		assertTrue(_signIn.isFinishing());
		assertTrue(_printed.toString().contains("UpdateUserDeviceToken.php"));
		clsPref _pref = new clsPref(CONTEXT);
		assertEquals(1, _pref.getUserId());
		assertEquals("Sam", _pref.getFirstName());
		assertEquals("10001", _pref.getZipCode());
		assertEquals(actScanReceipt.class, Host.next(_signIn).getClass());
	}

	@Test
	public void forgotPasswordChecksTheEmailAndShowsTheServersAnswer() {
		Activity _signIn = row(Host.launch(), R.id.laySignIN);
		_signIn.findViewById(R.id.tvForgotPassword).performClick();
		Activity _forgot = Host.next(_signIn);
		assertEquals(string(R.string.Missing_EmailId), tap(_forgot));
		type(_forgot, R.id.edtEmail, "shopper");
		assertEquals(string(R.string.Proper_Email), tap(_forgot));
		type(_forgot, R.id.edtEmail, "nobody@example.com");
		assertEquals("No account found for this email.", tap(_forgot));
		type(_forgot, R.id.edtEmail, "shopper@example.com");
		assertEquals(string(R.string.successful_recover_password), tap(_forgot));
	}

	@Test
	public void myAccountShowsTheProfileAndSavesItOnTheServerAndInPrefs() throws Exception {
		Activity _signUp = row(Host.launch(), R.id.laySignUp);
		signUp(_signUp, "account@example.com");
		Activity _account = row(Host.next(_signUp), R.id.layAccountDetail);
		assertEquals("account@example.com", field(_account, R.id.edtUserId));
		assertEquals("Robin", field(_account, R.id.edtFirstName));
		assertEquals("account@example.com", field(_account, R.id.edtEmail));
		type(_account, R.id.edtFirstName, "Kim");
		type(_account, R.id.edtLastName, "Lee");
		type(_account, R.id.edtZipCode, "20002");
		assertEquals(string(R.string.successful_update_account), tap(_account));
		clsPref _pref = new clsPref(CONTEXT);
		assertEquals("Kim", _pref.getFirstName());
		assertEquals("Lee", _pref.getLastName());
		assertEquals("20002", _pref.getZipCode());
		_pref.clearAll();
		new clsUser(CONTEXT).login("account@example.com", "pass123");
		assertEquals("Kim", _pref.getFirstName());
		assertEquals("20002", _pref.getZipCode());
	}

	@Test
	public void changePasswordChecksFieldsShowsTheRefusalThenTheNewPasswordSignsIn() throws Exception {
		Activity _signUp = row(Host.launch(), R.id.laySignUp);
		signUp(_signUp, "password@example.com");
		Activity _change = row(Host.next(_signUp), R.id.layChangePassword);
		assertEquals(string(R.string.Missing_Password), tap(_change));
		type(_change, R.id.edtOldPassword, "wrong");
		type(_change, R.id.edtNewPassword, "newpass1");
		type(_change, R.id.edtConfirmNewPassword, "newpass2");
		assertEquals(string(R.string.PasswordNotMatched), tap(_change));
		type(_change, R.id.edtConfirmNewPassword, "newpass1");
		assertEquals("Old password is incorrect.", tap(_change));
		type(_change, R.id.edtOldPassword, "pass123");
		assertEquals(string(R.string.successful_change_password), tap(_change));
		assertTrue(_change.isFinishing());
		new clsUser(CONTEXT).login("password@example.com", "newpass1");
	}
}
