/*
 * Receives the Facebook SDK's notices that the current profile changed; either profile may be
 * null, so each id is read only after a null check.
 */
package com.solsatra.app.facebook;

import com.facebook.Profile;
import com.facebook.ProfileTracker;

final class ProfileChangeTracker extends ProfileTracker {

	@Override
	protected void onCurrentProfileChanged(Profile oldProfile,
			Profile currentProfile) {
		if (oldProfile != null) {
			String oldProfileStr = "Old Profile: " + oldProfile.getId();
		}
		if (currentProfile != null) {
			String profileStr = "Current Profile: " + currentProfile.getId();
		}
	}
}
