/*
 * Forwards button clicks on this layer to the ItemMenuScreen fetched with
 * LayerManager.getLayer(60), passing the clicked button.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

public class ItemMenuRouter extends GuiLayer {
    public ItemMenuRouter() {

    }

    public ItemMenuRouter(int ID, short[][] data) {
        super(ID, data);
    }

    @Override
    public void onClick(int id) {
        if(id != -1) {
            int index = id / 1;
            // Dividing and taking the remainder by 1 leaves index equal to id, and selects case 0
            // for every id except -1, which is ignored.
            switch(id % 1) {
                case 0: {
                    (((ItemMenuScreen)LayerManager.getLayer(60))).dispatchItem(index, this.getButton(id));
                    break;
                }
            }
        }
    }
}
