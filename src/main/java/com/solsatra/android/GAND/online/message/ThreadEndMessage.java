/*
 * A THREAD_END message that carries a reason string; receiving one only logs it.
 */
package com.solsatra.android.GAND.online.message;

import org.json.JSONObject;

import com.solsatra.android.GAND.tween.MiscUtils;

public class ThreadEndMessage extends NetMessage{

	private String reason;
	
	public ThreadEndMessage(){
		super(THREAD_END);
	}
	
	public ThreadEndMessage(final String reason){
		// this() sets the message type first, so the log below shows both the type and the reason.
		this();
		this.reason = reason;
		MiscUtils.logTagged("ONLINE-STATS", "Going to send me: " + toJson());
	}

	public static NetMessage create() {
		return new ThreadEndMessage();
	}
	
	@Override
	public void process(){
		MiscUtils.logTagged("ONLINE-STATS", "Received End of Thread from other player");
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = super.toJson();
		try{
			// With org.json, a null reason leaves out the reason key; any exception is swallowed
			// and the json is still returned.
			json.put("reason", this.reason);
		}catch(Exception e){
		}
		return json;
	}
	
	@Override
	public void fromJson(final JSONObject json) {
		super.fromJson(json);
		// optString supplies a fallback instead of throwing when the key is absent.
		this.reason = json.optString("reason");
	}
}
