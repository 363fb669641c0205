/*
 * Cancel button of the retry/cancel box that FacebookLinkCallback.error shows for any error other
 * than 409. It resumes the state that was active before the link attempt and closes the box.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class FacebookLinkCancelListener
    implements SessionStep {

    /**
     * The FacebookLinkCallback whose error box created this button; the matching retry button gets
     * the same instance.
     */
    final FacebookLinkCallback linkCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new facebook link cancel listener.
     *
     * @param callback
     *            the callback
     */
    FacebookLinkCancelListener(final FacebookLinkCallback callback) {
        linkCallback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.android.GAND.ui.upgrade.listener.SessionStep#execute(com.solsatra.android.GAND.ui.GuiLayer)
     */
    @Override
    public void execute(final GuiLayer layer) {
        FacebookManager.resumePreviousState();
        // Removes the box whose cancel button ran this step.
        LayerManager.setLayerInactive(layer);
    }
}
