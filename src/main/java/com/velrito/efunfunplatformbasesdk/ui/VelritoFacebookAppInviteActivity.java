package com.velrito.efunfunplatformbasesdk.ui;

import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.ShareDialog;
import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

/**
 * Facebook app invite ("appLinkUrl", "previewImageUrl"): sends the invite and hands the outcome to
 * the platform's app invite listener, then closes.
 */
public class VelritoFacebookAppInviteActivity extends VelritoBaseView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareDialog dialog = new ShareDialog(this);
		dialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<ShareDialog.Result>() {
			@Override
			public void onSuccess(ShareDialog.Result result) {
				inviteResult(true);
			}

			@Override
			public void onCancel() {
				inviteResult(false);
			}

			@Override
			public void onError(FacebookException error) {
				inviteResult(false);
			}
		});
		dialog.show(new AppInviteContent(getIntent().getStringExtra("appLinkUrl"),
				getIntent().getStringExtra("previewImageUrl")));
	}

	private void inviteResult(boolean ok) {
		VelritoBasePlatform.getInstance().getFbAppInviteListener().onAppInviteCallBack(ok);
		finish();
	}

	@Override
	public void requestSuccess(Form form) {
	}

	@Override
	public void requestFail(Form form) {
	}
}
