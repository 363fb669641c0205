/*
 * Forwards one drag sample, made of an x, a y and a timestamp, to the other player, whose process
 * feeds it to SteeringState.onDrag. isReady holds the sample back while BallRenderer reports that
 * any ball is still moving. All three values go out as strings and come back through separate
 * parses.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.state.SteeringState;

import org.json.JSONObject;

public class InputMessage extends NetMessage {

    float inputX;
    float inputY;
    long timeStamp;
    
    public InputMessage() {
        super( INPUT );
    }
    
    public InputMessage( float inputX, float inputY, long timeStamp ) {
        super( INPUT );
        this.inputX = inputX;
        this.inputY = inputY;
        this.timeStamp = timeStamp;
    }
    
    public static NetMessage create() {
        return new InputMessage();
    }
    
    @Override
    public void process() {
        // Unlike most messages here, this does not call super.process before passing the sample to
        // the steering state.
        SteeringState.getInstance().onDrag( this.inputX, this.inputY, this.timeStamp );
    }
    
    @Override
    public boolean isReady() {
        // There is no id check and no time check here, unlike JumpStateMessage. Only ball motion
        // delays a drag sample.
        return BallRenderer.isAllStopped();
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try {
            json.put( "inputX", new Float( this.inputX ).toString() );
            json.put( "inputY", new Float( this.inputY ).toString() );
            json.put( "timeStamp", new Long( this.timeStamp ).toString() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }

    @Override
    public void fromJson( JSONObject json ) {
        super.fromJson( json );
        
        try {
            // Each field parses in its own try. A missing or malformed field stays 0 on an
            // instance made by create().
            this.inputX = Float.parseFloat( json.getString( "inputX" ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            this.inputY = Float.parseFloat( json.getString( "inputY" ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            this.timeStamp = Long.parseLong( json.getString( "timeStamp" ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
