/*
 * A shop item carrying a unit's combat stats, loaded at construction from database table 7 when
 * eType is 0 and from table 14 otherwise, with one column per stat in row itemId. Each stat has a
 * raw value and a percent boost, and the boosted getters apply the boost only while hasUses() is
 * true. The percent getters place a raw or boosted stat within fixed static min-max ranges,
 * clamped to 0 to 100. getDominantStatIndex and getIconId build on those percents. Names, text
 * indices and status values are looked up by getId() and getType() in the same tables.
 */
package com.solsatra.android.GAND.gameplay;

public class UnitStats extends com.solsatra.android.GAND.shop.ShopItem {

    // stats min-max values
    private static int attackMin, attackMax;
    private static int defenseMin, defenseMax;
    private static int speedMin, speedMax;
    private static int healthMin, healthMax;
    private static int rangeMin, rangeMax;
    private static int critMin, critMax;

    static {
        // The percent getters divide by max minus min, so each max must stay above its min.
        attackMin = 25;
        attackMax = 275;

        defenseMin = 25;
        defenseMax = 275;

        speedMin = 250;
        speedMax = 2750;

        healthMin = 16;
        healthMax = 76;

        rangeMin = 0;
        rangeMax = 10;

        critMin = 0;
        critMax = 100;
    }

    // base stats
    private int attack;
    private int defense;
    private int speed;
    private int health;
    private int range;
    private int cooldown;
    private int quality;

    // stat boosts
    private int attackBoost;
    private int rangeBoost;
    private int speedBoost;
    private int healthBoost;
    private int rangeBoostPct;
    private int cooldownBoost;

    /**
     * Holds -1 until the constructor overwrites it from column 29.
     */
    private byte level = -1;

    /** Frame bounds filled by the sprite measurement */
    public int[] buffer = new int[4];

    /**
     * eType picks the table; any value other than 0 reads table 14.
     */
    public UnitStats(int eType, int itemId) {
        // Both branches read the same columns 16 to 29; only the table differs.
        if (eType == 0) {
            this.attack = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 16, itemId);
            this.defense = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 17, itemId);
            this.speed = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 18, itemId);
            this.health = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 19, itemId);
            this.range = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 20, itemId);
            this.cooldown = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 21, itemId);
            this.quality = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 22, itemId);

            this.attackBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 23, itemId);
            this.rangeBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 24, itemId);
            this.speedBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 25, itemId);
            this.healthBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 26, itemId);
            this.rangeBoostPct = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 27, itemId);
            this.cooldownBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 28, itemId);
            // The table value is narrowed to byte, so values outside -128 to 127 wrap.
            this.level = (byte)com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 29, itemId);
        } else {
            this.attack = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 16, itemId);
            this.defense = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 17, itemId);
            this.speed = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 18, itemId);
            this.health = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 19, itemId);
            this.range = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 20, itemId);
            this.cooldown = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 21, itemId);
            this.quality = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 22, itemId);

            this.attackBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 23, itemId);
            this.rangeBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 24, itemId);
            this.speedBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 25, itemId);
            this.healthBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 26, itemId);
            this.rangeBoostPct = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 27, itemId);
            this.cooldownBoost = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 28, itemId);
            this.level = (byte)com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 29, itemId);
        }
    }

    public int getTextIndex() {
        if (getType() == 0) {
            // Column 15 is used once GameLifecycle is initialized, and column 13 before that.
            if (com.solsatra.android.GAND.platform.GameLifecycle.isInitialized()) {
                int i = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 15, getId());
                // A stored 1 is treated as invalid: it is logged and 0 is returned instead of a
                // text index.
                if (i != 1) {
                    return com.solsatra.android.GAND.online.Strings.toTextIndex(i, 7);
                }
                
                com.solsatra.android.GAND.tween.MiscUtils.logEvent(false, "INVALID " + getId() + " " + this.itemId);
                i = 0;
                return i;
            }

            int i = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 13, getId());
            // Same invalid check as above, applied to the pre-initialization column.
            if (i != 1) {
                return com.solsatra.android.GAND.online.Strings.toTextIndex(i, 7);
            }

            com.solsatra.android.GAND.tween.MiscUtils.logEvent(false, "INVALID " + getId() + " " + this.itemId);
            i = 0;
            return i;
        }

        // Other types skip the invalid-value check and convert whatever the table holds.
        int i;
        if (com.solsatra.android.GAND.platform.GameLifecycle.isInitialized()) {
            i = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 15, getId());
            return com.solsatra.android.GAND.online.Strings.toTextIndex(i, 7);
        }

        i = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 13, getId());
        return com.solsatra.android.GAND.online.Strings.toTextIndex(i, 7);
    }

    public String getName() {
        if (getType() == 0) {
            if (com.solsatra.android.GAND.platform.GameLifecycle.isInitialized()) {
                int i = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 15, getId());
                // For an invalid entry the name is a diagnostic string with the id and itemId.
                return i != 1 ? com.solsatra.android.GAND.online.Strings.getString(i, 7) : "INVALID " + getId() + " " + this.itemId;
            }
            
            int i = com.solsatra.android.GAND.online.DatabaseManager.getValue(7, 13, getId());
            return i != 1 ? com.solsatra.android.GAND.online.Strings.getString(i, 7) : "INVALID " + getId() + " " + this.itemId;
        }

        int i;
        if (com.solsatra.android.GAND.platform.GameLifecycle.isInitialized()) {
            i = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 15, getId());
            // Names for other types are looked up directly with no invalid check.
            return com.solsatra.android.GAND.online.Strings.getString(i, 7);
        }

        i = com.solsatra.android.GAND.online.DatabaseManager.getValue(14, 13, getId());

        return com.solsatra.android.GAND.online.Strings.getString(i, 7);
    }

    public int getDefense() {
        if (hasUses()) {
            // Defense is boosted by rangeBoost; for example, defense 100 with 20 gives 120.
            return this.defense + this.defense * this.rangeBoost / 100;
        }
        return this.defense;
    }

    public int getHealth() {
        if (hasUses()) {
            // Integer math: health 30 with boost 15 adds 30*15/100 = 4, giving 34.
            return this.health + this.health * this.healthBoost / 100;
        }
        return this.health;
    }

    /** @return The index of the stat with the highest base percentage */
    public byte getDominantStatIndex() {
        // Strict less-than keeps the earlier stat on a tie, and if every percent is zero the
        // result is 0.
        int pct = 0;
        byte index = 0;
        if (pct < getAttackPercent()) {
            pct = getAttackPercent();
            index = 0;
        }
        if (pct < getDefensePercent()) {
            pct = getDefensePercent();
            index = 1;
        }
        if (pct < getSpeedPercent()) {
            pct = getSpeedPercent();
            index = 2;
        }
        if (pct < getHealthPercent()) {
            pct = getHealthPercent();
            index = 3;
        }
        if (pct < getRangePercent()) {
            pct = getRangePercent();
            index = 4;
        }

        return index;
    }

    /** @return The icon for the dominant stat */
    public short getIconId() {
        // -1 would remain only for an index outside 0 to 4, which getDominantStatIndex never
        // returns.
        short id = -1;
        switch (getDominantStatIndex()) {
            case 0:
                id = 13;
                break;
            case 1:
                id = 5;
                break;
            case 2:
                id = 7;
                break;
            case 3:
                id = 6;
                break;
            case 4:
                id = 8;
                break;
        }

        return id;
    }

    public int getAttack() {
        if (hasUses()) {
            return this.attack + this.attack * this.attackBoost / 100;
        }
        return this.attack;
    }

    public int getSpeed() {
        // Example: speed 1000 with boost 10 gives 1100.
        if (hasUses()) {
            return this.speed + this.speed * this.speedBoost / 100;
        }
        return this.speed;
    }

    public int getRange() {
        if (hasUses()) {
            // Range uses rangeBoostPct, not rangeBoost.
            return this.range + this.range * this.rangeBoostPct / 100;
        }
        return this.range;
    }

    public int getCooldown() {
        if (hasUses()) {
            // A positive cooldownBoost raises the cooldown value.
            return this.cooldown + this.cooldown * this.cooldownBoost / 100;
        }
        return this.cooldown;
    }

    /** @return The percentage of the base attack between the min-max values */
    public int getAttackPercent() {
        // Example: attack 150 gives (150-25)*100/250 = 50; values below 25 or above 275 clamp to 0
        // or 100.
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((this.attack - attackMin) * 100 / (attackMax - attackMin), 0, 100);
    }

    public int getBoostedAttackPercent() {
        // Same scale as getAttackPercent but fed by getAttack, so the boost shows only while
        // hasUses() holds.
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((getAttack() - attackMin) * 100 / (attackMax - attackMin), 0, 100);
    }

    /** @return The percentage of the base defense between the min-max values */
    public int getDefensePercent() {
        // Defense uses the same 25 to 275 scale as attack.
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((this.defense - defenseMin) * 100 / (defenseMax - defenseMin), 0, 100);
    }

    public int getBoostedDefensePercent() {
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((getDefense() - defenseMin) * 100 / (defenseMax - defenseMin), 0, 100);
    }

    /** @return The percentage of the base speed between the min-max values */
    public int getSpeedPercent() {
        // Example: speed 1500 gives (1500-250)*100/2500 = 50.
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((this.speed - speedMin) * 100 / (speedMax - speedMin), 0, 100);
    }

    public int getBoostedSpeedPercent() {
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((getSpeed() - speedMin) * 100 / (speedMax - speedMin), 0, 100);
    }

    /** NOTE: this is inverted: a lower health value gives a higher percentage */
    public int getHealthPercent() {
        // Example: health 46 gives (46-16)*100/60 = 50, so 50; health 16 gives 100 and health 76
        // gives 0.
        return 100 - com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((this.health - healthMin) * 100 / (healthMax - healthMin), 0, 100);
    }

    public int getBoostedHealthPercent() {
        // Boosting health lowers this percent, since the scale is inverted.
        return 100 - com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((getHealth() - healthMin) * 100 / (healthMax - healthMin), 0, 100);
    }

    /** @return The percentage of the base range between the min-max values */
    public int getRangePercent() {
        // rangeMin is 0, so range 4 gives 40.
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((this.range - rangeMin) * 100 / (rangeMax - rangeMin), 0, 100);
    }

    public int getBoostedRangePercent() {
        // A boosted range above 10 clamps to 100.
        return com.solsatra.android.GAND.tween.MiscUtils.limitIntBy((getRange() - rangeMin) * 100 / (rangeMax - rangeMin), 0, 100);
    }

    public int getBufferValue() {
        com.solsatra.gllib.font.Sprite s = com.solsatra.android.GAND.online.SpriteManager.getSprite(getSpriteId(), 4);
        // Measures the frame chosen by getStock() into buffer, and the fourth bounds entry is
        // returned.
        s.measureFrameBounds(this.buffer, getStock(), 0, 0);

        // buffer is public and is overwritten on each call.
        return this.buffer[3];
    }

    public int getStatusType() {
        // Tables 21 to 25 are searched in order in column 0, and the first table containing
        // getId() gives the type; an id found nowhere also yields 0, the same as one found in
        // table 21.
        if (com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(21, 0, getId()) != -1) {
            return 0;
        }

        if (com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(22, 0, getId()) != -1) {
            return 1;
        }

        if (com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(23, 0, getId()) != -1) {
            return 2;
        }

        if (com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(24, 0, getId()) != -1) {
            return 3;
        }

        if (com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(25, 0, getId()) != -1) {
            return 4;
        }

        // no status found
        return 0;
    }

    public int getStatusValue() {
        // Re-searches the table matched by getStatusType and returns the index found there; an id
        // found in no table yields indexOfValue on table 21, which getStatusType has already seen
        // return -1.
        int statusType = getStatusType();
        int statusVal = 0;
        if (statusType == 0)
            statusVal = com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(21, 0, getId());
        else if (statusType == 1)
            statusVal = com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(22, 0, getId());
        else if (statusType == 2)
            statusVal = com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(23, 0, getId());
        else if (statusType == 3)
            statusVal = com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(24, 0, getId());
        else if (statusType == 4)
            statusVal = com.solsatra.android.GAND.online.DatabaseManager.indexOfValue(25, 0, getId());

        return statusVal;
    }

    /**
     * True only when the id is in table 23 and in neither table 21 nor table 22.
     */
    public boolean isStatusTypeTwo() {
        return getStatusType() == 2;
    }

    public int getQuality() {
        return this.quality;
    }

    /** @return The given percentage of the range, at least 1 */
    public int computeBonus(int quality) {
        // The parameter is reused for the result: range 8 with 50 gives 4, and range 1 with 25
        // gives 0, which is raised to 1.
        quality = getRange() * quality / 100;
        if (quality <= 0) {
            quality = 1;
        }
        return quality;
    }
}
