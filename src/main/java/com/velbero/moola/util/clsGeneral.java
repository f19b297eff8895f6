/*
 * Gathers helpers shared across the app: mapping service names to server scripts, posting requests
 * and reading their responses, checking connectivity, setting fonts on view trees, showing toasts
 * and reformatting dates. Both request methods build the URL as the server_service_path string
 * resource plus the script name from getServiceName. The form-post variant also turns server error
 * arrays into exceptions and rewrites nulls, while the multipart variant returns the body
 * untouched. SDCARD is the folder that BitmapProcess writes resized images into.
 */
package com.velbero.moola.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velbero.moola.R;

import java.net.URLDecoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;

public class clsGeneral{
	
	/**
	 * Each constant needs its own branch in getServiceName; without one, its name resolves to ""
	 * and requests go to the bare base path.
	 */
	public enum PHPServices {
		LOGIN, SIGN_UP, CHANGE_PASSWORD, RECOVER_PASSWORD,
		ADD_RECEIPT, UPDATE_MY_ACCOUNT, GET_USER_RECEIPT,GET_RECEIPT_DETAILS,
		GET_RECEIPT_IMAGE, GET_USER_POINTS, GET_GIFT_CARD_FOR_USER,
		GET_GIFT_CARD_DETAIL,GET_REDEEM_GIFT_CARD,GET_DAILY_CHALLENGES,GET_COMPLETED_CHALLENGES,
		DELETE_RECEIPT_ID,ADD_CHALLENGE_RECEIPT,GET_COMPLETED_CHALLENGE_IMAGES,GET_USER_NOTIFICATION,
		UPDATE_USER_NOTIFICATION_STATUS, UPDATE_USER_DEVICE_TOKEN,
		GET_SURVEY_DETAIL
	}
	
	/**
	 * Ends with a slash, so file names can be appended directly.
	 */
	public static String SDCARD = Environment.getExternalStorageDirectory()+ "/Moola/";
	PackageInfo INFO;
	
	
	/**
	 * Compares in declaration order and returns the first match, e.g. LOGIN gives "Login.php";
	 * unmatched values give "".
	 */
	private String getServiceName(PHPServices serviceName)
	{
		return serviceName == PHPServices.LOGIN ?"Login.php":
			serviceName == PHPServices.SIGN_UP ?"SignUp.php":
			serviceName == PHPServices.CHANGE_PASSWORD ?"ChangePassword.php":
			serviceName == PHPServices.RECOVER_PASSWORD ?"RecoverPassword.php":
			serviceName == PHPServices.ADD_RECEIPT ?"AddReceipt.php":
			serviceName == PHPServices.UPDATE_MY_ACCOUNT ?"UpdateAccount.php":
			serviceName == PHPServices.GET_USER_RECEIPT ?"GetUserReceipts.php":
			serviceName == PHPServices.GET_RECEIPT_DETAILS ?"GetReceiptDetails.php":
			serviceName == PHPServices.GET_RECEIPT_IMAGE ?"GetReceiptImages.php":
			serviceName == PHPServices.GET_USER_POINTS ?"GetUserPoints.php":
			serviceName == PHPServices.GET_GIFT_CARD_FOR_USER ?"GetGiftCardsForUser.php":
			serviceName == PHPServices.GET_GIFT_CARD_DETAIL ?"GetGiftCardDetail.php":
			serviceName == PHPServices.GET_REDEEM_GIFT_CARD ?"RedeemGiftCardForUser.php":
			serviceName == PHPServices.GET_DAILY_CHALLENGES ?"GetDailyChallengesForUser.php":
			serviceName == PHPServices.GET_COMPLETED_CHALLENGES  ?"GetCompletedChallengesForUser.php":
			serviceName == PHPServices.DELETE_RECEIPT_ID   ?"DeleteReceipt.php":
			serviceName == PHPServices.ADD_CHALLENGE_RECEIPT   ?"AddChallengeReceipt.php":
			serviceName == PHPServices.GET_COMPLETED_CHALLENGE_IMAGES  ?"GetCompletedChallengeImages.php":
			serviceName == PHPServices.GET_USER_NOTIFICATION  ?"GetUserNotifications.php":
			serviceName == PHPServices.UPDATE_USER_NOTIFICATION_STATUS  ?"UpdateReadStatusForNotification.php":
			serviceName == PHPServices.UPDATE_USER_DEVICE_TOKEN  ?"UpdateUserDeviceToken.php":
			serviceName == PHPServices.GET_SURVEY_DETAIL  ?"GetSurveyDetail.php":
			"";
			
	}
	
	
	/**
	 * False when there is no active network, because getActiveNetworkInfo then returns null; true
	 * while it is connected or still connecting.
	 */
	public static boolean checkInternetConnection(Context context) {
	    // Get Connectivity Manager
	    ConnectivityManager connManager = 
	            (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    // Get details on the currently active default data network
	    NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();

	    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	
	/**
	 * Walks the tree depth-first and sets a face on each view after its children. Button and
	 * EditText extend TextView, so the first branch covers all three. Each recursive call has its
	 * own try, so a failure on one child does not stop its siblings.
	 */
	public void changeFonts(Context _context, View v,boolean isHeading) {
		
		try {
			if (v instanceof ViewGroup) {
				ViewGroup vg = (ViewGroup) v;
				for (int i = 0; i < vg.getChildCount(); i++) {
					View child = vg.getChildAt(i);
					changeFonts(_context, child,isHeading);
				}
			}
			if(isHeading)
			{
				if (v instanceof TextView) {
					((TextView) v).setTypeface(Typeface.createFromAsset(_context.getAssets(), "HelveticaNeue-Medium.otf"));
				} else if (v instanceof Button) {
					((Button) v).setTypeface(Typeface.createFromAsset(_context.getAssets(), "HelveticaNeue-Medium.otf"));
				} else if (v instanceof EditText) {
					((EditText) v).setTypeface(Typeface.createFromAsset(_context.getAssets(), "HelveticaNeue-Medium.otf"));
				}
			}
			else
			{
				if (v instanceof TextView) {
					((TextView) v).setTypeface(Typeface.createFromAsset(_context.getAssets(), "HelveticaNeue.otf"));
				} else if (v instanceof Button) {
					((Button) v).setTypeface(Typeface.createFromAsset(_context.getAssets(), "HelveticaNeue.otf"));
				} else if (v instanceof EditText) {
					((EditText) v).setTypeface(Typeface.createFromAsset(_context.getAssets(), "HelveticaNeue.otf"));
				} 
			}

		} catch (Exception e) {
		}
	}
	
	public static void ShowToast(Context context,String string)
	{
		// Concatenation turns a null string into the text "null" instead of throwing.
		Toast.makeText(context ,""+string+"",Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Both Boolean flags are unboxed, so they must not be null. When the connectivity check is
	 * requested and fails, the exception is thrown before any request is sent, with the network
	 * error text from resources.
	 */
	public String getJSONContentFromInternetService(Context context,
			PHPServices servicesName,
			List<NameValuePair> parameters, Boolean checkInternetConnectivity,Boolean encryptedDataTransfer) throws Exception {

		String _url = "";
		if (checkInternetConnectivity)
			if (!checkInternetConnection(context))
				throw new Exception(context.getResources().getString(R.string.err_network_not_available));

		try {
			_url = context.getResources().getString(R.string.server_service_path) + this.getServiceName(servicesName);
			HttpClient _httpClient = new DefaultHttpClient();
			
			HttpPost _httpPost = new HttpPost(_url);
			if (parameters == null) {
			} else {
				// Parameters are sent form-encoded; with null parameters the POST has no body.
				_httpPost.setEntity(new UrlEncodedFormEntity(parameters));
			}
			System.out.println("======================INPUT PARAMETERS=========================");
			System.out.println("URL " + _url);
			
			HttpResponse _httpResponse = _httpClient.execute(_httpPost);
			HttpEntity _httpEntity = _httpResponse.getEntity();
			String _returnStr = EntityUtils.toString(_httpEntity);
			System.out.println("======================OUTPUT PARAMETERS=========================");
			System.out.println("OUTPUT RESPONCE " + _returnStr);
			if(encryptedDataTransfer)
			{
				// URL-decodes the whole body, e.g. %22 becomes a quote, before any JSON checks.
				_returnStr =URLDecoder.decode(_returnStr, "UTF-8");
			}
			
			// A single-element array with an "Error" key is a server-side error
			if(_returnStr.contains("Error")){
				JSONArray _jArr = new JSONArray(_returnStr);
				if (_jArr.length() == 1) {
					String _error = _jArr.getJSONObject(0).getString("Error");
					throw new Exception(_error);
				}
			}
			
			// Example: [{"a":null,"b":"x"}] becomes [{"a":"","b":"x"}], so callers read empty
			// strings instead of JSON nulls.
			return _returnStr.replace(":null", ":\"\"")
			.replace("null", "")
			.replace(":,", ":\"\",");
		} catch (Exception e) {
			// Every failure, including the server error thrown above, reaches the caller as a
			// plain Exception carrying only the message.
			throw new Exception(e.getMessage());
		}
	}
	
	// Posts multipart form data and returns the raw response
	public String getJSONContentFromPHPService(Context context,
			PHPServices servicesName,
			MultipartEntity parameters, Boolean checkInternetConnectivity) throws Exception {

		// Same connectivity rule as the form-post method.
		String _url = "";
		if (checkInternetConnectivity)
			if (!checkInternetConnection(context))
				throw new Exception(context.getResources().getString(R.string.err_network_not_available));

		try {
			_url = context.getResources().getString(R.string.server_service_path) + this.getServiceName(servicesName);
			HttpClient _httpClient = new DefaultHttpClient();
			
			HttpPost _httpPost = new HttpPost(_url);
			HttpContext _localContext = new BasicHttpContext();

			if (parameters == null) {
			} else {
				_httpPost.setEntity(parameters);
			}
			
			HttpResponse _httpResponse = new DefaultHttpClient().execute(_httpPost, _localContext);
			HttpEntity _httpEntity = _httpResponse.getEntity();
			// The body is returned as is: no decoding, no error check and no null rewriting, so
			// callers must detect server errors themselves.
			String _returnStr = EntityUtils.toString(_httpEntity);
			
			System.out.println("======================OUTPUT PARAMETERS=========================");
			System.out.println("OUTPUT RESPONCE " + _returnStr);

			return _returnStr;
		} catch (Exception ex) {
			throw new Exception(ex.getMessage());
		}
	}
	 /**
	  * An empty string returns "", and a null date throws at equalsIgnoreCase. ParseException
	  * propagates. Input is parsed with English rules, but the month name in the output follows
	  * the default locale, and the day is not zero-padded, so a day of 07 prints as 7.
	  */
	 public String formatDate(String date, boolean format) throws ParseException {
		 
	     SimpleDateFormat _formatOrigin;
	     Date _originDate;
         Calendar cal;
         
         String _formattedDate="";
         
         if(!date.equalsIgnoreCase("")){
	         if(format){
				  _formatOrigin = new SimpleDateFormat("yyyy-M-dd", Locale.ENGLISH);
				  _originDate = _formatOrigin.parse(date);
			  } else {
				  _formatOrigin = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
				  _originDate = _formatOrigin.parse(date);
			  }
	         
	         cal = Calendar.getInstance(); 
	         cal.setTime(_originDate);
	         _formattedDate = new SimpleDateFormat("MMMM d, yyyy").format(cal.getTime());
         }
        return _formattedDate;
     }
}
