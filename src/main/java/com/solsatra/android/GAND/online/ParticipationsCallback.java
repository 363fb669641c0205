/*
 * Handles the participations response by selecting each listed event by id and requesting event
 * data for those whose end date is still ahead. On a server error it pauses, then reloads current
 * stats through the owner.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ParticipationsCallback implements RequestCallback {
	final OnlineManager owner;
	
	ParticipationsCallback(OnlineManager owner){
		this.owner = owner;
	}
	
	@Override
	public void error(int statusCode){
		// retry after a pause on server errors
		if ((statusCode >= 500) && (statusCode < 600))
		{
			try{
				Thread.sleep(5 * 1000);
			}catch(InterruptedException e){
				e.printStackTrace();
			}
			
			owner.loadCurrentStats();
		}
		
		MiscUtils.logTagged("ONLINE-EVENTS", "Error while loading profile: " + statusCode);
	}
	
	@Override
	public void onSuccess(Object obj){
		JSONObject json = (JSONObject)obj;
		
		try {
			JSONArray array = json.getJSONArray("participations");
			JSONObject participationsObject;
			
			String eventId = null;
			long endDate = 0;
			
			for(int i = 0; i < array.length(); i++){
				// A malformed item is skipped on its own, while a missing "participations" array
				// ends the whole handler.
				try {
					participationsObject = array.getJSONObject(i);
					
					eventId = participationsObject.getString("event_id");
					
					endDate = OnlineUtils.parseUtcCalendar(participationsObject.getString("end_date")).getTime().getTime();
					
					MiscUtils.logTagged("ONLINE-PARTICIPATIONS", "Event Id " + eventId);
					
					// Every listed event is selected, but it is requested, with a NullCallback,
					// only when its parsed UTC end time is later than the current time.
					OnlineEvent.selectEvent(eventId);
					
					if(endDate > GLLib.currentTimeMillis()){
						this.owner.requestEventFor(eventId, NullCallback.getInstance());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
