/*
 * Reads one price entry from JSON: a required "currency" string and a required "price" that must
 * not be negative.
 */
package com.solsatra.gllib.config;

import com.solsatra.gllib.GLLib;

import org.json.JSONException;
import org.json.JSONObject;

public class Price
{
	private String currency;
	private double price;

	public Price()
	{
		this.currency = "";
		this.price = 0.0;
	}

	/**
	 * The price goes through String.valueOf and Double.parseDouble, so both 4.99 and "4.99" give
	 * 4.99, while -1 fails. Currency is stored before the price is checked, so a failed parse can
	 * still leave it updated.
	 */
	public int parse(JSONObject json)
	{
		try
		{
			Object obj = null;

			if ((obj = json.get("currency")) == null)
			{
				return -2147483646;
			}
			currency = (String) obj;

			if ((obj = json.get("price")) == null)
			{
				return -2147483646;
			}
			try
			{
				price = Double.parseDouble(String.valueOf(obj));
			}
			catch (NumberFormatException e)
			{
				return -2147483646;
			}

			return price < 0 ? -2147483646 : 0;
		}
		catch (JSONException e)
		{
			GLLib.logException(e);
			return -2147483646;
		}
	}

	public double getPrice()
	{
		return price;
	}

	public String getCurrency()
	{
		return currency;
	}
}
