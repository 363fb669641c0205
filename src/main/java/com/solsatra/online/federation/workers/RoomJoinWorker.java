/*
 * Joins an existing room by id through a chain of federation calls, with itself as the callback at
 * each step. The first success carries a room list that is searched for the room's lobby address.
 * The worker then connects there and goes through nonce, encrypted token, status update, the join
 * request, controller URL lookup and a local profile update, before forwarding the final result to
 * the caller. An error that arrives through error() sets state to -1 so later successes are only
 * logged.
 */
package com.solsatra.online.federation.workers;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.online.RequestCallback;
import com.solsatra.federation.worker.FederationWorker;
import com.solsatra.social.OnlineUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomJoinWorker implements RequestCallback {
	private RequestCallback callback;
	private FederationWorker federation;
	
	private String roomId;
	
	private int state;
	
	public RoomJoinWorker(RequestCallback callback, FederationWorker federation, String roomId)
	{
		this.callback = callback;
		this.federation = federation;
		this.roomId = roomId;
		this.state = 0;
	}
	
	@Override
	public void onSuccess(Object obj) {
		if( state < 0 ){
			GLLib.debugLog("FederationWorkerJR: Received success response but an error arrived before");
			return;
		}
		state++;
		switch(state){
		case 1:
			GLLib.debugLog("FederationWorkerJR: Rooms returned with filter roomId: " + obj.toString() );
			String lobbyURL = null;
            try {
				// The response text must parse as a JSON array; if it does not, 1016 goes to the
				// caller and the rest of this step is skipped.
				JSONArray jArray = new JSONArray(obj.toString());
				for (int cnt=0 ; cnt<jArray.length() ; cnt++) {
					try {
						JSONObject jObject = jArray.getJSONObject(cnt);
						// Only the first entry whose id equals roomId is used; an entry that is
						// not an object or has no id throws and is skipped by the inner catch.
						if (roomId.equals(jObject.getString("id"))){
							GLLib.debugLog("FederationWorkerJR: I just found the room: " + jObject.toString());
							lobbyURL = jObject.optString("public_lobby_host");
							GLLib.debugLog("FederationWorkerJR: Parameter public_lobby_host: " + lobbyURL);
							// org.json's optString yields an empty string for a missing key, so an
							// absent or very short public host falls back to host plus port.
							if(lobbyURL == null || lobbyURL.length()<3 ){
								String lobbyIP = jObject.optString("lobby_host");
								GLLib.debugLog("FederationWorkerJR: Parameter lobby_host: " + lobbyIP);
								int lobbyPort = jObject.optInt("lobby_port", -1);
								GLLib.debugLog("FederationWorkerJR: Parameter lobby_port: " + lobbyPort);
								
								// A port of 0 or less, including the -1 default for a missing key,
								// tries lobby_tcp_port instead; if that key is also absent the
								// port stays -1 and no URL is built.
								if (lobbyPort <= 0) {
									lobbyPort = jObject.optInt("lobby_tcp_port", -1);
									GLLib.debugLog("FederationWorkerJR: Parameter lobby_tcp_port: " + lobbyPort);
								}
								
								if(lobbyIP != null && lobbyPort >= 0){
									lobbyURL = Downloader.buildUrl(lobbyIP, lobbyPort);
								}
								GLLib.debugLog("FederationWorkerJR: lobbyURL: "  + lobbyURL);
							}
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				callback.error(1016);
				break;
			}
            // Without a usable URL, whether the room was missing or its host data was incomplete,
            // the chain ends with 1012.
            if(!OnlineUtils.isEmpty(lobbyURL)){
				String msg = "FederationWorkerJR: Found Game in ROOM " + roomId + " with Lobby URL : " + lobbyURL;
				federation.connectFederation(null, lobbyURL, this);
			} else {
				GLLib.debugLog("FederationWorkerJR: ERROR: The room with id " + roomId + " wasn't found in Anubis");
				callback.error(1012); //room not found error
			}
			break;
		case 2:
			GLLib.debugLog("FederationWorkerJR: Anubis get Nonce");
			federation.sendDirectRequest(null, null, this);
			break;
		case 3:
			GLLib.debugLog("FederationWorkerJR: Nonce was encrypted");
			federation.requestStatusUpdate(null, this);
			break;
		case 4:
			GLLib.debugLog("FederationWorkerJR: Logged in anubis");
			federation.sendPostRequest(null, roomId, null, this);
			break;
		case 5:
			GLLib.debugLog("FederationWorkerJR: Joined room " + roomId);
			federation.getControllerUrl(null, roomId, this);
			break;		
		case 6: //received controller url of room
			GLLib.debugLog("FederationWorkerJR: Connected to Room with ID" + roomId + ". URL of Controller: " + obj.toString());
			federation.updateLocalProfile(obj.toString(), roomId, this);
			break;
		default:
			GLLib.debugLog("FederationWorkerJR: Connected with controller URL: " + obj.toString() );
			callback.onSuccess(obj);
			break;
		}
	}

	@Override
	public void error(int error) {
		state = -1;//prevent the action chain
		callback.error(error);
	}

}
