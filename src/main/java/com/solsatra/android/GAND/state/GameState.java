/*
 * Base for the singleton states, each of which implements enter, update and exit.
 */
package com.solsatra.android.GAND.state;

public abstract class GameState {
    abstract void enter();

    abstract void update();

    abstract void exit();
}
