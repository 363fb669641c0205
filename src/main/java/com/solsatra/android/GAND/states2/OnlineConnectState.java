/*
 * Waits for an online match to start. On entry it shows a waiting box (outside challenge mode),
 * builds a StartGameMessage and hands it to StartMessageTask, which retries until the TCP link is
 * up. Each update checks whether the box was closed, a challenge was declined or the time limit
 * passed. If so, it leaves the room, cancels challenges and shows a failure box whose button calls
 * proceedToNextState. The static isChallengeMode flag picks both the entry behaviour and the next
 * state.
 */
package com.solsatra.android.GAND.states2;

import com.solsatra.android.GAND.friends.invite.ChallengeInvitation;
import com.solsatra.android.GAND.online.message.NetMessage;
import com.solsatra.android.GAND.online.message.StartGameMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.VirtualPad;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.social.OnlineUtils;
import com.solsatra.gllib.GLLib;

public class OnlineConnectState extends LoadingState
{

    static OnlineConnectState instance = null;
    /**
     * Set once the failure box is shown; it stops the timeout check from firing again until the
     * next onEnter.
     */
    private boolean timedOut = false;
    private long connectStartTime;
    /**
     * Static, and read in onEnter, onUpdate and proceedToNextState; challenge mode skips the
     * waiting box and leads to HomeState instead of DialogState.
     */
    public static boolean isChallengeMode = false;
    private GuiLayer connectDialog;

    private void checkIntegrity() {
        if (!SoundManager.isSoundLoaded(11) && !SoundManager.isSoundLoaded(12)) {
            if (!GLLib.isInterrupted()) {
                SoundManager.playSound(12);
            }
        }
    }

    public static synchronized OnlineConnectState getInstance() {
        if (instance == null) {
            instance = new OnlineConnectState();
        }
        return instance;
    }

    private void showConnectFailure() {
        // Marks the failure before cancelling; cancelConnect(false) keeps this state current so
        // the failure box is seen, and navigation happens only when its button runs
        // ConnectDialogListener.
        timedOut = true;
        cancelConnect(false);
        LayerManager.addMessageBoxWithButton(3, Strings.getString(4123), Strings.getString(4183), new ConnectDialogListener(this));
    }

    private void dismissConnectDialog() {
        if (connectDialog != null) {
            LayerManager.setLayerInactive(connectDialog);
            connectDialog = null;
        }
    }

    final void proceedToNextState() {
        if (isChallengeMode) {
            GameStateManager.getInstance().requestSwitch(HomeState.getInstance());
        } else {
            GameStateManager.getInstance().requestSwitch(DialogState.getInstance());
        }
    }

    final void sendStartMessage(NetMessage msg, int elapse) {
        // Each call queues a new StartMessageTask: onEnter passes 0, and StartMessageTask passes
        // 500 when the TCP manager is not started yet, so every retry is a separate task.
        MiscUtils.getTaskQueue().add(new StartMessageTask(this, 0, elapse, msg));
    }

    private void cancelConnect(boolean navigateNext) {
        // Dismissing nulls connectDialog, which also disarms the closed-dialog check in onUpdate.
        dismissConnectDialog();
        OnlineManager.getInstance().leaveRoom("DROP_WAITING_CHALLENGE");
        ChallengeInvitation.cancelOngoingChallenges();
        if (navigateNext) {
            proceedToNextState();
        }
    }

    @Override
    public int getStateId() {
        return 11;
    }

    @Override
    void onEnter() {
        // Resets per-visit fields because the singleton is reused; otherwise a stale dialog
        // reference or timeout flag from the last visit would drive onUpdate.
        connectDialog = null;
        timedOut = false;
        connectStartTime = GLLib.getCurrentTime();
        OnlineManager.getInstance().flushMessenger();

        if (!isChallengeMode) {
            connectDialog = LayerManager.addMessageBox(
                7,
                Strings.getString(4130)
            );
            if (ChallengeInvitation.hasOngoingChallenge()) {
                // The waiting box is registered with ChallengeInvitation only while a challenge is
                // ongoing, and only if it is a ChoiceDialog.
                if (connectDialog instanceof ChoiceDialog) {
                    ChallengeInvitation.pendingDialog = (ChoiceDialog)connectDialog;
                }
            }
        }
        TopBarScreen.showTopBar(1951, true, false);

        TopBarScreen.setTopBarActivable(false);
        LayerManager.reorderLayers();

        MiscUtils.logTagged("ONLINE-CONN", "I should send a StartMessage to server");
        StartGameMessage startMessage = new StartGameMessage(OnlineManager.getInstance().getOnlineId(), OnlineManager.getInstance().getLevel2(), ShopManager.findSelectedStick(), OnlineManager.lastSyncTime, 0, 0);

        MiscUtils.logTagged("ONLINE-CONN", "StartMessage created");

        if (isChallengeMode) {
            TopBarScreen.setProfileButtonEnabled(false);
        }

        sendStartMessage(startMessage, 0);
    }

    @Override
    void onUpdate() {
        VirtualPad.update();
        LayerManager.reorderLayers();
        LayerManager.update();

        // dialog closed, challenge declined or no answer within 120 seconds
        if ((connectDialog != null && !connectDialog.isVisible())
            || (!isChallengeMode && ChallengeInvitation.hasDeclinedChallenge())
            || (!timedOut && OnlineUtils.hasElapsed(connectStartTime, 120000L))) {
            showConnectFailure();
        }

        checkIntegrity();
    }

    @Override
    void onDraw() {
        LayerManager.drawLayers();
    }

    @Override
    void onExit() {
        dismissConnectDialog();
    }

    @Override
    void onMessage(int id, Object obj) {
        switch (id) {
        case -1: {
            // Message -1 cancels the wait and navigates on at once, without showing the failure
            // box.
            cancelConnect(true);
            break;
        }
        }
    }

    @Override
    void setupSteps() {
    }
}
