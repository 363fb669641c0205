/*
 * Shows the in-app billing terms in a modal scrolling panel. open and close go through
 * LayerManager index 75, and close also calls IapManager.closeGuiHook. onInit loads the terms from
 * IapManager.getCoinBillingName, formats them, appends a newline and calls layoutTerms to size a
 * single-entry scroll container.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.FontManager;
import com.solsatra.android.GAND.online.IapManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class IapTermsScreen extends GuiLayer {

    String terms;
    ScrollContainer termsList;

    public IapTermsScreen(int resourceId, short[][] attachers) {
        super(resourceId, attachers);
    }

    /**
     * Sizes shared text area 0 of layer 69 to the scroll box and wraps the terms; numLines[0] is
     * the line count. The content height is lines * (line height + spacing): 3 lines at 20 + 4
     * give 72, and a 100-high box centers this to 72 + 14 = 86.
     */
    private void layoutTerms() {
        termsList = getScrollData(4);
        termsList.init(1);
        GuiLayer tmpLayer = LayerManager.getLayer(69);
        TextArea item = tmpLayer.getTextArea(0);
        LayerManager.isOptionEnabled(item.getFontId());
        item.setAttribute(10, 0);
        item.setAttribute(8, 0);
        item.setAttribute(6, termsList.getWidth());
        item.setAttribute(7, termsList.getHeight());
        item.position.set(0.0F, 0.0F, 0.0F);
        item.setString(terms);
        tmpLayer.layoutChildren();

        short fontHeight = item.getAttribute(7);
        short itemWidth = item.getAttribute(6);
        short numLines[] = FontManager.getCurrentFont().wrapText(terms, itemWidth, fontHeight, false, 1F);
        int lineSpacing = FontManager.getCurrentFont().getLineSpacing();
        int lineHeight = FontManager.getCurrentFont().getLineHeight() + lineSpacing;
        int requiredHeight = numLines[0] * lineHeight;
        // center the text vertically when it is shorter than the box
        if (fontHeight > requiredHeight)
            requiredHeight += (fontHeight - numLines[0] * lineHeight) / 2;
        // Scrollbar 5 is hidden when the content fits the box; after centering this holds whenever
        // the unpadded text was shorter than the box.
        if (requiredHeight < fontHeight)
            getScrollbar(5).setVisible(false);
        termsList.setBounds(0, 0, 0, requiredHeight);
    }

    public static void open() {
        LayerManager.activateLayerByIndex(75);
    }

    /**
     * Acts only while the layer is active, so repeated close calls run closeGuiHook once.
     */
    public static void close() {
        GuiLayer lyr = LayerManager.getLayer(75);
        if (lyr.isActive()) {
            LayerManager.deactivateLayerByIndex(75);
            IapManager.closeGuiHook();
        }
    }

    @Override
    public boolean onEvent(int event, int... args) {
        boolean handled = false;

        switch (event) {
        // Event -1 closes the panel and reports it handled; every other event is left unhandled.
        case -1:
            // close panel
            SoundManager.playSoundId(102);
            close();
            handled = true;
            break;

        default:
            handled = false;
        }

        return handled;
    }

    @Override
    public void onPause() {
        // intentionally empty
    }

    @Override
    public void onClick(int selectedChoice) {
        switch (selectedChoice) {
        case 3:
            SoundManager.playSoundId(102);
            close();
            break;
        }
    }

    @Override
    public void onInit() {
        setModal(true);
        IapManager.m_bFeedReady = false;
        IapManager.getIap();
        if (GLLib.iapGetResult() == 16)
            getTextArea(2).setLocalizedText(GLLib.iapGetItemField(0, "Cash", 0));
        else
            getTextArea(2).setLocalizedText(GLLib.iapGetItemField(0, "Cash", 0));

        terms = IapManager.getCoinBillingName();
        MiscUtils.logMessage((new StringBuilder()).append("iap: terms:").append(terms).toString());
        terms = Strings.formatText(terms);
        terms += "\n";
        layoutTerms();
    }

    @Override
    public void onUpdate() {
        // intentionally empty
    }

    @Override
    public void onShow() {
        // intentionally empty
    }

    @Override
    public void onHide() {
        // Copies the container's vertical scroll percent to scrollbar 5; termsList must already be
        // set by layoutTerms.
        getScrollbar(5).setProgressPercent(termsList.getScrollPercentY());
    }
}
