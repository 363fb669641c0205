/*
 * Abstract base for UI elements: each instance owns its own Vector3 position, and subclasses
 * supply drawing, visibility, width, layout, reset and copying with a boolean flag.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.math.Vector3;

/*
 * embody a UI element
 */
public abstract class GuiElement
{
    public Vector3 position;
    public GuiElement()
    {
        this.position = null;
        this.position = new Vector3();
    }

    public abstract boolean draw(float x, float y);
    public abstract void setVisible(boolean b);

    public abstract void layoutChildren();

    public abstract void setWidth(int n);

    public abstract int getWidth();

    public abstract boolean isVisible();

    public abstract GuiElement copy(boolean b);

    public abstract void reset();


}
