/*
 * Lists every BallRegistry record as a row in layer 153 and offers one title button that switches
 * all rows on or off. Each row uses three consecutive widget ids: sprite at row*3, button at
 * row*3+1 and text area at row*3+2, the layout ToggleRowHandler also decodes for single-row
 * clicks. A full refresh rewrites labels, button frames, sprite frames and fonts from the
 * registry.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.BallRegistry;
import com.solsatra.android.GAND.gameplay.SaveRecord;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.GLLib;

public class ToggleListScreen extends GuiLayer {
    private ButtonWidget titleButton;
    /**
     * True means the next title click enables every row; syncAllFlag forces it from the registry
     * when no row or every row is enabled.
     */
    private boolean allEnabled;
    private ScrollContainer list;
    /**
     * Guards the one-time swap of button and label positions for language 17; resetList clears it,
     * so a freshly initialised list is swapped once again.
     */
    private boolean rowsMirrored;

    public ToggleListScreen(int ID, short[][] data) {
        super(ID, data);
    }

    /**
     * Frame applied to attributes 7 and 9 of a row's button: 20 when enabled, 21 when not.
     */
    static int rowFrame(boolean enabled) {
        return enabled ? 20 : 21;
    }

    private void setAllRowsEnabled(boolean enabled) {
        int row = 0;
        GuiLayer listLayer = LayerManager.getLayer(153);
        int count = BallRegistry.getCount();
        while(row < count) {
            ButtonWidget button = listLayer.getButton(row * 3 + 1);
            BallRegistry.setEnabled2(row, enabled);
            // Enabled rows use font 10 as the second text font and clear the first; disabled rows
            // get the reverse, matching refreshRows. Example: row 2 uses button id 7.
            int secondFont = enabled ? 10 : -1;
            int firstFont = enabled ? -1 : 10;
            button.setTextFont(firstFont);
            button.setSecondTextFont(secondFont);
            ++row;
        }

        // Only button frames are refreshed here; sprite frames are updated by the refreshRows call
        // that onClick triggers through updateTitle.
        this.refreshRowStates();
    }

    private void resetList() {
        this.list.init(BallRegistry.getCount());
        this.rowsMirrored = false;
        this.refreshRows();
    }

    private void updateTitle() {
        this.titleButton.setText(Strings.getString((this.allEnabled ? 255 : 256)));
        this.refreshRows();
    }

    private void refreshRows() {
        GuiLayer listLayer = LayerManager.getLayer(153);
        int widgetIndex = 0;
        int frame = 0;
        int row = 0;
        while(row < BallRegistry.getCount()) {
            SaveRecord record = BallRegistry.get(row);
            TextArea label = listLayer.getTextArea(widgetIndex + 2);
            ButtonWidget button = listLayer.getButton(widgetIndex + 1);
            SpriteItem sprite = listLayer.getGraphItem(widgetIndex + 0);
            label.setString(record.getString());
            frame = ToggleListScreen.rowFrame(record.isEnabled());
            button.setAttribute(7, frame);
            button.setAttribute(9, frame);
            sprite.setFrameId((record.isEnabled() ? 8 : 9));
            int textFont = record.isEnabled() ? -1 : 10;
            int secondFont = record.isEnabled() ? 10 : -1;
            button.setTextFont(textFont);
            button.setSecondTextFont(secondFont);
            // Without the rowsMirrored check, every refresh would swap the pair back and forth.
            if(Strings.getLanguage() == 17 && !this.rowsMirrored) {
                LayerManager.swapPositions(button, label);
            }

            ++row;
            widgetIndex += 3;
        }

        this.rowsMirrored = true;
        listLayer.layoutChildren();
    }

    private void refreshRowStates() {
        int row = 0;
        GuiLayer listLayer = LayerManager.getLayer(153);
        int widgetIndex = 0;
        int frame = 0;
        while(row < BallRegistry.getCount()) {
            SaveRecord record = BallRegistry.get(row);
            ButtonWidget button = listLayer.getButton(widgetIndex + 1);
            frame = ToggleListScreen.rowFrame(record.isEnabled());
            button.setAttribute(7, frame);
            button.setAttribute(9, frame);
            ++row;
            widgetIndex += 3;
        }
    }

    private void syncAllFlag() {
        int enabledCount = BallRegistry.getEnabledCount();
        // Mixed states leave allEnabled unchanged. Example: 0 of 5 enabled sets it true, 5 of 5
        // sets it false, and 3 of 5 keeps the previous value.
        if(enabledCount == 0) {
            this.allEnabled = true;
        }
        else if(BallRegistry.getCount() == enabledCount) {
            this.allEnabled = false;
        }

        this.updateTitle();
    }

    @Override
    public void onClick(int id) {
        switch(id) {
            case 6: {
                // The current flag is applied first and only then inverted, so updateTitle picks
                // its string for the following click.
                this.setAllRowsEnabled(this.allEnabled);
                this.allEnabled = !this.allEnabled;
                SoundManager.playSoundId(112);
                this.updateTitle();
                break;
            }
        }
    }

    @Override
    public void onInit() {
        this.setFlag2(true);
        this.allEnabled = true;
        this.titleButton = this.getButton(6);
        // Mirrors the button horizontally against GLLib.getScreenWidth(). Example: getScreenWidth() 480, x 20, width 100
        // gives x 360.
        if(Strings.getLanguage() == 17) {
            ButtonWidget button = this.titleButton;
            button.setX(GLLib.getScreenWidth() - (button.getX() + this.titleButton.getWidth()));
        }

        // list must be assigned before resetList, which initialises it with the registry count;
        // syncAllFlag then refreshes the rows a second time without swapping.
        this.list = this.getScrollData(4);
        this.resetList();
        this.syncAllFlag();
    }

    @Override
    public void onHide() {
        // Copies the list's vertical scroll position into scrollbar 5 as the screen hides.
        this.getScrollbar(5).setProgressPercent(this.list.getScrollPercentY());
    }
}
