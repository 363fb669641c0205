/*
 * Announces the end of the betting phase with one integer bet, moved under the JSON key "bet" by
 * toJson and fromJson. On receipt, process logs the event and passes the bet to the game state
 * manager as a boxed Integer with code 10. create builds it with bet 0, which fromJson overwrites.
 * It keeps the base isOnlineRequired rule.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class BettingEndedMessage extends NetMessage {
    private int bet;

    public BettingEndedMessage(int bet) {
        super(BETTING_ENDED);
        this.bet = bet;
    }

    public static NetMessage create() {
        return new BettingEndedMessage(0);
    }

    public void process() {
        super.process();
        MiscUtils.logTagged("ONLINE-MATCH", "Betting phase ended!");
        GameStateManager.getInstance().sendMessage(10, new Integer(this.bet));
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
            this.bet = jSON.getInt("bet");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
