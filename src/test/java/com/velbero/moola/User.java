package com.velbero.moola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.hardware.Camera;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.velbero.moola.scan.actReceiptPreview;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** What a user does on the app's screens; the host's part (starting what the app asks for) is in Host. */
public class User {

	/** Taps the view and returns the screen it opens. */
	public static Activity tap(Activity from, int view) {
		from.findViewById(view).performClick();
		return Host.next(from);
	}

	/** Taps the list's row at the position and returns the screen it opens. */
	public static Activity tapRow(Activity from, int list, int position) {
		((AdapterView<?>) from.findViewById(list)).performItemClick(null, position, position);
		return Host.next(from);
	}

	/** Taps the screen's back arrow and returns the screen it goes back to. */
	public static Activity back(Activity screen) {
		screen.findViewById(R.id.layBackLeft).performClick();
		return Host.back(screen);
	}

	/** Types the text into the field. */
	public static void type(Activity screen, int field, String text) {
		((EditText) screen.findViewById(field)).setText(text);
	}

	/** The text the view shows. */
	public static String text(Activity screen, int view) {
		return ((TextView) screen.findViewById(view)).getText().toString();
	}

	/** Whether the view is visible. */
	public static boolean shown(Activity screen, int view) {
		return screen.findViewById(view).getVisibility() == View.VISIBLE;
	}

	/** Lets the screen's load finish (its progress bar goes) and returns the screen. */
	public static Activity loaded(Activity screen) {
		Host.waitUntil(() -> !shown(screen, R.id.progressBar));
		return screen;
	}

	/** Taps the screen's action text, lets its request finish and returns the latest toast. */
	public static String submit(Activity screen) {
		screen.findViewById(R.id.tvRightText).performClick();
		loaded(screen);
		return ShadowToast.getTextOfLatestToast();
	}

	/** Submits the form, checks that it closes and returns it. */
	public static Activity save(Activity form) {
		submit(form);
		assertTrue(form.isFinishing());
		return form;
	}

	/** Settings -> Sign In with the user and password; returns the scan screen it opens. */
	public static Activity signIn(Activity settings, String user, String password) {
		Activity _signIn = tap(settings, R.id.laySignIN);
		type(_signIn, R.id.edtUserId, user);
		type(_signIn, R.id.edtPassword, password);
		return Host.next(save(_signIn));
	}

	/** Fills the sign-up form for a new account (first name Robin, password pass123) and saves it. */
	public static Activity signUp(Activity form, String email) {
		type(form, R.id.edtFirstName, "Robin");
		type(form, R.id.edtEmail, email);
		type(form, R.id.edtPassword, "pass123");
		type(form, R.id.edtConfirmPassword, "pass123");
		return save(form);
	}

	/** Settings -> Sign Up with a new account; returns the scan screen it opens. */
	public static Activity newAccount(Activity settings) {
		return Host.next(signUp(tap(settings, R.id.laySignUp), System.nanoTime() + "@example.com"));
	}

	/** Settings -> Logout, and Yes in the dialog. */
	public static void logOut(Activity settings) {
		settings.findViewById(R.id.layLogout).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
	}

	/** Takes a picture on the camera screen, as the user and the camera do, and goes back to the preview. */
	public static void takePicture(Activity camera) {
		camera.findViewById(R.id.btnCapture).performClick();
		Camera _device = ReflectionHelpers.getField(camera, "CAMERA");
		shadowOf(_device).invokeAutoFocusCallback(true, _device);
		Host.waitUntil(camera::isFinishing);
		Host.back(camera);
	}

	/** Camera button -> the pictures (Add Part before each after the first) -> Done; returns the preview. */
	public static Activity scan(Activity from, int pictures) {
		Activity _preview = tap(from, R.id.btnCamera);
		assertEquals(actReceiptPreview.class, _preview.getClass());
		takePicture(Host.next(_preview));
		for (int _i = 1; _i < pictures; _i++)
			takePicture(tap(_preview, R.id.btnAddPart));
		_preview.findViewById(R.id.btnDone).performClick();
		return _preview;
	}
}
