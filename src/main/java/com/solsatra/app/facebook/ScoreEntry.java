package com.solsatra.app.facebook;

/**
 * Has no members; FriendInfo holds arrays of it as scores.
 */
public class ScoreEntry {
}
