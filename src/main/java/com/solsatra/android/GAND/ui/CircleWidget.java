/*
 * Draws an arc in a square box centred on the widget position, using attribute-array values for
 * the radius, the color and the two stroke values passed to GLLib.drawArc. The constructor caches
 * the packed color and the radius once, so later setAttribute calls have no effect until loadColor
 * or loadRadius runs again.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.gllib.GLLib;

public class CircleWidget extends Widget {

    private int packedColor;
    private int radius;

    public CircleWidget(int typeId, short[] attributes, int stageId)
    {
        super(typeId, attributes, stageId);
        loadColor();
        setVisible(isAttributeSet(13));
        loadRadius();
    }

    @Override
    public boolean draw(float px, float py) {

        short[] attr = attributes;

        int x = (int) (this.position.x + px);
        int y = (int) (this.position.y + py);
        int radius2 = radius * 2;

        short outlineTip = attr[7];
        short thickness = attr[8];

        // The box corner is the centre minus the radius. For example, radius 20 centred at
        // (100,50) gives left 80, top 30 and a side of 40.
        float left = x - radius;
        float top = y - radius;

        GLLib.setColor(this.packedColor);

        GLLib.drawArc(left, top, radius2, radius2, outlineTip, thickness);

        return false;
    }


    public void loadRadius()
    {

        radius = (int) attributes[6];
    }

    public void loadColor()
    {

        // Each channel keeps only its low 8 bits before packing: attribute 9 is alpha, and
        // attributes 10 to 12 are red, green and blue.
        int col_R = (int) attributes[10] & 0xFF;
        int col_G = (int) attributes[11] & 0xFF;
        int col_B = (int) attributes[12] & 0xFF;
        int col_A = (int) attributes[9] & 0xFF;

        int argb32 = Widget.packArgb( col_R, col_G, col_B, col_A );

        this.packedColor = argb32;

    }

    public void setRadius(int r){

        this.radius = r;
    }

}
