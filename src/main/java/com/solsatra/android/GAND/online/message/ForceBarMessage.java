/*
 * Relays a force-bar value. The sender builds the message with the value and toJson stores it as a
 * string under "forceBar". On receipt, process logs the value and writes it straight into
 * SteeringState's zoom field.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.state.SteeringState;
import com.solsatra.android.GAND.tween.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ForceBarMessage extends NetMessage {

    private float forceBarValue;

    public ForceBarMessage() {
        super( FORCE_BAR );
    }
    
    public ForceBarMessage(float value) {
        super( FORCE_BAR );        
        this.forceBarValue = value;
    }
    
    public static NetMessage create() {
        return new ForceBarMessage();
    }
    
    @Override
    public void process() {
        super.process();
        MiscUtils.logMessage("RECEIVED FORCE BAR!! " + this.forceBarValue);
        SteeringState.getInstance().zoom = this.forceBarValue;
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try {
            // The value goes out as text, so fromJson has to parse it back with Float.parseFloat.
            json.put( "forceBar", new Float( this.forceBarValue ).toString() );
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }

    @Override
    public void fromJson( JSONObject json ) {
        super.fromJson( json );
        
        try {
            // A missing or unparsable value leaves forceBarValue at 0 for an instance made by
            // create().
            this.forceBarValue = Float.parseFloat( json.getString( "forceBar" ) );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
