package com.solsatra.online.federation.friends;

import org.json.JSONObject;

/**
 * Helper for creating friends from JSON.
 */
public class FriendFactory
{
	/**
	 * Creates a new Friend, parsing the JSON object.
	 * @param json
	 * @return
	 */
	public Friend createFriend(JSONObject json)
	{
		Friend f;
		
			// Each call builds a new Friend; the JSON object itself is not stored.
			f = new Friend(json);

		return f;
	}
}
