package com.solsatra.app.facebook;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginResult;

final class LoginCallback implements FacebookCallback {
    LoginCallback() {
    }

    public void onLoginSuccess(LoginResult loginResult) {
        // Profile and token come from the SDK's current state, not from loginResult.
        FacebookHelper.currentProfile = Profile.getCurrentProfile();
        FacebookHelper.accessToken = AccessToken.getCurrentAccessToken();
        LogFacade.logInfo(1, "OPENED");
    }

    @Override
    public void onCancel() {
        LogFacade.logInfo(4, "CANCEL");
    }

    @Override
    public void onError(FacebookException exception) {
        LogFacade.logInfo(2, "ERROR");
    }

    /**
     * The result arrives untyped and is cast to LoginResult; any other type throws
     * ClassCastException.
     */
    @Override
    public void onSuccess(Object result) {
        onLoginSuccess((LoginResult) result);
    }
}
