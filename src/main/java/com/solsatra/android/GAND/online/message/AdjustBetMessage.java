/*
 * Carries one integer bet between peers under the JSON key "bet" and, on receipt, passes it to the
 * game state manager as a boxed Integer with code 6. The no-argument constructor used by
 * createByType leaves bet at 0 until fromJson fills it.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.GameStateManager;
import org.json.JSONException;
import org.json.JSONObject;

public class AdjustBetMessage extends NetMessage {
    private int bet;

    public AdjustBetMessage() {
        super(ADJUST_BET);
    }

    public AdjustBetMessage(int bet) {
        super(ADJUST_BET);
        this.bet = bet;
    }

    public static NetMessage create() {
        return new AdjustBetMessage();
    }

    public void process() {
        super.process();
        GameStateManager.getInstance().sendMessage(6, new Integer(this.bet));
    }

    /**
     * Returns false only while the current state is the ConfirmState instance; in every other
     * state the message reports that a connection is required.
     */
    public boolean isOnlineRequired() {
        return !GameStateManager.getInstance().isSameState(ConfirmState.getInstance());
    }

    public JSONObject toJson() {
        JSONObject jSON = super.toJson();
        try {
            jSON.put("bet", this.bet);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jSON;
    }

    public void fromJson(JSONObject jSON) {
        super.fromJson(jSON);
        try {
            // A missing or non-integer "bet" is printed and ignored, so bet keeps its previous
            // value, which is 0 for a factory-made instance.
            this.bet = jSON.getInt("bet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
