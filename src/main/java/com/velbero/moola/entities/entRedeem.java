/*
 * Holds one redeemable item's data, covering gift card, challenge and status fields, as plain
 * values behind getter/setter pairs. Callers construct it with a Context and fill fields through
 * setters in any order. No setter validates or relates fields, so null or empty values pass
 * through unchanged. Several fields mirror entReceipt (store name, title, status, local ids, image
 * path), but the rejection-reason accessor is spelled getUNAPPROVAL_REASON here and
 * getUN_APPROVAL_REASON there.
 */
package com.velbero.moola.entities;

import android.content.Context;

public class entRedeem {

	/**
	 * ACTUAL_VALUE and VALUE are separate strings, and neither is derived from the other or parsed
	 * as a number.
	 */
	private String ACTUAL_VALUE;
	private int GIFT_CARD_ID;
	private String STORE_NAME;
	private String TITLE;
	private String DESCRIPTION;
	private String TERMS_CONDITION;
	private String MODE_OF_DELIVERY;
	/**
	 * Validity dates are kept as text, with no check that VALID_FROM comes before VALID_TO.
	 */
	private String VALID_FROM;
	private String VALID_TO;
	/**
	 * This is a string, not a boolean, so callers must compare its text, and its exact spelling
	 * decides how it is read.
	 */
	private String ALLOW_MULTI_REDEEM;
	private String VALUE;
	/**
	 * Each int id reads 0 until its setter runs.
	 */
	private int CHALLENGE_ID;
	private String STATUS;
	private String UNAPPROVAL_REASON;
	private int COMPLETED_CHALLENGE_ID;
	private int LOCAL_ID;
	private String LOCAL_RECEIPT_ID;
	private String IMAGE_PATH;

	private Context CONTEXT;

	/**
	 * The only constructor takes the Context, and all other fields start at null or 0.
	 */
	public entRedeem(Context context) {
		this.CONTEXT = context;
	}

	public String getACTUAL_VALUE() {
		return ACTUAL_VALUE;
	}

	public void setACTUAL_VALUE(String aCTUAL_VALUE) {
		ACTUAL_VALUE = aCTUAL_VALUE;
	}

	public int getGIFT_CARD_ID() {
		return GIFT_CARD_ID;
	}

	public void setGIFT_CARD_ID(int gIFT_CARD_ID) {
		GIFT_CARD_ID = gIFT_CARD_ID;
	}

	public String getSTORE_NAME() {
		return STORE_NAME;
	}

	public void setSTORE_NAME(String sTORE_NAME) {
		STORE_NAME = sTORE_NAME;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getDESCRIPTION() {
		return DESCRIPTION;
	}

	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}

	public String getTERMS_CONDITION() {
		return TERMS_CONDITION;
	}

	public void setTERMS_CONDITION(String tERMS_CONDITION) {
		TERMS_CONDITION = tERMS_CONDITION;
	}

	public String getMODE_OF_DELIVERY() {
		return MODE_OF_DELIVERY;
	}

	public void setMODE_OF_DELIVERY(String mODE_OF_DELIVERY) {
		MODE_OF_DELIVERY = mODE_OF_DELIVERY;
	}

	public String getVALID_FROM() {
		return VALID_FROM;
	}

	public void setVALID_FROM(String vALID_FROM) {
		VALID_FROM = vALID_FROM;
	}

	public String getVALID_TO() {
		return VALID_TO;
	}

	public void setVALID_TO(String vALID_TO) {
		VALID_TO = vALID_TO;
	}

	public String getALLOW_MULTI_REDEEM() {
		return ALLOW_MULTI_REDEEM;
	}

	public void setALLOW_MULTI_REDEEM(String aLLOW_MULTI_REDEEM) {
		ALLOW_MULTI_REDEEM = aLLOW_MULTI_REDEEM;
	}

	public String getVALUE() {
		return VALUE;
	}

	public void setVALUE(String vALUE) {
		VALUE = vALUE;
	}

	public int getCHALLENGE_ID() {
		return CHALLENGE_ID;
	}

	public void setCHALLENGE_ID(int cHALLENGE_ID) {
		CHALLENGE_ID = cHALLENGE_ID;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getUNAPPROVAL_REASON() {
		return UNAPPROVAL_REASON;
	}

	public void setUNAPPROVAL_REASON(String uNAPPROVAL_REASON) {
		UNAPPROVAL_REASON = uNAPPROVAL_REASON;
	}

	public int getCOMPLETED_CHALLENGE_ID() {
		return COMPLETED_CHALLENGE_ID;
	}

	public void setCOMPLETED_CHALLENGE_ID(int cOMPLETED_CHALLENGE_ID) {
		COMPLETED_CHALLENGE_ID = cOMPLETED_CHALLENGE_ID;
	}

	public int getLOCAL_ID() {
		return LOCAL_ID;
	}

	public void setLOCAL_ID(int lOCAL_ID) {
		LOCAL_ID = lOCAL_ID;
	}

	public String getLOCAL_RECEIPT_ID() {
		return LOCAL_RECEIPT_ID;
	}

	public void setLOCAL_RECEIPT_ID(String lOCAL_RECEIPT_ID) {
		LOCAL_RECEIPT_ID = lOCAL_RECEIPT_ID;
	}

	public String getIMAGE_PATH() {
		return IMAGE_PATH;
	}

	public void setIMAGE_PATH(String iMAGE_PATH) {
		IMAGE_PATH = iMAGE_PATH;
	}
}
