/*
 * Builds a vertical list of units from table 17 on layer 112, with 14 widget ids per row, and
 * shows a timed-offer countdown above it. onInit binds scroll container 0 and calls refreshList.
 * For each unit, refreshList sets the title and icon and then picks a buy view with price,
 * promotion and bonus details, a locked view with levels needed, or an owned view with a select
 * button and remaining uses. onHide syncs scrollbar 1 with the list's vertical position and writes
 * the offer countdown into text area 3. The 14-slot layout matches the one EquipScreen's click
 * handler reads.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.UnitStats;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;

public class StatusScreen2 extends GuiLayer
{   
    /**
     * Assigned from scroll container 0 in onInit; refreshList and onHide both dereference it.
     */
    public ScrollContainer listView;

    public StatusScreen2(int uid, short[][] layerData) {
        super(uid, layerData);
    }

    @Override
    public void onClick(int uid) {
    }
    
    @Override
    public void onInit() {
        this.listView = getScrollData(0);
        refreshList();
    }
    

    @Override
    public void onHide() {
        ProgressIndicator scrollIndicator = getScrollbar(1);
        ScrollContainer sv = this.listView;
        scrollIndicator.setProgressPercent(sv.getScrollPercentY());
        
        // Index 0 is the part compared with "0" and placed at '#', and index 1 the part placed at
        // '%'.
        String[] timedOfferDiff = MiscUtils.splitDaysAndTime(ShopManager.getPromoEnd());
        // With less than one day remaining, the day-zero message replaces the days template
        String dayZeroText = null;
        if (timedOfferDiff[0].equals("0"))
        {
            dayZeroText = Strings.formatMessage(14348, timedOfferDiff[1], '%');
        }
                
        // Message 14347 first gets the time part at '%' and then the days at '#'; it is built even
        // when dayZeroText replaces it.
        String timetext = Strings.formatMessage(Strings.formatMessage(Strings.getString(14347),
                timedOfferDiff[1], '%'), timedOfferDiff[0], '#');
        getTextArea(3).setString(dayZeroText != null ? dayZeroText : timetext);
    }

    public void refreshList()
    {   
        this.listView.reset();
        
        if (ShopManager.isPromoActive())
        {
            // While a promotion is active, the list moves down 80 and loses 80 of height, making
            // room for graphic 2 and text 3.
            this.listView.position.y += 80;
            this.listView.setHeight(this.listView.getHeight() - 80);
            getGraphItem(2).setVisible(true);
            getTextArea(3).setVisible(true);
        }
        else
        {
            getGraphItem(2).setVisible(false);
            getTextArea(3).setVisible(false);
        }
            
        GuiLayer itemLayer = LayerManager.getLayer(112);
        itemLayer.reset();

        int idx = 0;
        // Rows run in table order here, with no right-to-left mirroring.
        int rowCount = DatabaseManager.getRowCount(17);
        this.listView.init(rowCount);
        
        while (idx < rowCount)
        {
            int heroId = DatabaseManager.getValue(17, 0, idx);
            UnitStats stats = (UnitStats)ShopManager.getItemByType(1, heroId);
            TextArea itemTextArea = itemLayer.getTextArea((idx * 14) + 1);
            SpriteItem icon = itemLayer.getGraphItem((idx * 14) + 2);
            
            ButtonWidget buyButton = itemLayer.getButton((idx * 14) + 3);
            ButtonWidget ownedButton = itemLayer.getButton((idx * 14) + 5);
            ButtonWidget buttonStatus = itemLayer.getButton((idx * 14) + 4);
            SpriteItem iconLocked = itemLayer.getGraphItem((idx * 14) + 6);
            SpriteItem bgLockedId = itemLayer.getGraphItem((idx * 14) + 7);
            TextArea itemLockedText = itemLayer.getTextArea((idx * 14) + 8);
            SpriteItem iconPromoted = itemLayer.getGraphItem((idx * 14) + 9);
            TextArea labelPromoted = itemLayer.getTextArea((idx * 14) + 11);
            SpriteItem iconBonus = itemLayer.getGraphItem((idx * 14) + 10);
            TextArea labelBonusPercent = itemLayer.getTextArea((idx * 14) + 12);
            TextArea labelUsesLeft = itemLayer.getTextArea((idx * 14) + 13);
            
            itemTextArea.setString(stats.getTitle());
            icon.setPalette(4);
            icon.setRotation(4.712389F);
            icon.setSpriteId(stats.getSpriteId());
            icon.setFrameId((short)stats.getFrameId());
                        
            // Only limited units without uses can get the buy or locked view; unlimited units and
            // units with uses get the owned view.
            if (!stats.isUnlimited() && !stats.hasUses())
            {
                // The lock test is the same isLocked or isRequirementNone check that
                // ItemListScreen2 uses, inverted.
                if (!stats.isLocked() && !stats.isRequirementNone())
                {
                    buyButton.setVisible(true);
                    ownedButton.setVisible(false);
                    
                    // With no image name, the button shows the formatted price with overlay frame
                    // 0. Otherwise it shows the IAP store's sprite string for that name with frame
                    // 1, and falls back to the price when that string is null or empty.
                    if (stats.getImageName() == null)
                    {
                        buyButton.setText(Strings.formatAmount(stats.getPrice()));
                        buyButton.setOverlayFrames(7, 0);
                    }
                    else
                    {
                        String categoryText = IapManager.getIap().getSpriteString(0, stats.getImageName());
                        if (categoryText != null && !categoryText.equals(""))
                        {
                            buyButton.setText(categoryText);
                            buyButton.setOverlayFrames(7, 1);
                        }
                        else
                        {
                            buyButton.setText(Strings.formatAmount(stats.getPrice()));
                            buyButton.setOverlayFrames(7, 0);
                        }
                    }

                    if (stats.isDiscounted())
                    {
                        iconPromoted.setVisible(true);
                        labelPromoted.setVisible(true);
                        labelPromoted.setString(stats.getDiscountLabel());
                    }
                    
                    // Without a thumbnail name, the status button shows the discounted price only
                    // when it is above zero, and the bonus label appears when isBelowMaximum
                    // holds. With one, the button shows the description using overlay frame 1.
                    if (stats.getThumbnailName() == null)
                    {
                        if (stats.getDiscountedPrice() > 0)
                        {
                            buttonStatus.setVisible(true);
                            buttonStatus.setText(Strings.formatAmount(stats.getDiscountedPrice()));
                            buttonStatus.setOverlayFrames(7, 0);
                        }
                        
                        if (stats.isBelowMaximum())
                        {
                            iconBonus.setVisible(true);
                            labelBonusPercent.setVisible(true);
                            labelBonusPercent.setString(stats.getCurrentPercentLabel());
                        }
                    }
                    else
                    {
                        buttonStatus.setVisible(true);
                        buttonStatus.setText(stats.getDescription());
                        buttonStatus.setOverlayFrames(7, 1);
                    }
                }
                else
                {
                    buyButton.setVisible(false);
                    ownedButton.setVisible(false);
                    iconLocked.setVisible(true);
                    
                    // Levels needed appear only when hasRequiredLevel holds; otherwise the row
                    // shows just the lock icon.
                    if (stats.hasRequiredLevel())
                    {
                        bgLockedId.setVisible(true);
                        itemLockedText.setVisible(true);
                        itemLockedText.setString(Strings.formatAmount(stats.getLevelsNeeded()));
                    }
                }
            }
            else
            {
                buyButton.setVisible(false);
                ownedButton.setVisible(true);
                
                // An owned unit's button starts disabled, the same state EquipScreen's slot-5
                // click leaves the chosen row in.
                if (stats.isOwned())
                {
                    ownedButton.setEnabled(false);
                }
                else
                {
                    ownedButton.setEnabled(true);
                }

                // Units with uses show the getExpiry count in message 14346 at '#', matching the
                // text EquipScreen writes after a refill.
                if (stats.hasUses())
                {
                    labelUsesLeft.setVisible(true);
                    labelUsesLeft.setString(Strings.formatMessage(14346, 
                            Strings.formatAmount(stats.getExpiry()), '#'));
                }
            }
            
            idx++;
        }
    }
}
