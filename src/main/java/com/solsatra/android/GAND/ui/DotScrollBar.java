/*
 * Paints a horizontal row of dot frames, centred on the widget position, with the dot at
 * selectedIndex shown in its selected frame. addDot appends to two parallel lists, and reset
 * clears both together. getDotSprite picks each dot's image from its stored value, or from
 * attribute 8 when there is none. draw measures the row, shrinks the spacing in attribute 13 until
 * the row fits the screen width, then paints. layoutChildren optionally starts a tween from a
 * shifted position.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.Sprite;

import java.util.ArrayList;

public class DotScrollBar extends Widget
{

    private int selectedIndex;

    private ArrayList<Pair2<Integer, Integer>> dots = new ArrayList<Pair2<Integer, Integer>>();
    /**
     * Index i here and in dots describes the same dot; the value -1, used by the two-argument
     * addDot, means use the image in attribute 8.
     */
    private ArrayList<Integer> dotValues = new ArrayList<Integer>();

    DotScrollBar(int typeId, short[] attributes, int stageId)
    {
        super(typeId, attributes, stageId);
        reset();
    }

    /**
     * Adds the wider of each dot's two frames plus the spacing, including after the last dot. For
     * example, three dots 10 wide with spacing 4 give 42.
     */
    private int totalWidth(int spacing)
    {
        int total = 0;

        for (int i = 0; i < dots.size(); i++)
        {
            Sprite spr = getDotSprite(i, sizeIndex);

            Pair2<Integer, Integer> dot = dots.get(i);

            total = (int) (MathUtils.max(spr.getFrameWidth(dot.first), spr.getFrameWidth(dot.second)) + spacing + total);
        }

        return total;
    }

    private Sprite getDotSprite(int i, int sizeIndex)
    {
        Sprite spr;

        // An index outside the list, or a negative stored value, falls back to the image index
        // held in attribute 8.
        if (dotValues != null && i >= 0 && i < dotValues.size())
        {
            int dotvalue = dotValues.get(i);

            spr = LayerManager.getImage(sizeIndex, dotvalue < 0 ? getAttribute(8) : dotvalue);
        }
        else
        {
            spr = LayerManager.getImage(sizeIndex, getAttribute(8));
        }

        return spr;
    }

    @Override
    public boolean draw(float x, float y)
    {
        if (dots.size() > 0)
        {
            int dotStartX = (int) (position.x + x);
            int dotStartY = (int) (position.y + y);

            getAttribute(10);

            int itemSpacing = getAttribute(13);

            int totalWidth = totalWidth(itemSpacing);

            float firstWidth = 0.0F;

            if (dots.size() > 0)
            {
                Sprite spr = getDotSprite(0, sizeIndex);

                Pair2<Integer, Integer> dot = dots.get(0);

                firstWidth = MathUtils.max(spr.getFrameWidth(dot.first), spr.getFrameWidth(dot.second));
            }

            // shrink the spacing until the dots fit on screen
            while (totalWidth + firstWidth > GLLib.getScreenWidth())
            {
                // Each step rewrites attribute 13, so the reduced spacing persists across draws
                // until reset restores the default.
                itemSpacing--;
                totalWidth = totalWidth(itemSpacing);

                setAttribute(13, itemSpacing);
            }



            // The measured width is spread over size-1 gaps. For example, width 42 with three dots
            // gives a step of 21; after subtracting 21 the dots start at -21, 0 and 21 relative to
            // the widget x.
            int dotSkip = (dots.size() > 1 ? (totalWidth / (dots.size() - 1)) : 0);

            dotStartX -= totalWidth / 2;


            for (int i = 0; i < dots.size(); i++)
            {
                Sprite spr = getDotSprite(i, sizeIndex);

                Pair2<Integer, Integer> dot = dots.get(i);

                // If selectedIndex is outside the list, every dot draws its normal frame.
                int graphic = (selectedIndex == i ? dot.second : dot.first);

                spr.paintFrame(graphic, (dotSkip * i) + dotStartX, dotStartY);
            }
        }

        return false;
    }

    public void addDot(int normal, int selected, int value)
    {
        MiscUtils.logTagged("UI", "Added dot to dotScrollBar");

        dots.add(new Pair2<Integer, Integer>(normal, selected));

        dotValues.add(value);
    }

    public void setSelectedIndex(int i)
    {
        selectedIndex = i;
    }

    @Override
    public void layoutChildren()
    {
        // A negative attribute 22 skips the tween. Otherwise transform records the current
        // position, position moves by attributes 18 and 19, and a tween of type attribute 21
        // lasting attribute 20 runs between them, tagged with the stage id.
        short betweenPagesTweenID = getAttribute(22);

        if (betweenPagesTweenID >= 0)
        {
            transform.set(position.x, position.y, 0.0F);

            position.x += getAttribute(18);
            position.y += getAttribute(19);

            short tweenType = getAttribute(21);
            short duration = getAttribute(20);

            TweenManager.startTween(position, transform, betweenPagesTweenID, duration, tweenType).setTag(stageId);
        }
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    public void addDot(int normal, int selected)
    {
        addDot(normal, selected, -1);
    }

    @Override
    public void reset()
    {
        super.reset();

        // Unlike other widgets, visibility is always turned on here, whatever the attributes hold.
        setVisible(true);

        dots.clear();
        dotValues.clear();
    }

    public int size()
    {
        return dots.size();
    }
}
