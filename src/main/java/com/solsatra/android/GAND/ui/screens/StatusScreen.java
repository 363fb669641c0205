/*
 * A layer whose buttons 1 to 5 each open a mission through LevelSelectScreen2, and whose init
 * refreshes the DistrictScreen items.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;

public class StatusScreen extends GuiLayer {
    public boolean pendingRefresh;

    public StatusScreen(int ID, short[][] data) {
        super(ID, data);
        this.pendingRefresh = false;
    }

    @Override
    public void onClick(int id) {
        switch(id) {
            case 1: 
            case 2: 
            case 3: 
            case 4: 
            case 5: {
                LevelSelectScreen2.enterMission(this.getTrickShotButton(id));
                break;
            }
        }
    }

    @Override
    public void onInit() {
        // pendingRefresh is a public one-shot flag; it is cleared first so the extra hideItems
        // call happens on a single init, before refreshItems.
        if(this.pendingRefresh) {
            this.pendingRefresh = false;
            DistrictScreen.getInstance().hideItems();
        }

        // Every init passes the frame of graph item 18 through remapDeviceId and stores the result
        // back.
        this.getGraphItem(18).setFrameId(MiscUtils.remapDeviceId(this.getGraphItem(18).getFrameId()));
        DistrictScreen.getInstance().refreshItems();
    }
}
