/*
 * Asks the other player for the current match state. Once every ball has stopped and
 * nextAllowedTime has passed, the receiver sets its expected id to the request's id and replies
 * with an EndReconnectionMessage. That reply holds the receiver's online id and the bytes from
 * MatchStateSnapshot.save. The request's id travels under "id".
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.MatchStateSnapshot;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import org.json.JSONObject;

public class RequestGameStateMessage extends NetMessage {
    private int messageId;
    
    public RequestGameStateMessage() {
        super( REQUEST_GAME_STATE );
        // create() uses this constructor too, so takeSendId also runs for received instances.
        // fromJson then replaces messageId with the sender's id.
        this.messageId = NetMessage.takeSendId( REQUEST_GAME_STATE );
    }
    
    public RequestGameStateMessage( String sender ) {
        // No send id is taken here, so messageId stays 0 unless fromJson sets it.
        super( REQUEST_GAME_STATE, sender );
    }
    
    public static NetMessage create() {
        return new RequestGameStateMessage();
    }
    
    @Override
    public void process() {
        MiscUtils.logTagged("ONLINE-CONN", "Processing RequestGameState");
        super.process();
        EndReconnectionMessage msg = new EndReconnectionMessage( OnlineManager.getInstance().getOnlineId(), this.buildPayload() );
        // The expected id is set to the request's own id, not id + 1, and it is set before the
        // reply is sent.
        NetMessage.setExpectedId(this.messageId);
        OnlineManager.getInstance().sendMessage( msg );
    }
    
    @Override
    public boolean isReady() {
        // There is no id check here, only ball motion and the shared time gate.
        return BallRenderer.isAllStopped() && JumpStateMessage.nextAllowedTime < GLLib.getCurrentTime();
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try {
            json.put( "id", this.messageId );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
        
        return json;
    }
    
    /**
     * A subclass can override this to change the payload of the reply. Here it returns the bytes
     * from MatchStateSnapshot.save().
     */
    protected byte[] buildPayload() {
        return MatchStateSnapshot.save();
    }
    
    @Override
    public void fromJson(JSONObject json) {
        super.fromJson( json );
        
        try {
            this.messageId = json.getInt( "id" );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
