/*
 * Ends a reconnection by carrying a byte snapshot of the match state and a message id taken from
 * the shared send counter. On receipt, process restores the snapshot, makes the carried id the
 * expected one and tells TcpipManager the reconnection is over. The bytes travel as Base64 under
 * "data" and the id under "id".
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.MatchStateSnapshot;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import org.json.JSONException;
import org.json.JSONObject;

public class EndReconnectionMessage extends NetMessage {
    private byte[] data;
    private int messageId;

	public EndReconnectionMessage() {
		super(END_RECONNECTION);
	}

	public EndReconnectionMessage(String sender, byte[] data) {
		super(END_RECONNECTION, sender);
		this.data = data;
		// Takes one id from the shared send counter at construction, so each instance built with
		// this constructor advances the sequence whether or not it is sent.
		messageId = takeSendId(END_RECONNECTION);
	}


	public static NetMessage create() {
		return new EndReconnectionMessage();
	}

	protected void applyData(byte[] s) {

        MatchStateSnapshot.restore(s);
	}

	public void process() {
		MiscUtils.logTagged("ONLINE-CONN", "Processing EndReconnectionMessage");
		super.process();
		this.applyData(data);

        // ResetGameMessage expects messageId + 1, but this sets the expected id to the carried id
        // itself.
        setExpectedId(messageId);

		TcpipManager.onReconnectEnded();

	}

	public boolean isReady() {
		// Ready only once all balls have stopped and JumpStateMessage.nextAllowedTime is earlier
		// than GLLib.getCurrentTime().
		return BallRenderer.isAllStopped() && JumpStateMessage.nextAllowedTime < GLLib.getCurrentTime();
	}
	/**
	 * Returns false in every case, so this message does not depend on
	 * TcpipManager.isReconnecting() as the base rule does.
	 */
	public boolean isOnlineRequired() {
		return false;
	}

	public JSONObject toJson() {
		JSONObject jSON = super.toJson();
		try {
			jSON.put("data", GLLib.toBase64(data));
            jSON.put("id", messageId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jSON;
	}

	public void fromJson(JSONObject jSON) {
		super.fromJson(jSON);
		try {
			this.data = GLLib.decodeBase64(jSON.getString("data"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each field has its own try block, so a bad "data" value still lets the id be read.
		try {
			messageId = jSON.getInt("id");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
