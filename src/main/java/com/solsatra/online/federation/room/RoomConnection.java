/*
 * Pairs a room id with the Connection opened for it; ControllerConnectWorker hands one to its
 * callback when its login chain completes.
 */
package com.solsatra.online.federation.room;

import com.solsatra.gllib.federation.Connection;

public class RoomConnection {

	private Connection connection;
	
	private String roomId;
	
	public RoomConnection(String roomId, Connection connection) 
	{
		this.roomId = roomId;
		this.connection = connection;
	}

	public Connection getConnection()
	{
		return connection;
	}
	
	public String getRoomId()
	{
		return roomId;
	}
}
