/*
 * Result callback with a success path that carries a string and a cancel path that takes no
 * arguments.
 */
package com.solsatra.android.GAND.GloftMPMP;

public interface ResultCallback {
    void onCancel();

    void onSuccess(final String s);
}
