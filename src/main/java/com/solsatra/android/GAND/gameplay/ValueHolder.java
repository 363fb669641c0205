/*
 * An actor that only carries an integer amount fixed at construction.
 */
package com.solsatra.android.GAND.gameplay;

public class ValueHolder extends com.solsatra.android.GAND.entity.Actor {
    private int amount;

    public ValueHolder(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return this.amount;
    }
}
