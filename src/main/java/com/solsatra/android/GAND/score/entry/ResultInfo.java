/*
 * Immutable bundle of a MissionSlot, an int count and an enabled flag, each assigned once in the
 * constructor; the slot reference is stored as passed.
 */
package com.solsatra.android.GAND.score.entry;

import com.solsatra.android.GAND.ui.MissionSlot;

public class ResultInfo {
    public final MissionSlot payload;
    public final int count;
    public final boolean enabled;

    public ResultInfo(MissionSlot payload, int count, boolean enabled)
    {
        this.payload = payload;
        this.count = count;
        this.enabled = enabled;
    }
}
