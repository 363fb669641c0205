/*
 * Button action for taking the remote side of a save conflict: it opens a wait indicator and asks
 * CloudSaveManager to load the cloud snapshot for the data ConflictState holds, leaving
 * ConnectCallback to finish the flow.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.ConflictState;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

/**
 * Loads the saved cloud snapshot when the remote save is chosen.
 */

class ChoiceStarter extends ProfileResetAction {
    private final ConflictScreen m_parent;

    ChoiceStarter(ConflictScreen parent){
        m_parent = parent;
    }

    @Override
    public void execute(GuiLayer sender) {
        final GuiLayer ui = sender;
        // The wait id goes to ConnectCallback so its error path can end this same wait.
        int requestId = Strings.beginWait();
        CloudSaveManager.getInstance().loadCloudSnapshot(ConflictState.getInstance()
                .getSavedData(), new ConnectCallback(this, ui, requestId));
    }

}
