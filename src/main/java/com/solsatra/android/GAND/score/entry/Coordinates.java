/*
 * Immutable holder of three ints, each set once in the constructor and kept in argument order.
 */
package com.solsatra.android.GAND.score.entry;

public class Coordinates {
    public final int first;
    public final int second;
    public final int third;

    public Coordinates(int first, int second, int third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
