/*
 * A test screen for an automatch flow and a friends flow. Automatch logs the player names, checks
 * the federation connection, opens a dialog and sends the room request with a RoomsCallback, whose
 * result goes to joinRoomFromJson to join a free room or create one. The friends button is usable
 * only when OnlineManager.isFacebookConnected() is true and hands control to DialogState. Unlike
 * OnlineDemoScreen there is no cancel path and no shared flag.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.states2.DialogState;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.online.Online;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnlineTestScreen extends GuiLayer {
    
    private ButtonWidget automatchButton;
    private ButtonWidget friendsButton;
    
    public OnlineTestScreen(int n, short[][] array) {
        super(n, array);
    }
    
    // Joins the first room with a free slot, or creates a new room if there is none.
    public static void joinRoomFromJson(final JSONObject jsonObject, final ChoiceDialog choiceDialog) {
        // Expects the room list under the key "json" of a JSONObject, not a bare JSONArray as in
        // OnlineDemoScreen. The first room in list order with a free slot is taken. With none,
        // including an empty list, a new room is created. Any exception is logged and shown on
        // the dialog, and then neither join nor create runs.
        try {
            final JSONArray jsonArray = jsonObject.getJSONArray("json");
            int n = -1;
            // Example: slot counts [0, 2, 1] stop the loop at index 1, so the third room is never
            // looked at.
            for (int i = 0; i < jsonArray.length(); ++i) {
                if (jsonArray.getJSONObject(i).getInt("available_slots") > 0) {
                    n = i;
                    break;
                }
            }
            if (n >= 0) {
                MiscUtils.logTagged("ONLINE-DEMO", "Found room onlinetest: " + jsonArray.getJSONObject(n));
                // The credential of the room's first listed member goes to joinRoom.
                final String string = jsonArray.getJSONObject(n).getJSONArray("members").getJSONObject(0).getString("credential");
                OnlineManager.getInstance().joinRoom(jsonArray.getJSONObject(n).getString("id"), string, choiceDialog, 0, false, NullCallback.getInstance());
                // The dialog text is set after joinRoom is called, not before as in
                // OnlineDemoScreen.
                choiceDialog.setMessage("Joining room " + jsonArray.getJSONObject(n).getString("name"));
            }
            else {
                // The new room name is "R_" plus a random integer, as in
                // OnlineDemoScreen.createRoom.
                OnlineManager.getInstance().createRoomInvite("R_" + MathUtils.randomInt(0, 10000), Online.federationWorker.getCredentials(), choiceDialog);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            choiceDialog.setMessage("Error finding rooms");
        }
    }
    
    public static void loginAndFindRoomsTest() {
        // Unlike loginAndFindRooms there is no isFederationReady check; each name lookup below is
        // wrapped on its own, so a failure only prints a stack trace.
        MiscUtils.logTagged("ONLINE-NAMES", "Credential complete: " + OnlineManager.getInstance().getOnlineId());
        try {
            MiscUtils.logTagged("ONLINE-NAMES", "Facebook name: " + OnlineManager.facebookWorker.getUserName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            MiscUtils.logTagged("ONLINE-NAMES", "Federation name: " + OnlineManager.federationWorker.getUsername());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            MiscUtils.logTagged("ONLINE-NAMES", "Name: " + OnlineManager.getInstance().getPlayerName());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // The dialog is created only after this check, so on failure the method returns with
        // nothing shown to the player.
        if (!Online.isFederationConnected()) {
            MiscUtils.logTagged("ONLINE-DEMO", "Federation not initialized, returning...");
            return;
        }
        MiscUtils.logTagged("ONLINE-DEMO", "Federation initialized, getting permissions");
        MiscUtils.logTagged("ONLINE-DEMO", "Correctly logged in Federation with credentials: " + Online.federationWorker.getCredentials());
        final ChoiceDialog choiceDialog = (ChoiceDialog)LayerManager.addMessageDefault(7, "Multiplayer", "Starting multiplayer flow");
        MiscUtils.logTagged("ONLINE-DEMO", "Finding rooms...");
        choiceDialog.setMessage("Finding current rooms...");
        // A new RoomsCallback wraps the dialog; no cancel listener is attached, so this screen
        // offers no way to withdraw the request.
        Online.federationWorker.sendDirectRequest(null, null, new RoomsCallback(choiceDialog));
    }
    
    @Override
    public void onInit() {
        this.automatchButton = this.getButton(0);
        this.friendsButton = this.getButton(1);
        this.automatchButton.setText("Automatch test");
        // Without that connection the friends button is disabled and relabelled.
        if (OnlineManager.isFacebookConnected()) {
            this.friendsButton.setText("Play with friends test");
        }
        else {
            this.friendsButton.setEnabled(false);
            this.friendsButton.setText("Friends test (only FB Users)");
        }
    }
    
    @Override
    public void onClick(final int n) {
        switch (n) {
            case 0: {
                SoundManager.playSoundId(109);
                loginAndFindRoomsTest();
                break;
            }
            case 1: {
                SoundManager.playSoundId(109);
                // The friends flow is handed to DialogState through pushWithReason with reason 1
                // and no extra data.
                GameStateManager.getInstance().pushWithReason(DialogState.getInstance(), 1, null);
                break;
            }
            default: {
                break;
            }
        }
    }
}
