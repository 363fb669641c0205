/*
 * Shows one queued shop offer as a detail popup and sends the player to the shop section that
 * matches the offer's preferred item. The static show method takes the next pending offer, stores
 * it with setResult and makes layer 129 visible. onInit then fills the widgets from that stored
 * offer, so the offer must be set before the layer initialises. Widget 14 or event code -1 closes
 * the popup, and widget 15 opens the shop.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.shop.OfferQueue;
import com.solsatra.android.GAND.shop.ShopOffer;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.Widget;

public class ItemDetailScreen2 extends GuiLayer {
    private ShopOffer result;

    public ItemDetailScreen2() {
        super(129);
    }

    public ItemDetailScreen2(int id, short[][] segs) {
        super(id, segs);
    }

    public static void show() {
        ItemDetailScreen2 itemDetailScreen2 = (ItemDetailScreen2) LayerManager.getLayer(129);
        // Nothing happens while the popup is already active, so a pending offer stays queued until
        // the popup closes.
        if (!itemDetailScreen2.isActive() && OfferQueue.hasPending()) {
            // The offer leaves the queue even when it has no preferred item, and such an offer is
            // dropped without being shown.
            ShopOffer shopOffer = OfferQueue.poll();
            if (shopOffer.getPreferredItem() != null) {
                itemDetailScreen2.setResult(shopOffer);
                itemDetailScreen2.applyVisibility(true, false);
            }
        }
    }

    public void setResult(ShopOffer shopOffer) {
        this.result = shopOffer;
    }

    @Override
    public boolean onEvent(int i, int... iArr) {
        // Any code other than -1 returns false, which reports it as not handled.
        if (i != -1) {
            return false;
        }
        SoundManager.playSoundId(102);
        applyVisibility(false, false);
        return true;
    }

    @Override
    public void onClick(int i) {
        switch (i) {
            case 14:
                SoundManager.playSoundId(102);
                applyVisibility(false, false);
                return;
            case 15:
                SoundManager.playSoundId(109);
                // Type 0 passes the item's status type and value, so the shop opens at that entry.
                // Types 1, 2 and 3 open shop categories 0, 2 and 3, and any other type does
                // nothing beyond playing the sound.
                if (this.result.getPreferredItem().getType() == 0) {
                    UnitStats unitStats = (UnitStats) this.result.getPreferredItem();
                    ShopState.enterShopAt(0, unitStats.getStatusType(), unitStats.getStatusValue());
                    return;
                } else if (this.result.getPreferredItem().getType() == 1) {
                    ShopState.enterShopCategory(0);
                    return;
                } else if (this.result.getPreferredItem().getType() == 2) {
                    ShopState.enterShopCategory(2);
                    return;
                } else if (this.result.getPreferredItem().getType() == 3) {
                    ShopState.enterShopCategory(3);
                    return;
                } else {
                    return;
                }
            default:
                return;
        }
    }

    @Override
    public void onInit() {
        setFlag2(true);
        getEmitter(4).setVisible(true);
        getTextArea(12).setString(this.result.getMessage());
        getGraphItem(1).setSpriteId(this.result.getPriority());
        getGraphItem(1).setFrameId((short) this.result.getSortKeyValue());
        getTextArea(13).setString(this.result.getPreferredItem().getTitleText());
        getGraphItem(10).setSpriteId(this.result.getPreferredItem().getIconSpriteId());
        getGraphItem(10).setFrameId((short) this.result.getPreferredItem().getStock());
        getGraphItem(10).setSizeIndex(4);
        // Types 0 and 1 are both read as UnitStats here. They show the quality value and turn the
        // icon a quarter turn (1.5707964 radians, about 90 degrees).
        if (this.result.getPreferredItem().getType() == 1 || this.result.getPreferredItem().getType() == 0) {
            getGraphItem(6).setVisible(true);
            getGraphItem(16).setVisible(true);
            getTextArea(17).setVisible(true);
            getTextArea(17).setString(Strings.formatNumber(((UnitStats) this.result.getPreferredItem()).getQuality()));
            getGraphItem(10).setRotation(1.5707964f);
            // The buffer value is halved with integer division before the shift, so a buffer of 7
            // moves the icon by 3 on x.
            getGraphItem(10).position.x += (float) (((UnitStats) this.result.getPreferredItem()).getBufferValue() / 2);
            // For language 17 the quality text and its sprite are laid out horizontally within the
            // x and width of sprite 2.
            if (Strings.getLanguage() == 17) {
                SpriteItem graphItem = getGraphItem(2);
                LayerManager.layoutHorizontal(graphItem.getX(), graphItem.getWidth(), new Widget[]{getTextArea(17), getGraphItem(16)});
                return;
            }
            return;
        }
        // Every other item type gets an unrotated icon at a fixed 60 by 60 scale.
        getGraphItem(10).setRotation(0.0f);
        getGraphItem(10).setScale(60, 60);
    }
}
