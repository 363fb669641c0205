/*
 * Popup that shows a stick sprite and title taken from a ShopItem given through setProfile; back
 * or button 11 plays sound 109 and deactivates it.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;

public class StatsScreen extends GuiLayer
{
    /**
     * Read in onInit without a null check, so setProfile must be called before the layer
     * initializes.
     */
    private ShopItem profile;

    public StatsScreen()
    {
        super(154);
    }

    public StatsScreen(int id, short[][] data)
    {
        super(id, data);
    }

    @Override
    public boolean onEvent(int type, int... args)
    {
        switch (type)
        {
            case -1: // back
                SoundManager.playSoundId(109);
                LayerManager.setLayerInactive(this);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(int id)
    {
        switch (id)
        {
            case 11:
                SoundManager.playSoundId(109);
                LayerManager.setLayerInactive(this);
                break;
            default:
                break;
        }
    }

    public void setProfile(ShopItem profile)
    {
        this.profile = profile;
    }

    @Override
    public void onInit()
    {
        this.setFlag2(true);
        SpriteItem stick = getGraphItem(9);
        stick.setSizeIndex(4);
        // The item supplies both ids: getQuality2 as the sprite and getStock as the frame.
        stick.setSpriteId(profile.getQuality2());
        stick.setFrameId(profile.getStock());
        // 1.5707964F is π/2 as a float.
        stick.setRotation(1.5707964F);
        // getTitleIndex is a string index, resolved through Strings.
        getTextArea(7).setString(Strings.getString(profile.getTitleIndex()));
    }
}
