package com.solsatra.app.facebook;

import java.util.Hashtable;

/**
 * Limits "retries" for commands.
 */
public class RetryLimiter {
    final int COOLDOWN_ATTEMPTS = 3;
    final int MAX_ATTEMPTS = 10;
    Hashtable<String, Integer> attemptsLeft = new Hashtable();
    Hashtable<String, Integer> cooldowns = new Hashtable();

    private void clearCooldown(String commandId) {
        this.cooldowns.remove(commandId);
    }

    /**
     * A new command gets 10 attempts: true nine times, then false on the tenth, which starts a
     * cooldown of 3. During cooldown it returns false twice, then true once, and the call after
     * that starts a fresh 10.
     */
    public boolean consumeAttempt(String commandId) {
        if (!this.attemptsLeft.containsKey(commandId)) {
            if (this.cooldowns.containsKey(commandId)) {
                int nAttemptsLeft = this.cooldowns.get(commandId).intValue() - 1;
                if (nAttemptsLeft == 0) {
                    clearCooldown(commandId);
                    return true;
                }
                this.cooldowns.put(commandId, Integer.valueOf(nAttemptsLeft));
                return false;
            }
            this.attemptsLeft.put(commandId, Integer.valueOf(10));
        }
        int nAttemptsLeft2 = this.attemptsLeft.get(commandId).intValue() - 1;
        if (nAttemptsLeft2 == 0) {
            remove(commandId);
            return false;
        }
        this.attemptsLeft.put(commandId, Integer.valueOf(nAttemptsLeft2));
        return true;
    }

    /**
     * Drops remaining attempts and starts the 3-call cooldown, even for a command never seen
     * before.
     */
    public void remove(String commandId) {
        this.attemptsLeft.remove(commandId);
        this.cooldowns.put(commandId, Integer.valueOf(3));
    }
}
