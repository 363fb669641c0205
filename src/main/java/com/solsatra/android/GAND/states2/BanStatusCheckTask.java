/*
 * Callback passed to OnlineManager.loadOnlineStd. When that load succeeds, it logs the result and
 * starts a ban check for the current profile.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

final class BanStatusCheckTask extends DelegatingCallback
{

	BanStatusCheckTask(RequestCallback requestcallback)
	{
		super(requestcallback);
	}

	@Override
	public void onSuccess(Object obj)
	{
		MiscUtils.logTagged("ONLINE-BANNING", (new StringBuilder()).append("Going to check now the Ban Status. Result previous: ").append(obj)
			.toString());
		// This override does not forward the result to the wrapped callback. The ban check reports
		// to NullCallback.
		OnlineManager.getInstance().checkBanned(ProfileManager.getInstance(), NullCallback.getInstance());
	}
}
