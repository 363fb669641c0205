package com.solsatra.android.GAND.ui.screens;

/**
 * Levels shown by {@link LevelSelectScreen}, in display order.
 */
interface LevelLayout {

    /**
     * Each entry is {level id, value written to the button's attributes 7, 9 and 13}.
     */
    int[][] LEVEL_POS = {
        {0, 0},
        {2, 1},
        {1, 2},
        {4, 3},
        {3, 4},
        {5, 5},
        {11, 6},
        {10, 7},
        {16, 8},
        {15, 9},
        {12, 11},
        {20, 12},
        {17, 10},
    };
}
