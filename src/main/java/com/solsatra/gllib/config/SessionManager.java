package com.solsatra.gllib.config;

/**
 * The login session: its key (when one is set, it encrypts the cached profile and configs in place
 * of the user id) and the signal that the standard profile is ready, which lets ConfigManager go
 * on with the remote config.
 */
public class SessionManager {

	private static SessionManager instance;

	private String key;

	public static SessionManager create() {
		instance = new SessionManager();
		return instance;
	}

	public static SessionManager getInstance() {
		if (instance == null) {
			create();
		}
		return instance;
	}

	public String getKey() {
		return key;
	}

	public static void onProfileReady() {
		ConfigManager.signalReady();
	}
}
