/*
 * Drives a controller login as a chain of federation calls, acting as the callback for each one.
 * Every success advances state and issues the next request: challenge, encrypted nonce, login,
 * then a profile update carrying the room id. The success after that reports a RoomConnection to
 * the caller's callback. Any error sets state to -1 and forwards the code, so later successes are
 * only logged.
 */
package com.solsatra.online.federation.workers;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Connection;
import com.solsatra.online.RequestCallback;
import com.solsatra.federation.worker.FederationWorker;
import com.solsatra.online.federation.room.RoomConnection;

public class ControllerConnectWorker implements RequestCallback {
	private RequestCallback callback;
	private FederationWorker federation;
	
	private int state;
	private String accessToken;
	private String roomId;
	private Connection  connection;
	
	public ControllerConnectWorker(RequestCallback callback, String accessToken, String roomId, Connection connection, FederationWorker federation)
	{
		this.callback = callback;
		this.accessToken = accessToken;
		this.connection = connection;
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
		// The increment comes before the switch, so state names the step just completed: the first
		// success is 1, and the fourth reaches default.
		state++;
		switch(state){
		case 1: //received challenge
			GLLib.debugLog("FederationWorkerCC: Connection challenge received");
			federation.sendDirectRequest(null, null, this);
			break;
		case 2: //received encrypted nonce
			GLLib.debugLog("FederationWorkerCC: Nonce was encrypted");
			federation.sendCallbackRequest(null, connection, this);
			break;
		case 3:
			GLLib.debugLog("FederationWorkerCC: Logged in controller");
			federation.updateProfileField(null, connection, roomId, this);
			break;
		case 9:
			GLLib.debugLog("FederationWorkerCC: Encrypted access token with challenge");
			federation.sendDirectRequest(null, null, this);
			break;
		default:
			GLLib.debugLog("FederationWorkerCC: Connected successfully to the Controller of the game: " + obj);
			callback.onSuccess(new RoomConnection(roomId,connection));
			break;
		}	
	}

	@Override
	public void error(int error) {
		state = -1;//prevent the action chain
		callback.error(error);
	}

}
