/*
 * Checks that the push token issued at launch reaches the server for whichever user signs in.
 * Account creates a user straight through the server's SignUp.php, as if from another device. The
 * app's printed requests and replies are captured by redirecting System.out: print runs before
 * each test and restore runs after it. Kept builds the exact reply text expected when the server
 * stores the token that GCMRegistrar issued.
 */
package com.velbero.moola.welcomeScreen;

import static com.velbero.moola.User.*;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.google.android.gcm.GCMRegistrar;
import com.velbero.moola.Host;
import com.velbero.moola.R;
import com.velbero.moola.util.clsPref;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push registration: the token issued at launch is kept and reaches the server for the signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

	private final Context CONTEXT = RuntimeEnvironment.getApplication();
	/**
	 * The nanoTime suffix gives each test run a new user name, so repeated sign-ups do not clash
	 * with earlier ones.
	 */
	private final String NAME = "push" + System.nanoTime();

	@Before
	public void start() throws Exception {
		Host.server();
		new clsPref(CONTEXT).putTutorialRead(true);
	}

	/** A new account, made elsewhere (on another device); returns its user id. */
	private int account() throws Exception {
		HttpURLConnection _http = (HttpURLConnection) new URL(CONTEXT.getString(R.string.server_service_path)
				+ "SignUp.php").openConnection();
		// Enabling output makes the connection send the form body as a POST.
		_http.setDoOutput(true);
		_http.getOutputStream().write(("UserName=" + NAME + "&Email=" + NAME + "@example.com&Password=secret123").getBytes());
		// The reply is a JSON array, and the new user's id is read from its first object.
		return new JSONArray(new Scanner(_http.getInputStream()).useDelimiter("\\A").next()).getJSONObject(0).getInt("UserId");
	}

	/** What the app prints while it runs (its requests and the server's replies). */
	private final ByteArrayOutputStream PRINTED = new ByteArrayOutputStream();
	/**
	 * Captured when the test object is built, before print swaps the stream, so restore can put
	 * back the original.
	 */
	private final PrintStream OUT = System.out;

	@Before
	public void print() {
		// Autoflush pushes every println into PRINTED at once, so checks made right after an
		// action see its output.
		System.setOut(new PrintStream(PRINTED, true));
	}

	@After
	public void restore() {
		System.setOut(OUT);
	}

	/** The server's reply to UpdateUserDeviceToken once it keeps the issued id for the user. */
	private String kept(int user) {
		// The text must match the printed reply exactly, spacing included. GCMRegistrar returns
		// the id stored by register, or "" before registration.
		return "[{\"UserId\": " + user + ", \"DeviceToken\": \"" + GCMRegistrar.getRegistrationId(CONTEXT) + "\"}]";
	}

	@Test
	public void signInSendsTheTokenKeptAtLaunchAlsoAfterALogout() throws Exception {
		int _user = account();
		Activity _settings = tap(Host.launch(), R.id.laySettings);
		Host.waitUntil(() -> GCMRegistrar.isRegisteredOnServer(CONTEXT));
		// The token is registered at launch, but with nobody signed in it has not been sent for
		// any user yet.
		assertFalse(PRINTED.toString().contains("UpdateUserDeviceToken"));

		_settings = tap(signIn(_settings, NAME, "secret123"), R.id.laySettings);
		assertTrue(PRINTED.toString().contains(kept(_user)));

		logOut(_settings);
		signIn(_settings, "shopper", "secret123");
		// Expects the shopper account to have user id 1 on the server, and the same token to be
		// sent again after the logout.
		assertTrue(PRINTED.toString().contains(kept(1)));
	}

	@Test
	public void launchSendsTheTokenForTheSignedInUser() throws Exception {
		int _user = account();
		// Storing the id before launch makes the app start as signed in, so launch itself should
		// send the token.
		new clsPref(CONTEXT).putUserID(_user);
		Host.launch();
		Host.waitUntil(() -> GCMRegistrar.isRegisteredOnServer(CONTEXT));
		assertTrue(PRINTED.toString().contains(kept(_user)));
	}
}
