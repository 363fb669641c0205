/*
 * Shared two-element int arrays; final fixes only the references, so callers can still change the
 * array contents.
 */
package com.solsatra.android.GAND.tween;

public interface ScreenPositions {
    static final int[] TITLE_POS = { 700, 210 };
    static final int[] SUBTITLE_POS = { 480, 210 };
    static final int[] ICON_POS = { 133, 207 };
    static final int[] BUTTON_POS = { 658, 222 };
    static final int[] LABEL_POS = { 340, 222 };
    static final int[] FOOTER_POS = { 190, 325 };
}
