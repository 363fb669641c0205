/*
 * Cancel button of the retry/cancel box that AuthorizeCallback.error opens when authorization
 * fails. It returns the game to the state that was active before the login attempt and then closes
 * the box.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class AuthCancelListener
    implements SessionStep {

    /**
     * The AuthorizeCallback whose error box built this button; the same instance is also given to
     * the matching AuthRetryListener.
     */
    final AuthorizeCallback authorizeCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new auth cancel listener.
     *
     * @param callback
     *            the callback
     */
    AuthCancelListener(final AuthorizeCallback callback) {
        authorizeCallback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.android.GAND.ui.upgrade.listener.SessionStep#execute(com.solsatra.android.GAND.ui.GuiLayer)
     */
    @Override
    public void execute(final GuiLayer layer) {
        // Resume previous state
        FacebookManager.resumePreviousState();
        // Deactivating the layer passed in closes the box whose button ran this step.
        LayerManager.setLayerInactive(layer);
    }
}
