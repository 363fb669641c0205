/*
 * Receives the result of an invite sent from FriendsListScreen: on error it shows message layer
 * 4315; on success it hides that friend's invite button, shows message 4314 and passes the profile
 * id to AnalyticsTracker.trackLogin.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class InviteFriendCallback implements RequestCallback {
	final FriendsListScreen screen;
	final int index;
	final com.solsatra.gllib.social.FriendProfile profile;

	InviteFriendCallback(FriendsListScreen aThis, int ptype, com.solsatra.gllib.social.FriendProfile friendProfile) {
		this.screen = aThis;
		this.index = ptype;
		profile = friendProfile;
	}

	@Override
	public void error(int errorCode) {
		LayerManager.addNamedLayer(3, Strings.getString(4315));
	}

	@Override
	public void onSuccess(Object result) {
		// Rebuilds the widget id with the list's 13-widgets-per-entry layout; slot 6 is the invite
		// button, so entry 2 gives id 32.
		ButtonWidget buttonA = screen.getButton(index * 13 + 6);
		buttonA.setVisible(false);
		LayerManager.addNamedLayer(3, Strings.getString(4314));
		AnalyticsTracker.trackLogin(profile.getId());
	}

}
