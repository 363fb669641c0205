/*
 * Notice layer that swallows back presses and deactivates itself once a countdown runs out: onInit
 * loads remaining from the static displayTime, and each onHide call subtracts GLLib.frameDuration.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class TimedNotice extends GuiLayer
{

    /**
     * Static and read only in onInit, so a change takes effect from the next initialization.
     */
    public static int displayTime = 1500;
    private int               remaining;

    public TimedNotice()
    {
        super(163);
    }

    public TimedNotice(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    /*
     * (non-Javadoc)
     * @see com.solsatra.android.GAND.ui.GuiLayer#onEvent(int, int[])
     */
    @Override
    public boolean onEvent(int type, int... args)
    {
        // swallow the back event
        return type == -1;
    }

    @Override
    public void onSelect(int id)
    {

    }

    @Override
    public void onDeselect(int id)
    {

    }

    @Override
    public void onClick(int id)
    {

    }

    @Override
    public void onPress(int id)
    {

    }

    @Override
    public void onRelease(int id)
    {

    }

    @Override
    public void onInit()
    {
        this.setFlag2(true);

        // The countdown restarts each time the layer initializes.
        remaining = displayTime;

        MiscUtils.logMessage("Init CantGoBack event");
    }

    @Override
    public void onPause()
    {

    }

    @Override
    public void onUpdate()
    {

    }

    @Override
    public void onShow()
    {

    }

    @Override
    public void onHide()
    {

        remaining -= GLLib.frameDuration;

        // E.g. with displayTime 1500 and a frame duration of 50, the 30th onHide call reaches 0
        // and deactivates the layer; the value is then held at 0.
        if (remaining <= 0)
        {
            remaining = 0;
            LayerManager.deactivateLayer(this);
        }
    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onDispose()
    {

    }
}
