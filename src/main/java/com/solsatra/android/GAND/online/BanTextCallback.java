/*
 * Turns a response holding per-language ban texts into OnlineManager.banMessage, choosing the text
 * by device language and falling back to a fixed string when that language is missing. It then
 * reports plain success or failure to the wrapped callback.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

import org.json.JSONException;
import org.json.JSONObject;

class BanTextCallback implements RequestCallback {
    final OnlineManager owner;
    final String languageKey;
    final RequestCallback delegate;
    BanTextCallback(OnlineManager owner, String languageKey, RequestCallback delegate) {
        this.owner = owner;
        this.languageKey = languageKey;
        this.delegate = delegate;
    }

    @Override
    public void error(int errorCode) {
        // The incoming code is dropped; the delegate gets 1014 instead.
        this.delegate.error(1014);
    }

    @Override
    public void onSuccess(Object data) {
        JSONObject response = (JSONObject) data;
        JSONObject msgObj = response;
        // If the key lookup throws, msgObj keeps the whole response, so the language lookup below
        // runs on the top-level object.
        try {
            msgObj = response.getJSONObject(languageKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (msgObj == null) {
            this.delegate.error(1015);
        } else {
            String language = Strings.getLanguageCode();
            try {
                // A "br" language code is looked up under "pt".
                if (language.equals("br")) {
                    language = "pt";
                }
                OnlineManager.banMessage = msgObj.getString(language);
            } catch (Exception e2) {
                MiscUtils.logTagged("BAN", "Language '" + language + "' doesn't exist in '" + msgObj + "'");
                OnlineManager.banMessage = Strings.getString(116);
            }
            // Success carries no data; the text is read from OnlineManager.banMessage.
            this.delegate.onSuccess(null);
        }
    }
}
