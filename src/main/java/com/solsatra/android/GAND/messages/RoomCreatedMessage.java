/*
 * Inbox message that tells a challenge sender that the receiver has created a room for their
 * match. buildPayload and fromJson use the same field names: "credential" carries the sender, and
 * "room_id", "GM" and "matchid" carry the room, game mode and match. A received message is passed
 * by process to the active challenge invitation, if there is one. A message with no sender or
 * receiver is never sent.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomCreatedMessage extends OnlineMessage {
    private String roomId;
    private String gameMode;

    /**
     * Used to build an outgoing message: the receiver comes from the superclass constructor, and
     * the sender must still be set before send.
     */
    public RoomCreatedMessage(String roomId, String aGameMode, String aOnlineId) {
        super("challengeRoomCreated", aOnlineId, false);
        this.roomId = roomId;
        this.gameMode = aGameMode;
    }

    /**
     * Used for incoming messages, whose fields are filled later by fromJson.
     */
    public RoomCreatedMessage(boolean isSecured) {
        super("challengeRoomCreated", isSecured);
    }

    @Override
    public void send(RequestCallback requestCallback) {
        // Both checks only log when a field is missing; the guard below is what actually stops the
        // send.
        MiscUtils.logEvent(this.sender != null, "Please call setSender() before call sendMessage() Method");
        MiscUtils.logEvent(this.receiver != null, "Please call setReceiver(String receiver) before call sendMessage() Method");
        if (this.sender != null && this.receiver != null) {
            OnlineManager.getInstance().sendInbox(this.receiver, buildPayload().toString(), requestCallback);
        }
    }

    @Override
    protected boolean process() {
        MiscUtils.logTagged("ONLINE-INVITATIONS", "RoomCreatedMessage: Room created for match: " + this.matchId + " from friend " + this.sender + " for game mode " + this.gameMode);
        ChallengeInvitation activeEvent = OnlineManager.getInstance().getActiveEvent();
        if (activeEvent != null) {
            // Forwards all four fields. Without an active invitation the message is only logged,
            // but process still returns true.
            activeEvent.onRoomCreated(this.matchId, this.sender, this.roomId, this.gameMode);
        } else {
            MiscUtils.logTagged("ONLINE-INVITATIONS", "RoomCreatedMessage: Received a 'Room created' response for match " + this.matchId + " , but no sent invitation found.");
        }
        return true;
    }

    public JSONObject buildPayload() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", this.type);
            // The sender's credential goes under "credential", and "sender" holds the display
            // name. fromJson reads only "credential", so the name is not read back.
            jsonObject.put("credential", this.sender);
            jsonObject.put("sender", OnlineManager.getInstance().getPlayerName());
            jsonObject.put("room_id", this.roomId);
            jsonObject.put("GM", this.gameMode);
            jsonObject.put("matchid", this.matchId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void fromJson(JSONObject json) {
        try {
            // A missing "credential" only prints the stack trace and leaves sender as it was.
            this.sender = json.getString("credential");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // No room id gives null. No game mode defaults to "8ball", and no match id gives the empty
        // string that optString returns.
        this.roomId = json.optString("room_id", null);
        this.gameMode = json.optString("GM", "8ball");
        this.matchId = json.optString("matchid");
    }
}
