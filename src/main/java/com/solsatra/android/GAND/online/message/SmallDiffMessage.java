/*
 * Outgoing report of the tick counts on both sides plus a list of per-ball differences. Each
 * difference is stored as a JSON object holding the ball, the old and new state, and the old and
 * new x/y. addDifference() appends to the array built by the public constructor. toJson() writes
 * the counts and the array and logs the result under a diagnostics tag.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.tween.MiscUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmallDiffMessage extends NetMessage {
    private int myTicks;
    private int otherTicks;
    private JSONArray differences;

    /**
     * Reached through create(). A message made this way has no differences array, so
     * addDifference() on it records nothing, because the put inside the try fails and the catch is
     * silent.
     */
    private SmallDiffMessage() {
        super(SMALL_DIFF);
    }

    public SmallDiffMessage(int myTicks, int otherTicks) {
        this();
        this.myTicks = myTicks;
        this.otherTicks = otherTicks;
        this.differences = new JSONArray();
    }

    public static NetMessage create() {
        return new SmallDiffMessage();
    }

    /**
     * stateNew comes before state here, the reverse of BallDiff's constructor; the JSON keys carry
     * the meaning. A JSONException, for example from a NaN position, drops just that one
     * difference.
     */
    public void addDifference(int ball, int stateNew, int state, float posX,
            float posY, float posXNew, float posYNew) {
        JSONObject diff = new JSONObject();

        try {
            diff.put("ball", ball);
            diff.put("state", state);
            diff.put("statenew", stateNew);
            diff.put("posX", posX);
            diff.put("posY", posY);
            diff.put("posXnew", posXNew);
            diff.put("posYnew", posYNew);
            this.differences.put(diff);
        } catch (Exception e) {
        }
    }

    @Override
    public void process() {
        // nothing to do on receipt
    }

    @Override
    public JSONObject toJson() {
        JSONObject res = super.toJson();

        try {
            res.put("myticks", this.myTicks);
            res.put("otherticks", this.otherTicks);
            // Skipped for messages made by create(), which have no array.
            if (differences != null)
                res.put("differences", differences);
        } catch (Exception e) {
        }

        MiscUtils.logTagged("ONLINE-DIFFS", "Doing toJSON of SmallDiff: "
                + res.toString());

        return res;
    }
}
