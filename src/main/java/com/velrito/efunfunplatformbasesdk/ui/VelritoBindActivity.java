package com.velrito.efunfunplatformbasesdk.ui;

import com.velrito.core.Form;

public class VelritoBindActivity extends VelritoBaseView {

	@Override
	public void requestSuccess(Form form) {
	}

	@Override
	public void requestFail(Form form) {
	}
}
