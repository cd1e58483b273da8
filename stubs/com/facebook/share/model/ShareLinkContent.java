// Stand-in for the Facebook SDK's ShareLinkContent: a link post, complete when it has a link.
package com.facebook.share.model;

import android.net.Uri;

public class ShareLinkContent extends ShareContent {
	private final String title;
	private final String description;
	private final Uri contentUrl;
	private final Uri imageUrl;

	public ShareLinkContent(String title, String description, Uri contentUrl, Uri imageUrl) {
		this.title = title;
		this.description = description;
		this.contentUrl = contentUrl;
		this.imageUrl = imageUrl;
	}

	@Override
	public boolean isComplete() {
		return contentUrl != null && !"".equals(contentUrl.toString());
	}
}
