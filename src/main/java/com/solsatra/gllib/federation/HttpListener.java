/*
 * Receives either an HTTP task's status code, status text and body, or a signal that the request
 * failed.
 */
package com.solsatra.gllib.federation;

public interface HttpListener {

	void onResponse(int responseCode, String responseMessage, String response);

	void onFailure();

}
