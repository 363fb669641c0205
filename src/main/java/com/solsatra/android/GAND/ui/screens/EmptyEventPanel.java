package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;

/**
 *
 * Event panel without any behaviour.
 *
 */
public class EmptyEventPanel extends GuiLayer {

    public EmptyEventPanel(int nPartId, short[][] p) {
        super(nPartId, p);
    }

    @Override public void onClick(int nActionId) {
        // Does nothing.
    }

    @Override
    public void onInit() {
        // Does nothing.
    }
}
