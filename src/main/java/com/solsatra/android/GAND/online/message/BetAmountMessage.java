/*
 * Credits a received bet to the local arena. fromJson reads "amount" and "currencyType", and
 * process logs the amount and then adds it to the score or to the coins, depending on the type.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.tween.MiscUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BetAmountMessage extends NetMessage {

    private int betAmount;
    private int currencyType;
    
    public BetAmountMessage() {
        super( BET_AMOUNT );
    }
    
    public static NetMessage create() {
        return new BetAmountMessage();
    }
    
    @Override
    public void process() {
        super.process();
        MiscUtils.logEvent( false, "Adding bet amount " + betAmount );
        
        // Type 0 goes to score and type 1 to coins. Any other type adds nothing, though the amount
        // has already been logged above.
        if ( this.currencyType == 0 ) {
            Arena.getInstance().addScore( this.betAmount );
        } else if ( this.currencyType == 1 ) {
            Arena.getInstance().addCoins( this.betAmount );
        }
    }
    
    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        
        try {
            json.put( "amount", this.betAmount );
            json.put( "currencyType", this.currencyType );
        } catch ( JSONException e ) {
            e.printStackTrace();
        }
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json) {
        super.fromJson( json );
        
        // Each field is read in its own try, so a missing amount does not stop currencyType from
        // being read. A field that fails to read stays 0.
        try {
            this.betAmount = json.getInt( "amount" );
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
            this.currencyType = json.getInt( "currencyType" );
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }
}
