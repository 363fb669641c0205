/*
 * Carries the cancellation a challenger sends when withdrawing a match they offered. send sets the
 * sender to the local online id and posts the payload to the receiver's inbox. On receipt, process
 * looks up the ended event rather than the active one and calls onCancelled with the match id,
 * logging when no event is found. Its keys match ChallengeAcceptedMessage, with matchId in camel
 * case.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeRejectedBySenderMessage extends OnlineMessage {

	public ChallengeRejectedBySenderMessage() {
		super("challengeRejectedBySender", false);
	}

	public ChallengeRejectedBySenderMessage(String receiver, String matchId) {
		this();
		this.receiver = receiver;
		this.matchId = matchId;
	}

	@Override
	public void send(RequestCallback callback) {
		fillSender();
		// Only records the check; the post below runs even when receiver is null.
		MiscUtils.logEvent(receiver != null, "Please call setReceiver(String receiver) before call sendMessage() Method");		
		OnlineManager.getInstance().sendInbox(receiver, buildPayload().toString(), callback);
		
	}

	@Override
	protected boolean process() {
		MiscUtils.logTagged("ONLINE-INVITATIONS","MessageChallengeRejectedBySender: Received an 'Reject' response for match: " + matchId + " from friend " + sender);
		// Uses the ended event, not the active one the other reply types use.
		ChallengeInvitation currentEvent = OnlineManager.getInstance().getEndedEvent();
		
		if(currentEvent != null)
			currentEvent.onCancelled(matchId);
		else{
			MiscUtils.logTagged("ONLINE-INVITATIONS","MessageChallengeRejectedBySender: Received a 'Reject by sender' response for match " + matchId + " , but no sent invitation found.");
		}
		return true;
	}
	
	public JSONObject buildPayload(){
		
		JSONObject result = new JSONObject();
		
		try{
			result.put("type", getType());
			result.put("credential", sender);
			result.put("sender", OnlineManager.getInstance().getPlayerName());
			result.put("matchId", matchId);
		}catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void fromJson(JSONObject json_object) {

		try{
			sender = json_object.getString("credential");
			matchId = json_object.getString("matchId");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
