/*
 * Menu of local, offline pool games. Each handled button plays sound 109, marks the match as not
 * online, stores a game mode and game type on the OnlineMatchState singleton, then pushes a state
 * with reason 0 and the text "Loading...". onInit sets the button labels, and every other
 * lifecycle and input hook is empty.
 */
package com.solsatra.android.GAND.ui.screens;

public class LocalModesScreen extends com.solsatra.android.GAND.ui.GuiLayer {

    public LocalModesScreen(int layerId, short[][] sprites) {
        super(layerId, sprites);
    }

    /**
     * This hook and the other empty overrides below leave the screen reacting only to clicks and
     * to onInit.
     */
    @Override
    public void onSelect(int elementId) {
    }

    @Override
    public void onDeselect(int elementId) {
    }

    @Override
    public void onPause() {
    }

    /**
     * Button ids map to game types: 2 to 0, 3 to 1, 4 to 2, 5 to 8, 6 to 3, 8 to 5, 9 to 4 and 10
     * to 7, all with game mode 1. Id 7, and any id without a case, does nothing.
     */
    @Override
    public void onClick(int id) {
        switch (id) {
            // Button 1 differs from the others: it uses game mode 0 and type 0, and it pushes
            // DialogState2 rather than OnlineMatchState.
            case 0x1:
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                // Online flag, mode and type are stored before the push, so they are already set
                // when the state is pushed.
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(0);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(0);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.DialogState2.getInstance(), 0, "Loading...");
                break;

            case 0x2:// 8ball US
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(0);
                // Same pushed state, reason and text in every case from here on; only the game
                // type changes.
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;

            case 0x3:// 8ball UK
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(1);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;

            case 0x4:// 9ball
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(2);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;

            case 0x5:// survival
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(8);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;

            case 0x6:// 3ball
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(3);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;
            case 0x8:// One Pocket
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(5);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;
            case 0x9:// Knockout
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(4);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;
            case 0x0a:// Quickball
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setOnlineMatch(false);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameMode(1);
                com.solsatra.android.GAND.states2.OnlineMatchState.getInstance().setGameType(7);
                com.solsatra.android.GAND.states2.GameStateManager.getInstance().pushWithReason(com.solsatra.android.GAND.states2.OnlineMatchState.getInstance(), 0, "Loading...");
                break;
        }
    }

    /**
     * Labels are set in code for buttons 2 to 6 and 8 to 10; buttons 1 and 7 get no label here.
     */
    @Override
    public void onInit() {
        getButton(2).setText("Local 8 ball US");
        getButton(3).setText("Local 8 ball UK");
        getButton(4).setText("Local 9 ball");
        getButton(6).setText("Local 3 ball");
        getButton(8).setText("Local One Pocket");
        getButton(9).setText("Local Knockout");
        getButton(0x0a).setText("Local Quickball");
        // Button 5 leads to game type 8 in onClick.
        getButton(5).setText("Local Survival");
    }

    @Override
    public void onPress(int elementId) {
    }

    @Override
    public void onRelease(int elementId) {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onHide() {
    }

    @Override
    public void onDispose() {
    }

}
