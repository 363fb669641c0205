package com.solsatra.android.GAND.tween;

final class RunnableTimer extends GameTimer {
    final Runnable action;

    RunnableTimer(int timerType, int timeInMs, Runnable action) {
        this.action = action;
        super(timerType, timeInMs);
    }

    @Override
    public void execute() {
        this.action.run();
        super.execute();
    }
}
