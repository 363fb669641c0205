/*
 * Reports the outcome of a Facebook game request dialog through LogFacade. Cancel logs error code
 * 1 and failure logs code 2. A success logs the recipient ids with logDump followed by code 0, or
 * logs code 3 when the recipient list is empty.
 */
package com.solsatra.app.facebook;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.widget.GameRequestDialog;

import java.util.List;

final class GameRequestCallback implements
		FacebookCallback<GameRequestDialog.Result> {

	public void onCancel() {
		LogFacade.logError(1, "Request cancelled");
	}

	public void onError(FacebookException error) {
		String errorMessage = "Request error: " + error.toString();
		LogFacade.logError(2, "Request error");
	}

	public void onSuccess(GameRequestDialog.Result result) {
		handleRequestResult(result);
	}

	public void handleRequestResult(GameRequestDialog.Result result) {
		// A null result, or a null recipient list further down, returns without logging anything.
		if (result == null)
			return;
		String requestId = "";

		if (result.getRequestId() != null) {
			requestId = "ID:" + result.getRequestId();
		}

		List<String> requestRecipients = result.getRequestRecipients();
		if (requestRecipients == null)
			return;
		if (requestRecipients.isEmpty()) {
			LogFacade.logError(3, "Request sent no friend");
		} else {

			// The recipients are copied into an array for logDump; for example, two ids give a
			// two-element array in the same order.
			final String[] arrayF = new String[requestRecipients.size()];
			for (int i = 0; i < requestRecipients.size(); i++) {
				arrayF[i] = requestRecipients.get(i);
			}
			LogFacade.logDump(arrayF);
			String tempStr = "";
			for (String recipient : requestRecipients) {
				tempStr = "Recipient:" + recipient;
			}

			LogFacade.logError(0, "Request sent");
		}
	}
}
