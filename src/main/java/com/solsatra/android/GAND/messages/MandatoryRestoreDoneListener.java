/*
 * Dialog action for the mandatory restore-done message: it first runs the inherited
 * ProfileResetAction step, then asks GameStateManager to switch to the main state.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class MandatoryRestoreDoneListener extends ProfileResetAction
{
    final MandatoryRestoreCallback owner;

    MandatoryRestoreDoneListener(MandatoryRestoreCallback owner)
    {
        this.owner = owner;
    }

    @Override
    public void execute(GuiLayer dialog)
    {
        super.execute(dialog);
        // The switch is requested only after the inherited reset step has run.
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
    }
}
