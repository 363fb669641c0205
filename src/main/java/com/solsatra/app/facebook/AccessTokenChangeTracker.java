/*
 * Logs CLOSED through LogFacade with code 3 whenever the Facebook SDK reports that the current
 * access token changed to null. A non-null token triggers no logging.
 */
package com.solsatra.app.facebook;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;

final class AccessTokenChangeTracker extends AccessTokenTracker {

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
			AccessToken currentAccessToken) {
		if (currentAccessToken == null) {
			LogFacade.logInfo(3, "CLOSED");
		}
		if (oldAccessToken != null) {
			String oldAccessTokenStr = "Old AccessToken: "
					+ oldAccessToken.toString();
		}
		if (currentAccessToken != null) {
			String accessTokenStr = "Current AccessToken: "
					+ currentAccessToken.toString();
		}
	}
}
