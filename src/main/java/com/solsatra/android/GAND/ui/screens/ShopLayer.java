/*
 * Shop screen that requests game settings when initialised and, through ShopInitListener, opens
 * the stored ShopState category once the request returns. Tab buttons 3 to 7 switch to categories
 * 0 to 4. openCurrentCategory refreshes the list screen of the active category, but only while the
 * shop is the current state.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

/**
 * Shop container layer that hosts the category tab bar.
 *
 * <p>Each tab switches the active category of {@link ShopState}.</p>
 */
public class ShopLayer extends GuiLayer {

    /**
     * Convenience constructor using default layer index 0x4D.
     */
    public ShopLayer() {
        super(0x4D);
    }

    /**
     * Creates a shop layer.
     *
     * @param layerId    layer identifier
     * @param descriptor initialisation data
     */
    public ShopLayer(int layerId, short[][] descriptor) {
        super(layerId, descriptor);
    }

    @Override
    public void onInit() {
        // The loading indicator is opened before the request; ShopInitListener clears pending
        // purchases and opens the category whichever way the request ends.
        IapManager.openLoading(true);
        OnlineManager.getInstance().requestGameSettings(new ShopInitListener(this));
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

    /** Re-populates the currently active shop category screen. */
    public static void openCurrentCategory() {
        // Does nothing unless ShopState is the current game state. Categories 0, 1, 2, 3 and 6
        // refresh layers 107, 108, 109, 110 and 135 respectively; any other value, such as 4 or 5,
        // gets no refresh.
        if (GameStateManager.getInstance().getCurrentState() == ShopState.getInstance()) {
            if (ShopState.getInstance().category == 0) {
                ((StickListScreen)LayerManager.getLayer(107)).rebuild(true);
            } else if (ShopState.getInstance().category == 1) {
                ((StatusScreen2)LayerManager.getLayer(108)).refreshList();
            } else if (ShopState.getInstance().category == 2) {
                ((PowerupScreen)LayerManager.getLayer(109)).refreshPowerups(true);
            } else if (ShopState.getInstance().category == 6) {
                ((InventoryMenu)LayerManager.getLayer(135)).populateSlots(true);
            } else if (ShopState.getInstance().category == 3) {
                ((ItemListScreen2)LayerManager.getLayer(110)).rebuildRows(true);
            }
        }
    }

    @Override
    public void onClick(int id) {
        MiscUtils.logMessage(
            "---------- GUILayer_Shop - GUILayer_Input_Event(): "
            + "category = " + ShopState.getInstance().category
            + ", subcategory = " + ShopState.getInstance().subcategory
            + ", prevCategory = " + ShopState.getInstance().prevCategory);
        // The category is the id minus 3; for example, id 5 selects category 2. Other ids only
        // produce the log line.
        switch (id) {
            case 3: SoundManager.playSoundId(109); this.setCategory(0); break;
            case 4: SoundManager.playSoundId(109); this.setCategory(1); break;
            case 5: SoundManager.playSoundId(109); this.setCategory(2); break;
            case 6: SoundManager.playSoundId(109); this.setCategory(3); break;
            case 7: SoundManager.playSoundId(109); this.setCategory(4); break;
        }
    }

    /** Closes the current category and opens the specified one. */
    public void setCategory(int newCategory) {
        // closeCategory is called while the field still holds the category being left, and
        // launchCategory is called only after the new value is stored.
        ShopState.getInstance().closeCategory();
        ShopState.getInstance().category = newCategory;
        ShopState.getInstance().launchCategory();
    }
}
