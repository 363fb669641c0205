/*
 * Handles a shop screen of fighter rows, each owning 51 consecutive ids, which onClick decodes
 * into row i = id / 51 and slot id % 51. The row maps through the table returned by
 * StickListScreen.getTabCategory() to a category-0 UnitStats item. Slot 25 buys with one price
 * pair, slot 38 buys with another and reveals the select button, and slot 39 selects; several
 * other slots open the list built by buildPanels. Purchases and selections end with
 * ShopLayer.openCurrentCategory().
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Widget;

public class TutorialScreen extends GuiLayer {

    public TutorialScreen(int id, short[][] layout) {
        super(id, layout);
    }

    /**
     * Builds a ListScreen with a header and six lines, each added in array order with its string,
     * 26, its value and 40.
     */
    public static void buildPanels() {
        String strHEADER = Strings.getString(14616);
        String[] strLINES = new String[6];
        int[] nNUM_LINES = new int[6];
        int[] values = new int[6];

        strLINES[0] = Strings.getString(14626);
        nNUM_LINES[0] = 26;
        values[0] = 48;

        strLINES[1] = Strings.getString(14350);
        nNUM_LINES[1] = 26;
        values[1] = 13;

        strLINES[2] = Strings.getString(14351);
        nNUM_LINES[2] = 26;
        values[2] = 5;

        strLINES[3] = Strings.getString(14352);
        nNUM_LINES[3] = 26;
        values[3] = 7;

        strLINES[4] = Strings.getString(14353);
        nNUM_LINES[4] = 26;
        values[4] = 6;

        strLINES[5] = Strings.getString(14354);
        nNUM_LINES[5] = 26;
        values[5] = 8;

        ListScreen screen = ListScreen.create(strHEADER);
        for (int i = 0; i < strLINES.length; i++) {
            screen.addItem(strLINES[i], nNUM_LINES[i], values[i], 40);
        }

        // align the button with the list area for this language
        if (Strings.getLanguage() == 17) {
            ButtonWidget btn = screen.getButton(2);

            // Spreads button 2 over the horizontal span given by graph item 1's x position and
            // width.
            LayerManager.layoutHorizontal(
                            screen.getGraphItem(1).getX(),
                            screen.getGraphItem(1).getWidth(),
                            new Widget[] { btn }
            );
        }
    }

    @Override
    public void onInit() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onClick(int id) {

        // For example, id 140 gives row 2 and slot 38, so that row's select button is 39 + 2 * 51
        // = 141.
        int i = id / 51;

        switch (id % 51) {
        // All of these slots play the same sound and rebuild the info list without using any row
        // data.
        case 12:
        case 13:
        case 14:
        case 15:
        case 16:
        case 22:
            SoundManager.playSoundId(109);
            buildPanels();
            break;
        case 25:
            UnitStats stickfighter = (UnitStats) ShopManager.getItemByCategory(0,
                            DatabaseManager.getValue(StickListScreen.getTabCategory(), 0, i));
            // This path passes getCount() and getCurrent() as the price pair and true as the last
            // flag, unlike slot 38; on success the item's uses are set to its cost.
            if (EconomyManager.getInstance().purchaseItem(
                            stickfighter.getCount(), stickfighter.getCurrent(),
                            stickfighter, true)) {
                SoundManager.playSoundId(104);
                stickfighter.setUses(stickfighter.getCost());
                ShopLayer.openCurrentCategory();
            }
            break;
        case 38:
            UnitStats s = (UnitStats) ShopManager.getItemByCategory(0,
                            DatabaseManager.getValue(StickListScreen.getTabCategory(), 0, i));
            // The event is broadcast before the purchase attempt, so it is sent even if the
            // purchase fails.
            EntityManager.broadcastEvent(114, 0, 0, 0, 0);

            if (EconomyManager.getInstance().purchaseItem(s.getSellPrice(),
                            s.getDiscountedPrice(), s, false)) {
                AnalyticsTracker.trackItemCollected(s);
                SoundManager.playSoundId(104);
                InventoryManager.buyItem(s);

                // At most one of the two promotion slots advances, with event promotion checked
                // first, the same order as PowerupClickHandler.
                if (s.isEventPromoted()) {
                    ShopManager.pickNextSlotB();
                } else if (s.isPromoted()) {
                    ShopManager.pickNextSlotA();
                }

                // Hide current buy button
                this.getButton(id).setVisible(false);

                // Show select button
                this.getButton(39 + i * 51).setVisible(true);

                // Slots 40 and 41 of the same row are hidden together with the buy button.
                this.getGraphItem(40 + i * 51).setVisible(false);
                this.getTextArea(41 + i * 51).setVisible(false);

                ShopLayer.openCurrentCategory();
            }
            break;
        case 39:
            SoundManager.playSoundId(109);

            // enable prev 'SELECTED' button
            int st = ShopManager.findSelectedStick();
            // findSelectedStick returns -1 when no fighter is selected, and then no earlier button
            // is re-enabled; otherwise the select button of row st is id 39 + st * 51.
            if (st != -1) {
                this.getButton(39 + st * 51).setEnabled(true);
            }

            InventoryManager.selectStick(DatabaseManager.getValue(StickListScreen.getTabCategory(),
                            0, i));
            // disable current 'SELECTED' button
            this.getButton(id).setEnabled(false);

            // Layer 1 is moved to state 12 before the category is reopened.
            LayerManager.getLayer(1).setState(12);
            ShopLayer.openCurrentCategory();

            break;
        default:
            break;
        }
    }
}
