/*
 * Carries the refusal a challenged player sends back for a match. send does not call fillSender,
 * so sender and receiver must both be set beforehand, or nothing is posted. On receipt, fromJson
 * reads the credential and the lowercase matchid, and process calls onRejected on the active
 * challenge invitation, or only logs when none is open.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeRejectedByReceiverMessage extends OnlineMessage {
		
	public ChallengeRejectedByReceiverMessage(){
		super("challengeRejectedByReceiver", false);
	}
	
	public ChallengeRejectedByReceiverMessage(String matchId){
		
		// The match id goes through the base constructor, and deleteAfterRead is false.
		super("challengeRejectedByReceiver", matchId, false);
	}

	@Override
	public void send(RequestCallback callback) {

		MiscUtils.logEvent(sender != null, "Please call setSender() before call sendMessage() Method");
		MiscUtils.logEvent(receiver != null, "Please call setReceiver(String receiver) before call sendMessage() Method");
		// Both fields must be non-null for the payload to reach the inbox; the logEvent calls
		// above only record the checks.
		if(sender != null && receiver != null)
			OnlineManager.getInstance().sendInbox(receiver, buildPayload().toString(), callback);
		
	}

	@Override
	protected boolean process() {
		MiscUtils.logTagged("ONLINE-INVITATIONS","MessageChallengeRejectedByReceiver: Received an 'Reject' response for match: " + matchId + " from friend " + sender);
		ChallengeInvitation currentEvent = OnlineManager.getInstance().getActiveEvent();
		if(currentEvent != null)
			currentEvent.onRejected(matchId);
		else{
			MiscUtils.logTagged("ONLINE-INVITATIONS","MessageChallengeRejectedByReceiver: Received a 'Reject by receiver' response for match " + matchId + " , but no sent invitation found.");
		}
		// Returns true even when no invitation was found, so the message still counts as handled.
		return true;
	}
	
	public JSONObject buildPayload()
	{
		JSONObject result = new JSONObject();
		
		try{
			result.put("type", getType());
			result.put("credential", sender);
			result.put("sender", OnlineManager.getInstance().getPlayerName());
			result.put("matchid", matchId);
		}catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}

	@Override
	public void fromJson(JSONObject json_object) {

		try{
			sender = json_object.getString("credential");
		}catch (Exception e) {
			e.printStackTrace();
		}
		// Read outside the try, so matchId is set even when the credential is missing; it is an
		// empty string when matchid is absent.
		matchId = json_object.optString("matchid");
	}

	
}
