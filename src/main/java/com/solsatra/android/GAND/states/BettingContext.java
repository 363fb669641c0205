package com.solsatra.android.GAND.states;

import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.PowerUpConfig;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.states2.ConfirmState;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.BetScreen;
import com.solsatra.gllib.GLLib;

/**
 * BettingContext manages betting and orchestrates betting state transitions
 */
public class BettingContext {
	private int bet; // stored bet
	private int currentBet; // held bet for actions
	private int otherBet;
	private boolean raised;
	private short lastAction;
	/**
	 * Stays null until init runs, so events 8 and above must not arrive before init.
	 */
	private GameState currentState;
	private GameState nextState;
	private boolean transitionPending;
	private boolean paused;
	private long timeLeft;
	private int maxBet;
	private static BettingContext instance = null;

	/**
	 * Private constructor so that no other instance can be created
	 */
	private BettingContext() {
		// Reserved for internal use!
	}

	private void setTimeLeft(long timeLeft) {
		this.timeLeft = timeLeft;
	}

	/**
	 * @return the single instance
	 */
	public synchronized static BettingContext getInstance() {
		if (null == instance) {
			instance = new BettingContext();
		}

		return instance;
	}

	private void timeUp() {
		processEvent(8);
	}

	/**
	 * Retrieves the appropriate entry fee
	 */
	public static int getEntryFee() {
		int result = 0;
		OnlineMatchState omatch = OnlineMatchState.getInstance();

		if (omatch.isOnlineMatch()) {
			result = DatabaseManager.getValue(
					1,
					getChipLevel(true), omatch.getMapRow());
		} else if (omatch.getGameMode() == 0) {
			result = 100;
		} else {
			MiscUtils
					.logEvent(false,
							"Couldn't find the entry fee, which mode are we on?");
		}

		return result;
	}

	/**
	 * Retrieves the appropriate bet cap
	 */
	public static int getBetCap() {
		return 100;
	}

	/**
	 * Difficulty 9..15 selects one pair of database columns and anything else the other pair.
	 * entry picks the fee column of the pair.
	 */
	private static int getChipLevel(boolean entry) {
		if (PowerUpConfig.getDifficulty() >= 9
				&& PowerUpConfig.getDifficulty() <= 15) {
			return (entry ? 10 : 11);
		} else {
			return (entry ? 8 : 9);
		}
	}

	/**
	 * Setup betting
	 */
	private void setupBetting(int difficulty) {
		// Online, the cap comes from the database. In mode 0, the cap is the smaller of maxBet and
		// the balance, and the fee is clipped to it. The starting bet is the smaller of fee and
		// the difficulty argument; for example, a fee of 100 and a balance of 40 give 40.
		int betcap = 0;
		OnlineMatchState omatch = OnlineMatchState.getInstance();
		int entryFee = getEntryFee();

		if (omatch.isOnlineMatch()) {
			betcap = DatabaseManager.getValue(
					1,
					getChipLevel(false), omatch.getMapRow());
		} else if (omatch.getGameMode() == 0) {
			betcap = (int) MathUtils.min(maxBet, EconomyManager.getInstance()
					.getSoftCurrency());
			entryFee = (int) MathUtils.min(entryFee, betcap);
		} else {
			MiscUtils
					.logEvent(false,
							"Betting and not on a Challenge, Career or Multiplayer Online?");
		}

		setBet((int) MathUtils.min(entryFee, difficulty));
		BetScreen.setBetRange(bet, betcap);
	}

	/**
	 * @return the bet of this player
	 */
	public int getBet() {
		return bet;
	}

	/**
	 * @return the bet held for actions
	 */
	public int getCurrentBet() {
		return currentBet;
	}

	/**
	 * @return the other player's bet
	 */
	public int getOtherBet() {
		return otherBet;
	}

	/**
	 * @return <code>true</code> if the bet was raised
	 */
	public boolean isRaised() {
		return raised;
	}

	/**
	 * @return the higher of the held bet and the other player's bet
	 */
	public int getMaxOfBets() {
		return currentBet > otherBet ? currentBet : otherBet;
	}

	/**
	 * @return the last action placed by the player
	 */
	public short getLastAction() {
		return lastAction;
	}

	/**
	 * The player's balance plus their half of the pot, since the pot holds both stakes.
	 */
	public int getMaxAffordable() {
		return EconomyManager.getInstance().getSoftCurrency()
				+ (Arena.getInstance().readSaveSlotB() / 2);
	}

	public void pause() {
		paused = true;
	}

	/**
	 * Change state
	 */
	public void changeState(GameState destination) {
		MiscUtils.logEvent((destination != null),
				"Can't switch to a null state!");

		// Switching to the current state is ignored. The switch happens in update so exit and
		// enter never run in the middle of an event. Keys are cleared now so held input does not
		// reach the next state.
		if (destination != currentState) {
			// Perform transaction at the beginning of the next game loop
			GLLib.clearKeys();
			transitionPending = true;
			nextState = destination;
		}
	}

	public void setLastAction(short action) {
		lastAction = action;
	}

	public void setRaised(boolean is_raised) {
		raised = is_raised;
	}

	/**
	 * Handles passed 'event' and the associated 'args'
	 * 
	 * @param event
	 *            An enumerator representing the event
	 * @param args
	 *            Optional array for variable length arguments list
	 */
	public void processEvent(int event, Object... args) {
		MiscUtils.logEvent((currentState != null),
				"Can't process event! There's no current state!");

		switch (event) {
		case 7:
			// An explicit Long argument wins; otherwise the mode default applies. Event 7 is never
			// forwarded to the state.
			if (args != null && args.length > 0) {
				setTimeLeft(((Long) args[0]).longValue());
			} else if (OnlineMatchState.getInstance().getGameMode() == 0) {
				setTimeLeft(25 * 1000);
			} else {
				setTimeLeft(15 * 1000);
			}

			return;
		// Open dialogs are closed before the state handles the timeout.
		case 8:
			// Auto-dismiss dialogs before our state handles the event
			ConfirmState.getInstance().dismissDialog();

			// Each state holds their own unique logic for when the timer runs
			// up, so
			// we just
			// 'fire and forget' this event to the current one
			currentState.handleEvent(event, args);

			return;
		case 9:
			changeState(RoundStartState.getInstance());

			return;
		case 10:
			// The lower of the two bets is kept; for example, mine 50 and incoming 30 give 30.
			// args[0] must be an Integer.
			int incomingBet = ((Integer) args[0]).intValue();
			int myBet = getBet();

			if (myBet != incomingBet) {
				MiscUtils.logMessage("Opponent is playing for "
						+ ((Integer) args[0]).intValue());
				setBet(myBet < incomingBet ? myBet : incomingBet);
			}

			break;
		default:
			currentState.handleEvent(event, args);

			return;
		}
	}

	/**
	 * Setting the same value does nothing. The signed difference goes to the economy. A raise of
	 * 20 subtracts 20 and adds 40 to the pot. A lowered bet resets last action to 0 and sets the
	 * pot display to twice the new bet.
	 */
	public void setBet(int _val) {
		int betDiff = _val - bet;
		if (betDiff != 0) {
			bet = _val;

			if (betDiff < 0) {
				setLastAction((short) 0);
				EconomyManager.getInstance().subtractSoftCurrency(betDiff);
				Arena.getInstance().setCoinDisplay(bet * 2);

				AnalyticsTracker.trackPracticeStart(betDiff);
			} else {
				EconomyManager.getInstance().subtractSoftCurrency(betDiff);
				Arena.getInstance().addCoins(betDiff * 2);
				AnalyticsTracker.trackPracticeStart(betDiff);
			}
		}
	}

	public void setCurrentBet(int _val) {
		currentBet = _val;
	}

	public void setOtherBet(int _val) {
		otherBet = _val;
	}

	public void setMaxBet(int val) {
		maxBet = val;
	}

	public boolean canAfford(int val) {
		return val <= getMaxAffordable();
	}

	public void init() {
		// bet is zeroed before setupBetting, so setBet charges the whole starting stake as the
		// difference from 0.
		Arena.getInstance().resetSaveSlotB();
		bet = 0;
		currentBet = 0;
		otherBet = 0;
		raised = false;
		lastAction = -1;
		paused = false;

		// The balance is passed as the difficulty argument, capping the starting bet at what the
		// player holds.
		setupBetting(EconomyManager.getInstance().getSoftCurrency());

		if (OnlineMatchState.getInstance().getGameMode() == 0) {
			setTimeLeft(25 * 1000);
		} else {
			setTimeLeft(15 * 1000);
		}

		// Begin in betting state
		currentState = BettingState.getInstance();
		// enter is called directly, because changeState would defer it and there is no previous
		// state to exit.
		currentState.enter();
	}

	/**
	 * @return the remaining time in milliseconds
	 */
	public long getTimeLeft() {
		return timeLeft;
	}

	public void update() {
		// Update timer
		if (!paused) {
			// Once paused, the timer stays frozen until init clears the flag.
			timeLeft -= GLLib.getFrameTime();
		}

		// The time is clamped at 0, and the timeout fires on every update until a state resets the
		// timer.
		if (timeLeft <= 0) {
			timeLeft = 0;
			timeUp();
		}

		if (transitionPending) {
			transitionPending = false;

			// The switch happens before the update, so the new state's first update runs in the
			// same frame as its enter.
			currentState.exit();
			currentState = nextState;
			nextState = null;
			currentState.enter();
		}

		// Update the state
		currentState.update(GLLib.getFrameTime());
	}
}
