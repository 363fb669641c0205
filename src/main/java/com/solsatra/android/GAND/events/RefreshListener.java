/*
 * After a successful refresh, treats the result as an OnlineEvent and grants its progressive
 * rewards; errors are ignored.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.online.RequestCallback;

final class RefreshListener implements RequestCallback {
	@Override
	public void error(int errorCode) {
		//nothing
	}

	@Override
	public void onSuccess(Object eventObj) {
		((OnlineEvent) eventObj).awardProgressiveRewards();
	}
};
