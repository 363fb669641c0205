/*
 * Customer-care message that resets the game's progress. When processed, it runs the cloud-save
 * reset and saves, records an analytics event and shows a popup whose listener moves the game to a
 * new state. MessengerManager applies it as soon as it arrives and never queues it. Its stored
 * form uses type code 0.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetMessage extends OnlineMessage {
    private boolean hackerRedeem;

    public ResetMessage(boolean isSecured) {
        this(isSecured, false);
    }

    public ResetMessage(boolean isSecured, boolean hackerRedeem) {
        super("reset", isSecured);
        this.hackerRedeem = hackerRedeem;
    }

    @Override
    public String getTitle() {
        return Strings.getString(218);
    }

    @Override
    public void send(RequestCallback requestCallback) {
    }

    @Override
    protected boolean process() {
        GLLib.debugLog("-------------- reset processed");
        // The customer-care text is put into a localized template in place of its '%' placeholder.
        String text = Strings.replacePlaceholder(Strings.getString(4353), '%', new String[]{getText()});
        CloudSaveManager.getInstance().resetGameWithCallback();
        CloudSaveManager.getInstance().saveAllComponents();
        OnlineManager.getInstance().saveStoredData(true);
        AnalyticsTracker.trackCustomerCareMessage(121279, this.hackerRedeem ? 161717 : 161716, 0);
        // Layer 1 is deactivated before the confirmation popup is added.
        LayerManager.deactivateLayerByIndex(1);
        LayerManager.addMessage(3, text, new ResetReplyListener(this));
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("read", read ? 1 : 0);
            // Type 0 is the code that loadMessages maps back to ResetMessage.
            json.put("type", 0);
            json.put("value", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }
}
