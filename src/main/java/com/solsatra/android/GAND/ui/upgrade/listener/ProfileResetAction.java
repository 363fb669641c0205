/*
 * Session step that only deactivates the calling layer; the result of the getInstance call is not
 * used.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class ProfileResetAction implements SessionStep
{
	@Override
	public void execute(GuiLayer parent)
	{		
		LayerManager.getInstance();
		LayerManager.setLayerInactive(parent);
	}
}
