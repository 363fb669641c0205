/*
 * Handles taps on a navigation layer. Button 5 opens the district menu and button 6 starts loading
 * the online match, both with sound 109. On init the layer re-enables button 6 and looks up the
 * district and neighbourhood at OnlineMatchState's map row and column. It then calls
 * addNeighbourhoodsOwnedB(1) on the world and saves all cloud components.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.world.World;

public class NavigationScreen extends GuiLayer
{

    public NavigationScreen()
    {
        // Only the layer id 26 is passed to GuiLayer; no frame table is given.
        super(26);
    }

    public NavigationScreen(int layerId, short frameTable[][])
    {
        super(layerId, frameTable);
    }

    @Override
    public void onClick(int event)
    {
        switch (event)
        {
        case 5: // '\005'
            SoundManager.playSoundId(109);
            DistrictScreen.openDistrictMenu();
            break;

        case 0: // '\0'
        case 1: // '\001'
        case 2: // '\002'
        case 3: // '\003'
        case 4: // '\004'
        default:
            break;

        case 6: // '\006'
            SoundManager.playSoundId(109);
            AnalyticsTracker.resetLoadingTimer();
            // The loading timer is reset first, so any time it measures starts at this push of
            // OnlineMatchState with reason 1 and a loading caption.
            GameStateManager.getInstance().pushWithReason(OnlineMatchState.getInstance(), 1, "Loading...");
            break;
        }
    }

    @Override
    public void onInit()
    {
        // Button 6 is re-enabled on every init, so it is usable again whenever the layer
        // re-initialises.
        ButtonWidget buttonwidget = getButton(6);
        buttonwidget.setEnabled(true);
        World world = ManagerHolder.getProvider();
        int row = OnlineMatchState.getInstance().getMapRow();
        int col = OnlineMatchState.getInstance().getMapCol();
        world.getDistrict(row);
        world.getNeighbourhood(row, col);
        world.addNeighbourhoodsOwnedB(1);
        // The save runs after the world update above, so the saved components come after that
        // change.
        CloudSaveManager.getInstance().saveAllComponents();
    }

}
