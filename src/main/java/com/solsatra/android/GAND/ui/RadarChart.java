/*
 * Draws a closed polygon around position, one vertex per Integer in points, spaced evenly over a
 * full turn starting at angle zero. Each value is a percentage of the radius in attributes[6],
 * converted with FixedMath fixed-point sine and cosine. reset empties the list, so nothing is
 * drawn until values are added again.
 */
package com.solsatra.android.GAND.ui;

import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;

import java.util.Vector;

public class RadarChart extends Widget {
    /**
     * Opaque ARGB colour, alpha 0xff, with red, green and blue from the low 8 bits of attributes 7
     * to 9; for example 255, 128, 0 packs to 0xFFFF8000. The initializer runs after Widget's
     * constructor returns.
     */
    private int packedColor = ((((this.attributes[7] & 255) << 16) | 0xff000000) | ((this.attributes[8] & 255) << 8)) | (this.attributes[9] & 255);
    private Vector points = new Vector();

    public RadarChart(int id, short[] data, int index) {
        super(id, data, index);
        setVisible(true);
    }

    @Override
    public void getBounds(int[] rect) {
        // Reports the corner coordinates of a square centred on position with half-side radius,
        // not a width and height.
        rect[0] = (int) (this.position.x - ((float) this.attributes[6]));
        rect[1] = (int) (this.position.y - ((float) this.attributes[6]));
        rect[2] = (int) (this.position.x + ((float) this.attributes[6]));
        rect[3] = (int) (this.position.y + ((float) this.attributes[6]));
    }

    @Override
    public boolean draw(float dx, float dy) {
        int size = this.points.size();
        int radius = this.attributes[6];
        if (size > 0) {
            GLLib.setColor(this.packedColor);
            // Example: radius 50 and value 80 give length 40; with four points the vertices lie at
            // zero, a quarter, half and three quarters of FixedMath.fullTurn.
            int length = (((Integer) this.points.elementAt(0)).intValue() * radius) / 100;
            int firstX = ((int) this.position.x) + FixedMath.fromFixed(FixedMath.cosFixed(0) * length);
            int firstY = ((int) this.position.y) + FixedMath.fromFixed(length * FixedMath.sinFixed(0));
            int prevY = firstY;
            int prevX = firstX;
            for (int index = 1; index < size; index++) {
                int value = ((Integer) this.points.elementAt(index)).intValue();
                int angle = (FixedMath.fullTurn * index) / size;
                int pointLength = (value * radius) / 100;
                int x = ((int) this.position.x) + FixedMath.fromFixed(FixedMath.cosFixed(angle) * pointLength);
                int y = ((int) this.position.y) + FixedMath.fromFixed(pointLength * FixedMath.sinFixed(angle));
                GLLib.drawLine(prevX, prevY, x, y);
                prevX = x;
                prevY = y;
            }
            // Close the outline back to the first vertex; with a single point this draws a line
            // from that vertex to itself.
            GLLib.drawLine(prevX, prevY, firstX, firstY);
        }
        return false;
    }

    @Override
    public void reset() {
        super.reset();
        this.points.removeAllElements();
    }
}
