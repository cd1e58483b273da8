// Stand-in for the Facebook SDK's CallbackManager: the handle a screen registers its login
// callback with.
package com.facebook;

/**
 * Lacks the SDK's onActivityResult.
 */
public interface CallbackManager {
	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
			};
		}
	}
}
