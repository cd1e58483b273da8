// Stand-in for the Facebook SDK's ShareContent: what a Facebook dialog posts.
package com.facebook.share.model;

public abstract class ShareContent {
	/** Whether the content holds everything its post needs. */
	public abstract boolean isComplete();
}
