/*
 * One-shot timer that expires a sent challenge invitation. It records the invitation's state when
 * created, and when it fires it finishes the challenge only if that same invitation is still the
 * active event and its state has not changed since.
 */
package com.solsatra.android.GAND.timers;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.tween.GameTimer;
import com.solsatra.android.GAND.tween.MiscUtils;

public class FriendInvitationExpiryTimer extends GameTimer {

    /** Timer que expira una invitacion de invitado/invitador */
    private ChallengeInvitation invitation;
    private int savedState;

    private FriendInvitationExpiryTimer(long p_waitTime, ChallengeInvitation p_invitation) {
        super(0, (int) p_waitTime);
        invitation = p_invitation;
        // Snapshot taken at construction. If the state changes before expiry, execute skips, so an
        // answer that arrived in time is not overridden.
        savedState = p_invitation.getState();
    }

    public static GameTimer newTimer(long p_waitTime, ChallengeInvitation p_invitation) {
        return new FriendInvitationExpiryTimer(p_waitTime, p_invitation);
    }

    public static void retain(FriendInvitationExpiryTimer p_task) {
    }

    @Override
    public void onTick() {
        retain(this);
    }

    @Override
    public void execute() {
        MiscUtils.logTagged("ONLINE-INVITATION",
                "Friend invitation sent action is expired: " + savedState);
        ChallengeInvitation activeEvent = OnlineManager.getInstance().getActiveEvent();
        // Identity comparison; a different or null active event makes this false before getState
        // is called.
        if (activeEvent == invitation && activeEvent.getState() == savedState) {
            activeEvent.finishSentChallenge(savedState);
        }

    }
}
