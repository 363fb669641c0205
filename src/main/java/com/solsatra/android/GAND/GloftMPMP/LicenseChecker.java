/*
 * Decides whether the game is licensed by setting LicenseManager's license state, and returns true
 * only when that state ends at 0. checkLicense decrypts a serial from a string resource. It then
 * either accepts a recent stored check within a six-day window, or queries a license server over
 * HTTPS through fetchResponseBody and compares a slice of the reply with a decrypted token. The
 * outcome is recorded in LicenseManager's state, serial and last check time. All of this state
 * lives in LicenseManager's singleton, so loadState has to run before lastCheckTime is read.
 */
package com.solsatra.android.GAND.GloftMPMP;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.HttpsURLConnection;

public class LicenseChecker {
	public static String startMarker = ".Start";
	public static String KEY = "MDMP";
	public static String encryptedServerUrl = "7jL/pcqrdt4/jjd82+MElSoz7O0QMiCSjqzzo+OGSBnTchlOjvYhN/LFd9pzk3l8Z3Fofy6WP7hwU5M8H+m8aqgrRLRrEIuocuqvjDAQ49zq/ZPuWuIpu6cz1+m46EszgWqs7VdkgWQd/uaKTp864BmTUmQNDtt0mQDw5iKnJrs=";
	public static int retryMode = 2;

	public static boolean checkLicense() {
		boolean bContinue = true;
		if (LicenseManager.debug) {
		}
		// State 1 is set first so that any path which sets no other state ends by returning false.
		LicenseManager.getInstance().setLicenseState(1);

		// A null result from decoding and decrypting the resource sends control to the outer else
		// branch, which stores a random serial and keeps state 1.
		byte[] decodedBytes = LicenseManager.getInstance().decrypt(LicenseManager.getInstance().decode(LicenseManager.getInstance().getResourceString(R.string.SERIALKEY)));
		if (decodedBytes != null) {
			String decodedSerial = new String(decodedBytes);
			LicenseManager.getInstance().setSerial(decodedSerial);

			if (LicenseManager.debug) {
				String serialLog = "serial " + LicenseManager.getInstance().getSerial();
			}

			String storedSerialState = LicenseManager.getInstance().getStoredSerial();
			long currentTimeSeconds = System.currentTimeMillis() / 1000L;
			// loadState runs before lastCheckTime is read by both grace checks below, which
			// subtract it from the current time in seconds.
			LicenseManager.getInstance().loadState();

			// 518400 seconds is a grace period of six days
			if (LicenseManager.debug) {
				StringBuilder gracePeriodLog = new StringBuilder().append("grace period has passed? ");
				long gracePeriodEnd = currentTimeSeconds - LicenseManager.getInstance().lastCheckTime;
				gracePeriodLog.append(gracePeriodEnd >= 518400L).append(" currenttime: ").append(currentTimeSeconds)
						.append(" last time: ").append(LicenseManager.getInstance().lastCheckTime).toString();
			}

			if (storedSerialState.compareTo(LicenseManager.getInstance().getSerial()) == 0) {
				long gracePeriodEnd = currentTimeSeconds - LicenseManager.getInstance().lastCheckTime;
				// This check uses <= while the next one uses <. With lastCheckTime 1000 and now
				// 519400, the elapsed 518400 seconds passes here but not at the second check.
				if (gracePeriodEnd <= 518400L) {
					LicenseManager.getInstance().saveState();
					LicenseManager.getInstance().setLicenseState(0);
					int licenseStatus = LicenseManager.getInstance().getLicenseState();
					return licenseStatus == 0 ? bContinue : false;
				}
			}

			// When the stored serial differs from the product id and less than six days have
			// passed, the method returns without contacting the server, using whatever state is
			// current.
			if (storedSerialState.compareTo(LicenseManager.productId) != 0) {
				long gracePeriodEnd = currentTimeSeconds - LicenseManager.getInstance().lastCheckTime;
				if (gracePeriodEnd < 518400L) {
					int licenseStatus = LicenseManager.getInstance().getLicenseState();
					return licenseStatus == 0 ? bContinue : false;
				}
			}

			try {
				com.solsatra.android.wrapper.StringCipher wrapperHelper = com.solsatra.android.wrapper.StringCipher.getInstance();
				LicenseManager.getInstance();
				// The decrypted URL template carries #KEY#, #PRODUCT_ID#, #ID# and #HDIDFV#
				// placeholders, which are replaced in turn with LicenseManager's static values.
				String serverUrl = wrapperHelper.decrypt("7jL/pcqrdt4/jjd82+MElSoz7O0QMiCSjqzzo+OGSBnTchlOjvYhN/LFd9pzk3l8Z3Fofy6WP7hwU5M8H+m8aqgrRLRrEIuocuqvjDAQ49zq/ZPuWuIpu6cz1+m46EszgWqs7VdkgWQd/uaKTp864BmTUmQNDtt0mQDw5iKnJrs=",
						LicenseManager.KEY).replace("#KEY#", LicenseManager.requestKey)
						.replace("#PRODUCT_ID#", LicenseManager.productId).replace("#ID#", LicenseManager.deviceId);
				LicenseManager.getInstance();
				serverUrl = serverUrl.replace("#HDIDFV#", LicenseManager.hdidfv);

				if (LicenseManager.debug) {
					String serverUrlLog = "serverURL " + serverUrl;
				}

				LicenseManager.prepareRequest();
				String responseBody = fetchResponseBody(serverUrl);
				LicenseManager.setResponseBody(responseBody);

				if (LicenseManager.debug) {
					String responseLog = "responseBody " + LicenseManager.getResponseBody();
				}

				// The token is cut from the reply between LicenseManager's start and end offsets.
				// A reply shorter than the end offset throws here and lands in the generic catch
				// below.
				String responseToken = LicenseManager.getResponseBody().substring(LicenseManager.getInstance().getTokenStart(),
						LicenseManager.getInstance().getTokenEnd());
				String expectedToken = com.solsatra.android.wrapper.StringCipher.getInstance()
						.decrypt("8plXOEtpeR+SMGHeCVFzUg==", LicenseManager.KEY);
				boolean tokenMatch = responseToken.compareTo(expectedToken) == 0;

				LicenseManager.getInstance().setValidated(tokenMatch);

				if (LicenseManager.getInstance().isValidated()) {
					if (LicenseManager.debug) {
					}
					// Only a matching token refreshes lastCheckTime and persists state, which
					// restarts the six-day window for later calls.
					LicenseManager.getInstance().lastCheckTime = System.currentTimeMillis() / 1000L;
					LicenseManager.getInstance().saveState();
					LicenseManager.getInstance().savePreferences();
					LicenseManager.getInstance().setLicenseState(0);
				} else {
					if (LicenseManager.debug) {
					}
					// A mismatch replaces the serial with the prefix followed by a random int and
					// keeps state 1, so the method returns false.
					LicenseManager.getInstance().setSerial(LicenseManager.getInstance().getSerialPrefix() + LicenseManager.getInstance().getRandom().nextInt());
					LicenseManager.getInstance().setLicenseState(1);
				}
			} catch (UnknownHostException unknownHostException) {
				if (LicenseManager.debug) {
				}
				// An unresolvable host sets the serial to the product id and state 2, which also
				// makes the method return false.
				LicenseManager.getInstance().setSerial(LicenseManager.productId);
				LicenseManager.getInstance().setLicenseState(2);
			} catch (Exception exception) {
				// Any other failure leaves the state as it was before the request, so the result
				// depends on that earlier state.
				if (LicenseManager.debug) {
					String exceptionLog = "Exception=" + exception.toString();
				}
			}
		} else {
			if (LicenseManager.debug) {
			}
			LicenseManager.getInstance().setSerial(LicenseManager.getInstance().getSerialPrefix() + LicenseManager.getInstance().getRandom().nextInt());
			LicenseManager.getInstance().setLicenseState(1);
		}

		int finalLicenseStatus = LicenseManager.getInstance().getLicenseState();
		return finalLicenseStatus == 0 ? bContinue : false;
	}

	private static String fetchResponseBody(String string) throws IOException {
		URL url = new URL(string);
		HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
		connection.setRequestMethod("GET");
		// Both timeouts are 120000 ms, two minutes each.
		connection.setConnectTimeout(120000);
		connection.setReadTimeout(120000);
		connection.setHostnameVerifier(LicenseManager.hostnameVerifier);

		InputStream inputStream = connection.getInputStream();
		// At most 250 bytes are read. The returned string is built from the whole array, so the
		// token offsets must fall inside those 250 bytes.
		byte[] buffer = new byte[250];
		int total = 0;
		int count;
		// read until the buffer is full or the stream ends
		while (total < buffer.length && (count = inputStream.read(buffer, total, buffer.length - total)) > 0) {
			total += count;
		}

		return new String(buffer);
	}
}
