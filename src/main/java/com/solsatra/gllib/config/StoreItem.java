/*
 * Parses one store entry: required "item" and "quantity", a "replaced_quantity" key, optional
 * "category" strings, and optional "billing_methods" that are passed to an OfferList as an array
 * of JSON objects.
 */
package com.solsatra.gllib.config;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StoreItem
{
	private String itemId;
	private int quantity;
	private Vector categories;
	private int categoryCount;
	private OfferList billingMethods;
	private int replacedQuantity;

	public StoreItem()
	{
		categories = new Vector();
		billingMethods = new OfferList();

		replacedQuantity = -1;
	}

	public int parse(JSONObject jsonObject)
	{
		try
		{
			itemId = jsonObject.getString("item");
			quantity = jsonObject.getInt("quantity");
		}
		catch (JSONException e)
		{
			return -2147483646;
		}

		try
		{
			// org.json's get throws when the key is absent, so "replaced_quantity" must exist;
			// only an explicit JSON null keeps the -1 default.
			if (jsonObject.get("replaced_quantity") != JSONObject.NULL)
			{
				replacedQuantity = jsonObject.getInt("replaced_quantity");
			}
		}
		catch (Exception e)
		{
			return -2147483646;
		}

		// A missing or malformed category array is ignored, and the item still parses.
		try
		{
			JSONArray categoryList = jsonObject.getJSONArray("category");
			categoryCount = categoryList.length();
			for (int i = 0; i < categoryCount; i++)
			{
				categories.addElement(categoryList.getString(i));
			}
		}
		catch (JSONException ignored)
		{
		}


		// When billing_methods is present, the item fails unless billingMethods then holds at
		// least one offer; a non-object element skips parseAll altogether.
		if (jsonObject.has("billing_methods"))
		{
			try
			{
				JSONArray billingMethodsJsonArray = jsonObject.getJSONArray("billing_methods");

				JSONObject[] billingMethodsJsonObject = new JSONObject[billingMethodsJsonArray.length()];

				for (int i = 0; i < billingMethodsJsonArray.length(); i++)
				{
					billingMethodsJsonObject[i] = billingMethodsJsonArray.getJSONObject(i);
				}

				billingMethods.parseAll(billingMethodsJsonObject);
			}
			catch (JSONException ignored)
			{
			}

			if (billingMethods.size() < 1)
			{
				return -2147483646;
			}
		}
		return 0;
	}

	/**
	 * The int quantity is widened to double.
	 */
	public double getQuantity()
	{
		return quantity;
	}

	public ProductOffer getBillingMethod(int i)
	{
		return billingMethods.getOffer(i);
	}

	public String getCategory(int i)
	{
		return (String) categories.elementAt(i);
	}
}
