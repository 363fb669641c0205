/*
 * Abstract base for layers built from an id and a segment table; it declares six index-based
 * lookups that subclasses must supply: a button, title, subtitle and value text areas, and two
 * kinds of icon sprite.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

public abstract class AbstractWidgetScreen extends GuiLayer {
    public abstract ButtonWidget getButton2(int i);

    public abstract TextArea getSubtitleLabel(int i);

    public abstract TextArea getTitleLabel(int i);

    public abstract SpriteItem getIcon(int i);

    public abstract SpriteItem getIconAlt(int i);

    public abstract TextArea getValueText(int i);

    public AbstractWidgetScreen(int id, short[][] segs) {
        super(id, segs);
    }
}
