package com.solsatra.app.facebook;

/**
 * Runnable that requests the Facebook friends permission.
 */
final class RefreshTask implements Runnable {
    final int level;

    RefreshTask(int level) {
        this.level = level;
    }

    @Override
    public void run() {
        // level holds the mode captured when queued, not the current mode.
        if (this.level == 1) {
            FacebookHelper.requestFriendsPermission();
        }
    }
}
