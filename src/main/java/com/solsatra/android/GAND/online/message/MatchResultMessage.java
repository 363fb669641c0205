/*
 * Carries a match outcome with a sequence id. The sending constructor takes the next send id. On
 * receipt, isReady holds the message until its id is the expected one and all balls have stopped.
 * process then advances the expected id and, if gameplay is over, stores the result and switches
 * to the result screen.
 */
package com.solsatra.android.GAND.online.message;

import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.state.ResultState;

public class MatchResultMessage extends NetMessage {

	private boolean win;
	private int id;

	public MatchResultMessage() {
		super(MATCH_RESULT);
	}

	public MatchResultMessage(boolean win) {
		super(MATCH_RESULT);
		this.win = win;
		// Only the sending constructor takes an id; create() leaves id at 0 until fromJson fills
		// it.
		this.id = takeSendId(MATCH_RESULT);
	}

	public static NetMessage create() {
		return new MatchResultMessage();
	}

	@Override
	public void process() {
        super.process();
        // For example, a received id of 3 makes 4 the next expected id; this runs before the
        // gameplay check, so the sequence moves on either way.
        setExpectedId(id + 1);
        if (!OnlineMatchState.inGameplay) {
		    Arena.getInstance().setTutorialDone(this.win);
		    GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
        }
	}

	@Override
	public boolean isReady() {
		if(isExpectedMessage(id, MATCH_RESULT)){ 
			return BallRenderer
					.isAllStopped();
		}
		return false;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();

		Boolean win = new Boolean(this.win);

		try {
			json.put("id", id);
			// win goes out as the string "true" or "false"; org.json getBoolean in fromJson
			// accepts those strings.
			json.put("win", win.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}
	
	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		// Separate try blocks let id still be read when win fails; a field that fails keeps its
		// default.
		try {
			this.win= json.getBoolean("win");
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			this.id= json.getInt("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
