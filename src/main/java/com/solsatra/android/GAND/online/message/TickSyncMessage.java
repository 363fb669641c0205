/*
 * Carries tick timing figures (total, max, count and tick) in its JSON form. On receipt,
 * processing ignores these fields and only calls TcpipManager.triggerDifference.
 */
package com.solsatra.android.GAND.online.message;

import org.json.JSONObject;

public class TickSyncMessage extends NetMessage {
    private float total, max;
    private int num, tick;

	public TickSyncMessage() {
		super(TICK_SYNC);
	}

	public TickSyncMessage(float total, float max, int num, int tick) {
		super(TICK_SYNC);
        this.total = total;
        this.max = max;
        this.num = num;
        this.tick = tick;
	}


	public static NetMessage create() {
		return new TickSyncMessage();
	}

	public void process() {
		// Does not call super.process(); the base version does nothing, so nothing is skipped.
		TcpipManager.triggerDifference();
	}

	public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("total", total);
            json.put("max", max);
            json.put("num", num);
            json.put("tick", tick);
        } catch (Exception e) {
        }
        return json;
	}

}
