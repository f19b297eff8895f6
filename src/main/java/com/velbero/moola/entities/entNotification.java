/*
 * Holds one notification: its id, title, date-time text, description, a read flag and the receipt
 * it refers to. Fields are set and read through plain accessors, and the constructor only records
 * the Context.
 */
package com.velbero.moola.entities;

import android.content.Context;

public class entNotification {

	private int NOTIFICATION_ID;
	private String TITLE;
	private String DATE_TIME;
	private String DESCRIPTION;
	/**
	 * An int, not a boolean, so any number can be stored, and the accessors do no range check.
	 */
	private int IS_READ;
	private int RECEIPT_ID;
	
	
	public int getNOTIFICATION_ID() {
		return NOTIFICATION_ID;
	}
	public void setNOTIFICATION_ID(int nOTIFICATION_ID) {
		NOTIFICATION_ID = nOTIFICATION_ID;
	}
	
	public int getIS_READ() {
		return IS_READ;
	}
	public void setIS_READ(int iS_READ) {
		IS_READ = iS_READ;
	}
	
	private Context CONTEXT;
	
	public entNotification(Context CONTEXT) {
		this.CONTEXT = CONTEXT;
	}
	public String getDESCRIPTION() {
		return DESCRIPTION;
	}
	public void setDESCRIPTION(String dESCRIPTION) {
		DESCRIPTION = dESCRIPTION;
	}
	public String getDATE_TIME() {
		return DATE_TIME;
	}
	public void setDATE_TIME(String dATE_TIME) {
		DATE_TIME = dATE_TIME;
	}
	public String getTITLE() {
		return TITLE;
	}
	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}
	public int getRECEIPT_ID() {
		return RECEIPT_ID;
	}
	public void setRECEIPT_ID(int rECEIPT_ID) {
		RECEIPT_ID = rECEIPT_ID;
	}
	
}
