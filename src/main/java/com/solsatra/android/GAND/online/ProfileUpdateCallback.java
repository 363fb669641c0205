/*
 * Ends the profile store started by ProfileSyncCallback. Both outcomes are only logged, so a
 * failed update never reaches that callback's next or any other caller.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class ProfileUpdateCallback implements RequestCallback
{
    final ProfileSyncCallback owner;
    
    ProfileUpdateCallback(final ProfileSyncCallback owner) {
        this.owner = owner;
    }

    @Override
    public void error(final int i) {
        MiscUtils.logTagged("ONLINE-PROFILE", "Profile updating error: " + i);
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("ONLINE-PROFILE", "Profile updated: " + null);
    }
}
