/*
 * Delivers a time origin, sent as a decimal string under "time_origin". process passes it to the
 * TCP manager's onPongReceived when OnlineManager has a TCP manager; with none, nothing happens.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeOriginSetMessage extends NetMessage
{
    private long timeOrigin;
    
    /**
     * This is the only constructor, so timeOrigin is set only by fromJson.
     */
    public TimeOriginSetMessage()
    {
        super(TIME_ORIGIN_SET);
    }
    
    public static NetMessage create()
    {
        return new TimeOriginSetMessage();
    }
    
    @Override
    public void process()
    {
        TcpipManager tcp = OnlineManager.getInstance().getTcpManager();
        
        if (tcp != null)
        {
            tcp.onPongReceived(timeOrigin);
        }
    }
    
    /**
     * Returns false, like TimeOriginRequestMessage, which is the only other message here that
     * overrides this check.
     */
    @Override
    public boolean isOnlineRequired()
    {
        return false;
    }
    
    @Override
    public JSONObject toJson()
    {
        JSONObject json = super.toJson();
        
        try
        {
            json.put("time_origin", Long.toString(timeOrigin));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        
        return json;
    }
    
    @Override
    public void fromJson(JSONObject json)
    {
        super.fromJson(json);
        
        try
        {
            // On failure timeOrigin stays 0, and that 0 is the value passed to onPongReceived.
            timeOrigin = Long.parseLong(json.getString("time_origin"));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
