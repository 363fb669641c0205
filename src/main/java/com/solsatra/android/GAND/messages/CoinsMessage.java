/*
 * Grants soft currency from a server message. The amount is kept encoded and decoded when
 * processed, then added to the economy and reported to analytics with a code chosen by the bonus
 * flag. send does nothing and fromJson reads nothing, so the amount comes only from the
 * constructor. toJson adds the read state, a numeric type and the amount as text to the base
 * fields.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class CoinsMessage extends OnlineMessage {

	private int coins;
    private boolean bonus;

	public CoinsMessage(boolean deleteAfterRead, int coins) {
		// Coins given through this constructor are never marked as a bonus.
		this(deleteAfterRead, coins, false);
	}

    public CoinsMessage(boolean deleteAfterRead, int coins, boolean isBonus)
	{
		super("coins", deleteAfterRead);
		this.coins = MiscUtils.encryptInt(coins);
        bonus = isBonus;
	}

	public String getTitle()
	{
			return Strings.getString(220);
	}
	
	public void send(RequestCallback callback) {}	

	@Override
	protected boolean process() {
		EconomyManager.getInstance().addSoftCurrency(MiscUtils.decryptInt(coins));
        // The bonus flag picks which of the two codes is sent, and the decoded amount goes with
        // it.
        AnalyticsTracker.trackCustomerCareMessage(121280, bonus ? 161717 : 161716, MiscUtils.decryptInt(coins));
		return true;
	}

	@Override
	public JSONObject toJson()
	{
		JSONObject result = super.toJson();
		
			try {
				result.put("read", read ? 1 : 0);
				// Type 1 marks coin messages; GlCloudMessage writes 2.
				result.put("type", 1);
				// The amount is written as decoded decimal text, so 250 coins become "250".
				result.put("value", getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}

		return result;
	}
	
	@Override
	public void fromJson(JSONObject json_object) {
	}

	public String getValue() {
		return ""+MiscUtils.decryptInt(coins);
	}

}
