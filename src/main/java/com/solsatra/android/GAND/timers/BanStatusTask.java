/*
 * Wraps the callback used when the connection timer reloads the std profile. On success it starts
 * a ban check against the ProfileManager, passing the shared NullCallback, and then hands the
 * result on to the owning timer so it queues its next run.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class BanStatusTask extends DelegatingCallback {

    final OnlineConnectTimer owner;

    BanStatusTask(OnlineConnectTimer p_owner, RequestCallback p_delegate) {
        super(p_delegate);
        owner = p_owner;
    }

    @Override
    public void onSuccess(Object result) {
        // Despues de cargar el std perfil, deberiamos chequear si
        // estamos baneados o no.
        MiscUtils.logTagged("ONLINE-BANNING", "Going to check now the Ban Status. Result previous: "
                + result);
        OnlineManager.getInstance().checkBanned(ProfileManager.getInstance(), NullCallback.getInstance());
        // The owner is told of success right after the ban check is requested, so the next
        // connection step does not depend on the ban check's outcome.
        owner.onSuccess(result);
    }

}
