package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

/**
 * After the standard profile loads, it stores the profile and saves to the cloud under saveKey.
 */
class StandardProfileCallback extends DelegatingCallback
{
    final CloudSaveManager owner;
    final String saveKey;
    final RequestCallback next;
    
    StandardProfileCallback(final CloudSaveManager owner, final RequestCallback c, final String saveKey, final RequestCallback next) {
        super(c);
        this.owner = owner;
        this.saveKey = saveKey;
        this.next = next;
    }

    @Override
    public void onSuccess(final Object o) {
        MiscUtils.logTagged("CLOUD-SAVE", "Standard profile loaded");
        // The store result goes to NullCallback, so its outcome is ignored here.
        OnlineManager.getInstance().storeProfile(ProfileManager.getInstance(), NullCallback.getInstance());
        try {
            // If saveToCloud throws, the trace is printed, the upload mark is cleared so local
            // saves are written again, and next is told of the failure.
            this.owner.saveToCloud(this.saveKey, this.next);
        }
        catch (Exception ex) {
            ex.printStackTrace();
            CloudSaveManager.savingToCloud = false;
            this.next.error(-5);
        }
    }
}
