/*
 * Handles the response to a request for the local player's score in an event. On success it scans
 * the returned "data" array for the entry whose credential belongs to the local user and stores
 * that entry's score and rank. On failure it zeroes the score, and for codes outside 400 to 599 it
 * also schedules a reload through DelayedScoreTask.
 */
package com.solsatra.android.GAND.events;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class MyScoreCallback implements RequestCallback {
	final OnlineEvent owner;
	
	MyScoreCallback(OnlineEvent owner) {
		this.owner=owner;
	}
	
	@Override
	public void error(int errorCode) {
		// Codes 400 to 599 are final: the score becomes 0 and the rank -1, with no retry. Any
		// other code keeps the rank, zeroes the score and reloads after 20000 ms.
		if (errorCode >= 400 && errorCode < 600) {
			owner.setScore(0);
			owner.setRank(-1);
		} else {
			MiscUtils.logTagged("ONLINE-EVENT", "Error while getting my score");
			MiscUtils.getTaskQueue().enqueue(new DelayedScoreTask(this, 0, 20000));
			owner.setScore(0);
		}
	}

	@Override
	public void onSuccess(Object data) {
		MiscUtils.logTagged("ONLINE-EVENT","Score successfully got: " + data);
		if(data == null || !(data instanceof JSONObject)) {
			MiscUtils.logTagged("ONLINE-EVENT", "Error getting the JSONObject result");
			return;
		}
		//parse JsonObject
		JSONArray scoreArray = ((JSONObject)data).optJSONArray("data");
		if(scoreArray != null && scoreArray.length() >= 1) {
			for(int i=0;i < scoreArray.length(); i++) {
				JSONObject sobj= scoreArray.optJSONObject(i);
				if(sobj != null) {
					String credential = sobj.optString("credential");
					if(credential != null) {
						if(OnlineManager.instance.isLocalUser(credential)) {
							//hell yeah, its me
							double d = sobj.optDouble("score");
							int rank = sobj.optInt("rank", -1);
							MiscUtils.logTagged("ONLINE-EVENT", "Found my score: " + d + " and rank: " + rank); 
							// The event is looked up again by id so the result lands on the
							// currently registered instance; if none is found, the callback's own
							// event is updated.
							OnlineEvent correctEvent = OnlineEvent.findEvent(owner.getId());
							if(correctEvent == null) {
								correctEvent = owner;
							}
							correctEvent.setScore((float)d);
							correctEvent.setRank(rank);
							// Stops at the first matching entry; if no entry matches, score and
							// rank stay unchanged.
							return;
						} else {
							//continue, credentials not mine
							MiscUtils.logTagged("ONLINE-EVENT", "Credentials not mine: " + credential);
						}
					} else {
						MiscUtils.logTagged("ONLINE-EVENT", "Credential inside rank is null");
					}
				} else {
					MiscUtils.logTagged("ONLINE-EVENT", "Rank object in index " + i + " is null");
				}
			}
		} else {
			MiscUtils.logTagged("ONLINE-EVENT", "Could not find data inside the first object");
		}
	}
	
};
