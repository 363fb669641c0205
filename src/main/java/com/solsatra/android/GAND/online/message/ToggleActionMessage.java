/*
 * Tells the result screen whether the local player won or lost. The action code travels as an int
 * under "action". process fetches layer 15 as a ResultScreen and sets its result state from the
 * code.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ResultScreen;

import org.json.JSONException;
import org.json.JSONObject;

public class ToggleActionMessage extends NetMessage {
    
    public static final int ACTION_WIN = 0;
    public static final int ACTION_LOSE = 1;
    
    private int action;
    
    public ToggleActionMessage() {
        // -1 matches neither ACTION_WIN nor ACTION_LOSE, so an instance whose "action" fails to
        // read changes nothing in process.
        this( -1 );
    }
    
    public ToggleActionMessage( int action ) {
        super( TOGGLE_ACTION );
        
        this.action = action;
    }
    
    public static NetMessage create() {
        return new ToggleActionMessage();
    }
    
    @Override
    public void process() {
        super.process();
        // The layer is fetched and cast before the action is checked, so the lookup runs for every
        // action value, including unknown ones.
        ResultScreen resultScreen = (ResultScreen) LayerManager.getLayer( 15 );
        
        switch ( this.action ) {
            case ACTION_WIN: {
                resultScreen.setResultState( true );
                
                break;
            }
            case ACTION_LOSE: {
                resultScreen.setResultState( false );
                 
                break;
            }
        }
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
    
        try {
            json.put( "action", this.action );            
        } catch (JSONException e) {
            e.printStackTrace();
        }
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) {
        super.fromJson( json );
    
        try {
            // getInt throws on a missing or non-integer field, and the catch then leaves action at
            // -1.
            this.action = json.getInt( "action" );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
