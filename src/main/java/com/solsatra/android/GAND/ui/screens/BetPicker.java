/*
 * Handles clicks on layer 120's bet rows, which hold six elements each with a button in slot 0. A
 * click on a button clears the old selection, disables a row's button and passes the clicked row
 * to BetScreen (layer 118) as the bet to raise. Language 17 mirrors row indices when choosing
 * which button to toggle.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;

/**
 * Row selection for the bet list. selectedIndex is -1 when nothing is selected; it starts at 0,
 * so the first clearSelection re-enables row 0.
 */
public class BetPicker extends GuiLayer
{
    private int selectedIndex;

    public BetPicker()
    {
    }

    public BetPicker(int layerId, short frameTable[][])
    {
        super(layerId, frameTable);
    }

    private void setSelected(int index, boolean selected)
    {
        GuiLayer guilayer = LayerManager.getLayer(120);
        // With 60 elements in layer 120 there are 10 rows and lastIndex is 9, so language 17 maps
        // row 0 to 9 and row 9 to 0; the second branch below undoes that mirror, so selectedIndex
        // holds the row exactly as passed in and clearSelection can hand it straight back.
        int lastIndex = guilayer.getElementCount() / 6 - 1;
        if (Strings.getLanguage() == 17)
            index = lastIndex - index;
        ButtonWidget buttonwidget = getButton(index * 6 + 0);
        buttonwidget.setEnabled(!selected);
        if (Strings.getLanguage() == 17)
            selectedIndex = selected ? lastIndex - index : -1;
        else
            selectedIndex = selected ? index : -1;
    }

    @Override
    public void onClick(int event)
    {
        short rowSize = 6;
        int row = event / rowSize;
        switch (event % rowSize)
        {
        case 0: // '\0'
            SoundManager.playSoundId(103);
            clearSelection();
            setSelected(row, true);
            if (selectedIndex != -1)
                ((BetScreen)LayerManager.getLayer(118)).raiseBet(selectedIndex);
            break;
        }
    }

    public void clearSelection()
    {
        if (selectedIndex != -1)
            setSelected(selectedIndex, false);
    }
}
