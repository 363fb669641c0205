package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.VersionUpdateState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;

/**
 * Popup whose back and confirm actions either dismiss through the listener or, while the version
 * update state is current, hand control to the platform.
 */
public class MinimizePopup extends GuiLayer
{
    /**
     * The index
     */
    private int                      index;
    /**
     * The headline
     */
    private String                   headline;
    /**
     * The detail
     */
    private String                   detail;
    /**
     * The listener
     */
    private SessionStep listener;

    /**
     * Instantiates a new minimize popup.
     * 
     * @param layerId
     *            the layer id
     */
    public MinimizePopup(int layerId)
    {
        super(layerId);
    }

    /**
     * Instantiates a new minimize popup.
     * 
     * @param layerId
     *            the layer id
     * @param data
     *            the data
     */
    public MinimizePopup(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    @Override
    public boolean onEvent(int type, int... args)
    {
        switch (type)
        {
            case -1: // back
                // While the version update state is current, back asks the host to minimize
                // instead of dismissing.
                if (GameStateManager.getInstance().getCurrentState() != VersionUpdateState.getInstance())
                {
                    SoundManager.playSoundId(102);
                    listener.execute(this);
                }
                else
                {
                    // The listener is not used on this path, so it may be unset while the version
                    // update state is current.
                    GLLib.platformRequest("MIDlet://minimize");
                }
                return true;

            // Type 3 is consumed with no action. Any other type returns false and is left to other
            // layers.
            case 3: // consumed without action
                return true;

            default:
                return false;
        }
    }

    /**
     * Sets the headline.
     * 
     * @param headline
     *            the new headline
     */
    public void setHeadline(String headline)
    {
        this.headline = headline;
    }

    /**
     * Sets the detail.
     * 
     * @param detail
     *            the new detail
     */
    public void setDetail(String detail)
    {
        this.detail = detail;
    }

    /**
     * Sets the listener.
     * 
     * @param listener
     *            the new listener
     */
    public void setListener(SessionStep listener)
    {
        this.listener = listener;
    }

    /**
     * Sets the index.
     * 
     * @param index
     *            the new index
     */
    public void setIndex(int index)
    {
        this.index = index;
    }

    @Override
    public void onClick(int id)
    {
        switch (id)
        {
            case 2:

                // Uses the same state test as the back event, so the button and the back key
                // behave alike.
                if (GameStateManager.getInstance().getCurrentState() != VersionUpdateState.getInstance())
                {
                    SoundManager.playSoundId(102);
                    listener.execute(this);
                }
                else
                {
                    GLLib.quitApp();
                }

                break;

            default:
                break;
        }
    }

    /*
     * (non-Javadoc)
     * @see com.solsatra.android.GAND.ui.GuiLayer#onInit()
     */
    @Override
    public void onInit()
    {
        // force flag2
        setFlag2(true);

        TextArea detailBox = getTextArea(4);
        detailBox.setString(detail);

        getTextArea(3).setString(headline);

        SpriteItem item = getGraphItem(1);

        if (Strings.getLanguage() == 17)
        {
            // For language 17, the button is laid out again across the panel width less 3.
            LayerManager.layoutHorizontal(item.getX(), item.getWidth() - 3.0F, new Widget[] { getButton(2) });
        }
    }
}
