/*
 * Dialog step that only hides the layer it is given, used for the keep-current choice.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

final class HideDialogCallback implements SessionStep {
	@Override
	public void execute(GuiLayer layer) {
		layer.setVisible(false);
	}
}
