/*
 * Holds one receipt's data as plain fields behind getter/setter pairs, with no logic beyond
 * storing and returning values. A caller builds it with a Context, then fills fields through the
 * setters in any order. No setter validates, converts or checks one field against another, so null
 * and empty strings are stored as given. Values that look numeric, such as amount, points and
 * coordinates, are kept as text, and the int fields read 0 until set.
 */
package com.velbero.moola.entities;

import android.content.Context;

public class entReceipt {

	private Context CONTEXT;
	/**
	 * Int fields start at 0, so a receipt whose id was never set reads 0, and callers cannot tell
	 * that apart from an id really set to 0.
	 */
	private int RECEIPT_ID;
	private int RECEIPT_IMAGE_ID;
	private String STORE_NAME;
	private String DATE;
	private String TRANSACTION_NUMBER;
	private String LOYALTY_NUMBER;
	private String ITEMS_BOUGHT;
	/**
	 * Amount and points are stored as strings exactly as set, so "12.50" stays the text "12.50"
	 * and any arithmetic needs the caller to parse it first.
	 */
	private String AMOUNT;
	private String POINTS;
	private String IMAGE_PATH;
	private String DETAILS;
	private String LATITUDE;
	private String LONGITUDE;
	private String TITLE;
	private String COMPANY_NAME;
	/**
	 * LOCAL_ID (int) and LOCAL_RECEIPT_ID (string) are separate fields, and setting one never
	 * updates the other.
	 */
	private int LOCAL_ID;
	private String LOCAL_RECEIPT_ID;
	private String STATUS;
	/**
	 * Kept apart from STATUS, and nothing here clears it when the status changes.
	 */
	private String UN_APPROVAL_REASON;
	private String UPLOAD_DATE;

	/**
	 * The only constructor requires a Context, and every other field stays at null or 0 until its
	 * setter runs.
	 */
	public entReceipt(Context context) {
		this.CONTEXT = context;
	}

	public int getRECEIPT_ID() {
		return RECEIPT_ID;
	}

	public void setRECEIPT_ID(int rECEIPT_ID) {
		RECEIPT_ID = rECEIPT_ID;
	}

	public int getRECEIPT_IMAGE_ID() {
		return RECEIPT_IMAGE_ID;
	}

	public void setRECEIPT_IMAGE_ID(int rECEIPT_IMAGE_ID) {
		RECEIPT_IMAGE_ID = rECEIPT_IMAGE_ID;
	}

	public String getSTORE_NAME() {
		return STORE_NAME;
	}

	public void setSTORE_NAME(String sTORE_NAME) {
		STORE_NAME = sTORE_NAME;
	}

	public String getDATE() {
		return DATE;
	}

	public void setDATE(String dATE) {
		DATE = dATE;
	}

	public String getTRANSACTION_NUMBER() {
		return TRANSACTION_NUMBER;
	}

	public void setTRANSACTION_NUMBER(String tRANSACTION_NUMBER) {
		TRANSACTION_NUMBER = tRANSACTION_NUMBER;
	}

	public String getLOYALTY_NUMBER() {
		return LOYALTY_NUMBER;
	}

	public void setLOYALTY_NUMBER(String lOYALTY_NUMBER) {
		LOYALTY_NUMBER = lOYALTY_NUMBER;
	}

	public String getITEMS_BOUGHT() {
		return ITEMS_BOUGHT;
	}

	public void setITEMS_BOUGHT(String iTEMS_BOUGHT) {
		ITEMS_BOUGHT = iTEMS_BOUGHT;
	}

	public String getAMOUNT() {
		return AMOUNT;
	}

	public void setAMOUNT(String aMOUNT) {
		AMOUNT = aMOUNT;
	}

	public String getPOINTS() {
		return POINTS;
	}

	public void setPOINTS(String pOINTS) {
		POINTS = pOINTS;
	}

	public String getIMAGE_PATH() {
		return IMAGE_PATH;
	}

	public void setIMAGE_PATH(String iMAGE_PATH) {
		IMAGE_PATH = iMAGE_PATH;
	}

	public String getDETAILS() {
		return DETAILS;
	}

	public void setDETAILS(String dETAILS) {
		DETAILS = dETAILS;
	}

	public String getLATITUDE() {
		return LATITUDE;
	}

	public void setLATITUDE(String lATITUDE) {
		LATITUDE = lATITUDE;
	}

	public String getLONGITUDE() {
		return LONGITUDE;
	}

	public void setLONGITUDE(String lONGITUDE) {
		LONGITUDE = lONGITUDE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public String getCOMPANY_NAME() {
		return COMPANY_NAME;
	}

	public void setCOMPANY_NAME(String cOMPANY_NAME) {
		COMPANY_NAME = cOMPANY_NAME;
	}

	public String getLOCAL_RECEIPT_ID() {
		return LOCAL_RECEIPT_ID;
	}

	public void setLOCAL_RECEIPT_ID(String lOCAL_RECEIPT_ID) {
		LOCAL_RECEIPT_ID = lOCAL_RECEIPT_ID;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public int getLOCAL_ID() {
		return LOCAL_ID;
	}

	public void setLOCAL_ID(int lOCAL_ID) {
		LOCAL_ID = lOCAL_ID;
	}

	public String getUN_APPROVAL_REASON() {
		return UN_APPROVAL_REASON;
	}

	public void setUN_APPROVAL_REASON(String uN_APPROVAL_REASON) {
		UN_APPROVAL_REASON = uN_APPROVAL_REASON;
	}

	public String getUPLOAD_DATE() {
		return UPLOAD_DATE;
	}

	public void setUPLOAD_DATE(String uPLOAD_DATE) {
		UPLOAD_DATE = uPLOAD_DATE;
	}

}
