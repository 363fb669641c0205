/*
 * Carries a challenge invitation to a friend for a match in a chosen game mode. The sending side
 * builds it with a match id and mode, with sender2 taken from the local player's display name.
 * send posts it to the receiver's inbox only when both sender and receiver are set. The receiving
 * side rebuilds it in fromJson, and process hands the sender, name, mode, match id and a timestamp
 * to ChallengeInvitation.onInvitationReceived. The match key is the lowercase matchid, unlike the
 * accepted and sender-cancel replies.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeMessage extends OnlineMessage {	

	/**
	 * sender2 holds the player's display name; the inherited sender holds the credential.
	 */
	private String sender2;
    private String gameMode;
	
	public ChallengeMessage(boolean deleteAfterRead){
		super("challenge", deleteAfterRead);
	}
	
	public ChallengeMessage(String matchId, String gameMode){
							
		super("challenge", matchId, false);
		sender2 = OnlineManager.getInstance().getPlayerName();
        this.gameMode = gameMode;
	}
	
	@Override
	public void send(RequestCallback responseCallback) {

		MiscUtils.logEvent(sender != null, "Please call setSender() before call sendMessage() Method");
		MiscUtils.logEvent(receiver != null, "Please call setReceiver(String receiver) before call sendMessage() Method");
		// Unlike the logEvent calls above, this check does block the send when either field is
		// missing.
		if(sender != null && receiver != null){
			OnlineManager.getInstance().sendInbox(receiver, buildPayload().toString(), responseCallback);
		}		
	}

	@Override
	protected boolean process() {
		MiscUtils.logTagged("gre","MessageChallenge: New challenge received for match: " + matchId + " from friend " + sender + " for game mode " + gameMode);
		MiscUtils.logTagged("ONLINE-INVITATION", "Received New challenge message for match: " + matchId + " from friend " + sender + " for game mode " + gameMode);

        // Uses GLLib.getCurrentTime() when no date was set.
        long dateMillis = (date == null) ? GLLib.getCurrentTime() : date.getTime();

        // The call goes to a static handler and never looks up an active event, so it runs whether
        // or not this player has an invitation open.
        ChallengeInvitation.onInvitationReceived(sender, sender2, gameMode, matchId, dateMillis);
		
		return true;
	}

	public JSONObject buildPayload()
	{
		JSONObject result = new JSONObject();
		
		try{
			result.put("type", getType());
			result.put("credential", sender);
			result.put("matchid", matchId);
			result.put("sender", sender2); // user's name in game
            result.put("gamemode", gameMode);
		}catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void fromJson(JSONObject json_object) {

		try{
			// sender and credential use getString, so a missing one throws and skips the lines
			// after it. A missing matchid gives an empty string, and a missing gamemode gives
			// "8ball".
			sender2 = json_object.getString("sender");
			sender = json_object.getString("credential");
			matchId = json_object.optString("matchid");
            gameMode = json_object.optString("gamemode", "8ball");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
