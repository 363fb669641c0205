/*
 * Carries one integer bet under the JSON key "bet" and, on receipt, passes it to the game state
 * manager as a boxed Integer with code 5. create uses the no-argument constructor, so bet stays 0
 * until fromJson sets it.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.GameStateManager;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceBetMessage extends NetMessage {
    private int bet;

    public PlaceBetMessage() {
        super(PLACE_BET);
    }

    public PlaceBetMessage(int bet) {
        super(PLACE_BET);
        this.bet = bet;
    }

    public static NetMessage create() {
        return new PlaceBetMessage();
    }

    public void process() {
        super.process();
        GameStateManager.getInstance().sendMessage(5, new Integer(this.bet));
    }

    /**
     * Only the ConfirmState instance makes this return false; any other current state reports that
     * a connection is required.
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
            // A missing or non-integer "bet" is printed and skipped, leaving the earlier value in
            // place.
            this.bet = jSON.getInt("bet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
