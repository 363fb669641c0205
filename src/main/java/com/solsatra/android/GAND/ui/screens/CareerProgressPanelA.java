/*
 * Drives a two-sided match panel whose widgets are fetched from the GuiLayer by numeric id. onInit
 * fills in names, avatars, a save-slot number and the cursor readouts that appear only in mode 0.
 * onPause flushes the sprite batch, draws ball shadows and the aiming ball's HUD copy, then
 * re-lays out the sides. onHide refreshes the progress bar and three fault markers per side.
 * Layout and markers both read Arena.isHost, so the local player's data goes to one group when
 * hosting and to the other group otherwise.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.gameplay.Arena;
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
import com.solsatra.android.GAND.gameplay.BallRenderer;

public class CareerProgressPanelA extends GuiLayer {

    /**
     * Cached by onInit and read by onHide, so onHide must not run before onInit.
     */
    private ProgressBar progressBar;

    public CareerProgressPanelA() {
    }

    public CareerProgressPanelA(int i, short As[][]) {
        super(i, As);
    }

    /**
     * Sets attribute 20 of bar 0 to 0 for the host and 1 otherwise, then returns the time limit as
     * an integer percentage of 40000: 20000 gives 50, 39999 truncates to 99, and values above
     * 40000 give more than 100 because nothing clamps the result.
     */
    private int computeProgress() {
        getProgressBar(0).setAttribute(20, !Arena.getInstance().isHost ? 1 : 0);
        Arena.getInstance();
        return (100 * Arena.getInstance().getTimeLimit()) / 40000;
    }

    @Override
    public boolean draw(float f, float f1) {
        // With auto-save disabled, super.draw is skipped and false is returned.
        if (GameSettings.isAutoSaveEnabled()) {
            return super.draw(f, f1);
        } else {
            return false;
        }
    }

    @Override
    public void onClick(int i) {
        // Only button 64 is handled, and it is visible only while in an online room; other ids do
        // nothing.
        switch (i) {
            case 64:
                SoundManager.playSoundId(107);
                StoryScene.openPanel();
                break;
        }
    }

    @Override
    public void onInit() {
        progressBar = getProgressBar(0);
        TextArea textarea = getTextArea(3);
        TextArea textarea1 = getTextArea(13);
        TextArea textarea2 = getTextArea(23);
        FacebookAvatarItem facebookavataritem = getFacebookAvatar(1);
        boolean flag = OnlineManager.getInstance().isInRoom();
        getButton(64).setVisible(flag);
        // Avatar 1 is re-indexed only while a login is pending: mode 0 uses the arena player uid,
        // mode 2 uses the online id, and other modes keep the current image.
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
        FacebookAvatarItem facebookavataritem1 = getFacebookAvatar(11);
        // Avatar 11 gets the user photo in mode 0. Otherwise an online match takes the frame and
        // animation index from the ruleset entry for the current map. The mode-2 branch, reached
        // only when isOnlineMatch is false, leaves the avatar unchanged if there is no ruleset.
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
        // These four items are shown only in mode 0, but 66 and 68 receive the cursor values in
        // every mode.
        getGraphItem(65).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getGraphItem(67).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getTextArea(66).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getTextArea(68).setVisible(OnlineMatchState.getInstance().getGameMode() == 0);
        getTextArea(66).setString(Strings.formatNumber(Arena.getInstance().getCursorX()));
        getTextArea(68).setString(Strings.formatNumber(Arena.getInstance().getCursorY()));
    }

    @Override
    public void onPause() {
        // Flushes queued sprites before the shadow and HUD-ball draws issued below.
        SpriteBatch.flush();
        Arena.getInstance().layoutBalls();
        BallRenderer.drawStripeShadows();
        Arena.getInstance().prepareSolidShadows();
        BallRenderer.drawSolidShadows();
        // The HUD ball is drawn only while an aim bubble exists, textured by the bubble's color;
        // the host uses HUD ball one and the other side uses HUD ball two.
        if (Arena.getInstance().aimBubble != null) {
            if (Arena.getInstance().isHost) {
                BallRenderer.getHudBallOne().physics.setIndex(BallRenderer.getBallTexture(Arena.getInstance().aimBubble.getColor()));
                Arena.getInstance().prepareHudBallOne();
                BallRenderer.drawHudBallOne();
            } else {
                BallRenderer.getHudBallTwo().physics.setIndex(BallRenderer.getBallTexture(Arena.getInstance().aimBubble.getColor()));
                Arena.getInstance().prepareHudBallTwo();
                BallRenderer.drawHudBallTwo();
            }
        }
        // Called last so the side sprites it draws land over the shadows and HUD ball.
        updateLayoutForMode();
    }

    @Override
    public void onHide() {
        progressBar.setProgress(computeProgress());
        // All markers on both sides are reset to frame 7 first, so a count that shrinks between
        // calls leaves no stale frame-6 markers.
        for (int i = 0; i < 3; i++) {
            getGraphItem(i + 5).setFrameId(7);
        }

        for (int j = 0; j < 3; j++) {
            getGraphItem(j + 15).setFrameId(7);
        }

        // When hosting, markers 5 to 7 show faultCount and 15 to 17 show opponentFaults; otherwise
        // the two counts swap. Each loop also stops at 3, so a count of 5 fills three markers and
        // a count of 0 or less fills none.
        if (Arena.getInstance().isHost) {
            int k;
            for (k = 0; k < Arena.getInstance().faultCount && k < 3; k++) {
                getGraphItem(k + 5).setFrameId(6);
            }

            for (k = 0; k < Arena.getInstance().opponentFaults && k < 3; k++) {
                getGraphItem(k + 15).setFrameId(6);
            }
        } else {
            int l;
            for (l = 0; l < Arena.getInstance().opponentFaults && l < 3; l++) {
                getGraphItem(l + 5).setFrameId(6);
            }

            for (l = 0; l < Arena.getInstance().faultCount && l < 3; l++) {
                getGraphItem(l + 15).setFrameId(6);
            }
        }
    }

    /**
     * Hides all four sprite groups, then shows and immediately draws, at offset 0,0, only one
     * side's groups. For the host, avatar 1 is enabled, text 3 is capped at 5 and text 13 at 2,
     * and groups 18 to 20 and 51 to 59 are shown. Otherwise avatar 11 is enabled, the caps are 2
     * and 5, and groups 8 to 10 and 33 to 41 are shown.
     */
    public void updateLayoutForMode() {
        for (int i = 8; i <= 10; i++) {
            getGraphItem(i).setVisible(false);
        }

        for (int j = 18; j <= 20; j++) {
            getGraphItem(j).setVisible(false);
        }

        for (int k = 33; k <= 41; k++) {
            getGraphItem(k).setVisible(false);
        }

        for (int l = 51; l <= 59; l++) {
            getGraphItem(l).setVisible(false);
        }

        if (Arena.getInstance().isHost) {
            getFacebookAvatar(11).setEnabled(false);
            getFacebookAvatar(1).setEnabled(true);
            getTextArea(3).setMaxSize(5);
            getTextArea(13).setMaxSize(2);
            for (int i1 = 18; i1 <= 20; i1++) {
                SpriteItem spriteitem = getGraphItem(i1);
                spriteitem.setVisible(true);
                spriteitem.draw(0.0F, 0.0F);
            }

            for (int j1 = 51; j1 <= 59; j1++) {
                SpriteItem spriteitem1 = getGraphItem(j1);
                spriteitem1.setVisible(true);
                spriteitem1.draw(0.0F, 0.0F);
            }

        } else {
            getFacebookAvatar(11).setEnabled(true);
            getFacebookAvatar(1).setEnabled(false);
            getTextArea(3).setMaxSize(2);
            getTextArea(13).setMaxSize(5);
            for (int k1 = 8; k1 <= 10; k1++) {
                SpriteItem spriteitem2 = getGraphItem(k1);
                spriteitem2.setVisible(true);
                spriteitem2.draw(0.0F, 0.0F);
            }

            for (int l1 = 33; l1 <= 41; l1++) {
                SpriteItem spriteitem3 = getGraphItem(l1);
                spriteitem3.setVisible(true);
                spriteitem3.draw(0.0F, 0.0F);
            }

        }
    }
}
