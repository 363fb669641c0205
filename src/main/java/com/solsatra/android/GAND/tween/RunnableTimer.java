/*
 * Timer task that runs the stored Runnable when executed, then calls the base execute.
 */
package com.solsatra.android.GAND.tween;

final class RunnableTimer extends GameTimer {
    final Runnable action;

    RunnableTimer(int timerType, int timeInMs, Runnable action) {
        super(timerType, timeInMs);
        this.action = action;
    }

    @Override
    public void execute() {
        this.action.run();
        super.execute();
    }
}
