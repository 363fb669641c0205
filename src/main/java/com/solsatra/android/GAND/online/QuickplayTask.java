/*
 * Timer task that sends a timed quickplayany request for the game mode held by its parent
 * RetryingRequestCallback. The JSON body is built from the player's name, level, selected stick id
 * and selected table id. Replies go to callback, which RetryingRequestCallback sets to itself, so
 * each failure can queue another task.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.online.Online;
import com.solsatra.online.RequestCallback;

class QuickplayTask extends GameTimer {
    final RetryingRequestCallback parent;
    final RequestCallback callback;

    QuickplayTask(RetryingRequestCallback parent, int delta, int reset, RequestCallback cb) {
        super(delta, reset);
        this.parent = parent;
        callback = cb;
    }

    @Override
    public void execute() {
        // Only the name needs escaping. Level and the two ids are inserted as bare JSON numbers,
        // and the game mode goes in the query string.
        Online.federationWorker
                .sendTimedRequest(
                        null,
                        "quickplayany",
                        0,
                        "_gamemode=" + parent.gameMode,
                        "{\"name\":\""
                                + escapeJson(OnlineManager.getInstance().getPlayerName())
                                + "\", \"level\":"
                                + OnlineManager.getInstance().getLevel2()
                                + ", \"stick\":"
                                + InventoryManager.getSelectedStick().getId()
                                + ", \"table\":"
                                + InventoryManager.getSelectedCard().getId()
                                + "}", callback);
        // The base handling runs after the request has been sent.
        super.execute();
    }

    private static String escapeJson(String value) {
        // String.valueOf turns a null name into the text null instead of throwing.
        String s = String.valueOf(value);
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
