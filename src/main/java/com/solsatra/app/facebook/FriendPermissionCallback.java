/*
 * Handles the result of a login that requests more permissions. Like the friend login callback, it
 * copies the current profile and access token into FacebookHelper and forwards the result. It then
 * walks the permissions granted on the stored token. Cancel and error change no shared state.
 */
package com.solsatra.app.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

import java.util.Set;

final class FriendPermissionCallback implements
		FacebookCallback<LoginResult> {

	public void onCancel() {
	}

	public void onError(FacebookException error) {
		String errorMessage = "Request Publish error: "
				+ error.toString();
	}

	public void onSuccess(LoginResult result) {
		handleLoginResult(result);
	}

	public void handleLoginResult(LoginResult result) {
		FacebookHelper.currentProfile = Profile.getCurrentProfile();
		FacebookHelper.accessToken = AccessToken.getCurrentAccessToken();
		FacebookHelper.handleLoginResult(result);
		Set<String> permissions = FacebookHelper.accessToken.getPermissions();
		String tempStr;
		for (String permission : permissions) {
			tempStr = "Facebook: request friend per " + permission;
		}
	}
}
