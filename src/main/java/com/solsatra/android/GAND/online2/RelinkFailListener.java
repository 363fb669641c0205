/*
 * The only button of the message that RelinkAccountCallback.error shows. It returns the game to
 * the state that was active before the relink and closes the message layer.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class RelinkFailListener
    implements SessionStep {

    /**
     * The RelinkAccountCallback whose error message created this listener.
     */
    final RelinkAccountCallback relinkCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new relink fail listener.
     *
     * @param callback
     *            the callback
     */
    RelinkFailListener(final RelinkAccountCallback callback) {
        relinkCallback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.android.GAND.ui.upgrade.listener.SessionStep#execute(com.solsatra.android.GAND.ui.GuiLayer)
     */
    @Override
    public void execute(final GuiLayer layer) {
        FacebookManager.resumePreviousState();
        // Removes the failure message after the state has been resumed.
        LayerManager.setLayerInactive(layer);
    }
}
