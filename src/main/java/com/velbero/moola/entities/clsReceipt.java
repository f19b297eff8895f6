/*
 * Wraps the receipt server calls for the current user: uploading a receipt with its photos,
 * listing the user's approved and processing receipts, fetching one receipt's details or image
 * records, deleting a receipt, and looking up a survey page link. Each method builds its request
 * from its arguments, adding the value of clsPref.getUserId() as UserId where the call is
 * user-scoped. It sends the request through clsGeneral, parses the reply as a JSON array and
 * copies fields into entReceipt objects. Nothing is kept between calls except the Context given to
 * the constructor, and every service or parse failure is rethrown to the caller.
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

public class clsReceipt {

	/**
	 * Passed to clsPref, clsGeneral and each new entReceipt, so every method here depends on it.
	 */
	private Context CONTEXT;

	public clsReceipt(Context CONTEXT) {
		this.CONTEXT = CONTEXT;
	}

	/**
	 * Uploads one receipt and returns the ReceiptId the server assigns. The id is read only when
	 * the reply array holds exactly one object; any other length, including an empty array,
	 * returns 0. A null imagePaths fails at size() before the request is sent, while an empty list
	 * sends TotalImageCount 0 and no file parts.
	 */
	public int addReceiptDetail(String localReceiptId, String latitude,
			String longitude, ArrayList<String> imagePaths)
			throws Exception {
		try {
			int _receiptId = 0;
			// This is the only call here sent as a multipart entity through
			// getJSONContentFromPHPService; every other method posts name-value pairs through
			// getJSONContentFromInternetService.
			MultipartEntity _multiPartEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			_multiPartEntity.addPart("UserId", new StringBody(
					String.valueOf(new clsPref(CONTEXT).getUserId())));
			_multiPartEntity.addPart("LocalReceiptId", new StringBody(
					localReceiptId));
			_multiPartEntity.addPart("OS", new StringBody("ANDROID"));
			_multiPartEntity.addPart("Lat", new StringBody(latitude));
			_multiPartEntity.addPart("Long", new StringBody(longitude));
			// The count must match the number of fileN parts added below; with three paths it is 3
			// and the parts are file1, file2 and file3.
			_multiPartEntity.addPart("TotalImageCount", new StringBody(
					String.valueOf(imagePaths.size())));
			// Image parts are numbered from 1: file1, file2, ...
			for (int _i = 0; _i < imagePaths.size(); _i++) {
				int _file = _i + 1;
				// Each path goes through BitmapProcess.ConvertBipmapToFiles and the file it yields
				// is attached; an exception there aborts the whole upload.
				_multiPartEntity.addPart("file" + _file, new FileBody(
						BitmapProcess.ConvertBipmapToFiles(imagePaths.get(_i))));
			}
			String _jsonContent = new clsGeneral()
					.getJSONContentFromPHPService(CONTEXT,
							clsGeneral.PHPServices.ADD_RECEIPT,
							_multiPartEntity, true);
			JSONArray _jArr = new JSONArray(_jsonContent);
			if (_jArr.length() == 1) {
				JSONObject _jObj = _jArr.getJSONObject(0);
				_receiptId = _jObj.getInt("ReceiptId");
			}
			return _receiptId;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Fetches all receipts for the stored user and returns exactly two lists: index 0 holds the
	 * APPROVED receipts and index 1 the PROCESSING ones, and either may be empty. Only the first
	 * object of the reply array is read, and it must contain both keys or a JSONException is
	 * thrown.
	 */
	public List<List<entReceipt>> getReceiptDetailByUserId()
			throws Exception {
		List<entReceipt> _receiptDetails = new ArrayList<entReceipt>();
		List<List<entReceipt>> _allReceiptData = new ArrayList<List<entReceipt>>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_USER_RECEIPT,
							_parameters, true, false);

			JSONArray _mainJsonArray = new JSONArray(_jsonContent);

			// An empty reply array makes getJSONObject(0) throw, so the caller gets an exception
			// rather than an empty result.
			JSONObject _jObj = _mainJsonArray.getJSONObject(0);

			JSONArray _jsonApprovedArr = _jObj.getJSONArray("APPROVED");
			JSONArray _jsonProcessingArr = _jObj.getJSONArray("PROCESSING");

			for (int _i = 0; _i < _jsonApprovedArr.length(); _i++) {
				
				entReceipt _receiptDetail = new entReceipt(CONTEXT);

				JSONObject _jsonObject = _jsonApprovedArr.getJSONObject(_i);

				_receiptDetail.setRECEIPT_ID(_jsonObject.getInt("ReceiptId"));
				_receiptDetail.setSTORE_NAME(_jsonObject.getString("Store"));
				// Approved receipts have Date and UploadDate1 passed through
				// clsGeneral.formatDate, whereas processing receipts below keep the raw Date
				// string.
				_receiptDetail.setDATE(new clsGeneral().formatDate(_jsonObject
						.getString("Date"), false));
				_receiptDetail
						.setUPLOAD_DATE(new clsGeneral().formatDate(_jsonObject
								.getString("UploadDate1"), false));
				_receiptDetail.setTRANSACTION_NUMBER(_jsonObject
						.getString("TransactionNo"));
				_receiptDetail
						.setLOYALTY_NUMBER(_jsonObject.getString("LoyaltyNo"));
				_receiptDetail.setITEMS_BOUGHT(_jsonObject
						.getString("ItemsBought"));
				_receiptDetail.setAMOUNT(_jsonObject.getString("Amount"));
				_receiptDetail.setLATITUDE(_jsonObject.getString("Lat"));
				_receiptDetail.setLONGITUDE(_jsonObject.getString("Long"));
				_receiptDetail.setPOINTS(_jsonObject.getString("Points"));

				_receiptDetails.add(_receiptDetail);

			}

			_allReceiptData.add(_receiptDetails);
			
			List<entReceipt> _processingReceipts = new ArrayList<entReceipt>();
			
			// Processing entries carry far fewer fields: the server's ReceiptId is stored as a
			// string in LOCAL_RECEIPT_ID, and RECEIPT_ID is not set.
			for (int _i = 0; _i < _jsonProcessingArr.length(); _i++) {

				entReceipt _localReceipt = new entReceipt(CONTEXT);

				JSONObject _jsonObject = _jsonProcessingArr.getJSONObject(_i);

				_localReceipt.setLOCAL_RECEIPT_ID(_jsonObject
						.getString("ReceiptId"));

				_localReceipt.setDATE(_jsonObject.getString("Date"));

				_localReceipt.setSTATUS(_jsonObject.getString("Status"));

				// Reason and comments are joined by a newline, so UnapprovalReason "Blurry" and
				// UnapprovalComments "Retake photo" become "Blurry\nRetake photo"; both keys must
				// be present or getString throws.
				String _reason = _jsonObject.getString("UnapprovalReason")+"\n"+_jsonObject.getString("UnapprovalComments");
				
				_localReceipt.setUN_APPROVAL_REASON(_reason);

				_processingReceipts.add(_localReceipt);

			}
			
			_allReceiptData.add(_processingReceipts);

			return _allReceiptData;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * Returns one entReceipt per object in the reply, with the same fields as the approved listing
	 * except the upload date. An empty reply yields an empty list, and a missing key in any object
	 * throws.
	 */
	public List<entReceipt> getReceiptDetailByReceiptId(
			int receiptId) throws Exception {
		List<entReceipt> _receiptDetails = new ArrayList<entReceipt>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("ReceiptId", String
					.valueOf(receiptId)));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_RECEIPT_DETAILS,
							_parameters, true, false);
			JSONArray _jArr = new JSONArray(_jsonContent);
			for (int _i = 0; _i < _jArr.length(); _i++) {
				entReceipt _receiptDetail = new entReceipt(CONTEXT);
				JSONObject _jsonObject = _jArr.getJSONObject(_i);
				_receiptDetail.setRECEIPT_ID(_jsonObject.getInt("ReceiptId"));
				_receiptDetail.setSTORE_NAME(_jsonObject.getString("Store"));
				_receiptDetail.setDATE(new clsGeneral().formatDate(_jsonObject
						.getString("Date"), false));
				_receiptDetail.setTRANSACTION_NUMBER(_jsonObject
						.getString("TransactionNo"));
				_receiptDetail
						.setLOYALTY_NUMBER(_jsonObject.getString("LoyaltyNo"));
				_receiptDetail.setITEMS_BOUGHT(_jsonObject
						.getString("ItemsBought"));
				_receiptDetail.setAMOUNT(_jsonObject.getString("Amount"));
				_receiptDetail.setLATITUDE(_jsonObject.getString("Lat"));
				_receiptDetail.setLONGITUDE(_jsonObject.getString("Long"));
				_receiptDetail.setPOINTS(_jsonObject.getString("Points"));
				_receiptDetails.add(_receiptDetail);
			}
			return _receiptDetails;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Returns the image records of one receipt, one entReceipt per image holding only the image
	 * id, the owning receipt id and the image path; the images themselves are not downloaded here.
	 */
	public List<entReceipt> getReceiptImagesByReceiptId(
			int receiptId) throws Exception {
		List<entReceipt> _receiptDetails = new ArrayList<entReceipt>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("ReceiptId", String
					.valueOf(receiptId)));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_RECEIPT_IMAGE,
							_parameters, true, false);
			JSONArray _jArr = new JSONArray(_jsonContent);
			for (int _i = 0; _i < _jArr.length(); _i++) {
				entReceipt _receiptDetail = new entReceipt(CONTEXT);
				JSONObject _jsonObject = _jArr.getJSONObject(_i);
				_receiptDetail.setRECEIPT_IMAGE_ID(_jsonObject
						.getInt("ReceiptImageId"));
				_receiptDetail.setRECEIPT_ID(_jsonObject.getInt("ReceiptId"));
				_receiptDetail
						.setIMAGE_PATH(_jsonObject.getString("ImagePath"));
				_receiptDetails.add(_receiptDetail);
			}
			return _receiptDetails;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Asks the server to delete the receipt. Nothing is returned, so success is signalled only by
	 * the absence of an exception.
	 */
	public void deleteReceipt(int receiptId) throws Exception {
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("ReceiptId", String
					.valueOf(receiptId)));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.DELETE_RECEIPT_ID,
							_parameters, true, false);
			// Parsing only checks that the response is a valid JSON array
			new JSONArray(_jsonContent);
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Returns the PageURL of the first object in the reply for this survey code and the stored
	 * user. Further objects are ignored, and an empty array or a missing PageURL throws instead of
	 * returning the empty default.
	 */
	public String getSurveyDetail(String surveyCode) throws Exception {
		String _link = "";
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("SurveyCode", surveyCode));
			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));
			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_SURVEY_DETAIL,
							_parameters, true, false);
			JSONArray _jArr = new JSONArray(_jsonContent);
			JSONObject _jObj = _jArr.getJSONObject(0);

			_link = _jObj.getString("PageURL");

		} catch (Exception ex) {
			throw ex;
		}
		return _link;
	}

}
