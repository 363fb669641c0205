/*
 * Handles the end of the Facebook logout started by DialogConfirmListener. It closes the loading
 * layer and shows a message box whose button leads to ResetConfirmListener.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.RequestCallback;

class ErrorDialogListener implements RequestCallback {
    final DialogConfirmListener parent;
    final GuiLayer dialog;

    ErrorDialogListener(DialogConfirmListener parent, GuiLayer dialog) {
        super();
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void error(int code) {
        // Failure takes the same path as success, so the loading layer is closed and the message
        // box appears whatever the error code.
        this.onSuccess(null);
    }

    @Override
    public void onSuccess(Object result) {
        LayerManager.setLayerInactive(this.dialog);
        LayerManager.addMessageBoxWithButton(3, Strings.getString(12293), Strings.getString(12321), new ResetConfirmListener(this));
    }
}
