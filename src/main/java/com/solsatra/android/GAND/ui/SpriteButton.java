/*
 * Draws nothing itself: it sets the GLLib clip rectangle to the widget's box, with attributes 6
 * and 7 as width and height, so that later drawing is confined to it. With attribute 8 equal to 1,
 * the box is first clipped against an outer rectangle from attributes 9 to 12. draw always returns
 * true.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class SpriteButton extends Widget
{
    public int scratchRect[] = new int[4];

    public SpriteButton(int typeId, short[] attributes, int stageId)
    {
        super(typeId, attributes, stageId);

        visible = true;
    }

    @Override
    public boolean draw(float x, float y)
    {
        int xOffset = 0;
        int yOffset = 0;

        if(stageId == 107 || stageId == 111)
        {
            // For stages 107 and 111, the outer rectangle shifts by half the extra screen size
            // beyond 1280 by 720. For example, a width of 1920 gives 320.
            xOffset = (GLLib.getScreenWidth() - 1280)>>1;
            yOffset = (GLLib.getScreenHeight() - 720)>>1;
        }

        if(attributes[8] == 1)
        {
            int clipRect[] = scratchRect;

            // When MiscUtils.clipRect returns true, the rectangle it wrote into scratchRect
            // becomes the clip. Otherwise, an origin inside the outer rectangle inset by its edges
            // keeps the full box, and anything else gets a zero-size clip.
            if(MiscUtils.clipRect(clipRect, (int) position.x + (int) x, (int) position.y + (int) y, attributes[6], attributes[7], attributes[9] + xOffset, attributes[10] + yOffset, attributes[11], attributes[12]))
            {
                drawRect(clipRect[0], clipRect[1], clipRect[2], clipRect[3]);
            }
            else if(MiscUtils.isPointInRect((int) position.x + (int) x, (int) position.y + (int) y, attributes[9] + 1, attributes[10] + 1, attributes[9] - 2 + attributes[11], attributes[10] - 2 + attributes[12]))
            {
                drawAt((xOffset + x), (yOffset + y));
            }
            else
            {
                drawRect(0, 0, 0, 0);
            }
        }
        else
        {
            drawAt(x, y);
        }
        return true;
    }

    public void drawAt(float px, float py)
    {
        short[] attr = attributes;
        GLLib.setClip((int) this.position.x + (int) px, (int) this.position.y + (int) py, attr[6], attr[7]);
    }

    public void drawRect(int x, int y, int width, int height)
    {
        GLLib.setClip(x, y, width, height);
    }

    @Override
    public int getHeight()
    {
        return attributes[7];
    }

    @Override
    public int getWidth()
    {
        return attributes[6];
    }
}
