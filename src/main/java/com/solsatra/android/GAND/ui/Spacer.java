/*
 * Reserves layout space without drawing: getWidth and getHeight return attributes 6 and 7, and
 * getBounds builds corner coordinates from position plus those sizes.
 */
package com.solsatra.android.GAND.ui;

/**
 * Hidden box sized by attributes 6 and 7. It never draws, and draw always returns false.
 */
public class Spacer extends Widget {
    public Spacer(int id, short[] data, int index) {
        super(id, data, index);
        setVisible(false);
    }

    @Override
    public void getBounds(int[] rect) {
        short[] attrs = this.attributes;
        rect[0] = (int) this.position.x;
        rect[1] = (int) this.position.y;
        // Example: position (10, 20) and size 30 by 40 give 10, 20, 40, 60.
        rect[2] = rect[0] + attrs[6];
        rect[3] = rect[1] + attrs[7];
    }

    @Override
    public boolean draw(float dx, float dy) {
        return false;
    }

    @Override
    public int getHeight() {
        return this.attributes[7];
    }

    @Override
    public int getWidth() {
        return this.attributes[6];
    }
}
