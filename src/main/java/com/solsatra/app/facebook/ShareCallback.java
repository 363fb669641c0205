/*
 * Receives Facebook share results. None of its branches logs anything or touches shared state, so
 * a share outcome has no effect elsewhere.
 */
package com.solsatra.app.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class ShareCallback implements FacebookCallback<Sharer.Result> {

	public void onCancel() {
	}

	public void onError(FacebookException error) {
		String errorMessage = "Share error: " + error.toString();
	}

	public void onSuccess(Sharer.Result result) {
		handleShareResult(result);
	}

	public void handleShareResult(Sharer.Result result) {
	}
}
