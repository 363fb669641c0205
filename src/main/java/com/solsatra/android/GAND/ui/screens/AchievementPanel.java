/*
 * Shows the details of one achievement reward in a popup layer and lets the player close it or
 * share it online. After construction, setupEntry fills the layer for a given Achievement. It
 * picks which sprite, frame and text group to fill from the reward type, then places the coin
 * label and icon against the card graphic. The entry it stores is what the share button later
 * pushes through OnlineManager. The Close button and the -1 event both play the same sound, hide
 * the layer and remove it from LayerManager.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.achievement.Achievement;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.FacebookLinkState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.ToggleConfirmState;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

public class AchievementPanel extends GuiLayer
{
    private static int[] tempBuffer            = new int[4];
    /**
     * Public and static, so every panel shares this value. It is applied to both axes of the item
     * graphic only for reward type 2.
     */
    public static float  itemScale             = 70.0F;
    /**
     * Set by setupEntry. While it is still null, the share button plays its sound and does nothing
     * else.
     */
    private Achievement  currentEntry;
    
    public AchievementPanel(int entryCount, short[][] spritePool)
    {
        super(entryCount, spritePool);
    }
    
    @Override
    public boolean onEvent(int eventType, int... extraData)
    {
        boolean returnData = false;
        // Event -1 closes the panel the same way the Close button does and returns true. Every
        // other event type returns false.
        if (eventType == -1)
        {
            SoundManager.playSoundId(109);
            applyVisibility(false, false);
            LayerManager.removeLayer(this);
            returnData = true;
        }
        return returnData;
    }
    
    @Override
    public void onInit()
    {
        // The vibration happens only when the online match state reports that it can cancel.
        if (OnlineMatchState.getInstance().isCanCancel()) GLLib.vibrate(250);
        setFlag2(true);
        SpriteManager.loadSpriteDefault(47, 1);
        getButton(21).setTextOffset(83);
    }
    
    @Override
    public void onClick(int elementId)
    {
        switch (elementId)
        {
            case 20: // Close
                SoundManager.playSoundId(109);
                applyVisibility(false, false);
                LayerManager.removeLayer(this);
                break;
            case 21: // Share button
                SoundManager.playSoundId(109);
                Achievement ach = currentEntry;
                if (ach != null)
                {
                    // Callbacks are installed only while ToggleConfirmState is the current game
                    // state. The success and failure callbacks are the same StartCallback object,
                    // built around this panel.
                    if (GameStateManager.getInstance().isSameState(ToggleConfirmState.getInstance()))
                    {
                        StartCallback target = new StartCallback(this);
                        
                        FacebookLinkState.getInstance().setSuccessCallback(target);
                        FacebookLinkState.getInstance().setFailureCallback(target);
                    }
                    
                    // The pushed id is "ach_" followed by getReward(). For example, a reward of 12
                    // gives "ach_12". The text pushed with it is the localized category string.
                    OnlineManager.pushAchievement(Strings.getString(ach.getCategory()), "ach_" + ach.getReward());
                }
                break;
            default:
                break;
        }
    }
    
    public void setupEntry(Achievement ach)
    {
        // The frame of graph item 5 comes from the reward amount, whatever the reward type.
        getGraphItem(5).setFrameId(ach.getRewardAmount());
        currentEntry = ach;
        // Types 1 to 4 each make their own group of widgets visible and fill it. Any other value
        // takes the default branch, which uses a compact layout.
        switch (ach.getRewardType())
        {
            default:
                getGraphItem(2).setVisible(false);
                getTextArea(4).setString(Strings.getString(ach.getCategory()));
                SpriteItem cardGraphic = getGraphItem(1);
                // These offsets are applied to the current positions. The card and both buttons
                // move up 200 and the layer moves down 100, so a button at y 700 ends at 500.
                cardGraphic.setCenter(cardGraphic.getCenterX(), cardGraphic.getCenterY() - 100*2);
                ButtonWidget leftBut = getButton(21);
                ButtonWidget rightBut = getButton(20);
                leftBut.position.y -= 100*2;
                rightBut.position.y -= 100*2;
                position.y += 50*2;
                break;
            case 1:
                SpriteItem coinGraphic = getGraphItem(7);
                TextArea coinLabel = getTextArea(8);
                SpriteItem coinFrame = getGraphItem(6);
                coinGraphic.setVisible(true);
                coinLabel.setVisible(true);
                coinFrame.setVisible(true);
                coinLabel.setString(Strings.formatAmount(ach.getRewardGoldAmount()));
                break;
            case 2: // Cue
                SpriteItem itemGraphic = getGraphItem(10);
                TextArea itemName = getTextArea(11);
                SpriteItem itemFrame = getGraphItem(9);
                TextArea itemDescr = getTextArea(4);
                // Cues come from shop category 0, looked up by the reward item id. The item's
                // getQuality2() becomes the sprite id and its getStock() becomes the frame.
                ShopItem shopItem = ShopManager.getItemByCategory(0, ach.getRewardItemID());
                itemName.setVisible(true);
                itemFrame.setVisible(true);
                itemName.setString(shopItem.getTitleText());
                itemDescr.setString(Strings.getString(ach.getCategory()));
                int itemQuality = shopItem.getQuality2();
                int itemIndex = shopItem.getStock();
                itemGraphic.setVisible(true);
                // The graphic is turned a quarter turn (pi/2), scaled by itemScale and then
                // centred on half the screen width.
                itemGraphic.setRotation(((float) Math.PI) / 2.0f);
                itemGraphic.setScale(itemScale, itemScale);
                itemGraphic.setSizeIndex(4);
                itemGraphic.setSpriteId(itemQuality);
                itemGraphic.setFrameId(itemIndex);
                itemGraphic.centerHorizontally(GLLib.getScreenWidth() / 2);
                break;
            case 3: // Chat pack
                SpriteItem cueGraphic = getGraphItem(13);
                TextArea cueLabel = getTextArea(14);
                SpriteItem cueFrame = getGraphItem(12);
                TextArea cueDescr = getTextArea(4);
                // Chat packs come from shop category 3. Their graphic gets no rotation, scaling or
                // centring.
                shopItem = ShopManager.getItemByCategory(3, ach.getRewardItemID());
                cueGraphic.setVisible(true);
                cueLabel.setVisible(true);
                cueFrame.setVisible(true);
                cueLabel.setString(shopItem.getTitleText());
                
                cueGraphic.setSpriteId(shopItem.getQuality2());
                cueGraphic.setFrameId(shopItem.getStock());
                cueDescr.setString(Strings.getString(ach.getCategory()));
                break;
            case 4: // Table
                SpriteItem tableGraphic = getGraphItem(17);
                TextArea tableLabel = getTextArea(18);
                SpriteItem tableFrame = getGraphItem(15);
                TextArea tableDescr = getTextArea(4);
                // Tables come from shop category 5. They use size index 4 and are centred the same
                // way as cues.
                ShopItem tableItem = ShopManager.getItemByCategory(5, ach.getRewardItemID());
                tableGraphic.setVisible(true);
                tableLabel.setVisible(true);
                tableFrame.setVisible(true);
                tableLabel.setString(tableItem.getTitleText());
                tableGraphic.setSizeIndex(4);
                int tableQuality = tableItem.getQuality2();
                int tableIndex = tableItem.getStock();
                tableGraphic.setSpriteId(tableQuality);
                tableGraphic.setFrameId(tableIndex);
                tableDescr.setString(Strings.getString(ach.getCategory()));
                tableGraphic.centerHorizontally(GLLib.getScreenWidth() / 2);
                break;
        }
        SpriteItem cardGraphic = getGraphItem(1);
        TextArea cardLabel = getTextArea(8);
        SpriteItem itemGraphic = getGraphItem(7);
        // Layout icon
        int leftPos = (int)(cardGraphic.getWidth() * 0.5F + cardGraphic.position.x);
        // Only language 17 sets snapLeft to true before the coin label and icon are laid out.
        boolean snapLeft = (Strings.getLanguage() == 17);
        
        LayerManager.layoutIcon(cardLabel, itemGraphic, leftPos, snapLeft, 15);
    }

    @Override
    public void onShow()
    {
        // The panel's state is reset every time it is shown.
        reset();
    }

    @Override
    public void onHide()
    {}

    @Override
    public void onPause()
    {}
}
