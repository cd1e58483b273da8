// Stand-in for the Facebook SDK's ShareDialog and app invite dialog: posts the content (a link, a
// photo or an app invite) and tells the registered callback; complete content is posted,
// incomplete content is an error.
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
	/** A finished post. */
	public static class Result {
	}

	private FacebookCallback<Result> callback;

	public ShareDialog(Activity activity) {
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
		this.callback = callback;
	}

	public void show(ShareContent content) {
		// Reports at once; the SDK shows a dialog first.
		if (content.isComplete()) {
			callback.onSuccess(new Result());
		} else {
			callback.onError(new FacebookException("incomplete content"));
		}
	}
}
