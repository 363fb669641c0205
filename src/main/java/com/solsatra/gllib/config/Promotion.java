/*
 * Holds a promotion's end date and description, read from the "promotion" object of the store
 * JSON; both stay null until reset or parse assigns them.
 */
package com.solsatra.gllib.config;

import org.json.JSONException;
import org.json.JSONObject;

public class Promotion
{
	private String endDate;
	private String description;

	/**
	 * A missing "promotion" key gives its own error code. A present node must carry both
	 * "end_date" and "description", and end_date is kept even when description is missing.
	 */
	public int parse(JSONObject jsonObject)
	{
		if (!jsonObject.has("promotion"))
		{
			return -2147479542;
		}

		try
		{
			JSONObject promotionNode = jsonObject.getJSONObject("promotion");

			if (promotionNode.has("end_date"))
			{
				this.endDate = promotionNode.getString("end_date");

				if (promotionNode.has("description"))
				{
					this.description = promotionNode.getString("description");
					return 0;
				}
			}
		}
		catch (JSONException e)
		{
		}

		return -2147483646;
	}

	public void reset()
	{
		endDate = "";
		description = "";
	}

	public String getEndDate()
	{
		return endDate;
	}
}
