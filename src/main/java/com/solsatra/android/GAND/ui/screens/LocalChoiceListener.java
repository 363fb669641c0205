/*
 * Local-side choice for a save conflict: after the base action it records the choice in the cloud
 * save under the key "LocalChosen", then clears ConflictState's held data; unlike the continue,
 * exit and retry actions it neither deactivates m_parent nor calls back into it.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

/**
 * Keeps the local save when a save conflict is resolved.
 */
class LocalChoiceListener extends ProfileResetAction { private final ConflictScreen m_parent;

    LocalChoiceListener(ConflictScreen parent){
        m_parent = parent;
    }

    @Override
    public void execute(GuiLayer sender) {
        super.execute(sender);
        CloudSaveManager.getInstance().saveCloudWithKey("LocalChosen");
        ConflictState.getInstance().clearSavedData();
    }

}
