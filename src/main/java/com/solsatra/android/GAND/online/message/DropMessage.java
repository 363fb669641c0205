/*
 * A DROP network message that tells this client the other player has left. On receipt, an "SG"
 * reason during play leaves the room and shows a popup that returns to a menu. Otherwise the arena
 * is blocked and the betting screen is notified. A match already past play then ends on the result
 * screen, while any other state gets a pause and a cancel or disconnect popup whose callback picks
 * the next screen. Flags travel as 0/1 ints, with an optional "SG" reason.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.screens.ResultScreen;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.OnlineMatchResultState;
import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.FacebookLinkState;
import com.solsatra.android.GAND.analytics.ConnectivityTracker;

import org.json.JSONException;
import org.json.JSONObject;

public class DropMessage extends NetMessage {

	/**
	 * Package-private because DropDisconnectCallback reads it directly.
	 */
	boolean voluntary;
	private boolean hacked;
	/**
	 * Only fromJson sets this, when the received reason is exactly "SG".
	 */
	private boolean sgReason;

	public DropMessage() {
		super(DROP);
	}

	public DropMessage(boolean voluntary) {
		super(DROP);
		this.voluntary = voluntary;
	}

	public static NetMessage create() {
		return new DropMessage();
	}

	@Override
	public void process() {
		        super.process();
		MiscUtils.logTagged("ONLINE-DROPGAME", "Just informing that a DropMessage has been received. Voluntary? " + voluntary);

		OnlineManager onlineMgr = OnlineManager.getInstance();
		// With no TCP manager, the message is received but nothing else happens.
		if (onlineMgr.getTcpManager() != null) {
			// This path returns early, so the arena is not blocked and DropDisconnectCallback is
			// never used for it.
			if (sgReason && GameStateManager.getInstance().isInGame()) {
				onlineMgr.leaveRoom("DROP_WAITING");
				GuiLayer popup = LayerManager.addMessageBoxWithButton(
						3, 
						"", 
						Strings.getString(4183),
						new DropRestoreCallback(this)
				);
				popup.setFlag2(true);
				ConnectivityTracker.getInstance().trackConnectionTimeout();
				return;
			}
			
			// Set before any branch below, so every non-SG drop blocks the arena.
			Arena.getInstance().isBlocked = true;
			
			if (GameStateManager.getInstance().isSameState(ConfirmState.getInstance())) {
				ConfirmState.getInstance().relayEvent();
			}

			MiscUtils.logTagged("ONLINE-DROPGAME", "Is it because the match was hacked?? " + hacked);
			
			// In a match-result state the room is left and the result screen layer is given false,
			// with no popup.
			if (isMatchActive()) {
				onlineMgr.leaveRoom("SUCCESS_DROP_MATCH_END");
				((ResultScreen)LayerManager.getLayer(15)).setResultState(false);
			} else {
				Arena.getInstance().setTutorialDone(true);
				// Stays paused until DropDisconnectCallback calls resetPause.
				com.solsatra.android.GAND.state.GameStateManager.setPauseLevel(true);
				
				String message;
				// The room-leave tag and the popup text both depend on whether the other player
				// left by choice.
				if(voluntary){ 
					onlineMgr.leaveRoom("SUCCESS_OTHER_CANCELLED");
					message = Strings.getString(4359);
				}else{ 
					onlineMgr.leaveRoom("SUCCESS_OTHER_DISCONNECTED");
					message = Strings.getString(4360);
				}

		        MiscUtils.logTagged("TCPIPManager", "Creating disconnection popup...");
		        GuiLayer popup = LayerManager.addMessageBoxWithButton(
		        		3, 
		        		"", 
		        		message,
		        		new DropDisconnectCallback(this)
		        );
		        popup.setFlag2(true);

			}

		}
	}
	
	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try {
			// Booleans go out as 1 or 0; fromJson reads any non-zero int as true, and a missing
			// key reads as false.
			json.put("voluntary", voluntary ? 1 : 0);
			json.put("hacked", hacked ? 1 : 0);

			// The key is written only when set, so a message without it reads back with sgReason
			// false.
			if(sgReason){
				json.put("reason", "SG");
				}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setHacked(boolean hacked) {
		this.hacked = hacked;
	}

	/**
	 * True when the current state is the online match result state, FacebookManager or
	 * FacebookLinkState; DropDisconnectCallback reuses this check.
	 */
	protected boolean isMatchActive() {
		return GameStateManager.getInstance().isSameState(OnlineMatchResultState.getInstance())
			|| GameStateManager.getInstance().isSameState(FacebookManager.getInstance()) 
			|| GameStateManager.getInstance().isSameState(FacebookLinkState.getInstance());
	}

	@Override
	public void fromJson(JSONObject json) {
		super.fromJson(json);
		this.voluntary = json.optInt("voluntary") != 0;
		this.hacked = json.optInt("hacked") != 0;
		this.sgReason = "SG".equals(json.optString("reason"));
	}

}
