package com.velrito.efunfunplatformbasesdk.ui;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.velrito.efunfunplatformbasesdk.util.VelritoBasePlatform;

/**
 * Facebook link share ("title", "description", "link", "picture"): posts the link and hands the
 * outcome to the platform's share listener, then closes. The photo share and the app invite go
 * through the same share dialog with their own content and listener.
 */
public class VelritoFacebookLinkShareActivity extends VelritoBaseView {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareDialog dialog = new ShareDialog(this);
		// A fresh CallbackManager is made for each screen; cancel and error both report false.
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
		// Called after super.onCreate, so a subclass's shareContent can read its own extras.
		dialog.show(shareContent());
	}

	/** What this screen shares, from its extras. */
	protected ShareContent shareContent() {
		// A missing link or picture stays null instead of being parsed.
		String link = getIntent().getStringExtra("link");
		String picture = getIntent().getStringExtra("picture");
		return new ShareLinkContent(getIntent().getStringExtra("title"),
				getIntent().getStringExtra("description"), link == null ? null : Uri.parse(link),
				picture == null ? null : Uri.parse(picture));
	}

	/** Hands the outcome on and closes. */
	protected void shareResult(boolean ok) {
		// Every outcome closes the screen after the listener has heard it.
		VelritoBasePlatform.getInstance().getFbShareListener().onShareCallBack(ok);
		finish();
	}
}
