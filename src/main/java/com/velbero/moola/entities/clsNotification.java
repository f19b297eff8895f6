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

/**
 * Wraps the notification services: listing, read state and the push device token.
 */
public class clsNotification {

	private Context CONTEXT;

	public clsNotification(Context CONTEXT) {
		this.CONTEXT = CONTEXT;
	}

	/**
	 * Lists the current user's notifications. IsRead is 0 for unread and 1 for read.
	 */
	public List<entNotification> getNotificationMessages() throws Exception {
		List<entNotification> _notifications = new ArrayList<entNotification>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_USER_NOTIFICATION,
							_parameters, true, false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			for (int _i = 0; _i < _jArr.length(); _i++) {
				entNotification _notification = new entNotification(CONTEXT);
				JSONObject _jsonObject = _jArr.getJSONObject(_i);
				_notification.setNOTIFICATION_ID(_jsonObject
						.getInt("NotificationId"));
				_notification.setTITLE(_jsonObject.getString("Title"));
				_notification.setDESCRIPTION(_jsonObject
						.getString("Description"));
				// "yyyy-MM-dd HH:mm:ss"; the list shows the part before the space.
				_notification.setDATE_TIME(_jsonObject.getString("DateTime"));
				_notification.setIS_READ(_jsonObject.getInt("IsRead"));
				_notification.setRECEIPT_ID(_jsonObject.getInt("ReceiptId"));
				_notifications.add(_notification);
			}
			return _notifications;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Sets the read state of one notification. Success means only that the reply parses as a
	 * JSON array.
	 */
	public void updateReadNotificationId(int notificationId, int isRead)
			throws Exception {
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("NotificationId", String
					.valueOf(notificationId)));
			_parameters.add(new BasicNameValuePair("IsRead", String
					.valueOf(isRead)));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.UPDATE_USER_NOTIFICATION_STATUS,
							_parameters, true, false);
			new JSONArray(_jsonContent);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Stores the push device token for the signed-in user, whose id is read from clsPref.
	 */
	public void updateUserDeviceToken(String deviceToken) throws Exception {
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));
			_parameters.add(new BasicNameValuePair("DeviceToken", deviceToken));
			_parameters.add(new BasicNameValuePair("OS", "ANDROID"));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.UPDATE_USER_DEVICE_TOKEN,
							_parameters, true, false);
			new JSONArray(_jsonContent);
		} catch (Exception ex) {
			throw ex;
		}
	}

}
