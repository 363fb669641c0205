/*
 * Shows the list of online events, each drawn with widgets in the shared list layer 79, plus a
 * toggle that switches between the "8ball" events and the events of the current mode. reloadEvents
 * fills the static events list and each entry's widgets, and updateEventItems refreshes the
 * time-based status and buttons. onHide stores the scroll position and derives the key that
 * getActiveEventKey returns. The static fields outlive any one instance and are shared with
 * EventItemScreen and the callbacks. switchMode animates the panel out, and SetupAnimationCallback
 * reloads the list and slides the panel back.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.gllib.GLLib;

import com.solsatra.android.GAND.events.OnlineEvent;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.states.BettingContext;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.states2.StoreState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.tween.Pair2;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;

import java.util.ArrayList;
import java.util.List;

public class EventScreen extends GuiLayer
{
	public static boolean enabled = false;
	/**
	 * Sprite id and frame for each entry's background; defaultColors is used for the "8ball" list
	 * and alternateColors for the current-mode list.
	 */
	private static final Pair2<Integer, Integer> defaultColors = new Pair2<Integer, Integer>(Integer.valueOf(55), Integer.valueOf(0));
	private static final Pair2<Integer, Integer> alternateColors = new Pair2<Integer, Integer>(Integer.valueOf(55), Integer.valueOf(43));
	/**
	 * False shows the "8ball" events and true the events of currentId; switchMode flips it, and
	 * reloadEvents, updateToggleLabel and getActiveEventKey read it.
	 */
	private static boolean showingOnline;
	/**
	 * Set after setup; until then getActiveEventKey returns "8ball" without reading the scroll
	 * bar.
	 */
	private static boolean initialized;
	/**
	 * Shared with EventItemScreen, which indexes it by element id / 14, so entry i must match the
	 * widgets at ids 14*i to 14*i+13 of layer 79.
	 */
	public static List<OnlineEvent> events;
	/**
	 * Mode key found in onInit; it selects the list shown when showingOnline is true and decides
	 * whether the toggle is visible.
	 */
	private String currentId;
	/**
	 * Scroll position stored by onHide and restored by reloadEvents; -1 means start at the first
	 * entry in display order.
	 */
	private static int selectedIndex;
	/**
	 * Toggle button (id 6); switchMode disables it while the switch animation runs.
	 */
	ButtonWidget actionButton;
	/**
	 * Reused target position for the list's slide-back tween in SetupAnimationCallback.
	 */
	static final Vector3 transform;
	
	/**
	 * Returns whether the event counts as registered. A registered standalone event that is not
	 * OnlineEvent.getActiveId(), and whose end time is still ahead of GLLib.getCurrentTime(), is unregistered
	 * locally at once. An unparticipate request is sent and false is returned without waiting for
	 * the reply.
	 */
	static boolean checkRegistered(final OnlineEvent onlineEvent) {
        boolean registered = onlineEvent.isRegistered();
        if (onlineEvent.isStandalone() && registered) {
            final String activeId = OnlineEvent.getActiveId();
            // equals is called on the event id, so a null active id simply counts as a mismatch.
            if (!onlineEvent.getId().equals(activeId) && onlineEvent.getEndTime() > GLLib.getCurrentTime()) {
                MiscUtils.logTagged("ONLINE-EVENTS", "Detected I should unparticipate from " + onlineEvent.getId());
                final String id = onlineEvent.getId();
                onlineEvent.setRegistered(false);
                registered = false;
                OnlineManager.getInstance().fetchEventBy(id, new UnparticipateCallback(id));
            }
        }
        return registered;
    }
	
	/**
	 * Refreshes each entry's status text (base+3) and action button (base+7) against GLLib.getCurrentTime().
	 * The three cases are not started, running and ended.
	 */
	private void updateEventItems() {
        // One timestamp for every entry, so all entries are judged against the same instant.
        final long now = GLLib.getCurrentTime();
        final GuiLayer layer = LayerManager.getLayer(79);
        // language 17 lists the events in reverse order
        final boolean rtl = Strings.getLanguage() == 17;
        final int size = EventScreen.events.size();
        int index;
        if (rtl) {
            index = size - 1;
        }
        else {
            index = 0;
        }
        // With size 3 the walk is 2,1,0 in reverse order and 0,1,2 otherwise; the loop stops when
        // index reaches end.
        final int end = rtl ? -1 : size;
        final int step = rtl ? -1 : 1;
        for (; index != end; index += step) {
            final OnlineEvent onlineEvent = EventScreen.events.get(index);
            if (onlineEvent == null) {
                MiscUtils.logTagged("ONLINE-EVENTS", "Warning while SetupScroll: Element does not exist " + index);
                continue;
            }
            // Called for each entry, so it may unregister stale standalone events as a side effect
            // of a refresh.
            final boolean checkRegistered = checkRegistered(onlineEvent);
            final int offset = index * 14;
            final ButtonWidget button = layer.getButton(offset + 7);
            final TextArea textArea = layer.getTextArea(offset + 3);
            final long untilStart = onlineEvent.getStartTime() - now;
            // Positive means not started; the status shows the time until start, and the button is
            // visible but disabled.
            if (untilStart > 0L) {
                textArea.setString(String.valueOf(Strings.getString(4160)) + " " + Strings.formatDuration(untilStart));
                textArea.setVisible(true);
                button.setEnabled(false);
                button.setVisible(true);
            }
            else {
                final long untilEnd = onlineEvent.getEndTime() - now;
                // Running; a free entry clears the overlay, and a fee sets overlay frame 7 and
                // appends the fee, so fee 50 gives the label followed by ": 50".
                if (untilEnd > 0L) {
                    textArea.setString(String.valueOf(Strings.getString(4147)) + " " + Strings.formatRemaining(untilEnd));
                    textArea.setVisible(true);
                    if (!checkRegistered) {
                        final int entryFee = onlineEvent.getEntryFee();
                        final String string = Strings.getString(4158);
                        if (entryFee == 0) {
                            button.setOverlayFrames(-1, 0);
                            button.setText(string);
                        }
                        else {
                            button.setText(String.valueOf(string) + ": " + entryFee);
                            button.setOverlayFrames(7, 0);
                        }
                    }
                    else {
                        button.setOverlayFrames(-1, 0);
                        button.setText(Strings.getString(4157));
                        button.updateLayout();
                    }
                    // Only unregistered entries depend on checkRequisites; a registered entry's
                    // enabled state is left as it was.
                    if (!checkRegistered) {
                        button.setEnabled(onlineEvent.checkRequisites());
                    }
                }
                else {
                    // Ended; only a registered entry keeps an enabled button, labelled as in the
                    // registered case.
                    button.setOverlayFrames(-1, 0);
                    if (checkRegistered) {
                        button.setText(Strings.getString(4157));
                    }
                    else {
                        button.setText(Strings.getString(4156));
                    }
                    button.setEnabled(checkRegistered);
                    button.updateLayout();
                    textArea.setTextRes(4156);
                }
                // Applies to running and ended entries only; not-started entries were made visible
                // above regardless of isShown.
                button.setVisible(onlineEvent.isShown());
            }
        }
    }
	
	@Override
	public void onClick(final int buttonId) {
		switch (buttonId) {
		case 3:
			// Playing needs a connection and at least the bet cap in soft currency; a short
			// balance shows a message box whose close step only deactivates it.
			if (OnlineManager.checkConnectedForPlay()) {
                final int betCap = BettingContext.getBetCap();
                final int softCurrency = EconomyManager.getInstance().getSoftCurrency();
                // Equal counts as enough; a cap of 500 with 500 in soft currency proceeds to the
                // store state.
                if (betCap <= softCurrency) {
                    SoundManager.playSoundId(109);
                    GameStateManager.getInstance().requestSwitch(StoreState.getInstance());
                    break;
                }
                SoundManager.playSoundId(113);
                LayerManager.addMessageBoxWithButton(3, Strings.getString(228), Strings.format(229, String.valueOf(betCap), '%'), new ScreenCloseCallback(this));
                break;
            }
            SoundManager.playSoundId(113);
            break;
		default:
			break;
		case 6:
			// Ignored while disabled, which blocks a second switch during the animation; the
			// selection reset makes the new list start at its first entry.
			if (this.actionButton.isEnabled()) {
				SoundManager.playSoundId(109);
				resetSelection();
				switchMode();
			}
			break;
		}
	}
	
	@Override
	public void onInit() {
		// Any exception is logged and swallowed; on that path this call does not set initialized.
		try {
			currentId = OnlineEvent.findActiveMode();
			// actionButton must be set before reloadEvents, which uses it in updateToggleLabel and
			// for the toggle's visibility.
			actionButton = getButton(6);
			reloadEvents();
			initialized = true;
			needsLayout = true;
			updateButtonState();
		} catch (Exception ex) {
			MiscUtils.logTagged("ONLINE-EVENTS", "Error while setup scroll");
			ex.printStackTrace();
		}
	}
	
	/**
	 * Flips the mode first so the reload triggered by SetupAnimationCallback builds the new list.
	 * Everything slides down by GLLib.getScreenHeight(), and the scroll bar by an eighth of it (720 gives 90).
	 */
	private void switchMode() {
		showingOnline = !showingOnline;
		final int screenHeight = GLLib.getScreenHeight();
		final DotScrollBar scrollBar = getDotScrollBar(5);
		final ButtonWidget button = getButton(3);
		final ScrollContainer scrollData = getScrollData(4);
		final TextArea textArea = getTextArea(2);
		// Same object as the bar's position, handed to SetupAnimationCallback as the target for
		// the bar's return tween.
		final Vector3 position = scrollBar.position;
		// Stays disabled until EnableButtonCallback fires at the end of the slide-back.
		actionButton.setEnabled(false);
		// The four outward tweens share this duration, easing id and final argument, so they run
		// in step.
		float ms = 400.0f;
		float ov = 0.0f;
		int ease = 14;
		TweenManager.startTween(scrollBar.position, scrollBar.position.copy().add(0.0f, (float)(screenHeight >> 3), 0.0f), ease, ms, ov);
		TweenManager.startTween(button.position, button.position.copy().add(0.0f, (float)screenHeight, 0.0f), ease, ms, ov);
		TweenManager.startTween(scrollData.position, scrollData.position.copy().add(0.0f, (float)screenHeight, 0.0f), ease, ms, ov);
		// Only the text tween carries the callback, which reloads the list and starts the
		// slide-back.
		TweenManager.startTween(textArea.position, textArea.position.copy().add(0.0f, (float)screenHeight, 0.0f), ease, ms, ov, new SetupAnimationCallback(this, scrollData, scrollBar, position, button, screenHeight, textArea));
		// Set here as well, so getActiveEventKey reads the scroll bar after a switch.
		initialized = true;
		needsLayout = true;
		updateButtonState();
	}
	
	/**
	 * Reloads the currently active events
	 */
	public void reloadEvents() {
		final ScrollContainer scrollData = getScrollData(4);
		final GuiLayer layer = LayerManager.getLayer(79);
		final DotScrollBar scrollBar = getDotScrollBar(5);
		final boolean rtl = Strings.getLanguage() == 17;
		int nameMaxSize = 8;
		Pair2<Integer, Integer> colors = null;
		// The toggle's sprites and text are set from showingOnline before the list is rebuilt.
		updateToggleLabel();
		if (!showingOnline) {
			events = OnlineEvent.getActiveEvents("8ball");
			nameMaxSize = 9;
			colors = defaultColors;
			final List<OnlineEvent> endedEvents = OnlineEvent.getEndedEvents("8ball");
			// Ended events join the active ones. In reverse order they go first, otherwise last,
			// so either walk shows active events before ended ones.
			if (endedEvents != null) {
				if (rtl) {
					endedEvents.addAll(events);
					events = endedEvents;
				} else {
					events.addAll(endedEvents);
				}
			}
			// An empty result is replaced by the shared placeholder, so the "8ball" list always
			// has at least one entry.
			if (events == null || events.size() == 0) {
				events = new ArrayList<OnlineEvent>();
				events.add(OnlineEvent.placeholder);
				// the placeholder stays open for two days from now
				OnlineEvent.placeholder.setEndTime(GLLib.getCurrentTime() + 172800000L);
			}
			boolean hasModeEvents;
			// The non-short-circuit | evaluates both counts; the toggle is shown only when the
			// current mode has any active or ended events.
			if (OnlineEvent.countActiveEvents(this.currentId) != 0 | OnlineEvent.countEndedEvents(this.currentId) != 0) {
				hasModeEvents = true;
			} else {
				hasModeEvents = false;
			}
			this.actionButton.setVisible(hasModeEvents);
		} else {
			// The mode list gets no placeholder, and the toggle's visibility is left unchanged.
			events = OnlineEvent.getActiveEvents(this.currentId);
			nameMaxSize = 8;
			colors = alternateColors;
			final List<OnlineEvent> endedEvents2 = OnlineEvent.getEndedEvents(this.currentId);
			if (endedEvents2 != null) {
				if (rtl) {
					endedEvents2.addAll(events);
					events = endedEvents2;
				} else {
					events.addAll(endedEvents2);
				}
			}
		}
		final int size = events.size();
		// The scroll container and dot bar are reset for size entries before any widget is filled.
		scrollData.init(size);
		scrollBar.reset();
		int start;
		if (rtl) {
			start = size - 1;
		} else {
			start = 0;
		}
		int end;
		if (rtl) {
			end = -1;
		} else {
			end = size;
		}
		int step;
		if (rtl) {
			step = -1;
		} else {
			step = 1;
		}
		for (int index = start; index != end; index += step) {
			final OnlineEvent onlineEvent = EventScreen.events.get(index);
			// Null entries are logged and skipped, so no dot is added for them and their widgets
			// keep old content.
			if (onlineEvent == null) {
				MiscUtils.logTagged("ONLINE-EVENTS", "Warning while SetupScroll: Element does not exist " + index);
			} else {
				// Offsets filled here are 0 background, 2 event sprite and 9 tournament sprite, 4
				// name, 5 mode, 6 description, 11 and 12 tournament text, and 13 info button.
				// Offsets 8 and 10 follow isShown, and updateEventItems fills offsets 3 and 7.
				final int base = index * 14;
				final SpriteItem graphItem = layer.getGraphItem(base + 0);
				final SpriteItem graphItem2 = layer.getGraphItem(base + 2);
				final SpriteItem graphItem3 = layer.getGraphItem(base + 8);
				final SpriteItem graphItem4 = layer.getGraphItem(base + 10);
				final SpriteItem graphItem5 = layer.getGraphItem(base + 9);
				final TextArea textArea = layer.getTextArea(base + 4);
				final TextArea textArea2 = layer.getTextArea(base + 6);
				final TextArea textArea3 = layer.getTextArea(base + 5);
				final TextArea textArea4 = layer.getTextArea(base + 11);
				final TextArea textArea5 = layer.getTextArea(base + 12);
				final ButtonWidget button = layer.getButton(base + 13);
				final Pair2<Integer, Integer> spritePair = onlineEvent.getSpritePair();
				graphItem2.setSpriteAndFrame((int)spritePair.first, (int)spritePair.second);
				final Pair2<Integer, Integer> tournamentSpriteIds = onlineEvent.getTournamentSpriteIds();
				graphItem5.setSpriteAndFrame((int)tournamentSpriteIds.first, (int)tournamentSpriteIds.second);
				graphItem.setSpriteAndFrame((int)colors.first, (int)colors.second);
				textArea.setMaxSize(nameMaxSize);
				textArea3.setLocalizedText(OnlineMatchState.codeToModeName(onlineEvent.getGameMode()));
				textArea2.setLocalizedText(onlineEvent.getDescription());
				textArea.setLocalizedText(onlineEvent.getName());
				textArea4.setString(onlineEvent.getTournamentName());
				textArea5.setString(onlineEvent.getTournamentInfo());
				textArea4.setVisible(onlineEvent.isShown());
				textArea5.setVisible(onlineEvent.isShown());
				graphItem5.setVisible(onlineEvent.isShown());
				graphItem4.setVisible(onlineEvent.isShown());
				graphItem3.setVisible(onlineEvent.isShown());
				// The info button's visibility is only set when the tournament flag is on;
				// otherwise it keeps its previous state.
				if (onlineEvent.hasTournamentFlag()) {
					button.setVisible(onlineEvent.isShown());
				}
				scrollBar.addDot(106, 107, 7);
			}
		}
		int scrollIndex;
		// With no stored selection the first entry in display order is shown, index size-1 in
		// reverse order and 0 otherwise.
		if (EventScreen.selectedIndex == -1) {
			scrollIndex = start;
		} else {
			scrollIndex = EventScreen.selectedIndex;
		}
		scrollData.scrollToIndex(scrollIndex);
		scrollData.setSnapEnabled(true);
		// Status texts and button labels must be set before the alignment pass below, which reads
		// the button text.
		this.updateEventItems();
		// This pass also visits the indexes of null entries that were skipped above.
		for (int index = start; index != end; index += step) {
			final int base = index * 14;
			final ButtonWidget button2 = layer.getButton(base + 7);
			final TextArea textArea6 = layer.getTextArea(base + 4);
			final TextArea textArea7 = layer.getTextArea(base + 5);
			final TextArea textArea8 = layer.getTextArea(base + 6);
			final TextArea textArea9 = layer.getTextArea(base + 3);
			final String text = button2.getText();
			final String string = Strings.getString(4157);
			final String string2 = Strings.getString(4156);
			if (Strings.getLanguage() == 17) {
				textArea6.toggleAlignment();
				textArea9.toggleAlignment();
				textArea7.toggleAlignment();
				textArea8.toggleAlignment();
				// Right alignment applies only to labels other than the two fixed texts, such as
				// the join label with an entry fee.
				if (text.compareTo(string) != 0 && text.compareTo(string2) != 0) {
					button2.alignTextRight();
				}
			}
			button2.updateLayout();
		}
	}
	
	/**
	 * Returns the game mode key of the selected event
	 * @return The game mode key, or null if there is no running event
	 */
	public static String getActiveEventKey() {
		String codeToModeName;
		if (EventScreen.initialized) {
			// Reads the selection from the dot scroll bar of layer 80, cast to EventScreen; onHide
			// copies the scroll container's position into this bar.
			final DotScrollBar scrollBar = ((EventScreen)LayerManager.getLayer(80)).getDotScrollBar(5);
			if (EventScreen.events.size() == 0) {
				codeToModeName = null;
			} else {
				final OnlineEvent onlineEvent = EventScreen.events.get(scrollBar.getSelectedIndex());
				// An event whose end time has passed yields null; a running one yields "8ball" in
				// the default list and its own game mode otherwise.
				if (onlineEvent.getEndTime() < GLLib.getCurrentTime()) {
					codeToModeName = null;
				} else if (!EventScreen.showingOnline) {
					codeToModeName = "8ball";
				} else if (onlineEvent.getEndTime() < GLLib.getCurrentTime()) {
					codeToModeName = null;
				} else {
					codeToModeName = onlineEvent.getGameMode();
				}
			}
		} else {
			// Before any setup the "8ball" list is assumed.
			codeToModeName = "8ball";
		}
		return codeToModeName;
	}
	
	/**
	 * Causes the selection to reset
	 */
	public static final void resetSelection() {
		selectedIndex = -1;
	}
	
	private final void updateToggleLabel() {
		final int sprite = showingOnline ? 4 : 3;
		int frame;
		if (showingOnline) {
			frame = 30;
		} else {
			frame = 26;
		}
		// Reads actionButton, so it must not run before onInit has set it.
		this.actionButton.setSprites(sprite, frame);
		int textId;
		if (showingOnline) {
			textId = 4363;
		} else {
			textId = 4362;
		}
		this.actionButton.setText(Strings.getString(textId));
	}
	
	private void updateButtonState() {
        final int betCap = BettingContext.getBetCap();
        final ButtonWidget button = getButton(3);
        // An unaffordable cap disables the play button and puts the formatted cap into its label
        // in place of '#'. An affordable cap only clears the overlay and leaves the enabled state
        // and label as they are.
        if (betCap > EconomyManager.getInstance().getSoftCurrency()) {
            button.setEnabled(false);
            button.setText(Strings.format(4340, Strings.formatNumber(betCap), '#'));
            if (Strings.getLanguage() == 17) {
                button.alignTextRight();
            }
            button.updateLayout();
        }
        else {
            button.setOverlayFrames(-1, 0);
        }
    }
	
	@Override
	public void onHide() {
        final ScrollContainer scrollData = getScrollData(4);
        // The container's position is copied into the dot bar before getActiveEventKey reads it,
        // and kept in selectedIndex for the next reload.
        getDotScrollBar(5).setSelectedIndex(scrollData.getCurrentIndex());
        EventScreen.selectedIndex = scrollData.getCurrentIndex();
        this.updateEventItems();
        final String activeEventKey = getActiveEventKey();
        // With no running selection the play button and icon are hidden and a fixed message is
        // shown. Otherwise the title names the mode, and the icon uses frame 9 for "8ball" and
        // frame 10 for other modes.
        if (activeEventKey == null) {
            getButton(3).setVisible(false);
            getTextArea(2).setString(Strings.getString(4241));
            getGraphItem(1).setVisible(false);
        }
        else {
            getGraphItem(1).setVisible(true);
            getButton(3).setVisible(true);
            getTextArea(2).setString(Strings.formatArgs(Strings.getString(4250), '#', new String[] { OnlineMatchState.codeToModeName(activeEventKey) }));
            getGraphItem(1).setSpriteId(55);
            if ("8ball".equals(activeEventKey)) {
                getGraphItem(1).setFrameId(9);
            }
            else {
                getGraphItem(1).setFrameId(10);
            }
        }
    }
	
	static {
		EventScreen.events = null;
		EventScreen.selectedIndex = -1;
		transform = new Vector3();
	}
	
	public EventScreen(final int n, final short[][] array) {
		super(n, array);
	}
	
	public EventScreen() {
		super(80);
	}
}
