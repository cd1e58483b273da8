package com.velrito.efunfunplatformbasesdk.ui;

import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareContent;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

/**
 * Facebook app invite ("appLinkUrl", "previewImageUrl"): sends the invite and hands the outcome to
 * the platform's app invite listener, then closes.
 */
public class VelritoFacebookAppInviteActivity extends VelritoFacebookLinkShareActivity {

	@Override
	protected ShareContent shareContent() {
		// Replaces the link content; the same share dialog and callbacks show it.
		return new AppInviteContent(getIntent().getStringExtra("appLinkUrl"),
				getIntent().getStringExtra("previewImageUrl"));
	}

	@Override
	protected void shareResult(boolean ok) {
		// Reports to the app invite listener instead of the share listener, then closes.
		VelritoBasePlatform.getInstance().getFbAppInviteListener().onAppInviteCallBack(ok);
		finish();
	}
}
