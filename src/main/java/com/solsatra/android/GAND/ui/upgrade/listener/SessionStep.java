/*
 * Action run for the GUI layer that triggered it, such as a message-box button.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.ui.GuiLayer;

public interface SessionStep {

	public void execute(GuiLayer parent);
}
