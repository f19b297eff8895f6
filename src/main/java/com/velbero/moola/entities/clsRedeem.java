/*
 * Wraps the gift-card server calls: listing the cards available to the stored user, loading the
 * full terms of one card, and submitting a redemption. Each method sends name-value pairs through
 * clsGeneral and parses the reply as a JSON array. The two read calls copy each object of that
 * array into an entRedeem. Only the constructor's Context is kept, and failures from the service
 * or from parsing propagate to the caller.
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

public class clsRedeem {

	private Context CONTEXT;

	public clsRedeem(Context CONTEXT) {
		this.CONTEXT = CONTEXT;
	}

	/**
	 * Builds a summary list with id, store, title, value and actual value only; description,
	 * terms, delivery mode and validity dates are filled only by getGiftCardDetail. An empty reply
	 * gives an empty list.
	 */
	public List<entRedeem> getGiftCardForUser() throws Exception {
		List<entRedeem> _redeemDetails = new ArrayList<entRedeem>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_GIFT_CARD_FOR_USER,
							_parameters, true, false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			for (int _i = 0; _i < _jArr.length(); _i++) {
				entRedeem _redeemDetail = new entRedeem(CONTEXT);
				JSONObject _jsonObject = _jArr.getJSONObject(_i);
				_redeemDetail
						.setGIFT_CARD_ID(_jsonObject.getInt("GiftCardId"));
				_redeemDetail.setSTORE_NAME(_jsonObject.getString("Store"));
				_redeemDetail.setTITLE(_jsonObject.getString("Title"));
				_redeemDetail.setVALUE(_jsonObject.getString("Value"));
				_redeemDetail.setACTUAL_VALUE(_jsonObject
						.getString("ActualValue"));
				_redeemDetails.add(_redeemDetail);

			}
			return _redeemDetails;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Looks up one card by id but maps every object in the reply with all fields, so the caller
	 * receives a list even though a single card is requested.
	 */
	public List<entRedeem> getGiftCardDetail(int giftCardId)
			throws Exception {
		List<entRedeem> _redeemDetails = new ArrayList<entRedeem>();
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("GiftCardId", String
					.valueOf(giftCardId)));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_GIFT_CARD_DETAIL,
							_parameters, true, false);

			JSONArray _jArr = new JSONArray(_jsonContent);
			for (int _i = 0; _i < _jArr.length(); _i++) {
				entRedeem _redeemDetail = new entRedeem(CONTEXT);
				JSONObject _jsonObject = _jArr.getJSONObject(_i);

				_redeemDetail
						.setGIFT_CARD_ID(_jsonObject.getInt("GiftCardId"));
				_redeemDetail.setSTORE_NAME(_jsonObject.getString("Store"));
				_redeemDetail.setTITLE(_jsonObject.getString("Title"));
				_redeemDetail.setDESCRIPTION(_jsonObject
						.getString("Description"));
				_redeemDetail.setTERMS_CONDITION(_jsonObject
						.getString("TermsConditions"));
				_redeemDetail.setMODE_OF_DELIVERY(_jsonObject
						.getString("ModeOfDelivery"));
				_redeemDetail.setVALID_FROM(_jsonObject.getString("ValidFrom"));
				_redeemDetail.setVALID_TO(_jsonObject.getString("ValidTo"));
				_redeemDetail.setVALUE(_jsonObject.getString("Value"));
				_redeemDetail.setACTUAL_VALUE(_jsonObject
						.getString("ActualValue"));
				_redeemDetails.add(_redeemDetail);

			}
			return _redeemDetails;
		} catch (Exception ex) {
			throw ex;
		}
	}

	/**
	 * Submits a redemption of the card for the stored user, sending delivery mode, destination and
	 * points as given, without checking them. It returns 0 whenever the reply parses as a JSON
	 * array, and any service or parse failure throws, so the return value carries no server data.
	 */
	public int getRedeemGiftCardDetail(int giftCardId, String modeOfDelivery,
			String deliverTo, String PointsSpent) throws Exception {
		try {
			List<NameValuePair> _parameters = new ArrayList<NameValuePair>();
			_parameters.add(new BasicNameValuePair("GiftCardId", String
					.valueOf(giftCardId)));

			_parameters.add(new BasicNameValuePair("UserId", String
					.valueOf(new clsPref(CONTEXT).getUserId())));
			
			_parameters.add(new BasicNameValuePair("ModeOfDelivery",
					modeOfDelivery));

			_parameters.add(new BasicNameValuePair("DeliverTo", deliverTo));

			// PointsSpent is forwarded as a string exactly as the caller formats it.
			_parameters.add(new BasicNameValuePair("PointsSpent", PointsSpent));

			String _jsonContent = new clsGeneral()
					.getJSONContentFromInternetService(CONTEXT,
							clsGeneral.PHPServices.GET_REDEEM_GIFT_CARD,
							_parameters, true, false);

			// Parsing only checks that the response is a valid JSON array
			new JSONArray(_jsonContent);
			return 0;
		} catch (Exception ex) {
			throw ex;
		}
	}

}
