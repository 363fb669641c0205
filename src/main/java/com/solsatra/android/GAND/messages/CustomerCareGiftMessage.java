/*
 * Delivers a set of gifts parsed from the message body: when processed, it passes them to
 * OnlineManager.onAwardReceived and reports to analytics with a code chosen by the bonus flag. It
 * is only received, never sent.
 */
package com.solsatra.android.GAND.messages;

import java.util.HashMap;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONObject;

public class CustomerCareGiftMessage extends OnlineMessage {

    private HashMap<String, Object> gifts;
    private boolean bonus;

    public CustomerCareGiftMessage(boolean deleteAfterRead, boolean b){
        super("gift", deleteAfterRead);
        bonus = b;
    }

    @Override
    protected boolean process()
    {
        // gifts is null when fromJson was never called, or when parseGifts failed to read a gifts
        // array from the body.
        OnlineManager.getInstance().onAwardReceived(null, 0, 0, gifts, null);

        AnalyticsTracker.trackCustomerCareMessage(121280, bonus ? 161717 : 161716, 0);

        return true;
    }

    @Override
    public void fromJson(JSONObject json_object)
    {
        gifts = super.parseGifts(json_object);
    }

    @Override
    public void send(RequestCallback callback) {
        // A false condition makes logEvent record the message on every call, and nothing is sent.
        MiscUtils.logEvent(false, "This message should never be sent: MessageCustomerCareGift");
    }
}
