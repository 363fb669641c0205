/*
 * Session step that deactivates the calling layer. When OnlineManager.ready is set, it resumes the
 * previous Facebook state. Otherwise it shows a two-button message box whose actions are
 * OfflineLoginAction and OfflineFallbackAction.
 */
package com.solsatra.android.GAND.ui.upgrade.listener;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class CloudOrOfflineAction implements SessionStep
{
	@Override
	public void execute(GuiLayer parent)
	{
		// A null parent is allowed and simply skips the deactivation.
		if(parent != null){
			LayerManager.setLayerInactive(parent);
		}
		if (OnlineManager.ready)
        {
            FacebookManager.resumePreviousState();
        }
		else
        {
            LayerManager.addMessageBoxTwoButtons(4, Strings
                            .getString(4104), Strings
                            .getString(4099), new OfflineLoginAction(this), new OfflineFallbackAction(
                            this));
        }
	}
}
