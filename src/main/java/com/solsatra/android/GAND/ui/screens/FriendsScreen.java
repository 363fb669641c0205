/*
 * Shows the player's friends as rows on layer 13. reload opens a loading box and requests Facebook
 * friends through an InvitableRefreshListener. When that request succeeds, the listener requests
 * the friend list with this screen as the callback. onSuccess then stores the filtered list in the
 * static friends field and calls refreshList, while error closes the box and may offer a
 * reconnect. refreshList gives each slot 13 consecutive element ids, with playing friends first
 * and invitable friends after them, then restores the scroll position.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.online.federation.friends.Friend;

public class FriendsScreen extends com.solsatra.android.GAND.ui.GuiLayer implements com.solsatra.online.RequestCallback {
    /**
     * Last friend list from onSuccess, after filtering; onShow sets it to null. refreshList reads
     * its size without a null check, so it must be filled before refreshList runs.
     */
    public static java.util.ArrayList<Friend> friends;
    /**
     * Vertical scroll position in percent. onHide saves it only while scrollEnabled, and
     * refreshList applies it to scrollbar 4 when there are more than five slots; it is set back to
     * 0 when there are five or fewer.
     */
    private static int scrollPercent = 0;

    /**
     * Row index handed to scrollToIndex when refreshList enables scrolling.
     */
    private static int scrollStep = 0;

    /**
     * True only after a refreshList with more than five slots; onInit clears it so onHide saves no
     * position before the new list is built.
     */
    private static boolean scrollEnabled = false;

    /**
     * Time in milliseconds of the last onInit; onHide starts a fresh load once 25 minutes have
     * passed since then.
     */
    static long lastReloadTime = 0;

    /**
     * Loading box from reload; success and error both deactivate it if it is set.
     */
    private com.solsatra.android.GAND.ui.GuiLayer loadingScreen;

    public FriendsScreen() {
    }

    public FriendsScreen(int layerId, short[][] sprites) {
        super(layerId, sprites);
    }

    /**
     * Row elements are addressed as base plus offset: +11 is the level text and +9 its graphic.
     * Level 0 hides both, and any other value shows the number; for the row at base 26, ids 37 and
     * 35 are used.
     */
    private void showLevel(com.solsatra.android.GAND.ui.GuiLayer lay, int btnVariantId, int level) {
        if (level == 0) {
            lay.getTextArea(btnVariantId + 11).setVisible(false);
            lay.getGraphItem(btnVariantId + 9).setVisible(false);
        } else {
            com.solsatra.android.GAND.ui.TextArea lvl = lay.getTextArea(btnVariantId + 11);
            lvl.setNumber(level);
            lvl.setVisible(true);
            lay.getGraphItem(btnVariantId + 9).setVisible(true);
        }
    }

    /**
     * Returns true for every friend, so countPlaying equals the list size and refreshList skips no
     * row.
     */
    private boolean isSelectable(com.solsatra.online.federation.friends.Friend friend) {
        return true;
    }

    /**
     * Counts entries that pass isSelectable; a null or empty list gives 0.
     */
    private int countPlaying(java.util.ArrayList<Friend> f) {
        int p_c = 0;
        if (f != null && f.size() >= 1) {
            for (int i = 0; i < f.size(); i++) {
                if (isSelectable(f.get(i))) {
                    p_c++;
                }
            }
        }
        return p_c;
    }

    // A score of -12345678 hides the score elements of the row
    private void showScore(com.solsatra.android.GAND.ui.GuiLayer lay, int btnVariantId, int score) {
        if (score == -12345678) {
            lay.getTextArea(btnVariantId + 8).setVisible(false);
            lay.getTextArea(btnVariantId + 12).setVisible(false);
            lay.getGraphItem(btnVariantId + 10).setVisible(false);
        } else {
            com.solsatra.android.GAND.ui.TextArea s = lay.getTextArea(btnVariantId + 8);
            // Score text is +8, shown with text +12 and graphic +10; a score of 0 shows "..."
            // instead of a formatted 0.
            if (score == 0) {
                s.setString("...");
            } else {
                s.setString(com.solsatra.android.GAND.online.Strings.formatNumber(score));
            }
            s.setVisible(true);
            lay.getTextArea(btnVariantId + 12).setVisible(true);

            lay.getGraphItem(btnVariantId + 10).setVisible(true);
        }
    }

    /**
     * Stores the row that refreshList scrolls to; being static, it needs no instance of the
     * screen.
     */
    public static void setScrollStep(int step) {
        scrollStep = step;
    }

    /**
     * The box with strings 4219 and 4218 and a ReconnectListener is added only while the current
     * state is DialogState; in any other state nothing is shown.
     */
    private void showLoadError(int errorCode) {
        String str = com.solsatra.android.GAND.online.Strings.getString(4218);
        if (com.solsatra.android.GAND.states2.GameStateManager.getInstance().isSameState(com.solsatra.android.GAND.states2.DialogState.getInstance())) {
            com.solsatra.android.GAND.ui.LayerManager.addMessageBoxWithButton(3, com.solsatra.android.GAND.online.Strings.getString(4219), str, new ReconnectListener(this));
        }
    }

    /**
     * Looks up layer 12 and casts it, so layer 12 must be a FriendsScreen; the count comes from
     * the static list and is 0 after onShow has cleared it.
     */
    public static int getPlayingCount() {
        FriendsScreen fs = (FriendsScreen) com.solsatra.android.GAND.ui.LayerManager.getLayer(12);

        return fs.countPlaying(friends);

    }

    /**
     * The loading box is created before the request is sent, so it is set by the time onSuccess or
     * error closes it; text area 5 gets resource 4222.
     */
    private void reload() {
        com.solsatra.android.GAND.analytics.AnalyticsTracker.resetLoadingTimer();
        loadingScreen = com.solsatra.android.GAND.ui.LayerManager.addMessageDefault(7, com.solsatra.android.GAND.online.Strings.getString(4215), com.solsatra.android.GAND.online.Strings.getString(4216));
        com.solsatra.android.GAND.tween.MiscUtils.logTagged("GUI-FRIENDS", "Getting invitable users");
        com.solsatra.android.GAND.online.OnlineManager.requestFacebookFriends(new InvitableRefreshListener(this, this));
        getTextArea(5).setTextRes(4222);
    }

    /**
     * Elements 6 and 7 play sound 109 and act only when online play is allowed: 6 reports string
     * 4342 through SocialBridge.logError, and 7 pushes a challenge invite. Other ids are only
     * logged.
     */
    @Override
    public void onClick(int id) {
        com.solsatra.android.GAND.tween.MiscUtils.logMessage("Clicked element " + id);
        switch (id) {

            case 6:
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                if (com.solsatra.android.GAND.online.OnlineManager.checkOnlineAllowed()) {

                    com.solsatra.gllib.social.SocialBridge.logError(com.solsatra.android.GAND.online.Strings.getString(4342), "");
                }
                break;

            case 7:
                com.solsatra.android.GAND.online.SoundManager.playSoundId(109);
                if (com.solsatra.android.GAND.online.OnlineManager.checkOnlineAllowed()) {
                    com.solsatra.android.GAND.online.OnlineManager.pushChallengeInvite();
                }
                break;
        }
    }

    /**
     * Records loading event 124906, closes the loading box, then shows the error box.
     */
    @Override
    public void error(int errorCode) {
        com.solsatra.android.GAND.tween.MiscUtils.logTagged("Facebook", "Error while getting list of friends: " + errorCode);
        com.solsatra.android.GAND.analytics.AnalyticsTracker.trackLoadingTimesStart(124906);
        if (loadingScreen != null) {
            com.solsatra.android.GAND.ui.LayerManager.setLayerInactive(loadingScreen);
        }
        showLoadError(errorCode);
    }

    @Override
    public void onSuccess(Object p_data) {
        com.solsatra.android.GAND.tween.MiscUtils.logTagged("GUI-FRIENDS", "Success getting multiplayer friend list");
        // p_data must be an ArrayList of Friend; the size is tracked before filtering, so
        // analytics gets the unfiltered count while the rows use the filtered list.
        friends = (java.util.ArrayList<Friend>) p_data;
        com.solsatra.android.GAND.analytics.AnalyticsTracker.trackLoadingTimesStart(124905);
        com.solsatra.android.GAND.analytics.AnalyticsTracker.trackCuteStickOnce(friends.size());
        friends = com.solsatra.android.GAND.online.OnlineManager.filterFacebookFriends(friends);

        if (loadingScreen != null) {
            com.solsatra.android.GAND.ui.LayerManager.setLayerInactive(loadingScreen);
        }
        refreshList();
    }

    @Override
    public void onInit() {
        // Stamps the reload time and hides scrollbar 4 before reload, so no stale scrollbar shows
        // while loading.
        lastReloadTime = System.currentTimeMillis();
        getScrollbar(4).setVisible(false);
        scrollEnabled = false;
        reload();
    }

    @Override
    public void onShow() {
        // Clears the list so getPlayingCount returns 0 until the next onSuccess.
        friends = null;
    }

    @Override
    public void onHide() {
        // 25 * 60 * 1000 is 1,500,000 ms; once that much time has passed since the last onInit,
        // the whole load starts over.
        if (System.currentTimeMillis() - lastReloadTime >= 25 * 60 * 1000) {
            onInit();
        }

        com.solsatra.android.GAND.ui.ProgressIndicator sb = getScrollbar(4);
        com.solsatra.android.GAND.ui.ScrollContainer scr = getScrollData(3);

        // Container 3's vertical scroll is always mirrored onto scrollbar 4, but it is kept in
        // scrollPercent only when the current list is scrollable.
        if (scrollEnabled) {
            scrollPercent = scr.getScrollPercentY();
        }

        sb.setProgressPercent(scr.getScrollPercentY());
    }

    /**
     * Sizes container 3 to playing plus invitable friends and fills one row per slot. For example,
     * 3 friends and 4 invitable give 7 slots: rows 0 to 2 are friends and rows 3 to 6 are
     * invitable, and since 7 is above 5 the scrollbar is shown. With no slots, named layer 3 with
     * string 4328 is added.
     */
    public void refreshList() {
        com.solsatra.android.GAND.ui.ScrollContainer scr = getScrollData(3);

        scr.reset();

        // Stays a zero-length array when OnlineManager reports no invitable friends, so the second
        // loop does nothing.
        com.solsatra.gllib.social.FriendProfile[] inviteFriends = new com.solsatra.gllib.social.FriendProfile[0];

        if (!com.solsatra.social.OnlineUtils.isEmpty(com.solsatra.android.GAND.online.OnlineManager.getInvitableFriends())) {
            inviteFriends = com.solsatra.android.GAND.online.OnlineManager.getInvitableFriends();
        }

        com.solsatra.android.GAND.tween.MiscUtils.logTagged("GUI-FRIENDS", "Number of invitable friends: " + inviteFriends.length);

        int p_c = countPlaying(friends);
        com.solsatra.android.GAND.tween.MiscUtils.logTagged("GUI-FRIENDS", "Number of playing friends: " + p_c);

        int slotCount = inviteFriends.length + p_c;

        com.solsatra.android.GAND.online.OnlineManager.getInstance().loadFacebookFriendsList();
        scr.init(slotCount);

        if (slotCount < 1) {
            com.solsatra.android.GAND.ui.LayerManager.addNamedLayer(3, com.solsatra.android.GAND.online.Strings.getString(4328));
        }

        // Slot n uses ids n*13 + offset on layer 13, so slot 2 uses ids 26 to 38.
        com.solsatra.android.GAND.ui.GuiLayer grf = com.solsatra.android.GAND.ui.LayerManager.getLayer(13);

        // Row counter; decremented for a skipped friend so that the next friend reuses the row.
        int outIndex = 0;
        int i;
        for (i = 0; i < friends.size(); i++) {
            com.solsatra.android.GAND.ui.ButtonWidget challengeBtn = grf.getButton((outIndex * 13) + 6);
            com.solsatra.android.GAND.ui.ButtonWidget inviteBtn = grf.getButton((outIndex * 13) + 7);
            com.solsatra.android.GAND.ui.ButtonWidget battleBtn = grf.getButton((outIndex * 13) + 1);
            com.solsatra.android.GAND.ui.TextArea name = grf.getTextArea((outIndex * 13) + 5);
            if (i < friends.size()) {
                com.solsatra.online.federation.friends.Friend friend = friends.get(i);
                if (isSelectable(friend)) {
                    int score = 0;
                    int level = 0;
                    // Only FriendEntry supplies score and level. Its level is raised to at least
                    // 1, so a level of 0 shows as 1 and stays visible. Other Friend types get
                    // score 0, shown as "...", and a hidden level.
                    if (friend instanceof com.solsatra.android.GAND.friends.invite.FriendEntry) {
                        com.solsatra.android.GAND.friends.invite.FriendEntry f = (com.solsatra.android.GAND.friends.invite.FriendEntry) friend;
                        score = f.getScore();
                        level = f.getLevel();
                        if (level < 1) {
                            level = 1;
                        }
                    }
                    showScore(grf, outIndex * 13, score);

                    com.solsatra.android.GAND.ui.FacebookAvatarItem ph = grf.getFacebookAvatar((outIndex * 13) + 2);
                    name.setLocalizedText(friends.get(i).getName());

                    ph.setImageIndex(com.solsatra.android.GAND.ui.FacebookAvatarItem.indexOfAvatar(friends.get(i).getCredential()));

                    ph.setVisible(true);

                    showLevel(grf, outIndex * 13, level);
                    inviteBtn.setVisible(true);
                    battleBtn.setVisible(true);
                    // For language 17 the row's widgets are spread across the span from sprite +3
                    // to the right edge of element +7. For example, a sprite at x 10 and element
                    // +7 at x 200 with width 40 give a span of 230.
                    if (com.solsatra.android.GAND.online.Strings.getLanguage() == 17) {
                        com.solsatra.android.GAND.ui.SpriteItem li = grf.getGraphItem((outIndex * 13) + 3);
                        com.solsatra.android.GAND.ui.LayerManager.layoutHorizontal(li.getX(), (inviteBtn.getWidth() + inviteBtn.getX()) - li.getX(),
                                new com.solsatra.android.GAND.ui.Widget[]{li, ph, grf.getGraphItem((outIndex * 13) + 9),
                                grf.getTextArea((outIndex * 13) + 11),
                                name, challengeBtn, inviteBtn, battleBtn,
                                grf.getTextArea((outIndex * 13) + 8),
                                grf.getTextArea((outIndex * 13) + 4),
                                grf.getTextArea((outIndex * 13) + 12),
                                grf.getGraphItem((outIndex * 13) + 10)});

                    }

                    // Element +6 is hidden in every friend row after layout, while +1 and +7 stay
                    // shown.
                    challengeBtn.setVisible(false);
                } else {
                    outIndex--;
                }
            } else {
                name.setString(com.solsatra.android.GAND.online.Strings.getString(4217));
                challengeBtn.setVisible(false);
                inviteBtn.setVisible(false);
                battleBtn.setVisible(false);
                break;
            }
            outIndex++;
        }

        for (i = 0; i < inviteFriends.length; i++) {
            // Invitable rows start right after the friend rows, at slot i + p_c, which matches
            // outIndex because every friend fills a row.
            int idx = i + p_c;
            com.solsatra.android.GAND.ui.ButtonWidget challengeBtn = grf.getButton((idx * 13) + 1);
            com.solsatra.android.GAND.ui.ButtonWidget inviteBtn = grf.getButton((idx * 13) + 6);
            com.solsatra.android.GAND.ui.ButtonWidget battleBtn = grf.getButton((idx * 13) + 7);
            com.solsatra.android.GAND.ui.TextArea name = grf.getTextArea((idx * 13) + 5);
            if (i < inviteFriends.length) {
                com.solsatra.android.GAND.ui.FacebookAvatarItem ph = grf.getFacebookAvatar((idx * 13) + 2);
                name.setLocalizedText(com.solsatra.android.GAND.online.OnlineManager.connectSession(inviteFriends[i]));
                ph.setImageIndex(com.solsatra.android.GAND.ui.FacebookAvatarItem.indexOfAvatar(inviteFriends[i].getId()));

                ph.setVisible(true);

                // Score and level widgets are hidden with the sentinel and 0.
                showScore(grf, idx * 13, -12345678);
                showLevel(grf, idx * 13, 0);
                // Element +6 shows unless cancelRequest returns true for this friend, and +1 and
                // +7 are hidden; the local names map to different offsets than in the first loop.
                inviteBtn.setVisible(!com.solsatra.android.GAND.online.OnlineManager.cancelRequest(inviteFriends[i]));
                inviteBtn.setTextOffset(83);
                battleBtn.setVisible(false);
                challengeBtn.setVisible(false);
                if (com.solsatra.android.GAND.online.Strings.getLanguage() == 17) {
                    com.solsatra.android.GAND.ui.SpriteItem li = grf.getGraphItem((idx * 13) + 3);
                    // Here the layout span ends at the right edge of element +6.
                    com.solsatra.android.GAND.ui.LayerManager.layoutHorizontal(li.getX(), (inviteBtn.getWidth() + inviteBtn.getX()) - li.getX(),
                            new com.solsatra.android.GAND.ui.Widget[]{li, ph, grf.getGraphItem((idx * 13) + 9),
                            grf.getTextArea((idx * 13) + 11),
                            name, inviteBtn, battleBtn, challengeBtn,
                            grf.getTextArea((idx * 13) + 8),
                            grf.getTextArea((idx * 13) + 4),
                            grf.getTextArea((idx * 13) + 12),
                            grf.getGraphItem((idx * 13) + 10)});
                }
            } else {
                name.setString(com.solsatra.android.GAND.online.Strings.getString(4217));
                inviteBtn.setVisible(false);
                battleBtn.setVisible(false);
                challengeBtn.setVisible(false);
                return;
            }
        }

        // Above five slots, scrollbar 4 shows the saved percent, the container jumps to
        // scrollStep, and scrollEnabled lets onHide save later moves; otherwise the saved percent
        // is reset.
        if (slotCount > 5) {
            getScrollbar(4).setVisible(true);
            getScrollbar(4).setProgressPercent(scrollPercent);
            int f = friends.size() * scrollPercent / 100;
            if (scrollPercent == 100) {
                f = friends.size() - 1;
            }
            scr.scrollToIndex(scrollStep);
            scrollEnabled = true;
        } else {
            scrollPercent = 0;
        }
    }
}
