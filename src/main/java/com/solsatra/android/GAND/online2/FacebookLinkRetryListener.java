/*
 * Retry button of FacebookLinkCallback's error box. It starts a new Facebook login through the
 * online manager and closes the box. Its cancel counterpart is FacebookLinkCancelListener.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

class FacebookLinkRetryListener
    implements SessionStep {

    /**
     * The FacebookLinkCallback that created this listener in its error path.
     */
    final FacebookLinkCallback linkCallback;

    //--------------------------------------------------------------------------

    /**
     * Instantiates a new facebook link retry listener.
     *
     * @param callback
     *            the callback
     */
    FacebookLinkRetryListener(final FacebookLinkCallback callback) {
        linkCallback = callback;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.solsatra.android.GAND.ui.upgrade.listener.SessionStep#execute(com.solsatra.android.GAND.ui.GuiLayer)
     */
    @Override
    public void execute(final GuiLayer layer) {
        OnlineManager.getInstance().loginFacebook();
        // Closes the error box after the new login has been started.
        LayerManager.setLayerInactive(layer);
    }
}
