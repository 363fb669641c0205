/*
 * Plain holder that pairs one ball's index with an earlier and a newer state and x/y position, so
 * that one difference between two copies of the ball layout travels as a single object.
 */
package com.solsatra.android.GAND.online.message;

public class BallDiff {

    public int ball;
    public int state;
    public int stateNew;
    public float posX;
    public float posY;
    public float posXNew;
    public float posYNew;

    public BallDiff(final int ball, final int state, final int stateNew,
            final float posX, final float posY, final float posXNew,
            final float posYNew) {
        this.ball = ball;
        this.state = state;
        this.stateNew = stateNew;
        this.posX = posX;
        this.posY = posY;
        this.posXNew = posXNew;
        this.posYNew = posYNew;
    }
}
