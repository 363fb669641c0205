/*
 * Queues incoming push payloads and processes them one at a time. Each payload becomes a message
 * box, a challenge invitation or a silent dismissal, depending on its action field. enqueue
 * appends a tagged payload. A caller checks hasPendingNotification and then calls
 * handleCurrentNotification, which marks the handler busy while it works on the head of the queue.
 * The head stays queued until releaseCurrent removes it, either directly or through
 * onNotificationHandled when a box's button callback runs, so a second notification never starts
 * while a box is open.
 */
package com.solsatra.android.GAND.friends;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.Hashtable;

public class PushNotificationHandler {
	
	/**
	 * Payloads still to handle, oldest first; while busy is true, the head is the one in progress.
	 */
	private static final ArrayList<Hashtable> pendingNotifications = new ArrayList<Hashtable>();
	
	/**
	 * Stays set while a message box is open and is cleared only by releaseCurrent.
	 */
	private static boolean busy = false;
	private static Hashtable currentNotification = null;
	
	/**
	 * Returns toString of the stored value, or null when the key is absent, so values that are not
	 * strings are also accepted.
	 */
	private static String getString(Hashtable userData, String key) {
		Object obj = userData.get(key);
		return obj == null ? null : obj.toString();
	}

	/**
	 * Writes both flags into the caller's own table, where handleCurrentNotification later unboxes
	 * them. A null payload is logged and ignored.
	 */
	public static void enqueue(Hashtable userData, boolean openedByPushNotification, boolean tapInNotificationBar) {
		if (userData == null) {
			MiscUtils.logTagged("PUSH-HANDLER", "Null PushNotification");
			return;
		}
		userData.put("gameOpenedByPN", new Boolean(openedByPushNotification));
		userData.put("fromNotificationBar", new Boolean(tapInNotificationBar));
		pendingNotifications.add(userData);
		MiscUtils.logTagged("PUSH-HANDLER", "Added new Push Notification to List: " + userData);
		MiscUtils.logTagged("PUSH-HANDLER", "Right now is it busy? " + busy);
	}
	
	public static void cancelNotification(String notificationId) {
		if (notificationId == null) {
			return;
		}
		// The fully qualified name is required because the platform class has the same simple name
		// as this one. Any exception it throws is logged and swallowed.
		try {
			com.solsatra.app.push.PushNotificationHandler.cancelNotification(notificationId);
		} catch (Exception e) {
			MiscUtils.logTagged("PUSH-HANDLER", "Removed");
		}		
	}
	
	private static void handleFriendInvitation(Hashtable userData) {
		MiscUtils.logTagged("PUSH-HANDLER", "Push Notification RECEIVED OF TYPE FRIEND INVITATION.");
		ChallengeInvitation.onInvitationReceived((String) userData.get("credentials"), (String) userData.get("name"),(String) userData.get("gamemode"), (String) userData.get("matchId"), GLLib.getCurrentTime());
	}
	
	/**
	 * The id is read before the release and then used for the cancel. A payload without an id is
	 * still dequeued, and the cancel is skipped.
	 */
	static void onNotificationHandled(Hashtable userData) {
		String notificationId = getString(userData, "notificationID");
		releaseCurrent(userData);
		MiscUtils.logTagged("PUSH-HANDLER", "OnNotificationHandled: Finished Handling Push Notification. Removing it from list : " + userData + ". Remaining: List: " + pendingNotifications);
		cancelNotification(notificationId);
	}

	private static void releaseCurrent(Hashtable userData) {
		busy = false;
		currentNotification = null;
		// Removes the first queued table equal to userData; Hashtable equality compares contents.
		pendingNotifications.remove(userData);
	}

	//SHOW LAYERS
	private static void showShopPromotion(final Hashtable userData) {
		// The subject falls back to the title key and then to a fixed default; the body falls back
		// to a fixed default.
		String tempSubject = getString(userData, "subject");
		String tempBody = getString(userData, "body");

		if(tempSubject == null){
			tempSubject = getString(userData, "title");
		}

		if(tempBody == null){
			tempBody = "Wooo! Check out these promotions!!";
		}
		if(tempSubject == null){
			tempSubject = "Shop Promotions!";
		}
		final String subject = tempSubject;
		final String body = tempBody;

		// The payload stays queued and busy stays true until the button callback calls
		// onNotificationHandled.
		LayerManager.addMessageBoxWithButton(3, subject, body, new ShopPromotionCallback(userData));
	}
	
	private static void showEventEnds(final Hashtable userData) {
		String tempSubject = getString(userData, "subject");
		String tempBody = getString(userData, "body");

		if(tempSubject == null){
			tempSubject = getString(userData, "title");
		}

		if(tempBody == null){
			tempBody = "Yaay! Try to beat them up!!";
		}
		if(tempSubject == null){
			tempSubject = "Events ending";
		}
		final String subject = tempSubject;
		final String body = tempBody;
		
		LayerManager.addMessageBoxWithButton(3, subject, body, new EventEndsCallback(userData));
	}
	
	private static void showSimpleMessage(final Hashtable userData) {
		showMidnightPoolMessage(userData);
	}
	
	private static void showMidnightPoolMessage(final Hashtable userData) {
		String tempSubject = getString(userData, "subject");
		String tempBody = getString(userData, "body");

		if(tempSubject == null){
			tempSubject = getString(userData, "title");
		}

		if(tempBody == null){
			tempBody = "Thank you for playing Midnight Pool";
		}
		if(tempSubject == null){
			tempSubject = "Midnight Pool";
		}
		final String subject = tempSubject;
		final String body = tempBody;

		LayerManager.addMessageBoxWithButton(3, subject, body, new SimpleMessageCallback(userData));
	}	
	//END SHOW LAYERS
	
	public static boolean hasPendingNotification() {
		return !busy && !pendingNotifications.isEmpty();
	}

	public static void handleCurrentNotification() {
		if (pendingNotifications == null || pendingNotifications.isEmpty()) {
			MiscUtils.logTagged("PUSH-HANDLER", "ERROR WHEN HANDLING PN: THE LIST OF PN IS EMPTY, NOTHING TO HANDLE");
			return;
		}
		// The head is read but not removed here; releaseCurrent removes it later.
		final Hashtable userData = pendingNotifications.get(0);
		currentNotification = userData;
		
		if (userData != null) {
			busy = true;
			MiscUtils.logTagged("PUSH-HANDLER", "Processing " + userData);
	        // Localized text overwrites the body and subject fields before dispatch, so the show
	        // methods display the translated strings.
	        String body_loc = getString(userData, "body_loc");
	        if (body_loc != null) {
	        	userData.put("body", PushTextLocalizer.localize(body_loc));
	        }
	        String subject_loc = getString(userData, "title_loc");
	        if (subject_loc != null) {
	        	userData.put("subject", PushTextLocalizer.localize(subject_loc));
	        }
			String action = getString(userData, "action");
			// Both Boolean flags must be present, as enqueue guarantees.
			boolean gameOpenedByPN = ((Boolean)userData.get("gameOpenedByPN")).booleanValue();
			boolean tapInNotificationBar = ((Boolean)userData.get("fromNotificationBar")).booleanValue();
			int stateID = GameStateManager.getInstance().getCurrentState().getStateId();
			String trackingInfo = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING handleCurrentPushNotification stateID: " + stateID + ", tapInNotificationBar: " + tapInNotificationBar;

			// For the three message actions, only a tap from the notification bar shows a box.
			// Otherwise the payload is dequeued without cancelling its system notification, as are
			// PLAYER_MISSING and unrecognised actions.
			MiscUtils.logTagged("PUSH-HANDLER", "Processing Push Notification with action = " + action + " => " + userData);
			//TYPE SIMPLE_MESSAGE
			if ("SIMPLE_MESSAGE".equals(action)) {
				//Notification Bar
				if (tapInNotificationBar) {
					showSimpleMessage(userData);
					return;
				//In-Game Notification
				} else {
					releaseCurrent(userData);
					return;
				}
				//TYPE EVENT_ENDS
			} else if ("EVENT_ENDS".equals(action)) {
				//Notification Bar
				if (tapInNotificationBar) {
					showEventEnds(userData);
					return;
				//In-Game Notification
				} else {
					releaseCurrent(userData);
					return;
				}
				//TYPE SHOP_PROMOTION
			} else if ("SHOP_PROMOTION".equals(action)) {
				//Notification Bar
				if (tapInNotificationBar) {
					showShopPromotion(userData);
					return;
				//In-Game Notification
				} else {
					releaseCurrent(userData);
					return;
				}
				//TYPE PLAYER_MISSING
			} else if ("PLAYER_MISSING".equals(action)) {
				releaseCurrent(userData);
				return;
				//TYPE FRIEND INVITATION
			} else if ("CHALLENGE".equals(action)) {
				//Notification Bar
					if (tapInNotificationBar) {
						// Both paths pass the invitation on. Only the in-game path also cancels
						// the system notification, through onNotificationHandled.
						handleFriendInvitation(userData);
						releaseCurrent(userData);
						return;
					//In-Game Notification
					} else {
						handleFriendInvitation(userData);
						onNotificationHandled(userData);
						return;
					}
				//TYPE UNKNOWN
				} else {
					MiscUtils.logTagged("PUSH-HANDLER", "Push Notification type NOT RECOGNIZED: " + userData);
					releaseCurrent(userData);
					return;
				}
		} 
	}
}
