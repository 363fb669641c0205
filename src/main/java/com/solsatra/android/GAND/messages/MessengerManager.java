/*
 * Polls the online service on its own thread for two message feeds, secured gifts and the inbox,
 * and turns each raw JSON entry into a typed OnlineMessage. Each feed is fetched only after its
 * interval has passed, and the interval grows after failures through failCount. Gift-feed messages
 * are applied at once, kept in a static pending list, or placed on a queue. Inbox messages are
 * pushed onto a stack that callers drain with popState or flushState. The static pending list is
 * persisted through serializeMessages and loadMessages, and every secure id that gets handled is
 * recorded with OnlineManager so the same message is rejected on later fetches.
 */
package com.solsatra.android.GAND.messages;

import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.RewardListScreen;
import com.solsatra.gllib.GLLib;
import com.solsatra.social.OnlineUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessengerManager extends Thread {
    /**
     * Static, so it is shared by all instances and used by the static persistence helpers. It
     * holds messages waiting for the player.
     */
    private static ArrayList<OnlineMessage> pendingMessages = new ArrayList<>();
    public static boolean skipGiftFetch = false;
    /**
     * Affects only the inbox feed; the gift feed ignores it.
     */
    private boolean inboxThrottled;
    /**
     * Timestamps of the last request for each feed; zero forces a fetch on the next check.
     */
    private long lastGiftFetch;
    private long lastInboxFetch;
    /**
     * Count of consecutive request failures, kept between 0 and 20 and cleared by any successful
     * response.
     */
    private int failCount;
    private ArrayList<OnlineMessage> queuedMessages;
    /**
     * Stack of inbox messages, newest at index 0; null when empty rather than a zero-length array.
     */
    private OnlineMessage[] stateStack;
    /**
     * Volatile because other threads pause and resume the polling loop while run reads the flag.
     */
    private volatile boolean suspended;

    public MessengerManager() {
        this.queuedMessages = new ArrayList<>();
        this.lastInboxFetch = 0;
        this.lastGiftFetch = 0;
        this.failCount = 0;
        this.failCount = 0;
    }

    /**
     * Returns null for an empty save key and for any exception, such as a missing "type" field. A
     * "MandatoryRestoreSave" type marks the message as pending, and the caller restores such a
     * message at once instead of storing it.
     */
    private OnlineMessage parseSaveMessage(JSONObject json) {
        try {
            String saveKey = json.getString("seshatSaveKey");
            if ("".equals(saveKey)) {
                return null;
            }
            boolean dependencies = json.getString("type").equals("MandatoryRestoreSave");
            GlCloudMessage msg = new GlCloudMessage(true);
            msg.fromJson(json);
            msg.setJsonText(json.toString());
            msg.keyData = saveKey;
            msg.pending = dependencies;
            return msg;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Handles one entry from the gift feed. Most branches act directly: they apply a message, add
     * it to the pending list, or restore a save. A message is returned only for unrecognised
     * customer-care gift names and for tournament awards, and onGiftListReceived enqueues what
     * comes back.
     */
    private OnlineMessage handleSecuredMessage(JSONObject msg) {
        if (isBanned(msg)) {
            MiscUtils.logTagged("ONLINE-MESSAGES", "Banned message: " + msg);
            return null;
        }
        OnlineMessage res = null;
        String msgType = msg.optString("type");
        if (msgType != null && msgType.equals("gift")) {
            String giftType = msg.optString("gift_type");
            if (giftType == null) {
                MiscUtils.logTagged("ONLINE-MESSAGES", "Gift received in secured but no gift_type parameter :S");
                return null;
            } else if (giftType.equals("customer_care") || giftType.equals("hacker_redeem")) {
                String txtMsgFromCC = null;
                try {
                    GLLib.debugLog("----------------- msg = " + msg);
                    // The body is a string with escaped JSON, so it is decoded with decodeBody
                    // before parsing. Each entry in "gifts" becomes its own message, and the loop
                    // position is stored as its index, so a single secure id can carry several
                    // gifts.
                    JSONObject body = new JSONObject(decodeBody(msg.getString("body")));
                    GLLib.debugLog("----------------- body = " + body);
                    txtMsgFromCC = body.getString("message");
                    GLLib.debugLog("----------------- txtMsgFromCC = " + txtMsgFromCC);
                    JSONArray a_gifts = body.getJSONArray("gifts");
                    for (int i = 0; i < a_gifts.length(); i++) {
                        JSONObject gift = a_gifts.getJSONObject(i);
                        String name;
                        int value;
                        // An entry with no name or no integer value is skipped, and the loop goes
                        // on to the next gift.
                        try {
                            name = gift.getString("name");
                            value = gift.getInt("value");
                        } catch (JSONException e) {
                            e.printStackTrace();
                            continue;
                        }
                        GLLib.debugLog("----------------- gift = " + gift);
                        if (name.equals("reset")) {
                            GLLib.debugLog("-------------- reset gift received");
                            // A reset is applied right away and never stored. This matches
                            // enqueue, which also drops ResetMessage.
                            ResetMessage m = new ResetMessage(true, giftType.equals("hacker_redeem"));
                            m.setSecureId(msg.optString("id"));
                            m.setText(txtMsgFromCC);
                            m.setIndex(i);
                            m.consumeSecured();
                        } else if (name.equals("coins")) {
                            GLLib.debugLog("-------------- coins gift received");
                            CoinsMessage m2 = new CoinsMessage(true, value, giftType.equals("hacker_redeem"));
                            m2.setSecureId(msg.optString("id"));
                            m2.deleteSecured();
                            m2.setText(txtMsgFromCC);
                            m2.setIndex(i);
                            addMessage(m2);
                        } else if (name.equals("reset_age")) {
                            GLLib.debugLog("-------------- NANA ------------- RESET AGE ---------------");
                            ResetAgeMessage m3 = new ResetAgeMessage(true, giftType.equals("hacker_redeem"));
                            m3.setSecureId(msg.optString("id"));
                            m3.deleteSecured();
                            m3.setText(txtMsgFromCC);
                            m3.setIndex(i);
                            // Applied right away only while the game is in state 2, otherwise kept for later
                            if (GameStateManager.getInstance().getCurrentState().getStateId() == 2) {
                                m3.consumeSecured();
                            } else {
                                addMessage(m3);
                            }
                        } else {
                            // Any unrecognised gift name is built as a customer-care gift from the
                            // whole outer message. When several names are unrecognised, each new
                            // message replaces res, so only the last one is returned.
                            CustomerCareGiftMessage m4 = new CustomerCareGiftMessage(true, giftType.equals("hacker_redeem"));
                            m4.setReceiver2(OnlineManager.getInstance().getOnlineId());
                            m4.setIndex(i);
                            m4.fromJson(msg);
                            res = m4;
                        }
                        // Recording the id is what makes isBanned reject this message on later
                        // fetches. The same id is recorded once for every gift entry.
                        String id = msg.optString("id");
                        if (id != null) {
                            OnlineManager.getInstance().addPendingId(id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (giftType.equals("tournament_award")) {
                GiftMessage m5 = new GiftMessage(true);
                m5.setReceiver2(OnlineManager.getInstance().getOnlineId());
                m5.fromJson(msg);
                res = m5;
            } else {
                res = null;
            }
            if (res != null) {
                res.setSecureId(msg.optString("id"));
            }
        } else if (msg.has("seshatSaveKey")) {
            Object obj = msg.optString("id");
            GlCloudMessage m6 = (GlCloudMessage) parseSaveMessage(msg);
            if (m6 == null) {
                return null;
            }
            m6.setSecureId((String) obj);
            if (m6.pending) {
                if (m6.restoreMandatory() && m6.getSecureId() != null) {
                    OnlineManager.getInstance().addPendingId(m6.getSecureId());
                    m6.deleteSecured();
                }
            } else {
                addMessage(m6);
            }
            if (obj == null) {
                return null;
            }
            // The id is recorded whether or not the restore succeeded, so the same save message is
            // not processed again.
            OnlineManager.getInstance().addPendingId((String) obj);
            return null;
        } else {
            MiscUtils.logTagged("ONLINE-MESSAGES", "Message received in secured that is not a gift: " + msg);
            return null;
        }
        return res;
    }

    /**
     * Returns null for banned messages, for unknown body types and for a body that fails to parse
     * before a type is chosen. If fromJson throws after res is set, the partly filled message is
     * still returned and gets its id and date.
     */
    private OnlineMessage handleInboxMessage(JSONObject m) {
        OnlineMessage res = null;
        if (isBanned(m)) {
            MiscUtils.logTagged("ONLINE-MESSAGES", "Banned message: " + m);
        } else {
            try {
                JSONObject body = new JSONObject(decodeBody(m.getString("body")));
                String type = body.getString("type");
                if (type.equals("challenge")) {
                    res = new ChallengeMessage(false);
                    res.setReceiver2(OnlineManager.getInstance().getOnlineId());
                    res.fromJson(body);
                } else if (type.equals("challengeRejectedByReceiver")) {
                    res = new ChallengeRejectedByReceiverMessage();
                    res.setReceiver2(OnlineManager.getInstance().getOnlineId());
                    res.fromJson(body);
                } else if (type.equals("challengeRoomCreated")) {
                    res = new RoomCreatedMessage(false);
                    res.setReceiver2(OnlineManager.getInstance().getOnlineId());
                    res.fromJson(body);
                } else if (type.equals("challenge_accepted_creating_room")) {
                    res = new ChallengeAcceptedMessage();
                    res.setReceiver2(OnlineManager.getInstance().getOnlineId());
                    res.fromJson(body);
                } else if (type.equals("challengeRejectedBySender")) {
                    res = new ChallengeRejectedBySenderMessage();
                    res.setReceiver2(OnlineManager.getInstance().getOnlineId());
                    res.fromJson(body);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (res != null) {
                res.setSecureId(m.optString("id"));
                // The message date comes from the outer "created" field and is read as a UTC
                // timestamp.
                res.setDate(OnlineUtils.parseUtcCalendar(m.optString("created")).getTime());
            }
        }
        return res;
    }

    /**
     * Rebuilds the static pending list from bytes written by serializeMessages. Type codes 0, 1, 2
     * and 3 map to reset, coins, cloud save and reset-age, matching the "type" values written by
     * each toJson. Any other code is skipped.
     */
    public static void loadMessages(byte[] bytes) {
        pendingMessages.clear();
        try {
            JSONArray a = new JSONArray(new String(bytes));
            for (int i = 0; i < a.length(); i++) {
                JSONObject jsonObject = a.getJSONObject(i);
                boolean isRead = jsonObject.optInt("read", 0) != 0;
                int type = jsonObject.optInt("type", 0);
                int value = jsonObject.optInt("value", 0);
                String secureId = jsonObject.optString("id");
                int index = jsonObject.optInt("index");
                String keyData = jsonObject.optString("keyData");
                String messageTxt = jsonObject.optString("message_txt");
                OnlineMessage msg = null;
                switch (type) {
                    case 0:
                        // Restored reset and reset-age messages use the one-argument constructors,
                        // so hackerRedeem falls back to false.
                        msg = new ResetMessage(true);
                        break;
                    case 1:
                        msg = new CoinsMessage(true, value);
                        break;
                    case 2:
                        msg = new GlCloudMessage(true);
                        ((GlCloudMessage) msg).keyData = keyData;
                        ((GlCloudMessage) msg).setJsonText(jsonObject.optString("jsonText"));
                        break;
                    case 3:
                        msg = new ResetAgeMessage(true);
                        break;
                }
                if (msg != null) {
                    if (isRead) {
                        msg.markRead();
                    }
                    msg.setSecureId(secureId);
                    msg.setIndex(index);
                    if (!(messageTxt == null || messageTxt.length() <= 0 || msg == null)) {
                        msg.setText(messageTxt);
                    }
                    // addMessage also drops duplicates within the loaded data when secure id and
                    // index match.
                    addMessage(msg);
                }
            }
        } catch (Exception e) {
            // Any parse failure clears the whole list, so a partly loaded set of messages is never
            // kept.
            e.printStackTrace();
            pendingMessages.clear();
        }
        pendingMessages.trimToSize();
    }

    private boolean isThrottled(boolean isGift) {
        return isGift ? false : this.inboxThrottled;
    }

    private void fetchMessages(boolean isGift) {
        long lastFetch;
        boolean failed = isThrottled(isGift);
        // A throttled inbox waits a fixed 10000, and backoff is not added. Otherwise the base
        // interval is OnlineManager.awardTtl plus backoffDelay. For example, 3 failures with a
        // retry delay D give awardTtl + 3×D.
        long interval = failed ? 10000 : OnlineManager.awardTtl;
        if (isGift) {
            lastFetch = this.lastGiftFetch;
        } else {
            lastFetch = this.lastInboxFetch;
        }
        // Wait longer after failed requests
        if (!failed && this.failCount > 0) {
            interval += backoffDelay();
        }
        if (OnlineUtils.hasElapsed(lastFetch, interval)) {
            if (isGift) {
                // The timestamp is set before the request goes out, so a request that fails still
                // waits a full interval before the next try.
                this.lastGiftFetch = GLLib.getCurrentTimeMillis();
            } else {
                this.lastInboxFetch = GLLib.getCurrentTimeMillis();
            }
            if (isGift) {
                MiscUtils.logTagged("ONLINE-GIFTS", "Getting giftMessagesForCurrentUser");
                OnlineManager.online.getGiftMessages(null, false, new GiftListCallback(this, isGift));
                return;
            }
            MiscUtils.logTagged("ONLINE-GIFTS", "Getting inboxMessagesForCurrentUser");
            OnlineManager.online.getInboxMessages(null, true, new InboxCallback(this, isGift));
        }
    }

    // Skips messages already stored with the same secure id and index
    private static void addMessage(OnlineMessage m) {
        if (m != null) {
            if (pendingMessages != null) {
                for (int i = 0; i < pendingMessages.size(); i++) {
                    OnlineMessage msg = pendingMessages.get(i);
                    if (msg.getSecureId() != null && msg.getSecureId().equals(m.getSecureId()) && msg.getIndex() == m.getIndex()) {
                        return;
                    }
                }
                pendingMessages.add(m);
                return;
            }
            // Covers the list being null, which can only happen if the static field was
            // reassigned. A new message whose own secure id is null is never matched as a
            // duplicate by the loop above.
            pendingMessages = new ArrayList<>();
            pendingMessages.add(m);
        }
    }

    /**
     * Unicode escapes are decoded first, and then every backslash is removed.
     */
    private String decodeBody(String body) {
        return stripBackslashes(MiscUtils.unescapeUnicode(body, false));
    }

    private String stripBackslashes(String s) {
        return GLLib.replace(s, "\\", "");
    }

    public static void removeMessage(OnlineMessage data) {
        pendingMessages.remove(data);
        // Saves the customer-care inbox after each removal so the stored copy matches the list;
        // clearMessages does not save.
        CloudSaveManager.getInstance().saveCCInbox();
    }

    public static OnlineMessage getMessage(int index) {
        return pendingMessages.get(index);
    }

    public static void removeMessageAt(int index) {
        pendingMessages.remove(index);
        CloudSaveManager.getInstance().saveCCInbox();
    }

    /**
     * Converts the reply to a string, unescapes it and parses it as an array. Each entry is
     * handled only if it has a "body" or a "seshatSaveKey". A JSON error stops processing of the
     * remaining entries, but entries already handled keep their effects.
     */
    final void onGiftListReceived(Object result) {
        try {
            String resultStr = "";
            MiscUtils.logMessage("---------------- onreceivedGiftList: " + result);
            try {
                resultStr = result.toString();
            } catch (ClassCastException e) {
                MiscUtils.logMessage("Received void");
            }
            String resultStr2 = MiscUtils.unescapeUnicodeDebug(resultStr, true);
            try {
                JSONArray giftmessages = new JSONArray(resultStr2);
                for (int i = 0; i < giftmessages.length(); i++) {
                    JSONObject gift = giftmessages.getJSONObject(i);
                    // Each entry is re-parsed from its own string, so handleSecuredMessage works
                    // on a separate object.
                    JSONObject m = new JSONObject(gift.toString());
                    if (m.has("body") || m.has("seshatSaveKey")) {
                        MiscUtils.logMessage("IIIIIIIIIIIIIIII Received m: " + m.toString());
                        OnlineMessage om = handleSecuredMessage(m);
                        if (om != null) {
                            enqueue(om);
                        }
                    }
                }
            } catch (JSONException e2) {
            }
            pendingMessages.trimToSize();
            // Layer 131, when active, is refreshed so it shows any changes to the pending list.
            if (LayerManager.getLayer(131).isActive()) {
                ((RewardListScreen) LayerManager.getLayer(131)).show(false);
            }
        } catch (Exception e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Accepts either a parsed JSONArray or a string of JSON. Any other result type fails the cast
     * and is only printed. Each accepted message is pushed, so the last entry in the array ends up
     * on top of the stack.
     */
    final void onInboxReceived(Object result) {
        try {
            JSONArray a = null;
            if (result instanceof JSONArray) {
                a = (JSONArray) result;
            } else {
                a = new JSONArray((String) result);
            }
            for (int i = 0; i < a.length(); i++) {
                JSONObject m = a.getJSONObject(i);
                if (m.has("body")) {
                    MiscUtils.logMessage("IIIIIIIIIIIIIIII Received m: " + result);
                    OnlineMessage om = handleInboxMessage(m);
                    if (om != null) {
                        pushState(om);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty or null list serialises to "[]", which loadMessages reads back as an empty list.
     */
    public static byte[] serializeMessages() {
        if (pendingMessages == null || pendingMessages.size() < 1) {
            return "[]".getBytes();
        }
        JSONArray json = new JSONArray();
        for (int i = 0; i < pendingMessages.size(); i++) {
            json.put(pendingMessages.get(i).toJson());
        }
        return json.toString().getBytes();
    }

    public static int countUnread() {
        int res = 0;
        for (int i = 0; i < pendingMessages.size(); i++) {
            if (!pendingMessages.get(i).isRead()) {
                res++;
            }
        }
        return res;
    }

    public static int getMessageCount() {
        return pendingMessages.size();
    }

    public static void clearMessages() {
        pendingMessages.clear();
    }

    /**
     * Rejects a message whose id OnlineManager already has as pending. handleSecuredMessage
     * records ids there, so this check stops the same message being handled twice.
     */
    public boolean isBanned(JSONObject msg) {
        String id = msg.optString("id");
        if (id == null) {
            return true;
        }
        return OnlineManager.getInstance().isPending(id);
    }

    /**
     * ResetMessage instances are dropped, and all other messages are inserted at the front, so the
     * newest message comes first.
     */
    public void enqueue(OnlineMessage m) {
        if (!(m instanceof ResetMessage)) {
            this.queuedMessages.add(0, m);
        }
    }

    /**
     * Called by both callbacks before parsing; returning false would make them skip the reply.
     */
    protected boolean onResponse(boolean isGift, Object response) {
        this.failCount = 0;
        return true;
    }

    public void setThrottled(boolean flag) {
        this.inboxThrottled = flag;
    }

    /**
     * Resetting a feed's timestamp to zero makes the next elapsed-time check in the polling loop
     * measure from time zero.
     */
    public void forceRefresh(boolean isGift) {
        MiscUtils.logMessage("MessengerManager forced");
        if (isGift) {
            this.lastGiftFetch = 0;
        } else {
            this.lastInboxFetch = 0;
        }
    }

    // The newest message goes to the front of the stack
    public void pushState(OnlineMessage m) {
        if (this.stateStack == null) {
            this.stateStack = new OnlineMessage[1];
            this.stateStack[0] = m;
            return;
        }
        // Shifts every entry up by one so that the new message takes index 0. For example, [B, A]
        // followed by a push of C gives [C, B, A].
        OnlineMessage[] tmpStateStack = new OnlineMessage[(this.stateStack.length + 1)];
        for (int i = 0; i < this.stateStack.length; i++) {
            tmpStateStack[i + 1] = this.stateStack[i];
        }
        tmpStateStack[0] = m;
        this.stateStack = tmpStateStack;
    }

    public void onError(boolean isGift, int errorCode) {
        this.failCount++;
        // Capped at 20 so backoffDelay stays bounded at 20 times the retry delay.
        if (this.failCount > 20) {
            this.failCount = 20;
        }
    }

    /**
     * Checks depth first because popState returns null on an empty stack.
     */
    public void flushState() {
        if (stateDepth() > 0) {
            popState().consumeSecured();
        }
    }

    @Override
    public void run() {
        setName("MessengerThread");
        // The loop never ends: an interrupt is only printed and polling continues. Each pass
        // checks both feeds about every 100 ms, but a request is sent only when that feed's
        // interval has elapsed.
        while (true) {
            if (!this.suspended) {
                fetchMessages(false);
                if (!skipGiftFetch) {
                    fetchMessages(true);
                }
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Grows linearly with the number of failures. For example, failCount 4 gives four times
     * OnlineManager.connectRetryDelay.
     */
    protected long backoffDelay() {
        return OnlineManager.connectRetryDelay * this.failCount;
    }

    /**
     * Returns the top (index 0) message and copies the rest down by one. On an empty stack it logs
     * an event and returns null, and a stack left with nothing becomes null again.
     */
    public OnlineMessage popState() {
        OnlineMessage res = null;
        if (this.stateStack == null) {
            MiscUtils.logEvent(false, "State Stack is empty");
        } else {
            res = this.stateStack[0];
            if (this.stateStack.length == 1) {
                this.stateStack = null;
            } else {
                OnlineMessage[] tmpStateStack = new OnlineMessage[(this.stateStack.length - 1)];
                for (int i = 0; i < tmpStateStack.length; i++) {
                    tmpStateStack[i] = this.stateStack[i + 1];
                }
                this.stateStack = tmpStateStack;
            }
        }
        return res;
    }

    public int stateDepth() {
        return this.stateStack == null ? 0 : this.stateStack.length;
    }

    public void pauseFetching() {
        this.suspended = true;
    }

    public void resumeFetching() {
        this.suspended = false;
    }

    public boolean isSuspended() {
        return this.suspended;
    }
}
