/*
 * Lists every leaderboard entry in a scroll container and writes each entry into a five-widget row
 * on layer 99. On hide, it copies the list's vertical scroll percentage to a progress indicator.
 * onInit binds the container and calls populateList, which sizes the container from
 * LeaderboardManager and fills the rank, name, avatar and a rotated bar sprite for each row,
 * switching the layout when the language code is 17.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.leaderboard.LeaderboardEntry;
import com.solsatra.android.GAND.leaderboard.LeaderboardManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressIndicator;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;

public class InventoryScreen extends GuiLayer
{
    public InventoryScreen(int layerId, short[][] layerData)
    {
        super(layerId, layerData);
    }

    @Override
    public void onClick(int action)
    {
    }

    @Override
    public void onInit()
    {
        // itemList must be bound before populateList, which calls init on it.
        itemList = getScrollData(3);
        populateList();
    }

    @Override
    public void onHide()
    {
        ProgressIndicator progressBar = getScrollbar(4);
        ScrollContainer container = itemList;
        // The indicator gets the list's vertical scroll percentage as it stands when the layer
        // hides.
        progressBar.setProgressPercent(itemList.getScrollPercentY());
    }

    public void populateList()
    {
        itemList.init(LeaderboardManager.getSize());
        GuiLayer layer = LayerManager.getLayer(99);
        float minX = layer.getGraphItem(0).getX();
        // This is the row span for the language-17 layout: the first widget's width less a 20
        // margin, e.g. x 40 and width 900 give 40 to 920.
        float maxX = layer.getGraphItem(0).getWidth() + minX - 20.0F;

        for (int i = 0; i < itemList.getElementCount(); i++)
        {
            LeaderboardEntry entry = LeaderboardManager.getEntry(i);
            // Row i owns ids i*5 to i*5+4 (background, rank, name, bar, avatar), so row 2 uses 10
            // to 14.
            SpriteItem bgSprite = layer.getGraphItem(0 + i * 5);
            SpriteItem barSprite = layer.getGraphItem(3 + i * 5);
            FacebookAvatarItem avatar = layer.getFacebookAvatar(4 + i * 5);
            TextArea nameText = layer.getTextArea(2 + i * 5);
            TextArea rankText = layer.getTextArea(1 + i * 5);
            rankText.setString(entry.getRankText());
            nameText.setString(entry.getName());

            // Only the local player's row gets the online-id avatar and background frame 8.
            if (entry.isMe())
            {
                avatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.getInstance().getOnlineId()));
                bgSprite.setFrameId(8);
            }
            else
            {
                avatar.setFrame(entry.getScore());
                avatar.setAnimIndex(entry.getValue());
            }

            // 4.712389 is 3π/2; the language-17 branch replaces it with π/2.
            barSprite.setRotation(4.712389F);
            barSprite.setSizeIndex(4);
            barSprite.setSpriteId(entry.getValueLow());
            barSprite.setFrameId((short) entry.getValueHigh());

            int language = Strings.getLanguage();
            if (language == 17)
            {
                // Right-to-left layout
                LayerManager.layoutHorizontal(minX, maxX, new Widget[]
                        {
                            rankText, avatar, nameText
                        });
                // The bar gets a fixed x of minX + 875, e.g. 915 when minX is 40.
                barSprite.position.x = 15.0F + minX + 860.0F;
                barSprite.setRotation(1.5707964F);
                rankText.position.x += 0.0F;
                avatar.position.x += 0.0F;
            }

            // The scale is set after either branch, so every row's bar ends at 56 by 56.
            barSprite.setScale(56.0F, 56.0F);
        }
    }

    private ScrollContainer itemList;
}
