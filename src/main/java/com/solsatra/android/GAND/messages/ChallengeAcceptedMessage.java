/*
 * Carries the reply a challenged player sends to say they accepted a match and a room is being
 * created. On sending, send sets the sender to the local online id and posts the payload to the
 * receiver's inbox. On receipt, fromJson reads the credential and match id, and process hands both
 * to the active challenge invitation, or only logs when there is none. The credential and matchId
 * keys must match between buildPayload and fromJson.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ChallengeAcceptedMessage extends OnlineMessage {

	public ChallengeAcceptedMessage(){
		super("challenge_accepted_creating_room", false);		
	}
	
	public ChallengeAcceptedMessage(String receiver, String matchId){
		this();		
		this.receiver = receiver;
		this.matchId = matchId;
	}
	
	@Override
	public void send(RequestCallback callback) {
		fillSender();
		// logEvent only records the check, and the sendInbox call below runs even when receiver is
		// null.
		MiscUtils.logEvent(receiver != null, "Please call setReceiver(String receiver) before call sendMessage() Method");		
		OnlineManager.getInstance().sendInbox(receiver, buildPayload().toString(), callback);
		
	}

	@Override
	protected boolean process() {
		MiscUtils.logTagged("ONLINE-INVITATIONS","MessageChallengeAccepted: Received an 'Accepted' response for match: " + matchId + " from friend " + sender);
		ChallengeInvitation currentEvent = OnlineManager.getInstance().getActiveEvent();
		
		if(currentEvent != null)
			currentEvent.onAccepted(matchId, sender);
		else{
			MiscUtils.logTagged("ONLINE-INVITATIONS","MessageChallengeAccepted: Received a 'Accept' response for match " + matchId + " , but no sent invitation found.");
		}
		// Returning true lets consumeSecured go on, though its delete step is skipped because this
		// type is built with deleteAfterRead false.
		return true;
	}

	public JSONObject buildPayload(){
		
		JSONObject result = new JSONObject();
		
		try{
			result.put("type", getType());
			result.put("credential", sender);
			// The sender key holds the display name, while credential holds the online id, and
			// fromJson reads only the credential.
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
			// getString throws on a missing key, so a missing credential skips the matchId read,
			// and a missing matchId leaves sender set but matchId unchanged.
			sender = json_object.getString("credential");
			matchId = json_object.getString("matchId");
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

}
