/*
 * Handles the account server calls: login, sign-up, password change and recovery, account update
 * and reading the user's points. Each method posts name-value pairs through clsGeneral and expects
 * a JSON array reply. login and signUp hand the returned UserId to clsPref.putUserID, and
 * getUserPoints sends the value of clsPref.getUserId() as UserId.
 */
package com.velbero.moola.entities;

import android.content.Context;

import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class clsUser {

	private Context CONTEXT;

	public clsUser(Context context) {
		CONTEXT = context;
	}

	/**
	 * Returns the UserId as a decimal string, or an empty string when the reply does not hold
	 * exactly one object. On success the profile fields from the reply are stored through clsPref.
	 */
	public String login(String userName, String password) throws Exception{

		String _userId = "";

		try {

			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserName", userName));
			_parameters.add(new BasicNameValuePair("Password", password));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.LOGIN, _parameters, true,
							false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			if (_jArr.length() == 1) {

				JSONObject _jObj = _jArr.getJSONObject(0);
				_userId = String.valueOf(_jObj.getInt("UserId"));

				// The prefs are written one key at a time, so a missing key such as ZipCode throws
				// after UserId and the earlier fields have already been stored.
				clsPref _prefs = new clsPref(CONTEXT);
				_prefs.putUserID(_jObj.getInt("UserId"));
				_prefs.putUserName(_jObj.getString("UserName"));
				_prefs.putFirstName(_jObj.getString("FirstName"));
				_prefs.putEmail(_jObj.getString("Email"));
				_prefs.putMobileNumber(_jObj.getString("Mobile"));
				_prefs.putZipCode(_jObj.getString("ZipCode"));
			}

			return _userId;
		} catch (Exception ex) {
			throw ex;
		}
	}	
	
	/**
	 * Sends the old and new password with the given user id. The reply is only parsed, so any
	 * outcome other than an exception counts as done.
	 */
	public void changePassword(int UserId, String OldPassword, String NewPassword) throws Exception {
		try {

			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("OldPassword", OldPassword));
			_parameters.add(new BasicNameValuePair("NewPassword", NewPassword));
			_parameters.add(new BasicNameValuePair("UserId", String.valueOf(UserId)));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.CHANGE_PASSWORD, _parameters, true,
							false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			if (_jArr.length() == 1) {

				JSONObject _jObj = _jArr.getJSONObject(0);

			}

		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Registers a new account and returns the server's UserId, or 0 when the reply is not a single
	 * object. Only the id is stored in clsPref, unlike login, which also stores the name, email,
	 * mobile and zip fields.
	 */
	public int signUp(String userName, String password, String firstName,
			String lastName, String email, String mobileNumber, String zipCode) throws Exception{

		int _userId = 0;

		try {
			
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserName", userName));
			_parameters.add(new BasicNameValuePair("Password", password));
			_parameters.add(new BasicNameValuePair("FirstName", firstName));
			_parameters.add(new BasicNameValuePair("LastName", lastName));
			_parameters.add(new BasicNameValuePair("Email", email));
			_parameters.add(new BasicNameValuePair("Mobile", mobileNumber));
			// The request key is ZIPCode here and in updateAccount, while the login reply is read
			// with ZipCode.
			_parameters.add(new BasicNameValuePair("ZIPCode", zipCode));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.SIGN_UP, _parameters, true,
							false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			if (_jArr.length() == 1) {

				JSONObject _jObj = _jArr.getJSONObject(0);
				_userId = _jObj.getInt("UserId");

				clsPref _prefs = new clsPref(CONTEXT);
				_prefs.putUserID(_jObj.getInt("UserId"));
			}

			return _userId;
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Sends the edited profile for the given id. clsPref is not updated here, so the profile
	 * values stored there are left as they were.
	 */
	public void updateAccount(int userId, String userName, String firstName,
			String lastName, String email, String mobileNumber, String zipCode) throws Exception {
		try {

			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserId", String.valueOf(userId)));
			_parameters.add(new BasicNameValuePair("UserName", userName));
			_parameters.add(new BasicNameValuePair("FirstName", firstName));
			_parameters.add(new BasicNameValuePair("LastName", lastName));
			_parameters.add(new BasicNameValuePair("Email", email));
			_parameters.add(new BasicNameValuePair("Mobile", mobileNumber));
			_parameters.add(new BasicNameValuePair("ZIPCode", zipCode));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.UPDATE_MY_ACCOUNT, _parameters, true,
							false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			if (_jArr.length() == 1) {
				JSONObject _jObj = _jArr.getJSONObject(0);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Requests password recovery for an email. Nothing is returned, and only a thrown exception
	 * signals failure.
	 */
	public void recoverPassword(String email) throws Exception {
		try {

			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("Email", email));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.RECOVER_PASSWORD, _parameters, true,
							false);
			JSONArray _jArr = new JSONArray(_jsonContent);
			if (_jArr.length() == 1) {
				JSONObject _jObj = _jArr.getJSONObject(0);
			}
		} catch (Exception ex) {
			throw ex;
		}
	}
	
	/**
	 * Returns CurrentPoints as the server sends it, or "0" when the reply does not hold exactly
	 * one object.
	 */
	public String getUserPoints() throws Exception{
		String _points="0";

		try {

			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserId", String.valueOf(new clsPref(CONTEXT).getUserId())));

			String _jsonContent = new clsGeneral().getJSONContentFromInternetService(CONTEXT, clsGeneral.PHPServices.GET_USER_POINTS, _parameters, true, false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			if (_jArr.length() == 1) {

				JSONObject _jObj = _jArr.getJSONObject(0);

				_points = _jObj.getString("CurrentPoints");

				entUser _userPoints = new entUser(CONTEXT);
				_userPoints.setTOTAL_POINTS(_points);
			}

			return _points;
		} catch (Exception ex) {
			throw ex;
		}
	}
}
