/*
 * Carries a ball-group assignment from one player to the other. The sender builds it with the
 * group and a fresh send id, and toJson writes both as "ballGroup" and "id" for fromJson to read
 * back on the receiver. The message waits in isReady until every ball has stopped, the shared
 * JumpStateMessage.nextAllowedTime has passed and NetMessage accepts its id as the expected one.
 * process then moves the expected id on, sets the arena's group fields, shows a dialog and clears
 * the arena.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.gllib.GLLib;

import org.json.JSONException;
import org.json.JSONObject;

public class BallGroupMessage extends NetMessage {
    
    private int messageId;
    private int ballGroup;
    
    public BallGroupMessage() {
        super( BALL_GROUP_ASSIGN );
    }
    
    public BallGroupMessage( int ballGroup ) {
        super( BALL_GROUP_ASSIGN );
        // Each send takes a new id from NetMessage for this type, and the receiver checks it in
        // isReady through NetMessage.isExpectedMessage.
        this.messageId = NetMessage.takeSendId( BALL_GROUP_ASSIGN );
        this.ballGroup = ballGroup;
    }
    
    public static NetMessage create() {
        return new BallGroupMessage();
    }
    
    @Override
    public void process() {
        // Moves the expected id one past this message's id, so for id 7 the expected id becomes 8.
        NetMessage.setExpectedId( this.messageId + 1 );
        
        // Groups 0 and 1 set colorFilter and lastRowB in opposite ways. Any other value skips both
        // cases, yet the arena is still cleared below.
        switch ( this.ballGroup ) {
            case 0: {
                Arena.getInstance().colorFilter = 0;
                Arena.getInstance().lastRowB = 1;
                DialogQueue.showDialogWithType( Strings.getString( 2061 ), null, null, 2 );
                
                break;
            }
            case 1: {
                Arena.getInstance().colorFilter = 1;
                Arena.getInstance().lastRowB = 0;
                DialogQueue.showDialogWithType( Strings.getString( 2062 ), null, null, 2 );
                
                break;
            }
        }
        
        Arena.getInstance().clearPanels();
        Arena.getInstance().clearMatched();
        // Moves the shared gate to 100 past the current time, so every message whose isReady
        // checks nextAllowedTime waits that long.
        JumpStateMessage.nextAllowedTime = GLLib.getCurrentTime() + 100L;
    }
    
    @Override
    public boolean isReady() {
        boolean ready = BallRenderer.isAllStopped() && JumpStateMessage.nextAllowedTime < GLLib.getCurrentTime();
        
        if ( !NetMessage.isExpectedMessage( this.messageId, BALL_GROUP_ASSIGN ) ) {
            ready = false;
        }
        
        return ready;
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        Integer bGroup = new Integer( this.ballGroup );
        
        try {
            json.put( "ballGroup", bGroup.toString() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        try {
            json.put( "id", this.messageId );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) {
        super.fromJson( json );
        // optInt gives 0 when "id" is absent or not a number.
        this.messageId = json.optInt( "id" );
        
        try {
            // The group travels as a string, so it is parsed back here. On a missing or bad value
            // ballGroup keeps its earlier value, which is 0 for an instance made by create().
            this.ballGroup = Integer.parseInt( json.getString( "ballGroup" ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
