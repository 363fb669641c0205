/*
 * Builds the store's list of StoreItem objects from the "prices" array, one item per element, in
 * array order.
 */
package com.solsatra.gllib.config;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItemList
{
	private Vector items;

	public StoreItemList()
	{
		items = new Vector();
	}

	/**
	 * The list is cleared first. A missing "prices" key or a non-object element gives the error
	 * code, and in the second case the items added before it remain.
	 */
	public int parse(JSONObject jsonObject)
	{
		items.removeAllElements();

		if (jsonObject.has("prices"))
		{
			try
			{
				JSONArray jsonPrices = jsonObject.getJSONArray("prices");

				for (int i = 0; i < jsonPrices.length(); i++)
				{
					StoreItem item = new StoreItem();
					item.parse(jsonPrices.getJSONObject(i));
					items.addElement(item);
				}

				return 0;
			}
			catch (JSONException e)
			{
			}
		}

		return -2147483646;
	}

	public int getCount()
	{
		return items.size();
	}

	public StoreItem getItem(int i)
	{
		return (StoreItem) items.elementAt(i);
	}
}
