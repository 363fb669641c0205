/*
 * Loads the offline store catalog from a JSON response. init and verify unwrap the text with
 * JsonUtils.stripBrackets, take its "offline_store" object and hand it to parseStore. parseStore
 * fills the StoreItemList first and parses the Promotion only after the items succeed. getInstance
 * lazily creates one shared instance, though the public constructor lets callers make others. init
 * succeeds once, while verify reparses into the same item and promotion objects without touching
 * the initialized flag.
 */
package com.solsatra.gllib.config;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OfflineStore
{
	private static OfflineStore instance = null;
	private StoreItemList items;
	private Promotion promotion;

	private boolean initialized;

	public OfflineStore()
	{
		initialized = false;
		items = new StoreItemList();
		promotion = new Promotion();
	}

	public static OfflineStore getInstance()
	{
		if (instance == null)
		{
			instance = new OfflineStore();
		}
		return instance;
	}

	public StoreItemList getItems()
	{
		return items;
	}

	public String getPromotionEndDate()
	{
		return promotion.getEndDate();
	}

	/**
	 * Returns only the item list's result code; a null object gives the same error code that init
	 * returns for malformed JSON.
	 */
	public int parseStore(JSONObject json)
	{
		if (json == null)
		{
			return -2147483622;
		}

		// Parse the item list
		int i = items.parse(json);
		if (i != 0)
		{
			GLLib.errorLog("Offline Store failed to parse the items buffer.");
		}
		else
		{
			// Reset and parse the promotion; its result does not affect the returned code
			promotion.reset();
			int p = promotion.parse(json);
			if (p != 0)
			{
				GLLib.errorLog("Offline Store failed to parse the promotion buffer.");
			}
		}

		return i;
	}

	public int init(String response)
	{
		// Once a parse has succeeded, every later init is refused with its own error code,
		// whatever the new response holds.
		if (initialized)
		{
			GLLib.errorLog("Offline Store is already initialized.");
			return -2147483645;
		}

		// Reset all data
		items = new StoreItemList();
		promotion = new Promotion();

		try
		{
			JSONObject json = new JSONObject(JsonUtils.stripBrackets(response));

			int i = parseStore(json.getJSONObject("offline_store"));
			if (i != 0)
			{
				GLLib.errorLog("Offline Store failed to parse the buffer.");
			}
			else
			{
				initialized = true;
			}

			return i;
		}
		catch (JSONException e)
		{
			GLLib.logException(e);
			return -2147483622;
		}
	}

	/**
	 * Any exception, not only a JSON one, ends in the generic error code; on success the new data
	 * has replaced what init loaded, since parseStore writes into the same objects.
	 */
	public int verify(String response)
	{
		try
		{
			if (parseStore(new JSONObject(JsonUtils.stripBrackets(response)).getJSONObject("offline_store")) != 0)
			{
				GLLib.errorLog("Offline Store failed to parse the buffer.");
			}
			else
			{
				return 0;
			}
		}
		catch (Exception e)
		{
			GLLib.logException(e);
		}

		return -2147483622;
	}
}
