/*
 * Represents a tournament award that arrives on the secured gift channel. MessengerManager builds
 * it from the raw message, and fromJson fills the parsed gift extras and the tournament fields.
 * process then hands the award to OnlineManager. It is only received and is never sent.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftMessage extends OnlineMessage {
    private HashMap<String, Object> extras;
    private String tournamentCategory;
    private String tournamentId;
    private String tournamentName;

    public GiftMessage(boolean isSecured) {
        super("gift", isSecured);
    }

    @Override
    public void send(RequestCallback requestCallback) {
        // Receive-only: sending logs an event and issues no request, so the callback is never
        // invoked.
        MiscUtils.logEvent(false, "This message should never be sent: MessageTournamentGift");
    }

    @Override
    protected boolean process() {
        OnlineManager.getInstance();
        // Only the tournament id and the extras parsed in fromJson are forwarded. The other
        // arguments are fixed zeros and null.
        OnlineManager.onAwardReceived(this.tournamentId, 0, 0, this.extras, null);
        return true;
    }

    @Override
    public void fromJson(JSONObject json) {
        this.extras = super.parseGifts(json);
        // The tournament entry is a string that holds nested JSON, so it is parsed on its own. If
        // that string is malformed, only a stack trace is printed: the tournament fields stay
        // unset and the extras parsed above are kept.
        String tournamentJson = json.optString("tournament");
        if (tournamentJson != null) {
            try {
                JSONObject tournament = new JSONObject(tournamentJson);
                this.tournamentId = tournament.optString("id");
                this.tournamentName = tournament.optString("name");
                this.tournamentCategory = tournament.optString("category");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
