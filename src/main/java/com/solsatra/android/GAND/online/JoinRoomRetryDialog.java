/*
 * Button action for the join-room error box. It runs the base action, asks to switch back to
 * MainState, then delivers the stored error code to the join callback's next.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.MainState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;

class JoinRoomRetryDialog extends ProfileResetAction
{
    final JoinRoomCallback outer;
    final int errorCode;
    
    JoinRoomRetryDialog(final JoinRoomCallback outer, final int errorCode) {
        this.outer = outer;
        this.errorCode = errorCode;
    }
    
    @Override
    public void execute(final GuiLayer guiLayer) {
        super.execute(guiLayer);
        GameStateManager.getInstance().requestSwitch(MainState.getInstance());
        // Reaches next through the outer JoinRoomCallback, so the caller's error arrives only
        // after the switch request.
        this.outer.next.error(this.errorCode);
    }
}
