package com.velrito.efunfunplatformbasesdk.ui;

import android.view.View;

import com.velrito.efunfunplatformbasesdk.action.VelritoForgetPassAction;
import com.velrito.efunfunplatformbasesdk.action.VelritoTryPlayFindbackAction;

/**
 * Builds the two pages of the account recovery screen: page 0 the official (e-mail) form, page 1
 * the try-play form.
 */
public class VelritoFindBackBody {

	private VelritoFindBackAccountActivity activity;

	public VelritoFindBackBody(VelritoFindBackAccountActivity activity) {
		this.activity = activity;
	}

	public void setOfficialAction(VelritoForgetPassAction officialAction) {
	}

	public void setTryPlayAction(VelritoTryPlayFindbackAction tryPlayAction) {
	}

	public View getOfficial() {
		return new View(activity);
	}

	public View getTryPlay() {
		return new View(activity);
	}

	public void holdSubmit() {
	}

	public void setLandScape(boolean official) {
	}

	public void setVertical(boolean official) {
	}
}
