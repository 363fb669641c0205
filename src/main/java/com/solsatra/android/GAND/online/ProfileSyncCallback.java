/*
 * Ends a cloud profile sync. Both outcomes clear CloudSaveManager.savingToCloud before next is
 * told. A success then resets the local PlayerProfile to defaults and stores it online.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.inventory.PlayerProfile;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

class ProfileSyncCallback implements RequestCallback
{
    final CloudSaveManager owner;
    final RequestCallback next;
    
    ProfileSyncCallback(final CloudSaveManager owner, final RequestCallback next) {
        this.owner = owner;
        this.next = next;
    }

    @Override
    public void error(final int n) {
        CloudSaveManager.savingToCloud = false;
        this.next.error(n);
    }

    @Override
    public void onSuccess(final Object o) {
        CloudSaveManager.savingToCloud = false;
        // next hears of success before the profile is reset and stored, and the store's own
        // outcome only reaches ProfileUpdateCallback.
        this.next.onSuccess(o);
        MiscUtils.logTagged("ONLINE-PROFILE", "Getting local profile");
        // Relies on ManagerHolder.create having run first; a null profile is only logged.
        final PlayerProfile profile = ManagerHolder.getProfile();
        if (profile == null) {
            MiscUtils.logTagged("ONLINE-PROFILE", "The user doesn't have a PlayerProfile");
        }
        else {
            profile.resetToDefaults();
            MiscUtils.logTagged("ONLINE-PROFILE", "Gonna update the PlayerProfile");
            OnlineManager.getInstance().storeProfile(profile, new ProfileUpdateCallback(this));
        }
    }
}
