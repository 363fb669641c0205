/*
 * Item list page for picking a game mode. It routes "use" results to GameModeCallback and "info"
 * results to GameModeErrorCallback, and both callbacks read the public statics modeName and modeId
 * when they act.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

public class GameModePage extends ItemListScreen
{
    public static String modeName = null;
    public static String modeId   = null;

    public GameModePage(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    @Override
    public void onClick(int id)
    {
        // Clicks are logged and dropped while modeName is null, so no list action starts without a
        // mode name.
        if (modeName == null)
        {
            MiscUtils.logTagged("GAMEMODE", "Ignoring Input Event on " + id);
            return;
        }

        super.onClick(id);
    }

    @Override
     public void onInit()
    {
        setFlag2(true);
        super.onInit();
    }

    @Override
    protected String getTitleText()
    {
        // Fills the '#' token of string 4307 with modeId.
        return Strings.replaceTokens(Strings.getString(4307), '#',
                new String[] { modeId });
    }

    @Override
    protected RequestCallback createUseListener()
    {
        return new GameModeCallback(this);
    }

    @Override
    protected RequestCallback createInfoListener()
    {
        return new GameModeErrorCallback(this);
    }
}
