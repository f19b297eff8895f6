package com.velbero.moola;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbero.moola.welcomeScreen.actWelcomeScreen;

import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The host's part under Robolectric, as Android does it on a device: a network that is up, the
 * launcher activity started, each activity and service the app asks for started, and results
 * handed back to the activity that asked for them. It adds nothing to the app.
 */
public class Host {

	/** The activity that started each activity for a result, with its request intent. */
	private static final Map<Activity, Activity> CALLERS = new HashMap<Activity, Activity>();
	private static final Map<Activity, Intent> REQUESTS = new HashMap<Activity, Intent>();

	/** The device's external storage, the same for the whole run as on a device. */
	private static Path STORAGE;

	/** A device that is online with its location on. */
	public static void online() {
		try {
			if (STORAGE == null)
				STORAGE = Files.createTempDirectory("external-storage");
		} catch (IOException ex) {
			throw new AssertionError(ex);
		}
		ShadowEnvironment.setExternalStorageDirectory(STORAGE);
		LocationManager _location = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(_location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		shadowOf(_location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ConnectivityManager _manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(_manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** A device that has lost its network. */
	public static void offline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Starts the backend stand-in on server_service_path's port unless something answers there. */
	public static void server() throws Exception {
		Uri _uri = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_service_path));
		if (answers(_uri))
			return;
		Process _server = new ProcessBuilder("python3", "stubs/server/server.py",
				String.valueOf(_uri.getPort())).redirectOutput(ProcessBuilder.Redirect.DISCARD)
				.redirectError(ProcessBuilder.Redirect.DISCARD).start();
		Runtime.getRuntime().addShutdownHook(new Thread(_server::destroy));
		for (int _i = 0; _i < 100 && !answers(_uri); _i++)
			Thread.sleep(50);
	}

	private static boolean answers(Uri uri) {
		try (Socket _socket = new Socket(uri.getHost(), uri.getPort())) {
			return true;
		} catch (IOException ex) {
			return false;
		}
	}

	/** Starts the launcher activity, lets the splash time pass and returns the screen it opens. */
	public static Activity launch() {
		online();
		Activity _splash = Robolectric.buildActivity(actWelcomeScreen.class).setup().get();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		idle();
		return next(_splash);
	}

	/** Starts the activity that the app asked for last (from any context), as the system would. */
	public static Activity next(Activity from) {
		idle();
		ShadowActivity.IntentForResult _request = shadowOf(from).getNextStartedActivityForResult();
		shadowOf(from).getNextStartedActivity();
		if (_request == null)
			throw new AssertionError("no activity was started from " + from.getClass().getSimpleName());
		Intent _intent = _request.intent;
		Activity _activity;
		try {
			_activity = Robolectric.buildActivity(
					Class.forName(_intent.getComponent().getClassName()).asSubclass(Activity.class),
					_intent).setup().get();
		} catch (ClassNotFoundException ex) {
			throw new AssertionError(ex);
		}
		if (_request.requestCode >= 0) {
			CALLERS.put(_activity, from);
			REQUESTS.put(_activity, _intent);
		}
		idle();
		return _activity;
	}

	/** Hands a finished activity's result back to the activity that started it for one. */
	public static Activity back(Activity finished) {
		idle();
		Activity _caller = CALLERS.remove(finished);
		if (_caller != null) {
			shadowOf(_caller).receiveResult(REQUESTS.remove(finished),
					shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
			idle();
		}
		return _caller;
	}

	/** Runs the main looper and every service the app has started. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		Intent _service;
		while ((_service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Robolectric.buildService(Class.forName(_service.getComponent().getClassName())
						.asSubclass(Service.class), _service).create().startCommand(0, 1);
			} catch (ClassNotFoundException ex) {
				throw new AssertionError(ex);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Keeps the app running until the condition holds (background tasks finish), 20 s at most. */
	public static void waitUntil(BooleanSupplier condition) {
		long _end = System.currentTimeMillis() + 20000;
		while (true) {
			idle();
			if (condition.getAsBoolean())
				return;
			if (System.currentTimeMillis() > _end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException ex) {
				throw new AssertionError(ex);
			}
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
	}

	/** The activity's name and the texts it shows. */
	public static String screen(Activity activity) {
		StringBuilder _screen = new StringBuilder(activity.getClass().getSimpleName());
		texts(activity.getWindow().getDecorView(), _screen);
		return _screen.toString();
	}

	private static void texts(View view, StringBuilder screen) {
		if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			screen.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int _i = 0; _i < ((ViewGroup) view).getChildCount(); _i++)
				texts(((ViewGroup) view).getChildAt(_i), screen);
	}
}
