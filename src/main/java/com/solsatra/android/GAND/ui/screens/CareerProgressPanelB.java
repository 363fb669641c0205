/*
 * Drives a two-sided match panel built from numbered widgets of its GuiLayer, with the same
 * lifecycle as CareerProgressPanelA but a different id layout and a miss counter per side. onInit
 * fills in names, avatars and readouts. onPause flushes the sprite batch, draws ball shadows and
 * re-lays out the sides. onHide updates the progress bar, three fault markers per side and the
 * miss texts 55 and 57. Arena.isHost decides which side of every pair shows the local player's
 * values.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.gllib.batch.SpriteBatch;

public class CareerProgressPanelB extends GuiLayer {

    /**
     * Cached in onInit; onHide dereferences it, so onInit has to run first.
     */
    private ProgressBar progressBar;

    public CareerProgressPanelB() {
    }

    public CareerProgressPanelB(int i, short As[][]) {
        super(i, As);
    }

    /**
     * Writes 0 for the host and 1 otherwise into attribute 20 of bar 0, then returns 100 *
     * timeLimit / 40000 in integer arithmetic: 10000 gives 25, 399 gives 0, and nothing caps the
     * result at 100.
     */
    private int computeProgress() {
        getProgressBar(0).setAttribute(20, !Arena.getInstance().isHost ? 1 : 0);
        Arena.getInstance();
        return (100 * Arena.getInstance().getTimeLimit()) / 40000;
    }

    @Override
    public boolean draw(float f, float f1) {
        // Returning false without calling super.draw hides the layer while auto-save is off.
        if (GameSettings.isAutoSaveEnabled()) {
            return super.draw(f, f1);
        } else {
            return false;
        }
    }

    @Override
    public void onClick(int i) {
        // Button 62 plays sound 107 and opens the story panel; any other id is ignored.
        switch (i) {
            case 62:
                SoundManager.playSoundId(107);
                StoryScene.openPanel();
                break;
        }
    }

    @Override
    public void onInit() {
        progressBar = getProgressBar(0);
        TextArea textarea = getTextArea(3);
        TextArea textarea1 = getTextArea(12);
        TextArea textarea2 = getTextArea(21);
        FacebookAvatarItem facebookavataritem = getFacebookAvatar(1);
        // Button 62 is visible only while OnlineManager reports an open room.
        boolean flag = OnlineManager.getInstance().isInRoom();
        getButton(62).setVisible(flag);
        // During a pending login, avatar 1 is indexed from the arena player uid in mode 0 or from
        // the online id in mode 2; other modes leave it as it is.
        if (OnlineManager.isLoginPending()) {
            switch (OnlineMatchState.getInstance().getGameMode()) {
                case 0:
                    facebookavataritem.setImageIndex(FacebookAvatarItem.indexOfAvatar(Arena.getInstance().getPlayerUid()));
                    break;
                case 2:
                    facebookavataritem.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.getInstance().getOnlineId()));
                    break;
            }
        }
        textarea.setFormattedText(OnlineMatchState.getInstance().getDisplayName(), 18);
        textarea1.setFormattedText(OnlineMatchState.getInstance().getDescription(), 18);
        FacebookAvatarItem facebookavataritem1 = getFacebookAvatar(10);
        // Avatar 10 gets the user photo in mode 0. Otherwise an online match takes the frame and
        // animation index of the ruleset's entry for the current map. Failing that, mode 2 does
        // the same, but only when a ruleset exists.
        if (OnlineMatchState.getInstance().getGameMode() == 0) {
            facebookavataritem1.setImage(Arena.getInstance().loadUserPhoto());
        } else if (OnlineMatchState.getInstance().isOnlineMatch()) {
            MissionSlot icondata = OnlineMatchState.getInstance().getRuleset();
            facebookavataritem1.setFrame(icondata.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
            facebookavataritem1.setAnimIndex(icondata.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
        } else if (OnlineMatchState.getInstance().getGameMode() == 2) {
            MissionSlot icondata1 = OnlineMatchState.getInstance().getRuleset();
            if (icondata1 != null) {
                facebookavataritem1.setFrame(icondata1.getIconValueE(OnlineMatchState.getInstance().getMapIndex()));
                facebookavataritem1.setAnimIndex(icondata1.getIconValueF(OnlineMatchState.getInstance().getMapIndex()));
            }
        }
        textarea2.setString(Strings.formatNumber(Arena.getInstance().readSaveSlotB()));
        // Items 63 and 65 and texts 64 and 66 are visible only in mode 0, but the cursor numbers
        // are written regardless.
        getGraphItem(63).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getGraphItem(65).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getTextArea(64).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getTextArea(66).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getTextArea(64).setString(Strings.formatNumber(Arena.getInstance().getCursorX()));
        getTextArea(66).setString(Strings.formatNumber(Arena.getInstance().getCursorY()));
    }

    @Override
    public void onPause() {
        // The batch is flushed before the shadows are drawn, and the layout pass runs last so its
        // sprites draw over them; no HUD ball is drawn here.
        SpriteBatch.flush();
        Arena.getInstance().layoutBalls();
        BallRenderer.drawStripeShadows();
        Arena.getInstance().prepareSolidShadows();
        BallRenderer.drawSolidShadows();
        updateLayoutForMode();
    }

    @Override
    public void onHide() {
        progressBar.setProgress(computeProgress());
        // Markers 4 to 6 and 13 to 15 all go back to frame 7 before the counted ones become frame
        // 6, so a lower count clears old marks.
        for (int i = 0; i < 3; i++) {
            getGraphItem(i + 4).setFrameId(7);
        }

        for (int j = 0; j < 3; j++) {
            getGraphItem(j + 13).setFrameId(7);
        }

        // Hosting puts faultCount on markers 4 to 6, opponentFaults on 13 to 15, myMisses in text
        // 55 and opponentMisses in text 57; otherwise all four swap. The fault loops cap at 3, so
        // a count of 4 still fills only three markers.
        if (Arena.getInstance().isHost) {
            int k;
            for (k = 0; k < Arena.getInstance().faultCount && k < 3; k++) {
                getGraphItem(k + 4).setFrameId(6);
            }

            for (k = 0; k < Arena.getInstance().opponentFaults && k < 3; k++) {
                getGraphItem(k + 13).setFrameId(6);
            }

            getTextArea(55).setString(Strings.formatNumber(Arena.getInstance().myMisses));
            getTextArea(57).setString(Strings.formatNumber(Arena.getInstance().opponentMisses));
        } else {
            int l;
            for (l = 0; l < Arena.getInstance().opponentFaults && l < 3; l++) {
                getGraphItem(l + 4).setFrameId(6);
            }

            for (l = 0; l < Arena.getInstance().faultCount && l < 3; l++) {
                getGraphItem(l + 13).setFrameId(6);
            }

            getTextArea(55).setString(Strings.formatNumber(Arena.getInstance().opponentMisses));
            getTextArea(57).setString(Strings.formatNumber(Arena.getInstance().myMisses));
        }
    }

    /**
     * Hides groups 7 to 9, 16 to 18, 30 to 37 and 46 to 53, then shows and draws at 0,0 only the
     * local side's pair of groups: 16 to 18 and 46 to 53 when hosting, 7 to 9 and 30 to 37
     * otherwise.
     */
    public void updateLayoutForMode() {
        for (int i = 7; i <= 9; i++) {
            getGraphItem(i).setVisible(false);
        }

        for (int j = 16; j <= 18; j++) {
            getGraphItem(j).setVisible(false);
        }

        for (int k = 30; k <= 37; k++) {
            getGraphItem(k).setVisible(false);
        }

        for (int l = 46; l <= 53; l++) {
            getGraphItem(l).setVisible(false);
        }

        // Hosting enables avatar 1 and gives texts 3, 12, 55 and 57 max sizes 5, 2, 0 and 2; icon
        // 54 takes sprite 29 frame 8 and icon 56 takes sprite 56 frame 1. The else branch mirrors
        // every one of these pairs.
        if (Arena.getInstance().isHost) {
            getFacebookAvatar(10).setEnabled(false);
            getFacebookAvatar(1).setEnabled(true);
            getTextArea(3).setMaxSize(5);
            getTextArea(12).setMaxSize(2);
            getTextArea(55).setMaxSize(0);
            getTextArea(57).setMaxSize(2);
            getGraphItem(54).setSpriteId(29);
            getGraphItem(54).setFrameId(8);
            getGraphItem(56).setSpriteId(56);
            getGraphItem(56).setFrameId(1);
            for (int i1 = 16; i1 <= 18; i1++) {
                SpriteItem spriteitem = getGraphItem(i1);
                spriteitem.setVisible(true);
                spriteitem.draw(0.0F, 0.0F);
            }

            for (int j1 = 46; j1 <= 53; j1++) {
                SpriteItem spriteitem1 = getGraphItem(j1);
                spriteitem1.setVisible(true);
                spriteitem1.draw(0.0F, 0.0F);
            }

        } else {
            getFacebookAvatar(10).setEnabled(true);
            getFacebookAvatar(1).setEnabled(false);
            getTextArea(3).setMaxSize(2);
            getTextArea(12).setMaxSize(5);
            getTextArea(55).setMaxSize(2);
            getTextArea(57).setMaxSize(0);
            getGraphItem(54).setSpriteId(56);
            getGraphItem(54).setFrameId(1);
            getGraphItem(56).setSpriteId(29);
            getGraphItem(56).setFrameId(8);
            for (int k1 = 7; k1 <= 9; k1++) {
                SpriteItem spriteitem2 = getGraphItem(k1);
                spriteitem2.setVisible(true);
                spriteitem2.draw(0.0F, 0.0F);
            }

            for (int l1 = 30; l1 <= 37; l1++) {
                SpriteItem spriteitem3 = getGraphItem(l1);
                spriteitem3.setVisible(true);
                spriteitem3.draw(0.0F, 0.0F);
            }

        }
    }
}
