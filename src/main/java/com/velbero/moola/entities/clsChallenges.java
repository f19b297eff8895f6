/*
 * Calls the challenge web services and maps their JSON replies into entRedeem objects. Each call
 * builds its request, adding the signed-in user id from clsPref where the service needs it, and
 * gets the reply text from clsGeneral. It then reads fields by exact key names, so a missing key
 * or a reply that is not an array throws. Reads send name-value pairs through
 * getJSONContentFromInternetService, while the upload sends a multipart entity through
 * getJSONContentFromPHPService. Nothing is kept between calls except the Context.
 */
package com.velbero.moola.entities;

import android.content.Context;

import com.velbero.moola.util.BitmapProcess;
import com.velbero.moola.util.clsGeneral;
import com.velbero.moola.util.clsPref;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps the challenge services, using the same request-then-map pattern as the receipt calls.
 * Replies are mapped into entRedeem objects.
 */
public class clsChallenges {

	/**
	 * This Context is handed to clsPref, clsGeneral and every entRedeem built here.
	 */
	private Context CONTEXT;

	public clsChallenges(Context CONTEXT) {
		this.CONTEXT = CONTEXT;
	}

	/**
	 * Lists the current user's daily challenges with id, store, title and description.
	 */
	public List<entRedeem> getDailyChallengeByUserId() throws Exception {
		List<entRedeem> _challenges = new ArrayList<entRedeem>();
		// The catch rethrows the same exception, so a network or JSON failure reaches the caller
		// and no partial list is returned.
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			// A signed-out user has id 0 in clsPref, which is sent as the text "0".
			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_DAILY_CHALLENGES,
							_parameters, true, false);

			// The reply must be a top-level JSON array. An empty array gives an empty list.
			JSONArray _jArr = new JSONArray(_jsonContent);
			for (int _i = 0; _i < _jArr.length(); _i++) {
				entRedeem _challenge = new entRedeem(CONTEXT);
				JSONObject _jsonObject = _jArr.getJSONObject(_i);
				// If any row lacks one of these four keys, getInt or getString throws and the rows
				// mapped so far are discarded.
				_challenge.setCHALLENGE_ID(_jsonObject.getInt("ChallengeId"));
				_challenge.setSTORE_NAME(_jsonObject.getString("Store"));
				_challenge.setTITLE(_jsonObject.getString("Title"));
				_challenge.setDESCRIPTION(_jsonObject.getString("Description"));
				_challenges.add(_challenge);
			}
			return _challenges;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Returns exactly two lists in fixed order: index 0 holds approved challenges and index 1
	 * holds processing ones, read from the APPROVED and PROCESSING keys of the first element.
	 */
	public List<List<entRedeem>> getCompletedChallengeByUserId()
			throws Exception {
		List<List<entRedeem>> _allChallengeData = new ArrayList<List<entRedeem>>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_COMPLETED_CHALLENGES,
							_parameters, true, false);

			// Only element 0 is read. An empty array throws here, and any further elements are
			// ignored.
			JSONObject _jObj = new JSONArray(_jsonContent).getJSONObject(0);

			// Both keys must be present even when a group is empty; a missing key throws before
			// either list is built.
			JSONArray _jsonApprovedArr = _jObj.getJSONArray("APPROVED");
			JSONArray _jsonProcessingArr = _jObj.getJSONArray("PROCESSING");

			// The order of these two adds sets the indexes callers read, so swapping them swaps
			// approved and processing.
			_allChallengeData.add(getChallenges(_jsonApprovedArr, false));
			_allChallengeData.add(getChallenges(_jsonProcessingArr, true));

			return _allChallengeData;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Maps one group of completed challenges; processing rows also carry their unapproval reason.
	 */
	private List<entRedeem> getChallenges(JSONArray jsonArr, boolean processing)
			throws Exception {
		List<entRedeem> _challenges = new ArrayList<entRedeem>();
		for (int _i = 0; _i < jsonArr.length(); _i++) {
			entRedeem _challenge = new entRedeem(CONTEXT);
			JSONObject _jsonObject = jsonArr.getJSONObject(_i);
			_challenge.setCOMPLETED_CHALLENGE_ID(_jsonObject
					.getInt("CompletedChallengeId"));
			_challenge.setCHALLENGE_ID(_jsonObject.getInt("ChallengeId"));
			_challenge.setSTORE_NAME(_jsonObject.getString("Store"));
			_challenge.setTITLE(_jsonObject.getString("Title"));
			_challenge.setDESCRIPTION(_jsonObject.getString("Description"));
			// The list screen shows this status text for processing rows.
			_challenge.setSTATUS(_jsonObject.getString("Status"));
			// UnapprovalReason is read only for processing rows, so approved rows may omit the
			// key; on their entRedeem it is never set.
			if (processing)
				_challenge.setUNAPPROVAL_REASON(_jsonObject
						.getString("UnapprovalReason"));
			_challenges.add(_challenge);
		}
		return _challenges;
	}

	/**
	 * Uploads one challenge receipt as a multipart form, like clsReceipt.addReceiptDetail plus
	 * ChallengeId. Returns the server's CompletedChallengeId when the reply has exactly one
	 * element, otherwise 0.
	 */
	public int addChallengeReceiptDetail(int challengeId,
			String localReceiptId, String latitude, String longitude,
			ArrayList<String> imagePaths) throws Exception {
		try {
			// The default 0 is returned whenever the reply does not hold exactly one element.
			int _completedChallengeId = 0;
			MultipartEntity _multiPartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			_multiPartEntity.addPart("UserId", new StringBody(
					String.valueOf(new clsPref(CONTEXT).getUserId())));
			_multiPartEntity.addPart("ChallengeId", new StringBody(
					String.valueOf(challengeId)));
			_multiPartEntity.addPart("LocalReceiptId", new StringBody(
					localReceiptId));
			// The fixed OS part and the Lat/Long strings go as plain text parts next to the user
			// and challenge ids.
			_multiPartEntity.addPart("OS", new StringBody("ANDROID"));
			_multiPartEntity.addPart("Lat", new StringBody(latitude));
			_multiPartEntity.addPart("Long", new StringBody(longitude));
			// TotalImageCount always equals the number of file parts. For example, three paths run
			// _i from 0 to 2 and add file1, file2 and file3 with count "3".
			_multiPartEntity.addPart("TotalImageCount", new StringBody(
					String.valueOf(imagePaths.size())));
			// Image parts are numbered from 1: file1, file2, ...
			for (int _i = 0; _i < imagePaths.size(); _i++) {
				// Each path goes through BitmapProcess.ConvertBipmapToFiles, and the File it
				// returns is what is uploaded.
				_multiPartEntity.addPart("file" + (_i + 1), new FileBody(
						BitmapProcess.ConvertBipmapToFiles(imagePaths.get(_i))));
			}
			String _jsonContent = new clsGeneral()
					.getJSONContentFromPHPService(CONTEXT,
							clsGeneral.PHPServices.ADD_CHALLENGE_RECEIPT,
							_multiPartEntity, true);
			JSONArray _jArr = new JSONArray(_jsonContent);
			// For example, [{"CompletedChallengeId":42}] returns 42, while [] or a two-element
			// reply returns 0.
			if (_jArr.length() == 1) {
				_completedChallengeId = _jArr.getJSONObject(0).getInt(
						"CompletedChallengeId");
			}
			return _completedChallengeId;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Each row yields an entRedeem carrying only CompletedChallengeId and ImagePath.
	 */
	public List<entRedeem> getCompletedChallengeImages(
			int completedChallengeId) throws Exception {
		List<entRedeem> _images = new ArrayList<entRedeem>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			// This call sends no user id; the completed challenge id alone selects the images.
			_parameters.add(new BasicNameValuePair("CompletedChallengeId",
					String.valueOf(completedChallengeId)));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_COMPLETED_CHALLENGE_IMAGES,
							_parameters, true, false);
			JSONArray _jArr = new JSONArray(_jsonContent);
			for (int _i = 0; _i < _jArr.length(); _i++) {
				entRedeem _image = new entRedeem(CONTEXT);
				JSONObject _jsonObject = _jArr.getJSONObject(_i);
				_image.setCOMPLETED_CHALLENGE_ID(_jsonObject
						.getInt("CompletedChallengeId"));
				// Only these two fields are set on each image row; the other entRedeem fields are
				// never filled here.
				_image.setIMAGE_PATH(_jsonObject.getString("ImagePath"));
				_images.add(_image);
			}
			return _images;
		} catch (Exception ex) {
			throw ex;
		}
	}

}
