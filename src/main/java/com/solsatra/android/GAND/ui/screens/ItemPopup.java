package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.messages.MessengerManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

/**
 * Popup for one reward message. Closing it by back or confirm removes that message and refreshes
 * the reward list.
 */
public class ItemPopup extends GuiLayer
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
     * The price
     */
    private String                   price;
    /**
     * The listener
     */
    private SessionStep listener;

    /**
     * Instantiates a new item popup.
     * 
     * @param layerId
     *            the layer id
     */
    public ItemPopup(int layerId)
    {
        super(layerId);
    }

    /**
     * Instantiates a new item popup.
     * 
     * @param layerId
     *            the layer id
     * @param data
     *            the data
     */
    public ItemPopup(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    @Override
    public boolean onEvent(int type, int... args)
    {
        switch (type)
        {
            case -1: // back
                SoundManager.playSoundId(109);
                // Removes the message before repopulating layer 131, so the list no longer shows
                // it. index must still match the message's position, and layer 131 must be a
                // RewardListScreen or the cast throws.
                MessengerManager.removeMessageAt(index);
                ((RewardListScreen) (LayerManager.getLayer(131))).populateRewards();
                listener.execute(this);
                return true;
            default:
                return false;
        }
    }

    /**
     * Sets the headline.
     * 
     * @param txt
     *            the new headline
     */
    public void setHeadline(String txt)
    {
        headline = txt;
    }

    /**
     * Sets the detail.
     * 
     * @param txt
     *            the new detail
     */
    public void setDetail(String txt)
    {
        detail = txt;
    }

    /**
     * Sets the price.
     * 
     * @param txt
     *            the new price
     */
    public void setPrice(String txt)
    {
        // txt must be a decimal integer string. Otherwise parseInt throws NumberFormatException
        // and price keeps its old value.
        price = Strings.formatNumber(Integer.parseInt(txt));
    }

    /**
     * Sets the listener.
     * 
     * @param l
     *            the new listener
     */
    public void setListener(final SessionStep l)
    {
        listener = l;
    }

    /**
     * Sets the index.
     * 
     * @param ix
     *            the new index
     */
    public void setIndex(int ix)
    {
        index = ix;
    }

    @Override
    public void onClick(int id)
    {
        switch (id)
        {
            // Confirm does the same as back: remove the message, refresh the list, then dismiss.
            case 6:
                SoundManager.playSoundId(109);
                MessengerManager.removeMessageAt(index);
                ((RewardListScreen) (LayerManager.getLayer(131))).populateRewards();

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
        // force flag2
        setFlag2(true);

        SpriteItem item = getGraphItem(1);

        TextArea detailBox = getTextArea(5);
        detailBox.setString(detail);

        getTextArea(4).setString(headline);
        // price stays null until setPrice is called. The icon layout below centres it on the panel
        // midpoint, e.g. x 100 and width 200 gives 200.
        getTextArea(9).setString(price);

        // layout horizontally
        LayerManager.layoutIcon(getTextArea(9), getGraphItem(10), (int) (item.position.x + item.getWidth() * 0.5f),
                Strings.getLanguage() == 17, 15);

        if (Strings.getLanguage() == 17)
        {
            LayerManager.layoutHorizontal(item.getX(), item.getWidth(), new Widget[] { getButton(2), });
        }
    }
}
