// Stand-in for the Facebook SDK's AppInviteContent: an app invite, complete when it has the app
// link.
package com.facebook.share.model;

public class AppInviteContent extends ShareContent {
	private final String applinkUrl;
	private final String previewImageUrl;

	public AppInviteContent(String applinkUrl, String previewImageUrl) {
		this.applinkUrl = applinkUrl;
		this.previewImageUrl = previewImageUrl;
	}

	@Override
	public boolean isComplete() {
		return applinkUrl != null && !"".equals(applinkUrl);
	}
}
