/*
 * Collects per-level counts such as shots, jumps, coins, gems, combo and indexed counters, plus
 * timed segments, and pushes totals to the world provider through submitStats. A segment runs from
 * startTiming to stopTiming. addAirTime only adds while timing is on, and addShot turns timing off
 * without closing the segment. stopTiming counts a segment with no new jumps as a miss, and
 * getAccuracy and getAverageTime are derived from those counts.
 */
package com.solsatra.android.GAND.gameplay;

public class LevelStats implements java.io.Serializable {
    private int shots;
    private int misses;
    private long activeTime;
    private long elapsed;
    private int count;
    private int gems;

    private boolean timing;
    private int jumpsAtStart;
    private boolean started;

    private int coins;
    private int score;
    private boolean submitted;
    private float speed;

    private int jumps;
    private int combo;

    /**
     * Indexed by counter id; ids outside 0 to 11 throw ArrayIndexOutOfBoundsException in
     * addCounter.
     */
    private int[] counters = new int[12];

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public void addElapsed(long herder) {
        this.elapsed += herder;
    }

    public void removeJump() {
        // jumps and counters[0] move together, as they do in addJump.
        this.jumps--;
        counters[0]--;
    }

    public void addShot() {
        shots++;
        this.timing = false;
    }

    public long getAverageTime() {
        if (this.count == 0) return 0;
        // Integer division: activeTime 1000 over 3 segments gives 333.
        return this.activeTime / this.count;
    }

    public long getElapsed() {
        return this.elapsed;
    }

    public int getGems() {
        return this.gems;
    }

    public int getScore() {
        return this.score;
    }

    public void incrementCombo() {
        combo++;
    }

    public boolean hasSpecialCounter() {
        return counters[9] > 0;
    }

    public int[] getCounters() {
        // The live array is returned, so changes made by callers alter these stats.
        return counters;
    }

    public void startTiming() {
        if (!started) {
            started = true;
            // A second startTiming before stopTiming is ignored, so the jump baseline stays at the
            // first call.
            jumpsAtStart = jumps;
            timing = true;
        }
    }

    public void stopTiming() {
        if (started) {
            started = false;
            timing = false;

            count++;
            // no new jumps during this segment counts as a miss
            int jumpsInSegment = jumps - jumpsAtStart;
            if (jumpsInSegment == 0) {
                misses++;
            } else {
                // A segment with jumps reports one segment and its jump count to the network
                // counters for each mode flag that is set.
                if (Arena.getInstance().isEndless) {
                    Arena.getInstance().network.addCounter((short)6, 1);
                    Arena.getInstance().network.addCounter((short)10, jumpsInSegment);
                }

                if (Arena.getInstance().isBonusDisabled) {
                    Arena.getInstance().network.addCounter((short)7, 1);
                    Arena.getInstance().network.addCounter((short)11, jumpsInSegment);
                }
            }
        }
    }

    public void submitStats() {
        // submitted is checked before it is set, so a repeat call passes false to logEvent.
        com.solsatra.android.GAND.tween.MiscUtils.logEvent(!submitted, "Can't add stats twice!");
        setSubmitted(true);

        // With game type 6 the stats are marked submitted but nothing is sent to the world.
        if (com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().getGameType() != 6) {
            com.solsatra.android.GAND.world.World world = com.solsatra.android.GAND.online.ManagerHolder.getProvider();
            world.addPoints(shots);
            world.addElapsedTime(activeTime);
            world.addReputation(jumps);

            // An accuracy of 70.0 is sent as 7000.
            world.addRevenue((long)(getAccuracy() * 100));
            world.addProgressCounter(coins);

            // The cash limit only rises: it keeps the larger of the stored limit and combo.
            if (combo > world.getCashLimit()) {
                world.setCashLimit(combo);
            }
        }
    }

    /** @return If the stats were already submitted */
    public boolean isSubmitted() {
        return submitted;
    }

    /** @return The sum of all counters, each weighted by its index */
    public int getCounterTotal() {
        int total = 0;
        int[] counters = getCounters();
        if (counters != null) {
            for (int i = 0, length = counters.length; i < length; i++) {
                total += com.solsatra.android.GAND.layout.Dimensions.unitYTimes(i, counters[i]);
            }
        }

        return total;
    }

    public int getJumps() {
        return jumps;
    }

    public void addJump() {
        jumps++;
        addCounter((short)0, 1);
    }

    public void addCounter(short id, int amount) {
        counters[id] += amount;
    }

    public void setSubmitted(boolean value) {
        submitted = value;
    }

    /** Percentage versus shots */
    public float getAccuracy() {
        // 100 - ( <misses> / <shots> ) * 100
        if (shots == 0) return 0;
        // Example: 10 shots and 3 misses give 100 - 30 = 70.
        return 100 - (float)misses * 100 / shots;
    }

    public int getShots() {
        return shots;
    }

    public void addGems(int amount) {
        gems += amount;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void addCoins(int coins) {
        this.coins += coins;
    }

    public float getMultiplier() {
        return speed;
    }

    public void addAirTime(long i) {
        // Time passed while timing is off, including after a shot, is dropped.
        if (this.timing) {
            this.activeTime += i;
        }
    }
}
