/*
 * Exit button on a ConflictScreen: runs the base action, deactivates that screen, then reports
 * failure through notifyFailed.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class ExitListener extends ProfileResetAction { private final ConflictScreen m_parent;

ExitListener(ConflictScreen parent){
    m_parent = parent;
}
@Override
public void execute(GuiLayer sender) {
    super.execute(sender);
    LayerManager.setLayerInactive(m_parent);
    m_parent.notifyFailed();
}
}
