/*
 * Runs friend challenges for both the inviting and the invited player, tracking each invitation's
 * progress in an integer state and sharing one static pendingDialog. The sender path runs invite,
 * then sendNewInvitation, then a push notification whose callback calls sendInvitation, and ends
 * in onSuccess or error from the message send. After that, onAccepted, onRoomCreated and joinRoom
 * lead into the room. The receiver path runs onInvitationReceived, which filters and deduplicates,
 * then shows a popup or queues the invitation for processNextQueued. OnlineManager holds the
 * current invitations: getActiveEvent is the one cancelled as sent, getEndedEvent the one
 * cancelled as received.
 */
package com.solsatra.android.GAND.friends.invite;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.messages.ChallengeMessage;
import com.solsatra.android.GAND.messages.ChallengeRejectedByReceiverMessage;
import com.solsatra.android.GAND.messages.ChallengeRejectedBySenderMessage;
import com.solsatra.android.GAND.messages.OnlineMessage;
import com.solsatra.android.GAND.online.message.DropMessage;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.online.RequestCallback;
import com.solsatra.online.federation.room.RoomConnection;

import java.util.ArrayList;

public class ChallengeInvitation implements SessionStep, RequestCallback {

	/**
	 * Concatenated '#matchId;friendId' keys of invitations already taken in. A key counts as seen
	 * if it occurs anywhere in this string, and nothing here removes entries.
	 */
	public static String handledInvitations = "";
	/**
	 * Invitations that arrived while restricted or busy, kept in arrival order; processNextQueued
	 * shows them one at a time.
	 */
	public static ArrayList<ChallengeInvitation> queuedInvitations = new ArrayList<ChallengeInvitation>();

	/**
	 * The single waiting dialog shared by all invitations: set by sendNewInvitation and
	 * AcceptDialogCallback, updated by joinRoom, closed by cancelPendingDialog.
	 */
	public static ChoiceDialog pendingDialog;

	/**
	 * True from sendNewInvitation until the challenge message send reports success or error.
	 */
	private static boolean sending = false;

	public static final long expiryMillis = OnlineManager.awardTtl * 3L;

	// 0 new, 1 sent, 3 loading, 4 finished, 6 rejected, 7 cancelled,
	// 9 accepted here, 10 cancelled by the friend
	private int state;

	/**
	 * Ongoing means accepted here (9) or holding a room connection; sent (1) or loading (3) alone
	 * do not count.
	 */
	private boolean isOngoing() {
		return state == 9 || connection != null;
	}

	/**
	 * Only deactivates the layer; pendingDialog keeps its reference, so a later call deactivates
	 * the same dialog again.
	 */
	private void cancelPendingDialog() {
		if (pendingDialog != null) {
			LayerManager.setLayerInactive(pendingDialog);
		}
	}

	public RoomConnection connection = null;

	private long stateTime = 0L;
	String friendName;
	String friendId;
	String roomId = null;
	String roomKey;
	private boolean incoming;
	String matchId;

	/**
	 * Starts in state 0 with no room id; the room id arrives later through onRoomCreated.
	 */
	public ChallengeInvitation(boolean incoming, String friendId,
			String friendName, String roomKey, String matchId) {
		this.incoming = incoming;
		this.friendId = friendId;
		this.friendName = friendName;
		this.roomKey = roomKey;
		this.matchId = matchId;
		setState(0);

	}

	/**
	 * Example: match 'MID_42' and friend 'abc' give 'MID_42;abc'.
	 */
	public static String buildKey(String matchId, String friendId) {
		return matchId + ";" + friendId;
	}

	/**
	 * Tells the friend this player declined, through a ChallengeRejectedByReceiverMessage
	 * addressed to friendId; the send result is ignored.
	 */
	static void sendRejectedReply(String friendId, String matchId) {
		MiscUtils.logTagged("ONLINE-INVITATION",
				"Sending message of Challenge rejected to player " + friendId);
		OnlineMessage m = new ChallengeRejectedByReceiverMessage(matchId);
		m.fillSender();
		m.setReceiver2(friendId);
		m.send(NullCallback.getInstance());
	}

	public static boolean isSending() {
		return sending;
	}

	/**
	 * Each side is cancelled only if its invitation is ongoing, so an invitation that was sent but
	 * not yet accepted is left alone.
	 */
	public static void cancelOngoingChallenges() {

		if (OnlineManager.getInstance().getEndedEvent() != null
				&& OnlineManager.getInstance().getEndedEvent().isOngoing()) {
			ChallengeInvitation.cancelReceivedChallenge();
		}

		if (OnlineManager.getInstance().getActiveEvent() != null
				&& OnlineManager.getInstance().getActiveEvent().isOngoing()) {
			ChallengeInvitation.cancelSentChallenge();
		}

	}

	/**
	 * && binds tighter than ||, so each null check guards only its own side, and either ongoing
	 * invitation makes the result true.
	 */
	public static boolean hasOngoingChallenge() {
		return OnlineManager.getInstance().getEndedEvent() != null
				&& OnlineManager.getInstance().getEndedEvent().isOngoing()
				|| OnlineManager.getInstance().getActiveEvent() != null
				&& OnlineManager.getInstance().getActiveEvent().isOngoing();
	}

	/**
	 * Same shape as hasOngoingChallenge, but true when either invitation is in state 10.
	 */
	public static boolean hasDeclinedChallenge() {
		return OnlineManager.getInstance().getEndedEvent() != null
				&& OnlineManager.getInstance().getEndedEvent()
						.isCancelledByFriend()
				|| OnlineManager.getInstance().getActiveEvent() != null
				&& OnlineManager.getInstance().getActiveEvent()
						.isCancelledByFriend();
	}

	private boolean isCancelledByFriend() {
		return state == 10;
	}

	/**
	 * Removes the oldest queued invitation and shows its popup; one per call, and nothing happens
	 * on an empty queue.
	 */
	public static void processNextQueued() {
		if (!queuedInvitations.isEmpty()) {
			ChallengeInvitation i = queuedInvitations.get(0);
			queuedInvitations.remove(i);
			showInvitationPopup(i);
		}
	}

	/**
	 * Expects an active event. That event cancels itself (dialog closed, state 7, room left), then
	 * the session slot is cleared.
	 */
	public static void cancelSentChallenge() {
		OnlineManager.getInstance().getActiveEvent().cancelMyself();
		OnlineManager.getInstance().connectSession(
				(ChallengeInvitation) null);

	}

	/**
	 * Expects a current received invitation. After it cancels itself, the game mode is exited with
	 * no invitation.
	 */
	public static void cancelReceivedChallenge() {
		OnlineManager.getInstance().getEndedEvent().cancelMyself();
		OnlineManager.getInstance().exitGameMode((ChallengeInvitation) null);

	}

	/**
	 * Checks run in order. A pending ban, or a timestamp older than 86400000 by hasElapsed, is
	 * answered with a reject. A key already in handledInvitations is dropped with no reply.
	 * Anything else is recorded, then queued or shown.
	 */
	public static void onInvitationReceived(String frienId, String friendName,
			String roomKey, String matchId, long timestamp) {

		if (OnlineManager.getInstance().isPendingBanClear()) {
			MiscUtils
					.logTagged("ONLINE-INVITATION",
							"Invitation received and discarded from friend "
									+ frienId
									+ ". I am banned and thus cannot play");

			ChallengeInvitation.sendRejectedReply(frienId, matchId);
			return;
		} else if (com.solsatra.social.OnlineUtils.hasElapsed(timestamp,
				86400000L)) {
			
			MiscUtils
					.logTagged("ONLINE-INVITATION",
							"Invitation received and discarded from friend "
									+ frienId
									+ ". The invitation has expired (is too old)");
			ChallengeInvitation.sendRejectedReply(frienId, matchId);
			return;
		}

		String uid = ChallengeInvitation.buildKey(matchId, frienId);
		if (ChallengeInvitation.handledInvitations.indexOf(uid) >= 0) {
			MiscUtils
					.logTagged(
							"ONLINE-INVITATION",
							"Duplicated invitation received and discarded: "
									+ uid
									+ ". Probably sent both by PushNotification and Inbox");
			return;
		}
		// Recorded before queuing, so a second copy that arrives while this one waits in the queue
		// is still dropped.
		ChallengeInvitation.handledInvitations += "#" + uid;

		final ChallengeInvitation event = new ChallengeInvitation(true, frienId,
				friendName, roomKey, matchId);

		// When this returns true the invitation waits in the queue instead of showing a popup.
		if (OnlineManager.consumePendingNotice(false)) {
			MiscUtils.logTagged("ONLINE-INVITATION", "Received an invitation from "
					+ frienId + ", but we have Online Restricted. "
					+ "Enqueue it so it'll be processed when possible");
			ChallengeInvitation.queuedInvitations.add(event);
		} else if (OnlineManager.getInstance().getEndedEvent() != null
				|| GameStateManager.getInstance().isInGame()) {
			MiscUtils.logTagged("ONLINE-INVITATION", "Received an invitation from "
					+ frienId + ", but we're already handling one or "
					+ "playing a match. " + "Enqueue it so it'll be processed"
					+ " when possible");

			ChallengeInvitation.queuedInvitations.add(event);
		} else {
			showInvitationPopup(event);
		}

	}

	/**
	 * Offers accept or reject through InviteAcceptAction and InviteRejectAction. The message text
	 * is built twice, once for the log and once for the popup.
	 */
	private static void showInvitationPopup(final ChallengeInvitation event) {
		MiscUtils.logTagged("ONLINE-INVITATION",
				"Received an invitation from " + event.friendId
						+ ". Not busy, so show confirmation Pop-Up");

		MiscUtils
				.logTagged(
						"ONLINE-INVITATION",
						"Creating Pop-Up Msg: With Title: "
								+ Strings.getString(4184)
								+ " Msg: "
								+ Strings
										.format(Strings.getString(4194),
												'%',
												event.friendName,
												OnlineMatchState
														.codeToModeName(event.roomKey)));

		MiscUtils.enqueueTask(
				4,

				Strings.getString(4184),

				Strings.format(

				Strings.getString(4194), '%',
						event.friendName,
						OnlineMatchState.codeToModeName(event.roomKey)),
				new InviteAcceptAction(event), new InviteRejectAction(
						event), null);
	}

	/**
	 * Sets game mode 0 and the game type from roomKey before any check, so both stay set even when
	 * nothing is sent. Only one sent invitation may exist. Asking the same friend again shows a
	 * notice, while a different friend gets a replace-or-keep dialog.
	 */
	public static void invite(String friendId, String friendName, String roomKey) {

		OnlineMatchState.getInstance().setGameMode(0);

		OnlineMatchState.getInstance().setGameType(
				OnlineMatchState.codeToModeId(roomKey));

		ChallengeInvitation requestEvent = OnlineManager.getInstance().getActiveEvent();
		if (requestEvent != null) {
			MiscUtils.logTagged("ONLINE-INVITATION",
					"Can not invite " + friendId
							+ " if I have another invitation sent in progress");

			if (requestEvent.getFriendId().equals(friendId)) {
				LayerManager
						.addMessageDefault(
								3, Strings.getString(4368),
								Strings.getString(4369));
			} else {
				LayerManager
						.addNamedMessageBoxPair(
								Strings.getString(4370),
								Strings.format(
										Strings.getString(4371),
										'%', requestEvent.friendName,
										OnlineMatchState
												.codeToModeName((roomKey))),
								Strings.getString(14),
								Strings.getString(15),
								new ReplaceInvitationCallback(friendId,
										friendName, roomKey),
								new HideDialogCallback());
			}

			return;
		}

		// A received invitation that is ongoing also blocks sending.
		ChallengeInvitation lastEvent = OnlineManager.getInstance().getEndedEvent();

		if (lastEvent != null && lastEvent.isOngoing()) {

			LayerManager
					.addMessageDefault(
							3,
							Strings.getString(4372),
							Strings.getString(4373));
			return;
		}

		sendNewInvitation(friendId, friendName, roomKey);

	}

	/**
	 * Guards each reply handler: a reply for another match id is logged, and the caller ignores
	 * it.
	 */
	private boolean isCurrentMatch(String matchId) {
		if (!this.matchId.equals(matchId)) {
			MiscUtils
					.logTagged(
							"ONLINE-INVITATIONS",
							"Received a response for match "
									+ matchId
									+ " , but it is not for the invitation ongoing with matchID: "
									+ this.matchId);
			return false;
		}
		return true;
	}

	/**
	 * Example: randomInt returns 48213, so matchId is 'MID_48213'. The dialog opened here has no
	 * confirm listener. It stays up until onSuccess, error or a cancel closes it.
	 */
	static void sendNewInvitation(String friendId, String friendName,
			String roomKey) {

		MiscUtils.logTagged("ONLINE-INVITATION",
				"Sending a new invitation to user " + friendId);

		pendingDialog = (ChoiceDialog) LayerManager.addMessageDefault(
				7, Strings.getString(4184), Strings.format(
						Strings.getString(4196),
						'%', friendName, OnlineMatchState
								.codeToModeName(roomKey)));

		pendingDialog.setConfirmListener(null);
		sending = true;

		final String matchId = "MID_"
				+ MathUtils.randomInt(0, 1000000);
		sendNotification(matchId, roomKey, friendId, friendName);

		AnalyticsTracker.trackMessageShown(191715);

	}

	/**
	 * The push payload is a flat array of alternating keys and values: name, gamemode,
	 * credentials, matchId, action and sound. RetryInviteCallback then sends the challenge message
	 * whether or not the push succeeded.
	 */
	private static void sendNotification(final String matchId,
			String roomKey, final String friendId, final String friendName) {
		String name = "PN_TITLE_FRIEND_INVITATION";
		String text = "PN_BODY_FRIEND_INVITATION:"
				+ OnlineManager.getInstance().getPlayerName();
		OnlineManager.socialApi.sendPushNotification(null,
				"gcm",
				"launch",
				friendId,
				"Friend challenge",
				"Play against your friends!",
				name,
				text,
				new String[] { "name",
						OnlineManager.getInstance().getPlayerName(),
						"gamemode", roomKey, "credentials",
						OnlineManager.getInstance().getOnlineId(),
						"matchId", matchId,
						"action", "CHALLENGE",
						"sound",
						"sfx_push_notification" },
				new RetryInviteCallback(matchId, roomKey, friendId, friendName));
	}

	/**
	 * The new outgoing invitation is registered with connectSession before the send, so replies
	 * can reach it. It is also the send callback, so it receives onSuccess or error.
	 */
	static void sendInvitation(String matchId, String roomKey,
			String friendId, String friendName) {
		OnlineMessage m = new ChallengeMessage(matchId, roomKey);

		m.fillSender();
		m.setReceiver2(friendId);

		ChallengeInvitation pc = new ChallengeInvitation(false, friendId,
				friendName, roomKey, matchId);
		OnlineManager.getInstance().connectSession(pc);
		m.send(pc);

	}

	/**
	 * Without a room id and key, the challenge ends with the text for the current state. Otherwise
	 * it moves to loading (3) and writes the loading text into pendingDialog, which must already
	 * exist. It then asks OnlineManager to join, with InviteLoadCallback handling the result.
	 */
	final void joinRoom() {

		if (roomId == null || roomKey == null) {
			/* room was not created, so cancel */
			finishSentChallenge(state);
			setState(4);
			return;
		}

		setState(3);
		pendingDialog
				.setMessage(Strings.format(Strings.getString(4195),
						'%', friendName,
						OnlineMatchState.codeToModeName(roomKey)));

		pendingDialog.setConfirmListener(null);

		Arena.getInstance().setFriendPhotoId(friendName);

		OnlineManager.getInstance().joinRoom(roomId, getFriendId(),
				pendingDialog, OnlineMatchState.codeToModeId(roomKey), true,
				new InviteLoadCallback(this));
	}

	/**
	 * The friend is named inside the message itself, so no receiver is set here; the send result
	 * is ignored.
	 */
	static void sendRejectedBySender(String playerName, String matchId) {
		MiscUtils.logTagged("ONLINE-INVITATION",
				"Sending message of Challenge rejected by sender to player "
						+ playerName);
		ChallengeRejectedBySenderMessage m = new ChallengeRejectedBySenderMessage(
				playerName, matchId);
		m.fillSender();
		m.send(NullCallback.getInstance());
	}

	/**
	 * When run as a step, cancels this invitation; finishSentChallenge then shows the state 7 text
	 * 'Invitation Cancelled'.
	 */
	@Override
	public void execute(GuiLayer layer) {
		setState(7);
		finishSentChallenge(state);

	}

	/**
	 * The friend declined: show a notice, mark the invitation rejected (6) and clear the sent
	 * challenge without a second state message.
	 */
	public void onRejected(String matchId) {
		if (!isCurrentMatch(matchId)) {
			return;
		}

		MiscUtils.logTagged("ONLINE-INVITATION",
				"Received a Rejected challenge message");
		LayerManager.addMessageDefault(3,
				Strings.getString(4374), Strings
						.format(Strings.getString(4375),
								'%', new String[] { friendName }));
		setState(6);

		cancelSentChallenge();

	}

	/**
	 * The friend withdrew. If in a room, send a drop message and leave, then stop the TCP loop.
	 * The invitation ends as state 10, so the declined text is shown.
	 */
	public void onCancelled(String matchId) {
		if (isCurrentMatch(matchId)) {
			if (OnlineManager.getInstance().isInRoom()) {
				OnlineManager.getInstance().sendMessage(
						new DropMessage(true));
				OnlineManager.getInstance().leaveRoom(
						"CANCELLED_CHALLENGE");
			}
			if (OnlineManager.getInstance().getTcpManager() != null) {
				OnlineManager.getInstance().getTcpManager().stopLoop();
			}

			cancelPendingDialog();
			setState(10);
			finishReceivedChallenge(10);
		}
	}

	/**
	 * Stores the room details. If already accepted (9) it joins at once; otherwise
	 * AcceptDialogCallback joins after the player confirms. A reply for another match gets an
	 * auto-reject.
	 */
	public void onRoomCreated(String matchId, String friendId, String roomId,
			String roomKey) {

		if (!isCurrentMatch(matchId)) {
			MiscUtils
					.logTagged("ONLINE-INVITATION",
							"Sending auto-reject to non expected room created message");
			ChallengeInvitation.sendRejectedBySender(friendId, matchId);
			return;
		}

		this.roomId = roomId;
		this.roomKey = roomKey;

		if (state == 9) {
			MiscUtils
					.logTagged("ONLINE-INVITATION",
							"The room was created by friend and I already accepted to play. Join Immediately. ");
			joinRoom();
		} else {
			MiscUtils
					.logTagged("ONLINE-INVITATION",
							"The room was created by friend, but I didn't accept to play yet. "
									+ ".Challenge State = "
									+ state
									+ " when it should be 9"
									+ " if I had already accepted. "
									+ " When click in OK, we'll join");
		}

	}

	/**
	 * Send failed: show the text for the state reached so far and clear the sending flag.
	 */
	@Override
	public void error(int code) {
		finishSentChallenge(state);
		sending = false;
	}

	/**
	 * The argument chooses the text; it is read before cancelReceivedChallenge can move this
	 * invitation to state 7.
	 */
	public void finishReceivedChallenge(int state) {
		cancelReceivedChallenge();

		showStateMessage(state);
	}

	/**
	 * The state is passed by value because cancelSentChallenge may cancel this same invitation and
	 * set it to 7 before the text is chosen.
	 */
	public void finishSentChallenge(int state) {
		cancelSentChallenge();

		showStateMessage(state);
	}

	/**
	 * Always ends in state 4, with a one-button message whose button runs InviteAcceptDefault.
	 */
	private void showStateMessage(int state) {
		cancelPendingDialog();

		String text = getStateText(state);

		LayerManager.addMessageBoxWithButton(3,
				Strings.getString(4184),
				text, new InviteAcceptDefault(this));
		setState(4);
	}

	/**
	 * States 6 and 10 share the friend-declined text. A state with no case, such as 2 or 5, yields
	 * a debug text that contains the number.
	 */
	private String getStateText(int state) {
		String text = null;
		switch (state) {
		case 0:
			text = Strings.getString(4185);
			break;
		case 1:
			text = Strings.getString(4186);
			break;
		case 3:
			text = Strings.getString(4188);
			break;
		case 4:
			text = Strings.getString(4189);
			break;
		case 6:
		case 10:
			text = Strings.format(Strings.getString(4380),
					'%', new String[] { friendName });
			break;
		case 7:
			text = "Invitation Cancelled";
			break;
		case 9:
			text = Strings.getString(4190);
			break;
		default:
			text = "DEBUG - Error, text not found: " + state;
		}
		return text;
	}

	/**
	 * Message delivered: close the sending dialog, confirm to the player, mark the invitation sent
	 * (1) and make it the session's invitation.
	 */
	@Override
	public void onSuccess(Object message) {
		cancelPendingDialog();

		LayerManager.addMessageDefault(3, Strings
				.getString(4366), Strings
				.getString(4367));
		setState(1);
		OnlineManager.getInstance().connectSession(this);
		sending = false;

	}

	public int getState() {
		return state;
	}

	/**
	 * Each state change also stamps the time that isExpired measures from.
	 */
	final void setState(int i) {
		state = i;
		stateTime = GLLib.getCurrentTime();
	}

	/**
	 * Only states above 2 can expire, once 180000 has elapsed since the last setState by
	 * hasElapsed. For example, state 3 set at time t expires when hasElapsed(t, 180000) turns
	 * true. New (0) and sent (1) never expire.
	 */
	public boolean isExpired() {
		return state > 2
				&& com.solsatra.social.OnlineUtils.hasElapsed(stateTime, 180000L);
	}

	public void clearChallenge() {
		OnlineManager.getInstance().connectSession(
				(ChallengeInvitation) null);
	}

	public String getMatchId() {
		return matchId;
	}

	public String getFriendId() {
		return friendId;
	}

	/**
	 * Closes the dialog, drops the room connection, marks the invitation cancelled (7) and leaves
	 * the room.
	 */
	public void cancelMyself() {
		cancelPendingDialog();
		connection = null;
		setState(7);

		OnlineManager.getInstance().leaveRoom("CANCELLED_CHALLENGE_MYSELF");

	}

	/**
	 * The friend accepted a challenge sent from here, so the player is asked again. Yes runs
	 * AcceptDialogCallback and no runs InviteDismissListener. A reply for another match gets an
	 * auto-reject.
	 */
	public void onAccepted(String matchId, String friendId) {
		if (!isCurrentMatch(matchId)) {
			MiscUtils
					.logTagged("ONLINE-INVITATION",
							"Sending auto-reject to non expected room created message");
			ChallengeInvitation.sendRejectedBySender(friendId, matchId);
			return;
		}

		MiscUtils
				.logTagged("ONLINE-INVITATION",
						"The challenge sent was accepted by my friend. Show pop-up to choose if accepting back");

		LayerManager.addMessageBoxTwoButtons(
				4,
				Strings.getString(4376),
				Strings.format(Strings
						.getString(4377), '%',
						new String[] { friendName }), new AcceptDialogCallback(
						this), new InviteDismissListener(this));
	}

}
