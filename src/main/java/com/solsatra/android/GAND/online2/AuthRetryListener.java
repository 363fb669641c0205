/*
 * Retry button of the retry/cancel box that AuthorizeCallback.error opens. It starts a new
 * Facebook login through the online manager and then closes the box.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class AuthRetryListener
    implements SessionStep {

    final AuthorizeCallback authorizeCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new auth retry listener.
     *
     * @param callback
     *            the callback
     */
    AuthRetryListener(final AuthorizeCallback callback) {
        // The same AuthorizeCallback instance is passed to both the retry button and the
        // AuthCancelListener cancel button.
        authorizeCallback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.android.GAND.ui.upgrade.listener.SessionStep#execute(com.solsatra.android.GAND.ui.GuiLayer)
     */
    @Override
    public void execute(final GuiLayer layer) {
        OnlineManager.getInstance().loginFacebook();
        LayerManager.setLayerInactive(layer);
    }
}
