package com.velbero.moola.entities;

import android.content.Context;

/**
 * Holds the user's point total, as the text the server sent.
 */
public class entUser {

	private String TOTAL_POINTS;

	private Context CONTEXT;

	public entUser(Context context) {
		this.CONTEXT = context;
	}

	public void setTOTAL_POINTS(String tOTAL_POINTS) {
		TOTAL_POINTS = tOTAL_POINTS;
	}
}
