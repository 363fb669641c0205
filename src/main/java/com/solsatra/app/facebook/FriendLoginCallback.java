/*
 * Handles a Facebook login result. On success it copies the SDK's current profile and access token
 * into FacebookHelper statics, then passes the result to FacebookHelper.handleLoginResult. Cancel
 * and error leave all shared state untouched.
 */
package com.solsatra.app.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

final class FriendLoginCallback implements FacebookCallback<LoginResult> {

	public void onCancel() {
	}

	public void onError(FacebookException error) {
		String errorMessage = "Request friend error: "
				+ error.toString();
	}

	public void onSuccess(LoginResult result) {
		handleLoginResult(result);
	}

	public void handleLoginResult(LoginResult result) {
		FacebookHelper.currentProfile = Profile.getCurrentProfile();
		FacebookHelper.accessToken = AccessToken.getCurrentAccessToken();
		FacebookHelper.handleLoginResult(result);
	}
}
