/*
 * Carries a time origin as a decimal string under "time_origin". On receipt, process does not use
 * that value. It only tells OnlineManager's TCP manager, when there is one, that loading is done.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;

import org.json.JSONException;
import org.json.JSONObject;

public class TimeOriginRequestMessage extends NetMessage
{

    private long timeOrigin;

    public TimeOriginRequestMessage()
    {
        super(TIME_ORIGIN_REQUEST);
    }

    public TimeOriginRequestMessage(String sender, long timeOrigin)
    {
        super(TIME_ORIGIN_REQUEST, sender);
        this.timeOrigin = timeOrigin;
    }

    public static NetMessage create()
    {
        return new TimeOriginRequestMessage();
    }

    @Override
    public void process()
    {
        TcpipManager tcp = OnlineManager.getInstance().getTcpManager();

        // With no TCP manager, processing this message has no effect.
        if (tcp != null)
        {
            tcp.onLoadingDone();
        }
    }

    /**
     * Among these message types, only this one and TimeOriginSetMessage override this check, and
     * both return false.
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
        } catch (JSONException e)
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
            // A missing or non-numeric value leaves timeOrigin at 0.
            timeOrigin = Long.parseLong(json.getString("time_origin"));
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
