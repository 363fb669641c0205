/*
 * Shows a scrollable list of text rows, each optionally paired with an icon, whose rows are built
 * from the template layer 159. At init, either fillItems builds every row from the items array,
 * or, in the title-only mode chosen by create, the list starts empty and addItem inserts rows one
 * at a time by copying the template. Copies are added to the template layer, and reset resets that
 * layer before the screen itself. Back and the back button play a sound, notify the optional
 * listener and hide the layer.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;

public class ListScreen extends GuiLayer
{
    /**
     * Read in onInit: false builds rows from items, true leaves the list empty for addItem.
     */
    private boolean                  titleOnly = false;

    private SessionStep listener;
    private String                   title;
    private String[]                 items;
    private int[]                    leftValues, rightValues;
    /**
     * Set by onInit through fillItems or fillTitleOnly; addItem dereferences it, so addItem must
     * follow initialization.
     */
    ScrollContainer                  itemList;

    public ListScreen(int layerId, short[][] data)
    {
        super(layerId, data);
    }

    /**
     * Reuses the single layer 158 instead of building a new screen, so calling it again retitles
     * and reshows the same list.
     */
    public static ListScreen create(String title)
    {
        ListScreen list = (ListScreen) LayerManager.getLayer(158);

        list.setTitle(title);
        list.titleOnly = true;
        list.applyVisibility(true, false);

        return list;
    }

    private void fillItems()
    {
        // fill title
        getTextArea(3).setString(title);
        itemList = getScrollData(4);
        // items must be non-null whenever titleOnly is false.
        itemList.init(items.length);

        // reconstruct list items
        GuiLayer listDesign = LayerManager.getLayer(159);

        TextArea template;
        SpriteItem icon;

        for (int i = 0; i < items.length; i++)
        {
            // recover layout structure
            template = listDesign.getTextArea(1 + i * 2);
            // Row i uses text area 1 + 2i and graph item 2i of the template layer, e.g. row 2 uses
            // text area 5 and graph item 4, so the template must hold a pair for every item.
            icon = listDesign.getGraphItem(0 + i * 2);

            // update the new layout with data from the template
            template.setAttribute(10, 0);
            template.setAttribute(8, 0);
            template.setString(items[i]);

            // hide icons if no reference
            if (leftValues != null)
            {
                icon.setVisible(true);
                icon.setSpriteId(leftValues[i]);
                icon.setFrameId(rightValues[i]);
            }
            else
            {
                icon.setVisible(false);
            }

            if (Strings.getLanguage() == 17)
            {
                LayerManager.swapPositions(template, icon);
            }
        }
    }

    private void fillTitleOnly()
    {
        // fill title
        getTextArea(3).setString(title);
        itemList = getScrollData(4);
        itemList.init();
    }

    public void addItem(String item, int spriteIndex, int frameIndex, int position)
    {
        GuiLayer listDesign = LayerManager.getLayer(159);
        TextArea replicant;
        // Captured before the row is added, since addElement makes the list non-empty and the icon
        // branch below needs the pre-add state to choose between the template and a copy.
        boolean firstItem = itemList.isEmpty();

        // template, instantiate from resource
        if (itemList.isEmpty())
        {
            // The first row reuses the template itself; later rows copy it and register the copy
            // on the template layer so that resetting that layer removes it.
            replicant = listDesign.getTextArea(1);
        }
        else
        // items already exist, duplicate and push
        {
            replicant = (TextArea) listDesign.getTextArea(1).copy();
            listDesign.addElement(replicant);
        }

        replicant.setAttribute(8, 0);
        replicant.setAttribute(10, 0);
        replicant.setString(item);

        // Make space and add the textarea in the container
        itemList.addElement(replicant, position);

        // Passing -1 for either index adds a text row with no icon.
        if ((frameIndex > -1 && spriteIndex > -1))
        {
            SpriteItem clone;

            if (firstItem)
            {
                clone = listDesign.getGraphItem(0);
            }
            else
            {
                clone = (SpriteItem) listDesign.getGraphItem(0).copy(true);
                listDesign.addElement(clone);
            }

            clone.setVisible(true);
            clone.setSpriteId(spriteIndex);
            clone.setFrameId(frameIndex);
            // Puts the icon half its own height below the row's y, e.g. row y 100 and icon height
            // 32 give 116.
            clone.position.y = replicant.position.y + (clone.getHeight() >> 1);

            if (Strings.getLanguage() == 17)
            {
                LayerManager.swapPositions(replicant, clone);
            }
        }
    }

    @Override
    public boolean onEvent(int type, int... args)
    {
        boolean eventProcessed = false;

        switch (type) // determined action based on input type
        {
            case -1: // back
                eventProcessed = true;
                SoundManager.playSoundId(102);

                // notify the navigation listener
                if (listener != null)
                {
                    listener.execute(this);
                }

                applyVisibility(false, false);
                break;
        }

        // Only the back event (type -1) is reported as handled; every other type returns false.
        return eventProcessed;
    }

    @Override
    public void onClick(int id)
    {
        switch (id)
        {
            case 2: // back button
                SoundManager.playSoundId(102);

                // notify the navigation listener
                if (listener != null)
                {
                    listener.execute(this);
                }

                applyVisibility(false, false);
                break;

            default:
                break;
        }
    }

    @Override
    public void onInit()
    {
        // pause level
        GameStateManager.setPauseLevel(true);

        // set layer as superstate2
        setFlag2(true);

        // titleOnly is set only by create; a screen shown any other way builds its rows from
        // items.
        if (!titleOnly)
        {
            fillItems();
        }
        else
        {
            fillTitleOnly();
        }
    }

    /**
     * Resets the layer's state.
     */
    @Override
    public void onShow()
    {
        reset();
    }

    /**
     * Records the scroll position of the list.
     */
    @Override
    public void onHide()
    {
        // save position in list
        getScrollbar(5).setProgressPercent(itemList.getScrollPercentY());
    }

    @Override
    public void reset()
    {
        // The template layer is reset first so copies made by addItem are dropped before this
        // layer's own state is reset.
        GuiLayer listDesign = LayerManager.getLayer(159);

        // clean up replicants
        if (listDesign != null)
        {
            listDesign.reset();
        }

        super.reset();
    }

    public void setTitle(String title)
    {
        this.title = title;
    }
}
