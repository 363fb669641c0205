/*
 * Shared color constants. The transparent color is all zeros. Each green and blue group keeps its
 * first three components and varies only the fourth, from 0 up to 100 or 200.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.tween.ColorF;

interface ButtonColors {
   ColorF COLOR_TRANSPARENT = new ColorF(0.0F, 0.0F, 0.0F, 0.0F);
   ColorF COLOR_GREEN_LOW = new ColorF(0.0F, 255.0F, 0.0F, 50.0F);
   ColorF COLOR_GREEN_MID = new ColorF(0.0F, 255.0F, 0.0F, 100.0F);
   ColorF COLOR_GREEN_CLEAR = new ColorF(0.0F, 255.0F, 0.0F, 0.0F);
   ColorF COLOR_BLUE_MID = new ColorF(0.0F, 200.0F, 255.0F, 150.0F);
   ColorF COLOR_BLUE_HIGH = new ColorF(0.0F, 200.0F, 255.0F, 200.0F);
   ColorF COLOR_BLUE_CLEAR = new ColorF(0.0F, 200.0F, 255.0F, 0.0F);
}
