/*
 * Keeps an ordered Vector of Price entries that load rebuilds from an array of JSON objects.
 */
package com.solsatra.gllib.config;

import java.util.Vector;

import org.json.JSONObject;

public class PriceList
{
	private Vector prices;

	public PriceList()
	{
		prices = new Vector();
	}

	public int getCount()
	{
		return prices.size();
	}

	/**
	 * Clears the list first, then adds one Price per array element in array order.
	 */
	public int load(JSONObject[] arr)
	{
		prices.removeAllElements();

		for (int i = 0; i < arr.length; i++)
		{
			Price price = new Price();
			price.parse(arr[i]);
			prices.addElement(price);
		}

		return 0;
	}

	/**
	 * An index past the end gives null here and 0 in getPriceAt, while a negative index reaches
	 * Vector.elementAt and throws.
	 */
	public String getCurrencyAt(int index)
	{
		return index < prices.size() ? ((Price) prices.elementAt(index)).getCurrency() : null;
	}

	public double getPriceAt(int index)
	{
		return index < prices.size() ? ((Price) prices.elementAt(index)).getPrice() : 0;
	}
}
