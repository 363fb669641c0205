/*
 * On a successful events request, marks connection state 2 and turns each JSON object of the
 * result array into an OnlineEvent that it registers. It then caches the array on the owner and
 * forwards the result to the delegate; a null result is forwarded directly.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class OnlineEventsCallback extends DelegatingCallback {
	final OnlineManager owner;
	final RequestCallback delegate;
	
	private int count = 0;
	
	OnlineEventsCallback(OnlineManager owner, RequestCallback callback, RequestCallback delegate){
		super(callback);
		this.owner = owner;
		this.delegate = delegate;
	}
	
	@Override
	public void onSuccess(Object obj){
		this.count = 0;
		
		OnlineManager.connectionStates[2] = true;
		
		MiscUtils.logTagged("ONLINE-EVENTS", "Success getting events: " + obj);
		
		if(obj == null){
			this.delegate.onSuccess(obj);
		}else{
			// A non-null result is taken as a JSONArray; an item that fails to parse is logged and
			// skipped, and a null parse result is not added, so the remaining items are still
			// processed.
			JSONArray array = (JSONArray)obj;
			JSONObject dataObject;
			OnlineEvent newEvent;
			
			for(int i = 0; i < array.length(); i++){
				try {
					dataObject = array.getJSONObject(i);
	
					MiscUtils.logTagged("ONLINE-EVENTS", "Adding event: " + dataObject);
					
					newEvent = OnlineEvent.parseEvent(dataObject);
					
					if(newEvent != null){
						OnlineEvent.addEvent(newEvent);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			this.owner.cachedEvents = array;
			
			this.delegate.onSuccess(obj);
		}
	}
}
