/*
 * Restarts an online game on receipt by resetting the arena's mode, time limit, turn state and
 * per-player counters. It carries a sequence id from the shared send counter. It is ready only
 * when that id is the expected one and all balls have stopped, and processing then moves the
 * expected id on by one.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import org.json.JSONException;
import org.json.JSONObject;

public class ResetGameMessage extends NetMessage{

    private int messageId;

    public ResetGameMessage() {
        super(RESET_GAME);
    }
	public ResetGameMessage(boolean dare) {
		super(RESET_GAME);
		// Only this constructor takes a send id. The no-argument one used by createByType gets its
		// id from fromJson.
		messageId = takeSendId(RESET_GAME);
	}

    public static NetMessage create() {
        return new ResetGameMessage();
    }

    @Override
    public void process() {
        super.process();
        //Next message has to be expected
        setExpectedId(messageId + 1);
        Arena.getInstance().currentPick = null;
        // Restarts the arena in the game type reported by OnlineMatchState, so a reset keeps the
        // current match's type.
        Arena.getInstance().startMode(OnlineMatchState.getInstance().getGameType());
        Arena.getInstance().resetTimeLimit();
        Arena.getInstance().handleNetworkState();
        Arena.getInstance().currentScene = null;
        Arena.getInstance().resetTurnState();
        // Hit, penalty, miss, move and loss counters for both players are set to zero, so the
        // restarted game counts from the start.
        Arena.getInstance().myHits = 0;
        Arena.getInstance().myPenalty = 0;
        Arena.getInstance().myMisses = 0;
        Arena.getInstance().opponentMisses = 0;
        Arena.getInstance().moveCount = 0;
        Arena.getInstance().opponentLoss = 0;
    }

    @Override
    public boolean isReady() {
        // An out-of-sequence id returns false without querying BallRenderer, so the reset waits
        // until its id becomes the expected one.
        return isExpectedMessage(messageId, RESET_GAME) ? BallRenderer.isAllStopped() : false;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("id", messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        // optInt gives 0 when "id" is absent, so such a message is ready only while expectedId is
        // 0.
        messageId = json.optInt("id");
    }
}
