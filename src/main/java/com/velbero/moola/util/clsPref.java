/*
 * Keeps the user's profile, location, tutorial flag and push token in the private preferences file
 * "prefs", each under a fixed key. Every instance opens that same file by name, so instances
 * created anywhere read each other's writes. Each setter commits before returning. String values
 * go through put, while the int user id and the boolean flag use their own editors.
 */
package com.velbero.moola.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Wraps the app's SharedPreferences. Until a value is put, text getters return "" (coordinates
 * "0.0"), the user id is 0 (signed out) and the tutorial flag is false.
 */
public class clsPref {

	/**
	 * This handle is opened in the constructor and used by every getter and setter.
	 */
	private SharedPreferences PREFS;

	// keys
	private final String USER_ID = "UserId";
	private final String USER_NAME = "UserName";
	private final String FIRST_NAME = "FirstName";
	private final String LAST_NAME = "LastName";
	private final String EMAIL = "Email";
	private final String MOBILE_NUMBER = "Mobile";
	private final String ZIP_CODE = "ZipCode";
	private final String LATITUDE = "Latitude";
	private final String LONGITUDE = "Longitude";
	private final String TUTORIAL_READ = "TutorialRead";
	private final String GCM_TOKEN = "GCMToken";

	public clsPref(Context context) {
		// The same name and mode are used each time, which is why separate instances share one
		// store.
		PREFS = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	}

	private void put(String key, String value) {
		// commit writes synchronously on the calling thread, so a value put here is readable as
		// soon as the call returns.
		PREFS.edit().putString(key, value).commit();
	}

	public int getUserId() {
		// ServerUtilities and the request builders treat this 0 default as signed out.
		return PREFS.getInt(USER_ID, 0);
	}

	public void putUserID(int userId) {
		PREFS.edit().putInt(USER_ID, userId).commit();
	}

	public String getUserName() {
		return PREFS.getString(USER_NAME, "");
	}

	public void putUserName(String userName) {
		put(USER_NAME, userName);
	}

	public String getFirstName() {
		return PREFS.getString(FIRST_NAME, "");
	}

	public void putFirstName(String firstName) {
		put(FIRST_NAME, firstName);
	}

	public String getLastName() {
		return PREFS.getString(LAST_NAME, "");
	}

	public void putLastName(String lastName) {
		put(LAST_NAME, lastName);
	}

	public String getEmail() {
		return PREFS.getString(EMAIL, "");
	}

	public void putEmail(String email) {
		put(EMAIL, email);
	}

	public String getMobileNumber() {
		return PREFS.getString(MOBILE_NUMBER, "");
	}

	public void putMobileNumber(String mobileNumber) {
		put(MOBILE_NUMBER, mobileNumber);
	}

	public String getZipCode() {
		return PREFS.getString(ZIP_CODE, "");
	}

	public void putZipCode(String zipCode) {
		put(ZIP_CODE, zipCode);
	}

	public String getLatitude() {
		// The default is the text "0.0", not a number, because the location values are stored and
		// sent as strings.
		return PREFS.getString(LATITUDE, "0.0");
	}

	public void setLatitude(String latitude) {
		put(LATITUDE, latitude);
	}

	public String getLongitude() {
		return PREFS.getString(LONGITUDE, "0.0");
	}

	public void setLongitude(String longitude) {
		put(LONGITUDE, longitude);
	}

	public boolean getTutorialRead() {
		return PREFS.getBoolean(TUTORIAL_READ, false);
	}

	public void putTutorialRead(boolean isRead) {
		PREFS.edit().putBoolean(TUTORIAL_READ, isRead).commit();
	}

	public String getGCMToken() {
		return PREFS.getString(GCM_TOKEN, "");
	}

	public void putGCMToken(String token) {
		put(GCM_TOKEN, token);
	}

	// Logout: clears every value, tutorial flag and location included, but keeps the push token,
	// which belongs to the device, not to the user.
	public void clearAll() {
		// The token is read from the current store before the edit runs, and an editor applies
		// clear before its puts on commit, so the re-put token survives the wipe.
		PREFS.edit().clear().putString(GCM_TOKEN, getGCMToken()).commit();
	}
}
