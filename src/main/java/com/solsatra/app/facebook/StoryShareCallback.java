/*
 * Reports the outcome of publishing a story as LogFacade warnings: code 0 for success, 1 for
 * cancel and 2 for error. The error's details are not passed on.
 */
package com.solsatra.app.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class StoryShareCallback implements FacebookCallback<Sharer.Result> {

	public void onCancel() {
		LogFacade.logWarning(1, "Publish cancelled");
	}

	public void onError(FacebookException error) {
		LogFacade.logWarning(2, "Error posting story");
	}

	public void onSuccess(Sharer.Result result) {
		handleShareResult(result);
	}

	public void handleShareResult(Sharer.Result result) {
		LogFacade.logWarning(0, "Posted story");
	}
}
