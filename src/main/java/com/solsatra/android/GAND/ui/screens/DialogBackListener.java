/*
 * Dialog action for the connection-error message box: pressing its button leaves the leaderboard
 * state, then runs the inherited action on the same dialog.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class DialogBackListener extends ProfileResetAction {
	final MpLeaderboardScreen owner;

	DialogBackListener(MpLeaderboardScreen actionListener) {
		super();
		owner = actionListener;
	};

	@Override
	public void execute(GuiLayer dialog) {
		com.solsatra.android.GAND.states2.LeaderboardState.goBack();
		super.execute(dialog);
	}
}
