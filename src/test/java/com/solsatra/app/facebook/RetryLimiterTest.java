package com.solsatra.app.facebook;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RetryLimiterTest {
    /** The answers of n attempts in a row, as "+" (allowed) and "-" (refused). */
    private static String attempts(RetryLimiter limiter, String command, int n) {
        StringBuilder answers = new StringBuilder();
        for (int i = 0; i < n; i++) {
            answers.append(limiter.consumeAttempt(command) ? '+' : '-');
        }
        return answers.toString();
    }

    @Test
    public void tenAttemptsThenACooldownOfThreeThenTenAgain() {
        RetryLimiter limiter = new RetryLimiter();
        assertEquals("+++++++++-" + "--+" + "+++++++++-", attempts(limiter, "photo", 23));
        assertEquals("+", attempts(limiter, "other", 1));
    }

    @Test
    public void removeStartsTheCooldownAtOnce() {
        RetryLimiter limiter = new RetryLimiter();
        attempts(limiter, "photo", 2);
        limiter.remove("photo");
        assertEquals("--++", attempts(limiter, "photo", 4));
    }
}
