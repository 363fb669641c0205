/*
 * Shows an online leaderboard as rows in a scroll list, either as world, country or friends tabs
 * or as the single board of an online event. onInit works out the board id from the static
 * friendsOnly and countryMode flags and the leaderboard state's mode, highlights the matching tab,
 * opens a named choice dialog and asks OnlineManager for the board with this screen as callback.
 * onSuccess passes the result to setLeaderboard, which fills the rows through populateList. error
 * and the dialog's confirm action both end in showConnectionError. The static flags outlive the
 * screen, so a later visit reopens the same tab.
 */
package com.solsatra.android.GAND.ui.screens;

import java.util.List;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.friends.leaderboard.Leaderboard;
import com.solsatra.android.GAND.friends.leaderboard.RankingEntry;
import com.solsatra.android.GAND.states2.LeaderboardState;
import com.solsatra.android.GAND.states2.LeaderboardState2;
import com.solsatra.android.GAND.shop.ShopItem;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.online.RequestCallback;

public class MpLeaderboardScreen extends GuiLayer
		implements SessionStep, RequestCallback {
	/**
	 * Scroll container with id 4. It is re-read in onInit and populateList and stays hidden until
	 * a board has been shown.
	 */
	private com.solsatra.android.GAND.ui.ScrollContainer list;
	/**
	 * Static, so the friends tab choice carries over to the next onInit and the next visit. onInit
	 * clears it when friends can't be shown or an event is open.
	 */
	public static boolean friendsOnly;
	/**
	 * Static country-tab choice. onInit may also set it on the first entry when a country board
	 * exists.
	 */
	public static boolean countryMode;
	private com.solsatra.android.GAND.friends.leaderboard.Leaderboard leaderboard;

	/**
	 * True when the leaderboard state's mode is 2. This hides the tabs and switches rows and title
	 * to the event variant.
	 */
	private boolean isOnlineEvent;

	/**
	 * Buttons 7, 8 and 11, built in onInit. highlightTab needs onInit to have run first.
	 */
	private com.solsatra.android.GAND.ui.ButtonWidget tabs[];

	/**
	 * Gives the chosen button attribute value 39 on attributes 7, 9 and 13. Every other tab with a
	 * different groupId gets 21, so a tab that shares b's groupId keeps its current values.
	 */
	private void highlightTab(ButtonWidget b) {
		b.setAttribute(7, 39);
		b.setAttribute(9, 39);
		b.setAttribute(13, 39);
		// synchronize with other tabs
		for (int i = 0; i < tabs.length; ++i) {
			if (tabs[i].groupId != b.groupId) {
				tabs[i].setAttribute(7, 21);
				tabs[i].setAttribute(9, 21);
				tabs[i].setAttribute(13, 21);
			}
		}
	}

	/**
	 * Builds text from two string ids and a count. populateList calls it with the entry's
	 * victories and treats a null result as nothing to show.
	 */
	private String formatRank(int rank) {
		return Strings.formatQuantity(4239, 4240, rank);
	}

	/**
	 * When true, setLeaderboard swaps in createFakeLeaderboard's board, showConnectionError shows
	 * no dialog and populateList skips its missing-own-entry refresh.
	 */
	public static boolean useFakeData = false;

	/**
	 * Builds a local board of ten hard-coded entries, added in array order, which is also ranks 1
	 * to 10.
	 */
	public static Leaderboard createFakeLeaderboard() {
		Leaderboard fakeBoard = new Leaderboard("fakelb", true);
		RankingEntry[] fakeEntries = new RankingEntry[] {
				new RankingEntry(1, 1250000, 124, "anonymous:a0",
						"Alex Rowan", "US", 74, 1),
				new RankingEntry(2, 1117000, 122, "anonymous:a1",
						"Jamie Hollis", "GB", 27, 2),
				new RankingEntry(3, 1050000, 100, "anonymous:a2",
						"Sam Whitford", "EC", 12, 3),
				new RankingEntry(4, 920300, 104, "anonymous:a3",
						"Rosa Delgado", "MX", 47, 4),
				new RankingEntry(5, 870000, 80, "anonymous:a4",
						"Kevin Marsh", "US", 58, 5),
				new RankingEntry(6, 790000, 92, "anonymous:a5",
						"Nina Brooks", "CA", 9, 6),
				new RankingEntry(7, 720500, 94, "anonymous:a6",
						"Diego Ferrer", "ES", 67, 7),
				new RankingEntry(8, 690450, 85, "anonymous:a7",
						"Tomas Ibarra", "CO", 21, 8),
				new RankingEntry(9, 650800, 85, "anonymous:a8",
						"Lucia Navarro", "MX", 81, 9),
				new RankingEntry(10, 590000, 70, "anonymous:a9",
						"Hugo Bellini", "AR", 6, 10), };
		for (int i = 0; i < fakeEntries.length; ++i) {
			fakeBoard.addEntry(fakeEntries[i]);
		}
		return fakeBoard;
	}

	public MpLeaderboardScreen(int id, short[][] data) {
		super(id, data);
	}

	/**
	 * Board id passed to requestLeaderboard. Tab clicks set it, but onInit clears it and
	 * recomputes it from the flags, so the flags decide which board is fetched.
	 */
	private static String leaderboardType;

	/**
	 * Board id for refreshes: the event's board name while in an event with a ranking entry,
	 * otherwise the country or world id depending on countryMode.
	 */
	private String getDefaultBoardName() {
		return isOnlineEvent && LeaderboardState2.rankingEntry != null ? LeaderboardState2.rankingEntry.getTournament()
				.getLeaderboardName() : (countryMode ? Leaderboard.getCountryLeaderboardId()
				: Leaderboard.getWorldLeaderboardId());
	}

	/**
	 * Tab codes 7, 8 and 11 set the flags and rerun onInit, which fetches again. Code 9 opens the
	 * profile if allowed. Code 10 scrolls back to the first row.
	 */
	@Override
	public void onClick(int code) {
		switch (code) {
		case 7:
			// user selected global tab
			SoundManager.playSound(109);
			leaderboardType = Leaderboard.getWorldLeaderboardId();
			friendsOnly = false;
			countryMode = false;
			onInit();
			break;
		case 8:
			SoundManager.playSound(109);
			leaderboardType = Leaderboard.getCountryLeaderboardId();
			friendsOnly = false;
			countryMode = true;
			onInit();
			break;
		case 9:
			SoundManager.playSound(110);
			if (OnlineManager.canShowProfile()) {
				OnlineManager.showProfile();
			}
			break;
		case 10:
			// With no rows there is nothing to scroll to. This returns before a sound plays or an
			// index is used.
			if (list.getElementCount() <= 0) {
				return;
			}
			if (list.getCurrentIndex() != 0) {
				SoundManager.playSound(109);
				list.scrollToIndex(0);
			}
			break;
		case 11:
			SoundManager.playSound(109);
			leaderboardType = Leaderboard.getWorldLeaderboardId();
			friendsOnly = true;
			countryMode = false;
			// When logged out, the friends tab starts login with the leaderboard state as both
			// arguments instead of fetching. friendsOnly is already set for the next onInit.
			if (!OnlineManager.getInstance().isLoggedIn()) {
				// bring up login flow
				OnlineManager.requestLogin(LeaderboardState.getInstance(),
						LeaderboardState.getInstance());
			} else {
				onInit();
			}
			break;
		}
	}

	/**
	 * Handles a failed fetch. The code argument picks the message: a negative code gets string
	 * 4209, 409 or 404 gets 4208, and any other code gets 4145. For example, error(404) shows
	 * 4208, while the dialog's confirm (code -1) shows 4209.
	 */
	public void showConnectionError(int code) {

		com.solsatra.android.GAND.states2.GameStateManager mgr = com.solsatra.android.GAND.states2.GameStateManager
				.getInstance();
		// Returns while another state is active, so a late failure after leaving the screen opens
		// no dialog.
		if (!mgr.isSameState(com.solsatra.android.GAND.states2.LeaderboardState.getInstance())) {
			return;
		}
		list.setVisible(false);
		leaderboard = null;
		if (dialog != null) {
			LayerManager.setLayerInactive(dialog);
		}
		// With fake data, there's no point in bringing up a dialog
		if (useFakeData) {
			// Fake mode shows the fake board instead of an error; setLeaderboard ignores the null.
			setLeaderboard(null);
			return;
		}

		String reason = null;

		if (code < 0) {
			reason = Strings.getString(4209);
		} else if (code == 409 || code == 404) {
			reason = Strings.getString(4208);
		} else {
			reason = Strings.getString(4145);
		}

		SoundManager.playSound(113);
		// The button's DialogBackListener leaves the leaderboard state.
		LayerManager.addMessageBoxWithButton(3, Strings.getString(4211),
				reason, new DialogBackListener(this));
	}

	/**
	 * Confirm listener of the choice dialog opened in onInit. It reports the same as a failure
	 * with code -1.
	 */
	@Override
	public void execute(GuiLayer dialog) {
		showConnectionError(-1);
	}

	/**
	 * Dialog opened by onInit. setLeaderboard and showConnectionError deactivate it once a result
	 * or failure arrives.
	 */
	private ChoiceDialog dialog;

	public void setLeaderboard(com.solsatra.android.GAND.friends.leaderboard.Leaderboard lb) {
		// In fake mode the server result is replaced here, so the rest of the screen never sees
		// real data.
		leaderboard = useFakeData ? createFakeLeaderboard() : lb;
		if (dialog != null) {
			LayerManager.setLayerInactive(dialog);
		}

		// show a message if there is no data
		if (leaderboard != null && leaderboard.getEntries().size() < 1) {
			com.solsatra.android.GAND.ui.LayerManager.addMessageDefault(3, Strings.getString(4213), Strings.getString(4214));
			list.setVisible(false);
			getScrollbar(5).setVisible(false);
		} else {
			list.setVisible(true);
			populateList();
		}

	}

	@Override
	public void error(int errorCode) {
		showConnectionError(errorCode);
	}

	@Override
	public void onSuccess(Object leaderBoard) {
		// The request callback's result must be a Leaderboard, or this cast throws.
		setLeaderboard((Leaderboard) leaderBoard);
	}

	@Override
	public void onInit() {
		// Tabs are rebuilt on every onInit, including each tab click.
		tabs = new com.solsatra.android.GAND.ui.ButtonWidget[3];
		tabs[0] = getButton(7);
		tabs[1] = getButton(8);
		tabs[2] = getButton(11);

		isOnlineEvent = (LeaderboardState.getInstance().mode == 2);
		MiscUtils.logTagged("MPLeaderboard", "Initing GUILayer for MP Leaderboard. Is event? " + isOnlineEvent);
		MiscUtils.logTagged("MPLeaderboard", "Initing GUILayer for MP Leaderboard. Is friends? " + friendsOnly);

		// A friends choice the platform can't show falls back to the world or country board.
		if (friendsOnly && !(OnlineManager.canShowFriends())) {
			friendsOnly = false;
		}

		leaderboardType = null;

		// The first entry switches to country mode once, only when a country board exists.
		// firstEntry stays true otherwise, so the check repeats next time.
		if (LeaderboardState.getInstance().firstEntry) {
			if (Leaderboard.hasCountryLeaderboard()) {
				LeaderboardState.getInstance().firstEntry = false;
				countryMode = true;
			}
		}
		// An event uses its own board name. Without a ranking entry the id stays null and falls
		// back to country or world below.
		if (isOnlineEvent) {
			leaderboardType = LeaderboardState2.rankingEntry == null ? null
					: LeaderboardState2.rankingEntry.getTournament().getLeaderboardName();
			friendsOnly = false;
		}


		if (leaderboardType == null) {
			if (countryMode) {
				// user saw country leaderboards on the previous visit, or
				// automatically set to country mode start
				leaderboardType = Leaderboard.getCountryLeaderboardId();
			} else {
				// default behaviour
				leaderboardType = Leaderboard.getWorldLeaderboardId();
			}
		}


		// Friends is checked first because the friends tab requests the world id too.
		if (friendsOnly) {
			highlightTab(getButton(11));
		} else if (leaderboardType.equals(Leaderboard.getWorldLeaderboardId())) {
			highlightTab(getButton(7));
		} else {
			highlightTab(getButton(8));
		}

		// Hide tabs for Online Event
		getButton(7).setVisible(!isOnlineEvent);
		// The country tab also needs country support, so it can be hidden outside events.
		getButton(8).setVisible(!isOnlineEvent
				&& Leaderboard.isCountrySupported());
		getButton(11).setVisible(!isOnlineEvent);
		getButton(9).setVisible(!isOnlineEvent);

		// The flag sprite starts hidden. Only a country-specific event with a known flag frame
		// shows it.
		SpriteItem scrollFlag = getGraphItem(12);
		scrollFlag.setVisible(false);

		if (isOnlineEvent) {
			friendsOnly = false;
			OnlineEvent lastEvent = LeaderboardState2.rankingEntry;

			MiscUtils.logTagged("ONLINE-EVENTS", "Title of the Online Event: " + (lastEvent != null));
			String textEvent = null;

			if (lastEvent != null) {
				textEvent = Strings.formatWith(4256, lastEvent.getName(), '#');
				MiscUtils.logTagged("ONLINE-EVENTS", "Showing leaderboard of OE. Is Country Specific? " + lastEvent.isCountrySpecific());

				if (lastEvent.isCountrySpecific()) {
					Integer flagFrame = PlayerProfileScreen.countryFlags.get(lastEvent.getCountry());
					if (flagFrame != null) {
						scrollFlag.setVisible(true);
						scrollFlag.setFrameId(flagFrame.intValue());
					}
				}
			} else {
				textEvent = Strings.getString(4204);
			}

			getTextArea(2).setString(textEvent);
		} else {
			getTextArea(2).setString(Strings.getString(173));
		}

		// Title priority: friends, then event, then world versus country.
		dialog = (ChoiceDialog) LayerManager.addNamedLayer(7,
				friendsOnly ? Strings.getString(4207)
						: isOnlineEvent ? Strings.getString(4212)
                        : (leaderboardType == Leaderboard.getWorldLeaderboardId() ? Strings.getString(4205)
                        : (Strings.getString(4206))));
		dialog.setConfirmListener(this);

		list = getScrollData(4);
		// Hidden until populateList shows it with the rows.
		list.setVisible(false);

		// The reply arrives through onSuccess or error on this screen.
		OnlineManager.getInstance().requestLeaderboard(leaderboardType,
				friendsOnly, this);
	}

	@Override
	public void onHide() {
		// keep the scrollbar in step with the list position
		getScrollbar(5).setProgressPercent(
				getScrollData(4).getScrollPercentY());
	}

	public void restart() {
	}

	/*
	 * Populates the list with data
	 */
	public void populateList() {
		// Each row i owns 13 consecutive item ids in layer 101, starting at i*13. For example, row
		// 2 uses ids 26 to 38, with rank text at 28, name at 31 and score at 32.
		list = getScrollData(4);

		List<com.solsatra.android.GAND.friends.leaderboard.RankingEntry> entries = leaderboard
				.getEntries();
		com.solsatra.android.GAND.friends.leaderboard.RankingEntry me = leaderboard.getMyEntry();
		// In an event, the player's rank and score from this board are copied into the event
		// object.
		if (me != null && isOnlineEvent) {
			OnlineEvent ev = LeaderboardState2.rankingEntry;
			if (ev != null) {
				ev.setRank(me.getRank());
				ev.setScore(me.getScore());
			}
		}
		int numEntries = entries.size();
		list.init(numEntries);
		int iSelect = -1;

		GuiLayer gui = LayerManager.getLayer(101);

		int myIndex = leaderboard.getMyIndex();

		// contain everything within the scrolllist area
		float x = gui.getGraphItem(1).getX();
		// x to xr is item 1's horizontal span. It bounds the right-to-left layout below.
		float xr = x + gui.getGraphItem(1).getWidth();

		for (int i = 0; i < numEntries; ++i) {

			boolean isMyEntry = i == myIndex;
			RankingEntry entry = entries.get(i);

			// toggle the opposite / expand item
			gui.getGraphItem(i * 13 + 1).setVisible(isMyEntry);
			gui.getGraphItem(i * 13 + 0).setVisible(!isMyEntry);

			FacebookAvatarItem img = gui.getFacebookAvatar(i * 13 + 7);
			img.setVisible(true);

			gui.getTextArea(i * 13 + 2).setString(
					Integer.toString(entry.getRank()));
			gui.getTextArea(i * 13 + 12).setNumber(entry.getLevel());

			SpriteItem countryFlag = gui.getGraphItem(i * 13 + 10);

			if (entry.country != null) {
				// The country code is lowercased in place on the entry before the flag lookup.
				entry.country = entry.country.toLowerCase();
				Integer countryFlagFrame = PlayerProfileScreen.countryFlags
						.get(entry.country);
				// Some countries might not have a flag
				if (countryFlagFrame != null) {
					countryFlag.setVisible(true);
					countryFlag.setFrameId(countryFlagFrame.intValue());
				} else {
					countryFlag.setVisible(false);
				}
			} else {
				countryFlag.setVisible(false);
			}

			// The own row takes its name, avatar, flag and victories from the local player instead
			// of the entry, and is the row to select.
			if (isMyEntry) {
				gui.getTextArea(i * 13 + 5).setString(
						OnlineManager.getInstance().getPlayerName());

				// The avatar index is only set when none is set yet, from the logged-in user's id.
				if (OnlineManager.getInstance().isLoggedIn() && img.getImageIndex() < 0) {
					// img is self-img or loading, we have all credentials
					img.setImageIndex(FacebookAvatarItem.indexOfAvatar(
							OnlineManager.facebookWorker.getUserId()));
				}

				String myCountry = MiscUtils.getCountry();
				if (myCountry != null) {
					myCountry = myCountry.toLowerCase();
					Integer countryFlagFrame = PlayerProfileScreen.countryFlags
							.get(myCountry);
					// Some countries might not have a flag
					if (countryFlagFrame != null) {
						countryFlag.setVisible(true);
						countryFlag.setFrameId(countryFlagFrame.intValue());
					} else {
						countryFlag.setVisible(false);
					}
				} else {
					countryFlag.setVisible(false);
				}

				entry.setVictories(ManagerHolder.getProfile().getVictories());
				iSelect = i;
			} else {
				// Other rows get a formatted name when they carry a credential, and an avatar from
				// a known index. Failing that, a facebook credential that isn't anonymous triggers
				// a remote load keyed by the text after the first colon, so "facebook:123" gives
				// key "123".
				String nameText = entry.displayName;
				boolean isAnon = nameText.startsWith("###"); // anonymous user
																// name goes ###
				if (entry.credential != null) {
					nameText = OnlineManager.formatDisplayName(nameText);
				}
				gui.getTextArea(i * 13 + 5).setString(nameText);
				MiscUtils.logTagged("Facebook", "Leaderboard entry image for: " + entry.credential);
				if (FacebookAvatarItem
						.indexOfAvatar(entry.credential) != -1) {
					img.setImageIndex(FacebookAvatarItem.indexOfAvatar(entry.credential));
				} else if (entry.credential.startsWith("facebook") && !isAnon) {
					// load remote image if possible. But only if the fb user is
					// not anon
                    FacebookAvatarItem.requestNonFriendImage(entry.credential);
					img.setImageWithKey(
							FacebookAvatarItem.getNonFriendImage(entry.credential),
							entry.credential
									.substring(entry.credential
											.indexOf(":") + 1));
				}
			}

			// In country mode outside events, every row's flag is replaced with the device
			// country's flag, looked up as MiscUtils returns it.
			if (countryMode && !isOnlineEvent) {
				Integer countryFlagFrame = PlayerProfileScreen.countryFlags
						.get(MiscUtils.getCountry());
				// Some countries might not have a flag
				if (countryFlagFrame != null) {
					countryFlag.setVisible(true);
					countryFlag.setFrameId(countryFlagFrame.intValue());
				} else {
					countryFlag.setVisible(false);
				}
				// Flag for the country of the EVENT
			} else if (isOnlineEvent && LeaderboardState2.rankingEntry != null
					&& LeaderboardState2.rankingEntry.isCountrySpecific()) {
				Integer countryFlagFrame = PlayerProfileScreen.countryFlags
						.get(LeaderboardState2.rankingEntry
								.getCountry());
				// Some countries might not have a flag
				if (countryFlagFrame != null) {
					countryFlag.setVisible(true);
					countryFlag.setFrameId(countryFlagFrame.intValue());
				} else {
					countryFlag.setVisible(false);
				}
			}

			gui.getTextArea(i * 13 + 6).setString(
					Strings.formatNumber((int) entry.getScore()));
			// Victories text is hidden in events. Otherwise it shows only when formatRank returns
			// text.
			gui.getTextArea(i * 13 + 8).setVisible(!isOnlineEvent);

			if (!isOnlineEvent) {
				String rankText = formatRank(entry.getVictories());

				if (rankText != null) {
					gui.getTextArea(i * 13 + 8).setString(
							rankText);
				}
				gui.getTextArea(i * 13 + 8).setVisible(rankText != null);
			}

			// stick
			SpriteItem stickSpr = gui.getGraphItem(i * 13 + 4);
			MiscUtils.logTagged("ONLINE-RELIABLE",
					"Getting the stick " + entry.getStick());
			// The stick comes from the shop item in category 0 matching the entry's stick id.
			// Without a match the sprite keeps its previous look but is still rotated and shown.
			ShopItem stick = ShopManager.getItemByCategory(0, entry.getStick());
			if (stick != null) {
				stickSpr.setPalette(4);
				stickSpr.setSpriteId(stick.getSpriteId());
				stickSpr.setFrameId((short) stick.getFrameId());
				stickSpr.setPalette(stick.getPalette());
			}
			// 3π/2 radians, a quarter turn short of a full circle.
			stickSpr.setRotation((float) (3 * Math.PI / 2));
			stickSpr.setVisible(true);
			gui.getGraphItem(i * 13 + 3).setVisible(true);

			// right-to-left layout
			if (Strings.getLanguage() == 17) {
				// Lays the row's widgets out in the listed order across x to xr, then pins the
				// stick 10 units from the left edge.
				SpriteItem rankIcon = gui.getGraphItem(i * 13 + 9);
				// force sprite elements to be within the scrolllist container
				LayerManager.layoutHorizontal(x, xr - x, new Widget[] {
						gui.getTextArea(i * 13 + 2), rankIcon, img, countryFlag,
						gui.getTextArea(i * 13 + 5),
						gui.getTextArea(i * 13 + 8),
						gui.getTextArea(i * 13 + 6),
						gui.getTextArea(i * 13 + 12),
						gui.getGraphItem(i * 13 + 11),
						gui.getGraphItem(i * 13 + 3) });
				float adjust = 0;
				gui.getTextArea(i * 13 + 2).position.x -= adjust;
				gui.getGraphItem(i * 13 + 3).position.x -= adjust;
				rankIcon.position.x -= adjust;
				countryFlag.position.x -= adjust;
				img.position.x -= adjust;
				gui.getGraphItem(i * 13 + 11).position.x -= adjust;
				gui.getTextArea(i * 13 + 12).position.x -= adjust;
				gui.getTextArea(i * 13 + 5).position.x -= adjust;
				gui.getTextArea(i * 13 + 8).position.x -= adjust;
				gui.getTextArea(i * 13 + 6).position.x += adjust;
				stickSpr.position.x = x + 10;
			}
		}

		// No row matched the player's index on real data, so the board is refreshed and an error
		// is shown.
		if (iSelect < 0 && !useFakeData) {

			// sanity check
			if (!com.solsatra.android.GAND.states2.GameStateManager.getInstance().isSameState(com.solsatra.android.GAND.states2.LeaderboardState.getInstance())) {
				return;
			}

			// my own entry should be displayed but there is no data, eg. event
			// over
			// thus, force an update for the leaderboard
			String boardName = getDefaultBoardName();
			// Refreshes the default board twice, first with the flag false, then true.
			OnlineManager.getInstance().refreshLeaderboard(
					boardName, false);
			OnlineManager.getInstance().refreshLeaderboard(
					boardName, true);

			// show an error dialog
			LayerManager.addMessageDefault(3, Strings.getString(4202),
					Strings.getString(4203));

			// player entry should be displayed but there is no data, eg. event
			// over
			iSelect = 0;
		}
		// Scrolls to the player's row, or to row 0 after the fallback, then shows the list and
		// scrollbar.
		list.scrollToIndex(iSelect);
		list.setVisible(true);
		getScrollbar(5).setVisible(true);
	}
}
