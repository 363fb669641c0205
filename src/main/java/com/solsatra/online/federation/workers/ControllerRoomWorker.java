/*
 * Creates a room and connects to its controller as one chain of federation calls, with itself as
 * the callback at each step. The count of successes so far picks the next call: nonce, encrypted
 * token, status update, room creation with the given name, player limit, filters and options,
 * controller URL lookup, then a local profile update. The sixth success passes its result to the
 * caller. An error at any step, including an empty room-creation reply, sets state to -1 so later
 * successes are dropped.
 */
package com.solsatra.online.federation.workers;

import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;
import com.solsatra.federation.worker.FederationWorker;
import com.solsatra.social.OnlineUtils;

public class ControllerRoomWorker implements RequestCallback {
	private RequestCallback callback;
	private FederationWorker federation;
	
	/** Anubis room name */
	private String roomName;
	private int maxPlayers;
	private String[] roomFilters;
	private String[] roomOptions;
	private String roomId;
	
	private int state;
	
	public ControllerRoomWorker(RequestCallback callback, FederationWorker federation, String roomName, int maxPlayers, String[] roomFilters, String[] roomOptions)
	{
		this.callback = callback;
		this.federation = federation; 
		this.roomName = roomName;
		this.maxPlayers = maxPlayers;
		this.roomFilters = roomFilters;
		this.roomOptions = roomOptions;
		this.state = 0;
	}
	
	@Override
	public void onSuccess(Object obj) {
		if( state < 0 ){
			GLLib.debugLog("FederationWorkerCR: Received success response but an error arrived before");
			return;
		}
		state++;
		switch(state){
		case 1: 
			GLLib.debugLog("FederationWorkerCR: Anubis Get Nonce OK");
			federation.sendDirectRequest(null, null, this);
			break;
		case 2: 
			GLLib.debugLog("FederationWorkerCR: Encrypted Token OK");
			federation.requestStatusUpdate(null, this);
			break;
		case 3:
			GLLib.debugLog("FederationWorkerCR: Logged in Anubis OK");
			federation.sendMultiTargetRequest(null, roomName, maxPlayers, roomFilters, roomOptions, this);
			break;
		case 4: 
			// An empty reply gives no room id for the lookup and profile update that follow;
			// this.error(1013) also sets state to -1 to stop the chain.
			if(OnlineUtils.isEmpty(obj)) 
			{
				GLLib.debugLog("FederationWorkerCR: ERROR: Create Anubis room request finished but no room Info received.  Have you completed the Anubis config for your game in TUNA ?");
				this.error(1013);
				break;
			}
			// Kept in a field because both the controller URL lookup and the profile update in the
			// next step need it.
			this.roomId = obj.toString();
			GLLib.debugLog("FederationWorkerCR: New Anubis Room created: " + obj.toString());
			federation.getControllerUrl(null, roomId, this);
			break;
		case 5: //received controller url of room
			GLLib.debugLog("FederationWorkerCR: Anubis Room Launched with Controller URL: " + obj.toString() );
			federation.updateLocalProfile(obj.toString(), roomId, this);
			break;
		default:
			GLLib.debugLog("FederationWorkerCR: Connected with controller URL: " + obj.toString() );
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
