/*
 * Network message that carries a pocket value to the other player and applies it there once the
 * table is at rest. NetMessage numbering keeps these messages in send order. The sending
 * constructor takes the next POCKET send id. isReady() holds the message back until its id is the
 * expected one, every ball has stopped and the jump wait has passed. process() then sets the left
 * and right colors, shows a dialog and moves the expected id on by one.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.ui.screens.DialogQueue;

import com.solsatra.gllib.GLLib;

import org.json.JSONException;
import org.json.JSONObject;

public class PocketMessage extends NetMessage {
    private int pocket;
    private int messageId;

    /**
     * Empty form used by create(); fromJson fills in the pocket and id afterwards.
     */
    public PocketMessage() {
        super(POCKET);
    }

    /**
     * Sending form; asks NetMessage for the next send id of the POCKET kind.
     */
    public PocketMessage(int pocket) {
        super(POCKET);
        this.messageId = NetMessage.takeSendId(POCKET);
        this.pocket = pocket;
    }

    public static NetMessage create() {
        return new PocketMessage();
    }

    @Override
    public void process() {

        // Only pocket values 2 and 5 swap the colors and show a dialog; any other value goes
        // straight to the timing and id updates below.
        switch (pocket) {
            case 2:
                Arena.getInstance().leftColor = 2;
                Arena.getInstance().rightColor = 5;
                DialogQueue.showDialogWithType(Strings.getString(2147), null,
                        null, 2);
                break;

            case 5:
                Arena.getInstance().leftColor = 5;
                Arena.getInstance().rightColor = 2;
                DialogQueue.showDialogWithType(Strings.getString(2146), null,
                        null, 2);
                break;
        }

        // Moves JumpStateMessage's gate 100 ms ahead, so anything that checks it, including the
        // next PocketMessage's isReady(), waits at least that long.
        JumpStateMessage.nextAllowedTime = GLLib.getCurrentTime() + 100L;

        // Makes the message with the following id pass its isExpectedMessage check in isReady().
        NetMessage.setExpectedId(this.messageId + 1);

    }

    @Override
    public boolean isReady() {
        boolean ready = BallRenderer.isAllStopped()
                && JumpStateMessage.nextAllowedTime < GLLib.getCurrentTime();
        
        // not processed until all the messages before have been processed
        ready &= NetMessage.isExpectedMessage(this.messageId, POCKET);
        
        return ready;
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject root = super.toJson();

        Integer pocketObj = new Integer(pocket);

        try {
            // Sent as a string, which fromJson turns back into a number with Integer.parseInt.
            root.put("pocket", pocketObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            root.put("id", this.messageId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return root;
    }

    @Override
    public void fromJson(JSONObject json) {
        super.fromJson(json);
        
        // A missing id reads as 0.
        this.messageId = json.optInt("id");

        try {
            // A missing or non-numeric pocket leaves the field unchanged, which is 0 for a message
            // from create(), so process() changes no colors.
            pocket = Integer.parseInt(json.getString("pocket"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
