/*
 * Routes taps on five buttons into missions and refreshes DistrictScreen's items on every init.
 * Events 1 to 5 pass their trick-shot button to LevelSelectScreen2.enterMission, and the other
 * listed events do nothing. When dirty is set, the next init clears it and hides the items before
 * refreshing them, so the hide runs once for each time the flag is set.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.tween.MiscUtils;

public class OptionsScreen extends GuiLayer
{

    public boolean dirty;

    public OptionsScreen(int layerId, short frameTable[][])
    {
        super(layerId, frameTable);
        dirty = false;
    }

    @Override
    public void onClick(int event)
    {
        switch (event)
        {
        default:
            break;

        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
        case 5: // '\005'
            // The event number itself is the element id passed to getTrickShotButton.
            LevelSelectScreen2.enterMission(getTrickShotButton(event));
            break;

        case 0: // '\0'
        case 6: // '\006'
        case 7: // '\007'
        case 8: // '\b'
        case 9: // '\t'
        case 10: // '\n'
        case 11: // '\013'
        case 12: // '\f'
        case 13: // '\r'
        case 14: // '\016'
        case 15: // '\017'
        case 16: // '\020'
        case 17: // '\021'
            break;
        }
    }

    @Override
    public void onInit()
    {
        if (dirty)
        {
            dirty = false;
            DistrictScreen.getInstance().hideItems();
        }
        // Graph item 18's current frame is passed through MiscUtils.remapDeviceId on every init,
        // and the result becomes its new frame.
        getGraphItem(18).setFrameId(MiscUtils.remapDeviceId(getGraphItem(18).getFrameId()));
        DistrictScreen.getInstance().refreshItems();
    }
}
