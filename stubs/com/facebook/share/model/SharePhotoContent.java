// Stand-in for the Facebook SDK's SharePhotoContent: a photo post, complete when it has an image.
package com.facebook.share.model;

import android.graphics.Bitmap;

public class SharePhotoContent extends ShareContent {
	private final Bitmap photo;

	public SharePhotoContent(Bitmap photo) {
		this.photo = photo;
	}

	@Override
	public boolean isComplete() {
		return photo != null;
	}
}
