/*
 * Passes a shot's force and its timestamp to the receiver, where process hands both to
 * SteeringState.followGauge. Both values travel as strings and are parsed back one by one in
 * fromJson. There is no isReady override, so readiness is whatever NetMessage decides.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.state.SteeringState;

import org.json.JSONObject;

public class ForceMessage extends NetMessage {

    float force;
    long timeStamp;
    
    public ForceMessage() {
        super( FORCE_BAR_SHOOT );
    }
    
    public ForceMessage( float force, long timeStamp ) {
        super( FORCE_BAR_SHOOT );
        this.force = force;
        this.timeStamp = timeStamp;
    }
    
    public static NetMessage create() {
        return new ForceMessage();
    }
    
    @Override
    public void process() {
        super.process();
        SteeringState.getInstance().followGauge( this.force, this.timeStamp );
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();

        // One try covers both puts, so an exception on the force put also skips the timeStamp put.
        try {
            json.put( "force", new Float( this.force ).toString() );
            json.put( "timeStamp", new Long( this.timeStamp ).toString() );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) {
        super.fromJson( json );
        
        try {
            // Separate tries let timeStamp still be read when force is missing or malformed. A
            // field that fails to read stays 0.
            this.force = Float.parseFloat( json.getString( "force" ) );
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
