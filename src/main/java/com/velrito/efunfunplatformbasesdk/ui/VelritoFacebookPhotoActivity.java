package com.velrito.efunfunplatformbasesdk.ui;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.velrito.core.Form;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

/**
 * Facebook photo share ("bitmap", PNG bytes): posts the image and hands the outcome to the
 * platform's share listener, then closes.
 */
public class VelritoFacebookPhotoActivity extends VelritoBaseView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		byte[] png = getIntent().getByteArrayExtra("bitmap");
		ShareDialog dialog = new ShareDialog(this);
		dialog.registerCallback(CallbackManager.Factory.create(), new FacebookCallback<ShareDialog.Result>() {
			@Override
			public void onSuccess(ShareDialog.Result result) {
				shareResult(true);
			}

			@Override
			public void onCancel() {
				shareResult(false);
			}

			@Override
			public void onError(FacebookException error) {
				shareResult(false);
			}
		});
		dialog.show(new SharePhotoContent(BitmapFactory.decodeByteArray(png, 0, png.length)));
	}

	private void shareResult(boolean ok) {
		VelritoBasePlatform.getInstance().getFbShareListener().onShareCallBack(ok);
		finish();
	}

	@Override
	public void requestSuccess(Form form) {
	}

	@Override
	public void requestFail(Form form) {
	}
}
