package com.velrito.efunfunplatformbasesdk.ui;

import android.graphics.BitmapFactory;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.SharePhotoContent;

/**
 * Facebook photo share ("bitmap", PNG bytes): posts the image and hands the outcome to the
 * platform's share listener, then closes.
 */
public class VelritoFacebookPhotoActivity extends VelritoFacebookLinkShareActivity {

	@Override
	protected ShareContent shareContent() {
		// The PNG bytes from the "bitmap" extra, decoded to one bitmap, become the only photo
		// shared.
		byte[] png = getIntent().getByteArrayExtra("bitmap");
		return new SharePhotoContent(BitmapFactory.decodeByteArray(png, 0, png.length));
	}
}
