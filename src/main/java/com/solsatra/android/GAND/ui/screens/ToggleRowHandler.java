/*
 * Handles clicks inside the row list, toggling a single BallRegistry record when its row button is
 * pressed. It then redraws that row's button frames, fonts and sprite frame to match. The
 * no-argument constructor passes 153 to GuiLayer, the same number ToggleListScreen uses with
 * LayerManager.getLayer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.BallRegistry;
import com.solsatra.android.GAND.gameplay.SaveRecord;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;

public class ToggleRowHandler extends GuiLayer {
    public ToggleRowHandler() {
        super(153);
    }

    public ToggleRowHandler(int ID, short[][] data) {
        super(ID, data);
    }

    @Override
    public void onClick(int id) {
        int secondFont = 10;
        // Widget ids come three per row, so id 7 gives row 2 and slot 1, the button; slots 0 and 2
        // (sprite and label) do nothing.
        int row = id / 3;
        switch(id % 3) {
            case 1: {
                SoundManager.playSoundId(112);
                SaveRecord record = BallRegistry.get(row);
                record.setEnabled(!record.isEnabled());
                int baseIndex = row * 3;
                ButtonWidget button = this.getButton(baseIndex + 1);
                int frame = ToggleListScreen.rowFrame(record.isEnabled());
                button.setAttribute(7, frame);
                button.setAttribute(9, frame);
                // Fonts follow refreshRows: an enabled row gets text font -1 and second font 10,
                // and a disabled row gets the reverse.
                int textFont = record.isEnabled() ? -1 : 10;
                if(!record.isEnabled()) {
                    secondFont = -1;
                }

                button.setTextFont(textFont);
                button.setSecondTextFont(secondFont);
                this.getGraphItem(baseIndex + 0).setFrameId((record.isEnabled() ? 8 : 9));
                break;
            }
        }
    }
}
