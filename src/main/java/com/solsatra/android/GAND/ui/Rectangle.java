/*
 * Fills a rectangle of width attributes[6] and height attributes[7] with a gradient from color to
 * secondaryColor. Both colours are loaded from attributes in the constructor and repacked to ints
 * on every draw, so changes to the ColorF fields show on the next frame.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.gllib.GLLib;

public class Rectangle extends Widget {
    private int primaryArgb;
    private int secondaryArgb;
    public ColorF secondaryColor = new ColorF(255.0f, 255.0f, 255.0f, 255.0f);

    @Override
    public int getHeight() {
        return this.attributes[7];
    }

    @Override
    public int getWidth() {
        return this.attributes[6];
    }

    public Rectangle(int id, short[] data, int index) {
        super(id, data, index);
        // Primary RGB from attributes 9 to 11 with alpha from 8; secondary RGB from 14 to 16 with
        // alpha from 13.
        this.color.setRgba(this.attributes[9], this.attributes[10], this.attributes[11], this.attributes[8]);
        this.secondaryColor.setRgba(this.attributes[14], this.attributes[15], this.attributes[16], this.attributes[13]);
        this.alpha.setIntValue((int) this.color.alpha);
        setVisible(isAttributeSet(17));
    }

    private void updateColors() {
        this.primaryArgb = packColor(this.color);
        this.secondaryArgb = packColor(this.secondaryColor);
    }

    @Override
    public void getBounds(int[] rect) {
        short[] attrs = this.attributes;
        rect[0] = (int) this.position.x;
        rect[1] = (int) this.position.y;
        // rect[2] and rect[3] are the right and bottom edges, not width and height.
        rect[2] = rect[0] + attrs[6];
        rect[3] = rect[1] + attrs[7];
    }

    @Override
    public boolean draw(float dx, float dy) {
        int direction;
        short[] attrs = this.attributes;
        int x = (int) (this.position.x + dx);
        int y = (int) (this.position.y + dy);
        short width = attrs[6];
        short height = attrs[7];
        updateColors();
        // Attribute 12 picks the direction code for GLLib: 0 gives 8, 1 gives 32, 2 gives 4, and
        // any other value 16.
        switch (attrs[12]) {
            case 0:
                direction = 8;
                break;
            case 1:
                direction = 32;
                break;
            case 2:
                direction = 4;
                break;
            default:
                direction = 16;
                break;
        }
        // The blended fill is used if either colour is not fully opaque.
        if (this.color.alpha < 255.0f || this.secondaryColor.alpha < 255.0f) {
            GLLib.fillGradientRectBlended(x, y, (int) width, (int) height, this.primaryArgb, this.secondaryArgb, direction);
        } else {
            GLLib.fillGradientRect(x, y, (int) width, (int) height, this.primaryArgb, this.secondaryArgb, direction);
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        setVisible(isAttributeSet(17));
    }

    @Override
    public void setHeight(int height) {
        // The cast keeps only the low 16 bits, so 40000 is stored as -25536.
        this.attributes[7] = (short) height;
    }

    @Override
    public void setWidth(int width) {
        this.attributes[6] = (short) width;
    }
}
