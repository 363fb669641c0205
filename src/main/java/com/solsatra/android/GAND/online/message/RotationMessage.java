/*
 * Sends a fling's rotation and timestamp, both as strings. The receiver parses them and, once
 * every ball has stopped, hands them to SteeringState.onFling.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.state.SteeringState;

import org.json.JSONObject;

public class RotationMessage extends NetMessage {

    long timeStamp;
    float rotation;
    
    public RotationMessage() {
        super( ROTATION );
    }
    
    public RotationMessage( float rotation, long timeStamp ) {
        super( ROTATION );
        this.timeStamp = timeStamp;
        this.rotation = rotation;
    }
    
    public static NetMessage create() {
        return new RotationMessage();
    }
    
    @Override
    public void process() {
        // Goes straight to the steering state without calling super.process, as InputMessage also
        // does.
        SteeringState.getInstance().onFling( this.rotation, this.timeStamp );
    }
    
    @Override
    public boolean isReady() {
        // Only ball motion gates this message; there is no id check and no time check.
        return BallRenderer.isAllStopped();
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try {
            json.put( "rotation", new Float( this.rotation ).toString() );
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
            // Separate tries let a bad rotation still leave timeStamp readable. Either field stays
            // 0 on an instance made by create() when it fails to read.
            this.rotation = Float.parseFloat( json.getString( "rotation" ) );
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
