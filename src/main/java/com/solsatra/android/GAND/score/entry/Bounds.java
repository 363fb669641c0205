/*
 * Immutable rectangle built from left (x), top (y), width and height, plus an int tag. The
 * four-argument constructor delegates with tag -1.
 */
package com.solsatra.android.GAND.score.entry;

public class Bounds {
    public final int height;
    public final int width;
    public final int top;
    public final int left;
    public final int tag;

    public Bounds(int x, int y, int width, int height) {
        this(x, y, width, height, -1);
    }
    public Bounds(int x, int y, int width, int height, int tag)
    {
        this.left = x;
        this.top = y;
        this.width = width;
        this.height = height;
        this.tag = tag;
    }
}
