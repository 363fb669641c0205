/*
 * A test screen whose two buttons start an online match, either by creating a room or by searching
 * for one to join. Joining runs in steps: loginAndFindRooms checks the federation connection,
 * shows a dialog and sends the room request with a FoundRoomsCallback, which calls
 * joinFirstAvailableRoom to pick and join a room. The static cancelled flag ties these steps
 * together: each click clears it, CancelRequestListener sets it, and the callback and room picker
 * stop when it is set.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online2.NullCallback;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.upgrade.listener.ProfileResetAction;
import com.solsatra.online.Online;

import org.json.JSONArray;

public class OnlineDemoScreen extends GuiLayer {
    
    private ButtonWidget createButton;
    private ButtonWidget joinButton;
    
    public OnlineDemoScreen(int n, short[][] array) {
        super(n, array);
    }
    
    public static void createRoom(final ChoiceDialog choiceDialog) {
        // The room name is "R_" followed by the integer from MathUtils.randomInt(0, 10000), for
        // example "R_4821".
        OnlineManager.getInstance().createRoomInvite("R_" + MathUtils.randomInt(0, 10000), Online.federationWorker.getCredentials(), choiceDialog);
    }
    
    /**
     * Static, so it is shared by every screen instance and callback; onClick resets it to false
     * before each flow starts, so an earlier cancel does not stop a new one.
     */
    public static boolean cancelled = false;
    
    // Joins the most recently created room that still has free slots.
    public static void joinFirstAvailableRoom(final JSONArray jsonArray, final ChoiceDialog choiceDialog) {
        try {
            int n = -1;
            String string = null;
            // Walks the list from last to first and keeps an entry only when its "created" string
            // compares strictly greater, so on a tie the higher index wins. Example: [A slots 1
            // "b", B slots 2 "a", C slots 0 "c"]: C is skipped, B is taken, then A replaces it
            // because "b" > "a".
            for (int n2 = jsonArray.length() - 1; n2 >= 0; --n2) {
                final int int1 = jsonArray.getJSONObject(n2).getInt("available_slots");
                // Read for every entry, even full ones, so a missing "created" key anywhere sends
                // control to the catch block.
                final String string2 = jsonArray.getJSONObject(n2).getString("created");
                if (int1 > 0 && (string == null || string2.compareTo(string) > 0)) {
                    string = string2;
                    n = n2;
                }
            }
            if (n >= 0) {
                MiscUtils.logTagged("ONLINE-DEMO", "Found room: " + jsonArray.getJSONObject(n));
                // The first listed member's credential is passed to joinRoom together with the
                // room id.
                final String string3 = jsonArray.getJSONObject(n).getJSONArray("members").getJSONObject(0).getString("credential");
                // A second check right before joining; if set, nothing is joined and the dialog is
                // left as it is.
                if (OnlineDemoScreen.cancelled) {
                    MiscUtils.logTagged("ONLINE-DEMO", "Cancelled request found_room");
                    return;
                }
                MiscUtils.logTagged("ONLINE-DEMO", "Not cancelled, joining");
                choiceDialog.setMessage(Strings.getString(4126) + jsonArray.getJSONObject(n).getString("name"));
                OnlineManager.getInstance().joinRoom(jsonArray.getJSONObject(n).getString("id"), string3, choiceDialog, 0, false, NullCallback.getInstance());
            }
            else {
                MiscUtils.logTagged("ONLINE-DEMO", "Could not find a room");
                // No entry had a free slot, or the list was empty: the dialog is closed before the
                // message box opens.
                LayerManager.setLayerInactive(choiceDialog);
                LayerManager.addMessageBoxWithButton(3, Strings.getString(4123), Strings.getString(4128), new ProfileResetAction());
            }
        }
        catch (Exception ex) {
            MiscUtils.logTagged("ONLINE-DEMO", "Exception in code: " + ex + ". " + ex.getMessage());
            LayerManager.setLayerInactive(choiceDialog);
            LayerManager.addMessageBoxWithButton(3, Strings.getString(4123), Strings.getString(4128) + ". Exception: " + ex, new ProfileResetAction());
        }
    }
    
    public static void loginAndFindRooms(ChoiceDialog choiceDialog) {
        ChoiceDialog choiceDialog2;
        // With a null argument a new dialog is opened; otherwise the caller's dialog is reused for
        // every step below.
        if (choiceDialog == null) {
            choiceDialog2 = (ChoiceDialog)LayerManager.addMessageDefault(7, Strings.getString(4123), Strings.getString(4124));
        }
        else {
            choiceDialog2 = choiceDialog;
        }
        // Two checks guard the request: isFederationReady here and Online.isFederationConnected
        // below; either failing closes the dialog and shows the same error box.
        if (!OnlineManager.isFederationReady()) {
            LayerManager.setLayerInactive(choiceDialog2);
            LayerManager.addMessageBoxWithButton(3, Strings.getString(4120), Strings.getString(4129), new ProfileResetAction());
            return;
        }
        MiscUtils.logTagged("ONLINE-NAMES", "Credential complete: " + OnlineManager.getInstance().getOnlineId());
        // Each name lookup has its own try block, so a failing lookup only prints a stack trace
        // and the other lookups and the request still run.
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
        if (!Online.isFederationConnected()) {
            MiscUtils.logTagged("ONLINE-DEMO", "Federation not initialized, returning...");
            LayerManager.setLayerInactive(choiceDialog2);
            LayerManager.addMessageBoxWithButton(3, Strings.getString(4120), Strings.getString(4129), new ProfileResetAction());
            return;
        }
        MiscUtils.logTagged("ONLINE-DEMO", "Federation initialized, getting permissions");
        MiscUtils.logTagged("ONLINE-DEMO", "Correctly logged in Federation with credentials: " + Online.federationWorker.getCredentials());
        MiscUtils.logTagged("ONLINE-DEMO", "Finding rooms...");
        choiceDialog2.setMessage("Finding current rooms...");
        choiceDialog2.setConfirmVisible(true);
        final FoundRoomsCallback foundRoomsCallback = new FoundRoomsCallback(choiceDialog2);
        // The cancel listener gets the very callback instance sent with the request below, and is
        // attached before the request goes out.
        choiceDialog2.setConfirmListener(new CancelRequestListener(foundRoomsCallback));
        Online.federationWorker.sendDirectRequest(null, null, foundRoomsCallback);
    }
    
    @Override
    public void onInit() {
        this.createButton = this.getButton(1);
        this.joinButton = this.getButton(2);
        this.createButton.setText("Create match");
        this.joinButton.setText("Join match");
    }
    
    @Override
    public void onClick(final int n) {
        switch (n) {
            case 1: {
                SoundManager.playSoundId(109);
                OnlineDemoScreen.cancelled = false;
                createRoom((ChoiceDialog)LayerManager.addMessageDefault(7, Strings.getString(4123), Strings.getString(4124)));
                break;
            }
            case 2: {
                SoundManager.playSoundId(109);
                OnlineDemoScreen.cancelled = false;
                loginAndFindRooms(null);
                break;
            }
            default: {
                break;
            }
        }
    }
}
