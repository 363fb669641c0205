package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Popup that shows a headline and detail text for one message. The index chooses which message the
 * open button acts on.
 */
public class ButtonPopup extends GuiLayer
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
     * Instantiates a new button popup.
     * 
     * @param layerId
     *            the layer id
     */
    public ButtonPopup(int layerId)
    {
        super(layerId);
    }

    /**
     * Instantiates a new button popup.
     * 
     * @param layerId
     *            the layer id
     * @param data
     *            the data
     */
    public ButtonPopup(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    @Override
    public boolean onEvent(int type, int... args)
    {
        // Every event type is reported as consumed, so no event reaches the layers beneath this
        // popup.
        switch (type)
        {
            case -1: // back
                SoundManager.playSoundId(109);
                // The listener must be set before back is pressed, because it decides which layer
                // follows the dismissal.
                listener.execute(this);
                break;

            default:
                return true;
        }

        return true;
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
     * @param ind
     *            the new index
     */
    public void setIndex(int ind)
    {
        index = ind;
    }

    @Override
    public void onClick(int id)
    {
        switch (id)
        {
            case 2:
                // Opens the message at the stored index, so setIndex must be called before this
                // button can be used.
                MessengerManager.getMessage(getIndex()).consumeSecured();
                break;

            case 5: 
                SoundManager.playSoundId(109);
                listener.execute(this);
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
        // setHeadline and setDetail must be called before init, because the text areas are filled
        // only here.
        setFlag2(true);

        TextArea detailBox = getTextArea(4);
        detailBox.setString(detail);

        getTextArea(3).setString(headline);
    }

    /**
     * Gets the index.
     * 
     * @return the index
     */
    public int getIndex()
    {
        return index;
    }
}
