/*
 * Generic message popup with an optional headline, a detail text and an OK button whose label can
 * be replaced by the subtitle. Callers set the texts and a listener before the layer initializes;
 * onInit fills the text areas, and back and OK both end by running the listener, except where back
 * is redirected. The headline and subtitle are compared with specific localized strings to choose
 * side effects: shop flags plus an analytics visit, a platform minimize request, or a carrier
 * check that can refuse the step.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.ShopState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.gllib.GLLib;

/**
 * The Class TitledScreen.
 */
public class TitledScreen extends GuiLayer
{
    /**
     * The listener
     */
    private SessionStep listener;
    /**
     * The headline
     */
    private String                   headline;
    /**
     * The detail
     */
    private String                   detail;
    /**
     * The subtitle
     */
    private String                   subtitle;

    /**
     * Instantiates a new titled screen.
     */
    public TitledScreen()
    {
        super(3);
    }

    /**
     * Instantiates a new titled screen.
     * 
     * @param layerId
     *            the layer id
     */
    public TitledScreen(int layerId)
    {
        super(layerId);
    }

    /**
     * Instantiates a new titled screen.
     * 
     * @param layerId
     *            the layer id
     * @param data
     *            the data
     */
    public TitledScreen(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    @Override
    public boolean onEvent(int type, int... args)
    {
        switch (type)
        {
            case -1: // back
                String bDebug = "Click back on title =================================51909" + headline;
                // compareTo == 0 tests content equality with localized string 263; this block does
                // not end the chain below, so the normal back handling still follows.
                if (headline != null && headline.compareTo(Strings.getString(263)) == 0)
                {
                    ShopState.getInstance().fromNotEnoughResources = true;
                    ShopState.getInstance().pendingFlag = false;
                    AnalyticsTracker.trackVisit(111830, 123359);
                }
                // For headline string 4133, back sends a minimize request and the listener is not
                // run.
                if (headline != null && headline.compareTo(Strings.getString(4133)) == 0)
                {
                    GLLib.platformRequest("MIDlet://minimize");
                }
                    else if (subtitle != null && subtitle.compareTo(Strings.getString(12291)) == 0)
                    {
                        // check selected carrier if allowed to connect
                        if (OnlineManager.checkCarrierAllowed())
                        {
                            SoundManager.playSoundId(109);
                            listener.execute(this);
                        }
                        else
                        {
                            // A refused carrier check plays sound 113 and skips the listener.
                            SoundManager.playSoundId(113);
                        }
                    }
                    else
                    {
                        SoundManager.playSoundId(109);
                        listener.execute(this);
                    }

                break;
            // Type 3 is swallowed with no action; unknown types return false, and back falls
            // through to return true.
            case 3: // consumed without action
                return true;
            default:
                return false;
        }

        return true;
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
     * Sets the subtitle.
     * 
     * @param txt
     *            the new subtitle
     */
    public void setSubtitle(String txt)
    {
        subtitle = txt;
    }

    /**
     * Sets the listener.
     * 
     * @param listener
     *            the new listener
     */
    public void setListener(SessionStep listener)
    {
        // Must be set before any back or OK reaches it, since every path that uses it calls it
        // without a null check.
        this.listener = listener;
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
        switch (id)
        {
            // OK runs the listener whenever it is clicked; unlike back it has no minimize or
            // carrier branches, only the string 263 shop handling.
            case 4: // OK
                SoundManager.playSoundId(109);
                if (headline != null && headline.compareTo(Strings.getString(263)) == 0)
                {
                    AnalyticsTracker.trackVisit(111830, 123359);
                    ShopState.getInstance().fromNotEnoughResources = true;
                    ShopState.getInstance().pendingFlag = false;
                }

                listener.execute(this);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPress(int id)
    {

    }

    @Override
    public void onRelease(int id)
    {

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

        // A null or empty headline hides text area 3 and lets the detail take its space through
        // shiftDetailUp.
        if (headline != null && headline.length() != 0)
        {
            getTextArea(3).setLocalizedText(headline);
        }
        else
        {
            shiftDetailUp();

            getTextArea(3).setVisible(false);
        }
        getTextArea(2).setLocalizedText(detail);
        // Without a subtitle the button keeps its default label.
        if (subtitle != null && subtitle.length() != 0)
        {
            getButton(4).setText(subtitle);
        }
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

    }

    @Override
    public void onResume()
    {

    }

    @Override
    public void onDispose()
    {

    }

    /**
     * Shift detail up.
     */
    public void shiftDetailUp()
    {
        TextArea code = getTextArea(3);
        TextArea button = getTextArea(2);

        // Moves the detail box up by the headline box height and grows it by the same amount, e.g.
        // a headline height of 40 with detail y 200 and height 120 gives y 160 and height 160.
        int codeH = code.getBoxHeight();

        button.position.y -= codeH;
        button.setHeight(codeH + button.getBoxHeight());
    }
}
