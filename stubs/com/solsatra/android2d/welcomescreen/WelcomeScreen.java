// Stand-in for the wrapper's outside welcome-screen module (not rebuilt).
package com.solsatra.android2d.welcomescreen;

import java.util.HashSet;

/**
 * Stand-in for the wrapper's welcome-screen module (offline promo pages that the CRM config asks
 * to fetch, show and drop). It keeps, per screen type, the ids that were "downloaded", so a page
 * is ready after downloadWS and gone after deleteWS; it fetches and shows nothing.
 */
public class WelcomeScreen {

	private static int type = 1;
	private static final HashSet<String> ready = new HashSet<String>();

	public static void SetWSType(int wsType) {
		type = wsType;
	}

	public static void downloadWS(String id, int mode) {
		ready.add(type + ":" + id);
	}

	public static int isWSReady(String id, int mode) {
		return ready.contains(type + ":" + id) ? 1 : 0;
	}

	public static void deleteWS(String id) {
		ready.remove(type + ":" + id);
	}
}
