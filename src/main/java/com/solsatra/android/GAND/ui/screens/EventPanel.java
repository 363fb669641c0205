/*
 * Builds and refreshes an online-event screen from LeaderboardState2.rankingEntry: onInit fills
 * name, description, countdown, rank, points, mode icon, flag, progress bar with step thresholds,
 * three reward slots and play-button state, and update re-runs the countdown and rank refresh
 * before GuiLayer.update. Widgets are reached by fixed numeric ids, so these ids must match the
 * layout passed to the constructor. Without progressive rewards the bar is hidden and the reward
 * columns are re-centred instead. Clicks on ids 9, 46 and 13 check the bet cap, open a gift
 * profile, or set the leaderboard mode.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.events.AwardScheme;
import com.solsatra.android.GAND.events.GiftRange;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.events.Score;
import com.solsatra.android.GAND.n.c.counter.EventRecorder;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.LeaderboardState;
import com.solsatra.android.GAND.states2.LeaderboardState2;
import com.solsatra.android.GAND.states2.StoreState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ProgressBar;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.List;

public class EventPanel extends GuiLayer {

    public EventPanel(int nPartId, short[][] p) {
        super(nPartId, p);
    }

    /**
     *
     * @return Returns the percentage of progress that the user currently holds.
     */
    private int percentageOf(int score, List<Score> progressive) {
        int returnValue = 0;

        // A null or empty step list yields 0, which populateStandings keeps as an empty bar.
        if (progressive == null || progressive.size() < 1) {
            return 0;
        }

        int nextStepIndex = 0;
        int previousStepIndex = -1;

        // Scans every step and keeps the last index whose isAtLeast(score) holds; nextStepIndex is
        // one past it, or stays 0 when no step holds.
        for (int i = 0; i < progressive.size(); i++)
        {
            Score step = progressive.get(i);
            if (step.isAtLeast(score)) {
                previousStepIndex = i;
                nextStepIndex = i + 1;
            }
        }

        // When the last matching step is the final one in the list, progress is full.
        if (nextStepIndex >= progressive.size()) {
            returnValue = 100;
        }
        else if (previousStepIndex < 0) {
            // No step matched: progress is the score's share of the first threshold, scaled into
            // the first 1/size segment. Example: score 50, first threshold 100, three steps gives
            // 5000 / 300, truncated to 16.
            Score nextStep = progressive.get(nextStepIndex);
            returnValue = (int) ((score * 100) / (nextStep.getScore() * progressive.size()));
        }
        else {
            Score previous = progressive.get(previousStepIndex);
            Score next = progressive.get(nextStepIndex);

            MiscUtils.logTagged("EVENT-PROGRESS", "Percentage of progress. Next step: " +
                    next.getScore() + ". Prev step: " + previous.getScore() + ". " + score);

            // Each step owns an equal 1/size segment; base covers the completed steps and the
            // share of the gap to the next threshold is added within one segment. Example: three
            // steps, previous threshold 100 at index 0, next 200, score 150: base 1/3, over 50,
            // increment 100, fraction 0.333 + 50/300 = 0.5, so 50.
            float increment = next.getScore() - previous.getScore();
            float over = score - previous.getScore();
            float base = (float)(previousStepIndex + 1) / progressive.size();

            MiscUtils.logTagged("EVENT-PROGRESS", "Percentage of progress. Incr: " +
                    increment + ". Over: " + over + ". Base: " + base);

            float fraction = base + (over / (increment * progressive.size()));
            returnValue = (int)(fraction * 100);
        }

        return returnValue;
    }

    /**
     * The slot image comes from the gift's shop category pair: first is used as the sprite id,
     * second as the frame.
     */
    private void applyScoreRange(GiftRange giftRange, SpriteItem spriteItem) {
        Pair2<Integer,Integer> shopCategory = giftRange.getShopCategory();
        spriteItem.setSpriteId(shopCategory.first);
        spriteItem.setFrameId(shopCategory.second);
    }

    private void updateCountdown(OnlineEvent event) {
        long now = GLLib.getCurrentTime();

        // A positive value means the event has not started; otherwise the end time decides between
        // running and finished.
        long startCountdown = event.getStartTime() - now;

        if (startCountdown > 0) {
            // Before the start the label shows string 4160 followed by the formatted wait filled
            // into the '#' token of string 4251.
            String time = Strings.replaceTokens(Strings.getString(4251), '#', new String[] { Strings.formatDuration(startCountdown) });
            getTextArea(5).setVisible(true);
            getTextArea(5).setString(Strings.getString(4160) + " " + time);

            // Hide the play button
            getButton(9).setVisible(false);
        }
        else {
            // Hide the play button
            getButton(9).setVisible(false);

            // Once started, the label is shown in both the running and the finished case.
            long endCountdown = event.getEndTime() - now;
            getTextArea(5).setVisible(true);

            if (endCountdown > 0) {
                String time = Strings.replaceTokens(Strings.getString(4251), '#', new String[] { Strings.formatDuration(endCountdown) });

                getTextArea(5).setString(Strings.getString(4147) + " " + time);

                // While running, the play button is disabled when the bet cap exceeds the player's
                // soft currency, the same check used in onInit and onClick.
                int cap = BettingContext.getBetCap();
                int serverCurrency = EconomyManager.getInstance().getSoftCurrency();
                if (cap > serverCurrency) {
                    getButton(9).setEnabled(false);
                }
            }
            else {
                // After the end the label shows string 4156 and the play button is disabled
                // whatever the currency.
                getTextArea(5).setString(Strings.getString(4156));
                getButton(9).setEnabled(false);
            }
        }
    }

    private void populateStandings(List<Score> standings, int score, OnlineEvent event) {
        ProgressBar pbar = getProgressBar(14);
        TextArea progressLabel = getTextArea(10);
        TextArea progressPercentage = getTextArea(11);

        progressLabel.setString(EventRecorder.getScoreLabel(event));

        // Calculate the percentage
        int percentageActual = percentageOf(score, standings);
        // Non-zero progress is remapped to 5 + 0.9 × actual so a started bar always shows a
        // sliver; 10 becomes 14 and 50 stays 50. Since 100 would map to 95, the next check forces
        // it back to 100.
        int percentage = percentageActual == 0 ? 0 : (int) (50 * 0.1f + (percentageActual * (1 - 0.1f)));
        if (percentageActual>=100) {
            percentage = 100;
        }

        MiscUtils.logTagged("EVENT-PROGRESS", "Percentages: " + percentageActual + " -> " + percentage);
        // The bar animates from 0 to the percentage over 1000.0 time units each time standings are
        // populated.
        pbar.animateTo(0, percentage, 1000.0f);

        getTextArea(15).setNumber(score);

        // The horizontal layout span runs from the progress label's x to the right edge of graph
        // item 21.
        float thatX = progressLabel.getX();
        float thisX = getGraphItem(21).getX() + getGraphItem(21).getWidth();

        // Step i drives widgets at fixed offsets: threshold text 28+i, currency amount 16+i, and
        // sprites 19+i, 22+i and 25+i.
        for (int i = 0; i < standings.size(); i++) {
            Score gift = standings.get(i);

            TextArea giftTitle = getTextArea(i + 28);
            TextArea goldAmount = getTextArea(i + 16);

            SpriteItem gcoin = getGraphItem(i + 19);
            SpriteItem goldCoin = getGraphItem(i + 22);
            SpriteItem wLine = getGraphItem(i + 25);

            giftTitle.setString(Strings.formatNumber((int) gift.getScore()));
            goldAmount.setString(Strings.formatNumber(gift.getSoftCurrency()));

            giftTitle.setVisible(true);
            goldAmount.setVisible(true);

            gcoin.setVisible(true);
            goldCoin.setVisible(true);
            wLine.setVisible(true);

            // The shared bar, labels and score text are only made visible inside this loop, so an
            // empty list never shows them from here.
            pbar.setVisible(true);
            progressLabel.setVisible(true);
            progressPercentage.setVisible(true);

            getTextArea(15).setVisible(true);

            // Magic: Package together arguments to layout
            if (Strings.getLanguage() == 17) {
                LayerManager.layoutHorizontal(thatX, thisX - thatX,
                        new Widget[] { giftTitle, gcoin, pbar, goldAmount, goldCoin, progressLabel, progressPercentage, wLine });
            }
        }
    }

    private void updateRankLabel(OnlineEvent event) {
        if (event.isRegistered()) {
            // Points text uses the truncated score in the '#' token of string 4253; the rank falls
            // back to string 4227 when the rank is not positive.
            getTextArea(7).setString(Strings.replaceTokenWithInt(Strings.getString(4253), '#', (int) event.getScore()));
            TextArea rankText = getTextArea(6);

            if (event.getRank() > 0) {
                rankText.setString(Strings.replaceTokenWithInt(Strings.getString(4252), '#', event.getRank()));
            } else {
                rankText.setString(Strings.getString(4227));
            }

            getTextArea(7).setVisible(true);
            // Button 13 sets the leaderboard mode and is only shown when the event has a
            // tournament.
            getButton(13).setVisible(event.getTournament() != null);
        } else {
            // Unregistered players lose the points text and button 13; the rank text keeps
            // whatever it held.
            getTextArea(7).setVisible(false);
            getButton(13).setVisible(false);
        }
    }

    /**
     *
     * @param rewards
     *            The rewards that correspond to each stage of achievement.
     */
    private void showRewards(List<GiftRange> rewards) {
        fillRewardSlots(rewards);
    }

    /**
     * Slots are filled in reverse: the last reward goes to the first slot (texts 34, 35, image
     * 32), the middle to the second (39, 40, 37) and the first to the third (44, 45, 42).
     */
    private void fillRewardSlots(List<GiftRange> rewards) {
        TextArea firstText = getTextArea(34);
        TextArea firstText2 = getTextArea(35);

        TextArea secondText = getTextArea(39);
        TextArea secondText2 = getTextArea(40);

        TextArea thirdText = getTextArea(44);
        TextArea thirdText2 = getTextArea(45);

        SpriteItem thirdImg = getGraphItem(42);
        SpriteItem secondImg = getGraphItem(37);
        SpriteItem firstImg = getGraphItem(32);

        // Modify each of the slots according to
        // the 'rewards' parameter.
        if (rewards.size() != 3) {
            // Any count other than three only logs, leaving all slots as laid out; a null entry
            // leaves just its own slot untouched.
            MiscUtils.logMessage("Number of elements not correct!");
        }
        else
        {
            GiftRange first = rewards.get(2);
            if (first != null) {
                firstText.setString(first.describeGift());
                firstText2.setString(first.describeRequisite());
                applyScoreRange(first, firstImg);
            }

            GiftRange second = rewards.get(1);
            if (second != null) {
                secondText.setString(second.describeGift());
                secondText2.setString(second.describeRequisite());
                applyScoreRange(second, secondImg);
            }

            GiftRange third = rewards.get(0);
            if (third != null) {
                thirdText.setString(third.describeGift());
                thirdText2.setString(third.describeRequisite());
                applyScoreRange(third, thirdImg);
            }
        }
    }

    private void centerLayout() {
        int screenWidth = GLLib.getScreenWidth();
        int OFFSET = 0;

        //now we need to shift everything horizontally
        int firstSpriteDist = (int) (getGraphItem(36).position.x - (screenWidth >> 1)) + OFFSET ;

        for (int i = 41; i <= 45; i++) {
            getElement(i).position.x -= firstSpriteDist;
        }
        for (int i = 36; i <= 40; i++) {
            getElement(i).position.x -= firstSpriteDist;
        }
        for (int i = 31; i <= 35; i++) {
            getElement(i).position.x -= firstSpriteDist;
        }

        getButton(46).position.x -= firstSpriteDist;

        // Buttons
        ButtonWidget play = getButton(13);
        // Button 13 is centred on its own width rather than shifted, so its earlier x has no
        // effect.
        play.setX((screenWidth >> 1) - (play.getWidth() >> 1));
        play.position.x += OFFSET;
    }

    @Override
    public void onClick(int nActionId) {
        switch (nActionId) {
            case 9: {
                // PLAY the event again
                if (OnlineManager.checkConnectedForPlay()) {
                    int cap = BettingContext.getBetCap();
                    int serverCurrency = EconomyManager.getInstance().getSoftCurrency();
                    // Short of the bet cap, a type 3 message box shows string 228 and string 229
                    // with the cap in its '%' token, and its callback deactivates the layer it is
                    // handed; otherwise the store state is requested.
                    if (cap > serverCurrency) {
                        SoundManager.playSoundId(113);
                        LayerManager.addMessageBoxWithButton(3,
                                Strings.getString(228),
                                Strings.formatStringId(229, Strings.formatNumber(cap), '%'),
                                new EventPanelCallback(this));
                    } else {
                        SoundManager.playSoundId(109);
                        // Switch to the store
                        GameStateManager.getInstance().requestSwitch(StoreState.getInstance());
                    }
                }
                break;
            }
            case 46: {
                OnlineEvent event = LeaderboardState2.rankingEntry;
                // The current event's tournament value, or 0 with no event, is passed to
                // findUnlimitedItem; if nothing is found no screen opens.
                int tournamentValue = (event != null) ? event.getTournamentValue() : 0;
                ShopItem firstGiftable = null;

                SoundManager.playSoundId(112);
                firstGiftable = ShopManager.findUnlimitedItem(0, tournamentValue, false);
                MiscUtils.logEvent(firstGiftable != null,
                        "Tried to get the next giftable cue stick but found nothing!");

                if (firstGiftable != null) {
                    // Layer 154 is cast to StatsScreen, added, given the item through setProfile,
                    // and only then activated.
                    StatsScreen statsScreen = (StatsScreen) LayerManager.getLayer(154);
                    LayerManager.addLayer(statsScreen);

                    statsScreen.setProfile(firstGiftable);
                    LayerManager.activateLayer(statsScreen);
                }
                break;
            }
            case 13:
                SoundManager.playSoundId(109);
                // Only the mode on LeaderboardState is set; no state switch is requested here.
                LeaderboardState.setMode(2);
                break;
        }
    }

    @Override
    public void onInit() {
        OnlineEvent event = LeaderboardState2.rankingEntry;
        // Without a current ranking entry the panel stays as laid out.
        if( event != null )
        {
            MiscUtils.logTagged("ONLINE-EVENTS", "I am showing the event: " + event.getName() + ", with score: " + event.getScore());
            getTextArea(8).setLocalizedText(event.getDescription());

            getTextArea(4).setLocalizedText(event.getName());
            updateCountdown(event);
            updateRankLabel(event);

            AwardScheme tournament = event.getTournament();
            List<Score> progressive = event.getProgressiveRewards();
            ArrayList<GiftRange> rewards = tournament != null ? tournament.getAwards() : null;
            int score = (int)event.getScore();

            getTextArea(8).setLocalizedText(event.getDescription());

            // =================
            // Number of points
            // =================
            getTextArea(7).setString(Strings.replaceTokens(Strings.getString(4253), '#', new String[] { Strings.formatNumber(score) }));

            getGraphItem(1).setSpriteId(0x37);
            // Frame 9 of sprite 0x37 for the "8ball" mode, frame 10 for any other, including a
            // null mode since the literal is the receiver.
            if ("8ball".equals(event.getGameMode())) {
                getGraphItem(1).setFrameId(9);
            }
            else {
                getGraphItem(1).setFrameId(10);
            }

            // =============
            // Country flag
            // =============
            SpriteItem flagItem = getGraphItem(12);
            // The flag frame is looked up in PlayerProfileScreen.countryFlags by country; an
            // unknown country or a non-country event hides it.
            if (event.isCountrySpecific() == true) {
                String country = event.getCountry();
                Integer flagId = PlayerProfileScreen.countryFlags.get(country);

                if (flagId != null) {
                    flagItem.setVisible(true);
                    flagItem.setFrameId(flagId);
                }
                else {
                    flagItem.setVisible(false);
                }
            }
            else {
                flagItem.setVisible(false);
            }

            // =======
            // Rank
            // =======
            TextArea rankText = getTextArea(6);
            if (event.getRank() > 0) {
                rankText.setString(Strings.replaceTokenWithInt(Strings.getString(4252), '#', event.getRank()));
            } else {
                rankText.setString(Strings.getString(4227));
            }

            // ============
            // Standings
            // ============
            if (progressive != null) {
                // With steps the progress column is filled; without them the bar is hidden and the
                // reward columns are centred instead.
                populateStandings(progressive, score, event);
            } else {
                getProgressBar(14).setVisible(false);
                centerLayout();
            }

            // ======================
            // Tournament rewards
            // ======================
            if (rewards != null) {
                showRewards(rewards);
            }

            // ======================
            // Special gift, if any
            // ======================
            if (event.hasTournamentFlag()) {
                // Button 46 is only made visible here, never hidden, so its default visibility
                // applies otherwise.
                getButton(46).setVisible(true);
            }

            // ======================
            // Play the event again
            // ======================
            int cap = BettingContext.getBetCap();
            ButtonWidget playAgain = getButton(9);
            // The play button is hidden on every init and updateCountdown keeps it hidden; its
            // enabled state and label below still follow the bet cap.
            playAgain.setVisible(false);

            int serverCurrency = EconomyManager.getInstance().getSoftCurrency();
            // Short of the cap: disabled, labelled with the cap in the '#' token of string 4340,
            // left-aligned for language 17, then relaid out; otherwise its overlay frames are set
            // to -1 and 0.
            if (cap > serverCurrency) {
                playAgain.setEnabled(false);
                String strPrice = Strings.formatStringId(4340, Strings.formatNumber(cap), '#');

                playAgain.setText(strPrice);
                if (Strings.getLanguage() == 17) {
                    playAgain.alignTextLeft();
                }

                playAgain.updateLayout();
            } else {
                playAgain.setOverlayFrames(-1, 0);
            }
        }
    }

    /**
     * Runs on each update so the countdown and rank text follow the clock and the event, before
     * the base layer updates.
     */
    @Override public void update() {
        OnlineEvent event = LeaderboardState2.rankingEntry;
        if (event != null) {
            updateCountdown(event);
            updateRankLabel(event);
        }

        super.update();
    }
}
