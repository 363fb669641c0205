/*
 * Base timer for delayed tasks. start clears the fired flag and the elapsed time, and update adds
 * frame time until the duration is reached. isDue then reports true until deactivate is called,
 * and subclasses override execute.
 */
package com.solsatra.android.GAND.tween;

import com.solsatra.gllib.GLLib;

public class GameTimer
{
	private long elapsedMs;
	/**
	 * Starts true, so a timer that was never started reports isDue.
	 */
	private boolean fired = true;
	private boolean active = true;
	private boolean paused = false;
	private int type = -1;
	private int phase = -1;
	private long durationMs;

	public GameTimer() {
		this(0, 1000);
	}
	
	public GameTimer(int type, int durationMs) {
        // Any other type is logged and leaves type at -1 and durationMs at 0.
        boolean validTimerType = type == 0 || type == 1;

        if(validTimerType) {
            this.type = type;
			this.durationMs = durationMs;
        } else {
            GLLib.logError("Error creating timer. Please use a compatible timer type.");
        }
	}

    public void onTick() {}

    public boolean isDue() {
        return this.fired && this.active;
    }

    public void deactivate()
    {
        this.active = false;
    }

    public void execute() {}

    public int getType() { return this.type; }

    public boolean isActive() { return this.active; }

    public void reset(int durationPointInMs)
    {
        this.phase = durationPointInMs;
    }

    public void start() {
		this.active = true;
		this.fired = false;
		this.elapsedMs = 0;
    }

	public void update(int elapsedMs) {
		this.elapsedMs += elapsedMs;
		
		// With duration 500 and updates of 200, fired turns true on the third update, at 600.
		if (this.elapsedMs >= this.durationMs) {
			this.fired = true;
		}
    }
}
