/*
 * Maps taps in a grid of nine-element rows to reward sharing. The element id divided by nine gives
 * the row, and offset 8 within a row is the share button. That button plays a sound, then logs and
 * claims that row's reward through EventRewardsScreen. Every tap is logged, and taps on other
 * offsets do nothing else.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;

public class ShareGridScreen extends GuiLayer
{
    public ShareGridScreen(int eventId, short[][] records)
    {
        super(eventId, records);
    }
    
    @Override
    public void onInit()
    {
    }
    
    @Override
    public void onClick(int row)
    {
        MiscUtils.logMessage("Clicked element " + row);
        int arrayIndex = row / 9;
        switch (row % 9)
        {
            case 8:
                SoundManager.playSoundId(0x6d);
                MiscUtils.logMessage("Should share element " + arrayIndex);
                EventRewardsScreen.shareReward(arrayIndex);
                break;
        }
    }
    
}
