/*
 * Reads difficulty-dependent settings from database table 5, using the row selected by the static
 * difficulty, so setDifficulty must run first for the getters to read the intended row.
 * pickRandomPowerUp loads that difficulty's power-up flags from table 31 and picks an enabled
 * entry at random.
 */
package com.solsatra.android.GAND.gameplay;

public class PowerUpConfig {
    /** The current difficulty */
    private static int difficulty;
    /** Which power-ups are enabled for the current difficulty */
    private static int[] powerUpFlags = new int[5];

    public static boolean isAutoFire() {
        // Any nonzero table value counts as enabled.
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 7, difficulty) != 0;
    }

    public static boolean isInvincible() {
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 8, difficulty) != 0;
    }

    public static int getStartCoins() {
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 12, difficulty);
    }

    public static int getMaxCoins() {
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 13, difficulty);
    }

    public static int getPowerUpType() {
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 9, difficulty);
    }

    public static ActionItem pickRandomPowerUp() {
        // Five flag rows per difficulty: difficulty 2 reads rows 10 to 14.
        int offset = difficulty * 5;
        boolean found = false;
        for (int i = 0, length = powerUpFlags.length; i < length; i++) {
            powerUpFlags[i] = com.solsatra.android.GAND.online.DatabaseManager.getValue(31, 2, offset + i);
            // found needs at least one flag equal to 1, while the pick below accepts any nonzero
            // flag.
            found |= powerUpFlags[i] == 1;
        }

        if (!found) {
            com.solsatra.android.GAND.tween.MiscUtils.logEvent(false, "Current difficulty can use PowerUps with a " + getPowerUpType() + " but doesn't have any PowerUp defined!");
            return null;
        }

        // Redraws until the random index hits a nonzero flag; that index is then used as the item
        // index in shop category 2.
        while (true) {
            int index = com.solsatra.android.GAND.tween.MiscUtils.randomIntInRange(0, 4);
            if (powerUpFlags[index] == 0) continue;
            return (ActionItem)com.solsatra.android.GAND.shop.ShopManager.getItemByCategory(2, index);
        }
    }

    public static int getDifficulty() {
        return difficulty;
    }

    public static float getSpawnRate() {
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 0, difficulty);
    }

    public static float getSpeedMultiplier() {
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 3, difficulty);
    }

    public static float getDropChance() {
        // Stored as a whole percent: 25 becomes 0.25.
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 2, difficulty) / 100.0f;
    }

    public static float getEffectChance() {
        return com.solsatra.android.GAND.online.DatabaseManager.getValue(5, 6, difficulty) / 100.0f;
    }

    public static void setDifficulty(int index) {
        difficulty = index;
    }
}
