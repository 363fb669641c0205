/*
 * Resolves the selected item to its Bounds and uses the width of those bounds as the key into the
 * screen's unlock states. It then shows a dialog with the title, description and two icon values
 * of the MissionSlot stored under that key.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.entry.Bounds;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.online.RequestCallback;

/**
 * Callback for a selected item.
 * Shows a dialog with the item's mission info.
 */
class ItemInfoListener2 implements RequestCallback
{
    final DualListScreen screen;

    /**
     * @param screen the parent scrollable items list
     */
    ItemInfoListener2(DualListScreen screen)
    {
        this.screen = screen;
    }

    @Override
    public void error(int errorId)
    {
    }

    @Override
    public void onSuccess(Object selectedItem)
    {
        Bounds bounds;

        // Under language code 17, the callback value must be an Integer index resolved with
        // findItem; otherwise it is used directly as a skillItems key.
        if (Strings.getLanguage() == 17)
        {
            int itemIndex = ((Integer)selectedItem).intValue();

            bounds = screen.findItem(itemIndex, screen.skillItems);
        }
        else
        {
            bounds = screen.skillItems.get(selectedItem);
        }

        Integer khash = new Integer(bounds.width);
        Pair2 pair = (Pair2)screen.unlockStates.get(khash);
        MissionSlot missionSlot = (MissionSlot)pair.second;

        DialogScene.show(-1, null, missionSlot.getTitle(0), missionSlot.getDescription(0), missionSlot.getIconValueC(0), missionSlot.getIconValueD(0), false);
    }
}
