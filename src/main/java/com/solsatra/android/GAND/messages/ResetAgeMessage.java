/*
 * Customer-care message that clears the player's stored age and gender. When processed, it also
 * sets the splash-state tracking and cancel flags, records an analytics event and shows a popup.
 * The popup's listener then moves the game back to the splash state. It is never sent, and its
 * stored form carries only read state and type code 3.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.states2.SplashState;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.AgeGenderScreen;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetAgeMessage extends OnlineMessage {
    private boolean hackerRedeem;

    public ResetAgeMessage(boolean isSecured) {
        this(isSecured, false);
    }

    public ResetAgeMessage(boolean isSecured, boolean hackerRedeem) {
        super("reset_age", isSecured);
        this.hackerRedeem = hackerRedeem;
    }

    @Override
    public String getTitle() {
        return Strings.getString(333);
    }

    /**
     * Receive-only: nothing is sent, and the callback is never invoked.
     */
    @Override
    public void send(RequestCallback requestCallback) {
    }

    @Override
    protected boolean process() {
        GLLib.debugLog("-------------- reset processed - Ageeeeeeeeeeeeeeeeeeeeeeeeeee");
        String text = getText();
        // Zeroing age, age text and gender before the popup makes the age and gender screen start
        // empty.
        AgeGenderScreen.age = 0;
        AgeGenderScreen.ageText = "";
        AgeGenderScreen.gender = 0;
        SplashState.trackingEnabled = false;
        SplashState.cancelled = true;
        // The second analytics argument tells hacker-redeem gifts apart from plain customer-care
        // gifts.
        AnalyticsTracker.trackCustomerCareMessage(171764, this.hackerRedeem ? 161717 : 161716, 0);
        LayerManager.addMessage(3, text, new ResetAgeReplyListener(this));
        return true;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = super.toJson();
        try {
            json.put("read", read ? 1 : 0);
            // Type 3 is the code that loadMessages maps back to ResetAgeMessage.
            json.put("type", 3);
            json.put("value", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Nothing is read from JSON; the text, id and index are set by the code that creates the
     * message.
     */
    @Override
    public void fromJson(JSONObject json) {
    }
}
