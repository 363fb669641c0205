/*
 * Handles the main Facebook login. Success stores the current profile and token in FacebookHelper,
 * logs OPENED, asks FacebookHelper to refresh on the UI thread and then forwards the result. Error
 * logs ERROR and logs out, while cancel only logs CANCEL.
 */
package com.solsatra.app.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

final class LoginCallback2 implements FacebookCallback<LoginResult> {

	public void onCancel() {
		LogFacade.logInfo(4, "CANCEL");
	}

	public void onError(FacebookException error) {
		String errorMessage = "Facebook: login error" + error.toString();
		LogFacade.logInfo(2, "ERROR");
		// Logging out after an error clears the SDK's current login, so the next attempt starts
		// without a token.
		LoginManager.getInstance().logOut();
	}

	public void onSuccess(LoginResult result) {
		handleLoginResult(result);
	}

	public void handleLoginResult(LoginResult result) {
		FacebookHelper.currentProfile = Profile.getCurrentProfile();
		FacebookHelper.accessToken = AccessToken.getCurrentAccessToken();

		LogFacade.logInfo(1, "OPENED");
		FacebookHelper.refreshOnUiThread();
		FacebookHelper.handleLoginResult(result);
	}
}
