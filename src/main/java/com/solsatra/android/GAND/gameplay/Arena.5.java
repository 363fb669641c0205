package com.solsatra.android.GAND.gameplay;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.net.message.BallStateCheck;
import com.solsatra.android.GAND.net.message.ResetGameMessage;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.state.flow.GameStateManager;
import com.solsatra.android.GAND.state.flow.ResultState;
import com.solsatra.android.GAND.state.match.OnlineMatchState;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.SpritePlayer;

import java.util.ArrayList;
import java.util.LinkedList;

public class Arena {
	private static LinkedList<Ball> activeBalls = new LinkedList<Ball>();
	private static ArrayList<Ball> activeBalls2 = new ArrayList<Ball>();

	private static final Vector3 launchVelocity = new Vector3(0f, -17f, 0f);
	private static final Vector3 settleVelocity = new Vector3(0f, -1f, 0f);

	public static Ball firstBubble;
	public static BallPlacement currentPick;
	public static Ball pinnedTileB;
	public static BallPlacement currentScene;
	private static IntBox penaltyValue = new IntBox(0);
	public int hurryTime = 30000;
	public int faultCost = 550;
	public SpritePlayer leftSprite;
	public SpritePlayer markerSecond;
	public int comboLevel = 1;
	public int levelProgress = 10;
	public int bonusLimit = 2;
	public int chainCount = 0;
	public Vector3 leftSpawn = new Vector3();
	public Vector3 rightSpawn = new Vector3();
	public Vector3 leftSpawnAlt = new Vector3();
	public Vector3 rightSpawnAlt = new Vector3();

	private int energyLeft = 40000;
	private int comboMultiplier = 1;
	private int cursorX;
	private int cursorY;
	public int leftSlotX = 0;
	private boolean isSelecting = false;
	private boolean dialogShown = false;
	public boolean canPlace = false;
	public boolean attackDone = false;
	public boolean bothSelected = false;
	public boolean flagB = false;
	public boolean hasLowColor = false;
	public boolean hasColor9 = false;
	public boolean hasLeftMatch = false;
	public boolean buffDone = false;
	public boolean debuffDone = false;
	public int colorFilter = -1;
	public int lastRowB = -1;
	public boolean blockedFlag = false;
	public boolean confirmPending = false;
	public boolean hasSpecialBall = false;
	public boolean canFire = false;
	public boolean hasBonusBall = false;
	public int faultCount = 0;
	public int opponentFaults = 0;
	public int myHits = 0;
	public int opponentHits = 0;
	public int myMisses = 0;
	public int opponentMisses = 0;
	public int myPenalty = 0;
	public int opponentLoss = 0;
	public int leftColor = 0;
	public int rightColor = 0;
	public LevelStats network = null;
	public int color0Count = 0;
	public int color8Count = 0;

	public ArrayList<Ball> deployedUnits = new ArrayList<Ball>();
	public Vector3 fallbackPoint = new Vector3();
	private Vector3 colorZeroPoint = new Vector3();
	private Vector3 colorEightPoint = new Vector3();

	public boolean needsRefresh = false;

	public boolean isHost;
	public int currentId = -1;

	/**
	 * Checks run in a fixed order. The first failing check sets blockedFlag and shows its dialog,
	 * and later failures stay silent, so at most one warning appears per call. The order decides
	 * which message the player sees.
	 */
	public void validateTurn() {
		if (hasSpecialBall) {
			prepareTurn();
			if (!canFire) {
				blockedFlag = true;
			}
		}
		if (attackDone) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialog(Strings.getString(2073), Strings.getString(2074), null, 1, 3000);
			}
			blockedFlag = true;
		}
		if (getTargetPiece().isInPocket()) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialog(Strings.getString(2073), Strings.getString(2128), null, 1, 3000);
			}
			blockedFlag = true;
		}
		if (!canPlace) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialog(Strings.getString(2073), Strings.getString(2075), null, 1, 3000);
			}
			blockedFlag = true;
		}
		if (!hasPendingBalls() && !hasLowColor && !flagB && !bothSelected) {
			if (!blockedFlag) {
				SoundManager.playSoundId(113);
				if (OnlineMatchState.getInstance().isCanCancel())
					GLLib.vibrate(250);
				DialogQueue.showDialog(Strings.getString(2073), Strings.getString(2076), null, 1, 3000);
			}
			blockedFlag = true;
		}

		if (buffDone) {
			if (!blockedFlag && !confirmPending) {

			}
			confirmPending = true;
		}
		if (debuffDone) {
			if (!blockedFlag && !confirmPending) {

			}
			confirmPending = true;
		}
		if (hasLeftMatch == false) {
			if (!blockedFlag && !confirmPending) {
			}
			confirmPending = true;
		}
		// A blocked turn adds to the fault streak and any clean turn resets it to 0. resolveLimit
		// and resolveBallState end the match once the streak reaches 3.
		if (blockedFlag) {
			faultCount++;
			// Only the host updates network here, so network must be set whenever isHost is true
			// and a turn is blocked.
			if (isHost)
				network.addCoins(1);
		} else
			faultCount = 0;
		GLLib.debugLog((new StringBuilder()).append("------ my faults = ").append(faultCount)
				.append(", opponent faults = ").append(opponentFaults).toString());
	}

	public boolean hasPendingBalls() {
		if (deployedUnits.size() > 0)
			return true;
		return false;
	}

	public void stabilizeActive() {

		if (!activeBalls2.isEmpty()) {
			Vector3 start = rightSpawn;

			if (OnlineMatchState.getInstance().isCanInteract())
				start = rightSpawnAlt;
			Ball ball = activeBalls2.get(0);
			// The velocity field is compared with spawn points as a position. Subtracting one
			// diameter turns the centre distance into the surface gap, so 0 means touching.
			float dist = Vector3.distance(ball.velocity, start) - (ball.getRadius() * 2);
			if (!ball.listener.getBody().isMoving() && dist > 0.01f)
				ball.listener.getBody().setVelocity(settleVelocity);

			// nudge the first stalled ball that has a gap to the one ahead of it
			for (int i = 0; i < activeBalls2.size() - 1; i++) {
				ball = activeBalls2.get(i + 1);
				Ball ballB = activeBalls2.get(i);

				if (!ball.listener.getBody().isMoving() && Vector3.distance(ball.velocity, ballB.velocity)
						- (ball.getRadius() * 2) > 0.02f) {
					ball.listener.getBody().setVelocity(settleVelocity);
					return;
				}

			}
		}
	}

	public void launchNext() {
		if (!activeBalls.isEmpty()) {
			Ball toAdd = activeBalls.element();
			boolean canAdd = true;
			Vector3 start = leftSpawn;
			if (OnlineMatchState.getInstance().isCanInteract())
				start = leftSpawnAlt;
			for (int i = 0; i < BallRenderer.getAllBalls().size(); i++) {
				Ball ball = BallRenderer.findBallByColor(i);
				if (ball.equals(toAdd))
					continue;
				// A ball counts as blocking the spawn only while its state is 1 and its centre is
				// closer than one diameter plus 0.01. The head of the queue is skipped so it
				// cannot block itself.
				if (ball.state == 1
						&& Vector3.distance(ball.velocity, start) < ball.getRadius() * 2 + 0.01f) {
					canAdd = false;
					break;
				}
			}
			if (canAdd) {
				toAdd.setActive(true);
				toAdd.velocity.set(start);

				Vector3 velocity = new Vector3();
				velocity.set(launchVelocity);
				// Launch speed eases as the line fills: y = -17 + n / 1.5 for n balls already in
				// activeBalls2. For example, n = 3 gives y = -15, so each queued ball takes about
				// 0.67 off the downward speed.
				velocity.subtract(new Vector3(0, -activeBalls2.size() / 1.5f, 0));
				toAdd.listener.getBody().setVelocity(velocity);
				toAdd.listener.getController().setMode(2);
				BallRenderer.markResting(toAdd);
				// The ball leaves the queue only after a successful launch. A blocked spawn leaves
				// it at the head, to retry on a later call.
				activeBalls.remove();
				activeBalls2.add(toAdd);
			}
		}
	}

	public void spendShot() {
		myMisses -= faultCost;
		chainCount = 0;
		levelProgress -= bonusLimit;
		onScoreChanged();
		// penaltyValue is one shared static box. Its value is overwritten before each dispatch and
		// carries the negated cost to events 7 and 11.
		penaltyValue.setIntValue(-faultCost);
		AchievementManager.dispatchEvent(7, penaltyValue, null);
		AchievementManager.dispatchEvent(11, penaltyValue, null);
	}

	public void applyTimeoutPenalty() {
		myMisses -= faultCost;
		// Energy is clamped at 0. Starting from 40000 with hurryTime 30000, the first timeout
		// leaves 10000 and the second leaves 0.
		energyLeft -= hurryTime;
		if (energyLeft < 0)
			energyLeft = 0;
		// A timeout resets the combo level to 1, while spendShot instead clears chainCount and
		// reduces levelProgress by bonusLimit.
		comboLevel = 1;
		onScoreChanged();
		penaltyValue.setIntValue(-faultCost);
		AchievementManager.dispatchEvent(7, penaltyValue, null);
		AchievementManager.dispatchEvent(11, penaltyValue, null);
	}

	public void updateIndicators() {
		Vector3 firstVec = null;
		// Only left colours 2 and 5 have a pocket marker. Any other value leaves leftSprite
		// unplaced.
		if (leftColor == 2) {
			firstVec = LevelManager.findPocket(2).velocity;
		} else if (leftColor == 5) {
			firstVec = LevelManager.findPocket(5).velocity;
		}

		if (firstVec != null) {
			Vector2 firstLocation = BallRenderer.projectToScreen(firstVec);
			leftSprite.setPosition2D((int) firstLocation.x, (int) firstLocation.y);
			LevelManager.addSprite(leftSprite);
		}
	}

	public void removeMarkerFirst() {
		LevelManager.removeSprite(leftSprite);
	}

	public void showIndicators() {
		Vector2 firstLocation = BallRenderer.projectToScreen(LevelManager.findPocket(2).velocity);
		leftSprite.setPosition2D((int) firstLocation.x, (int) firstLocation.y);
		LevelManager.addSprite(leftSprite);

		Vector2 midLocation = BallRenderer.projectToScreen(LevelManager.findPocket(5).velocity);
		markerSecond.setPosition2D((int) midLocation.x, (int) midLocation.y);
		LevelManager.addSprite(markerSecond);
	}

	public void hideIndicators() {
		LevelManager.removeSprite(leftSprite);
		LevelManager.removeSprite(markerSecond);
	}

	public boolean resolveSelection() {
		if (needsRefresh) {
			// The flag passed to setTutorialDone is inverted by isHost. Host and client therefore
			// record opposite values for the same outcome, and the same pattern recurs in every
			// resolve method.
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		} else {
			if (bothSelected) {
				if (colorFilter == 2) {
					if (blockedFlag) {
						if (isHost)
							setTutorialDone(false);
						else
							setTutorialDone(true);
					} else {
						if (isHost)
							setTutorialDone(true);
						else
							setTutorialDone(false);
					}
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				if (colorFilter == 0 || colorFilter == 1) {
					if (isHost)
						setTutorialDone(false);
					else
						setTutorialDone(true);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				if (colorFilter == -1) {
					// With no colour filter, a blocked turn or a missing special ball ends the
					// match. Otherwise the turn is re-staged by game mode.
					if (blockedFlag || !hasSpecialBall) {
						if (isHost)
							setTutorialDone(false);
						else
							setTutorialDone(true);
						GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
						return true;
					}
					switch (OnlineMatchState.getInstance().getGameMode()) {
						case 0:
							if (!hasSpecialBall) {

								BallStateCheck mess = new BallStateCheck(-1, true, false, false, false, false, false, true);
								OnlineManager.getInstance().sendMessage(mess);
								currentPick = null;
								Vector3 temp = BallRenderer.screenToHud(LevelManager.getCell(1, 4, 2), LevelManager.getCell(1, 4, 3));
								respawn(BallRenderer.getEightBall(), temp);
							} else {
								BallStateCheck mess = new BallStateCheck(0, true, true, false, false, false, false, false);
								OnlineManager.getInstance().sendMessage(mess);
								currentPick = LevelManager.getGuideA();
								getInstance().startMode(OnlineMatchState.getInstance().getGameType());
							}
							getInstance().resetTimeLimit();
							getInstance().handleNetworkState();
							currentScene = null;
							hasSpecialBall = false;
							return true;
						case 1:
						case 2:
							getInstance().myPenalty = 0;
							if (hasSpecialBall) {
								getInstance().startMode(OnlineMatchState.getInstance().getGameType());
								currentScene = LevelManager.getGuideA();
							} else {
								Vector3 temp = BallRenderer.screenToHud(LevelManager.getCell(1, 4, 2), LevelManager.getCell(1, 4, 3));
								respawn(BallRenderer.getEightBall(), temp);
								currentScene = null;
							}
							getInstance().resetTimeLimit();
							getInstance().handleNetworkState();
							break;
						default:
							break;
					}
				}
			}
		}
		return false;
	}

	public boolean resolveLimit() {
		if (faultCount >= 3) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		// Without the bonus ball pocketed cleanly, it is respawned at fallbackPoint and the turn
		// goes to confirmation.
		if (hasBonusBall) {
			if (!blockedFlag && !hasColor9) {
				if (isHost)
					setTutorialDone(true);
				else
					setTutorialDone(false);
				GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				return true;
			}

			Ball bonus = BallRenderer.findBallByColor(9);
			respawn(bonus, fallbackPoint);
			confirmPending = true;
			network.removeJump();
		}
		return false;
	}

	public boolean resolveFault() {
		// Score is hits plus misses minus penalty, on each side. For example, 4 + 2 - 1 = 5.
		int myScore = myHits + myMisses - myPenalty;
		int oppScore = opponentHits + opponentMisses - opponentLoss;

		int decision = 0;
		boolean hasTarget = true;
		// pickTarget is consulted only while myHits < 5 and color0Count < 3. A result of 0 leaves
		// hasTarget false, so the method returns false without deciding. A result of 2 forces the
		// first outcome and 1 forces the second, whatever the scores.
		if (myHits < 5 && color0Count < 3) {
			hasTarget = false;
			decision = pickTarget();
			if (decision != 0)
				hasTarget = true;
		}
		if (hasTarget) {
			if (opponentHits > 0) {
				if (decision == 2 || myScore > oppScore) {
					if (isHost)
						setTutorialDone(false);
					else
						setTutorialDone(true);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				if (decision == 1 || myScore < oppScore) {
					if (isHost)
						setTutorialDone(true);
					else
						setTutorialDone(false);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
					return true;
				}
				// scores are level: replay
				switch (OnlineMatchState.getInstance().getGameMode()) {
					case 0:
						DialogQueue.showDialog(Strings.getString(2089), Strings.getString(2090), null);
						ResetGameMessage reset = new ResetGameMessage(true);
						OnlineManager.getInstance().sendMessage(reset);
						currentPick = null;
						startMode(OnlineMatchState.getInstance().getGameType());
						resetTimeLimit();
						handleNetworkState();
						currentScene = null;
						resetTurnState();
						myHits = 0;
						opponentHits = 0;
						myMisses = 0;
						opponentMisses = 0;
						myPenalty = 0;
						opponentLoss = 0;
						return true;
					case 1:
					case 2:
						DialogQueue.showDialogWithType(Strings.getString(2089), Strings.getString(2090),
								new ReloadListener(this), 1);
						return true;
					default:
						return true;
				}
			} else
				confirmPending = true;
		}
		return false;
	}

	public boolean resolveBallState() {
		if (blockedFlag) {
			myMisses--;
			// A blocked turn always costs one miss, but the achievement events fire only on the
			// host.
			if (isHost) {
				penaltyValue.setIntValue(-1);
				AchievementManager.dispatchEvent(7, penaltyValue, null);
				AchievementManager.dispatchEvent(11, penaltyValue, null);
			}
			removeColorGroup(leftColor);
		}
		if (faultCount >= 3) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		// A side wins on misses only at 8 or more and strictly above the other. Equal counts of 8
		// or more pick no winner.
		if (myMisses >= 8 && myMisses > opponentMisses) {
			if (isHost)
				setTutorialDone(true);
			else
				setTutorialDone(false);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		if (opponentMisses >= 8 && opponentMisses > myMisses) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}

		// This runs unless both sides are at 8 or more. For example, at 9 and 9 neither a result
		// nor applyPendingMoves happens.
		if (myMisses < 8 || opponentMisses < 8) {
			applyPendingMoves();
			if (myMisses <= 0)
				removeColorGroup(leftColor);
			if (opponentMisses <= 0)
				removeColorGroup(rightColor);
		}
		return false;
	}

	public boolean resolveColorCheck() {
		if (needsRefresh) {
			if (isHost)
				setTutorialDone(false);
			else
				setTutorialDone(true);
			GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
			return true;
		}
		// && binds tighter than ||, so this holds when the first bubble is colour 0 with at least
		// 6 of color0Count, or colour 8 with at least 6 of color8Count.
		boolean specialState = firstBubble.getColor() == 0 && color0Count >= 6 || firstBubble
				.getColor() == 8
				&& color8Count >= 6;
		if (specialState) {
			// In the special state, the outcome depends on whether firstBubble's state is still 0.
			// It applies only once pinnedTileB has left state 0 and placement is allowed.
			if (pinnedTileB.state != 0 && canPlace) {
				if (firstBubble.state == 0) {
					if (isHost)
						setTutorialDone(true);
					else
						setTutorialDone(false);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				} else {
					if (isHost)
						setTutorialDone(false);
					else
						setTutorialDone(true);
					GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				}
				return true;
			}

		} else {
			if (pinnedTileB.state != 0) {
				if (isHost)
					setTutorialDone(false);
				else
					setTutorialDone(true);
				GameStateManager.getInstance().requestSwitch(ResultState.getInstance());
				return true;
			}

		}
		return false;
	}

	public void deactivateAll() {
		for (int i = 0; i < BallRenderer.getRenderBalls().size(); i++) {
			BallRenderer.getRenderBalls().get(i).setActive(false);
		}
	}

	public void activateNonEight() {
		for (int i = 0; i < BallRenderer.getRenderBalls().size(); i++) {
			Ball ball = BallRenderer.getRenderBalls().get(i);
			if (ball.getColor() != 8) {
				ball.setActive(true);
			}
		}
	}

	public void activateSelected() {
		boolean optB;
		// Host and client read colorFilter and lastRowB the other way round. Entry 0 of the
		// eight-ball list always follows optB and entry 1 follows colorA.
		boolean colorA;
		if (isHost) {
			optB = colorFilter == 2;
			colorA = lastRowB == 2;
		} else {
			colorA = colorFilter == 2;
			optB = lastRowB == 2;
		}
		if (optB)
			BallRenderer.getEightBallList().get(0).setActive(true);
		if (colorA)
			BallRenderer.getEightBallList().get(1).setActive(true);
	}

	public void clearMatched() {
		int total = BallRenderer.getAllBalls().size();
		int groupSize = BallRenderer.getRenderBalls().size();
		boolean matchFound = false;

		// A render ball is deactivated when any ball outside state 0 shares its colour. Balls in
		// state 0 never count as a match.
		for (int i = 0; i < groupSize; i++) {
			Ball ballA = BallRenderer.getRenderBalls().get(i);
			matchFound = false;

			for (int j = 0; j < total; j++) {
				Ball ballB = BallRenderer.findBallByColor(j);
				if (ballB.state == 0)
					continue;
				if (ballA.getColor() == ballB.getColor()) {
					matchFound = true;
					break;
				}
			}
			if (matchFound)
				ballA.setActive(false);
		}
		onActiveBallsChanged();
	}

	public void layoutBalls() {
		GuiLayer left;
		Vector3 start = null;
		Vector3 finish = null;
		// The two anchor items are read for game types 2, 4 and 5. Their plane-space x distance
		// becomes the spacing.
		switch (OnlineMatchState.getInstance().getGameType()) {
			case 2:
				left = LayerManager.getLayer(86);
				start = left.getGraphItem(24).position;
				finish = left.getGraphItem(25).position;
				break;
			case 4:
				left = LayerManager.getLayer(89);
				start = left.getGraphItem(10).position;
				finish = left.getGraphItem(11).position;
				break;
			case 5:
				left = LayerManager.getLayer(87);
				start = left.getGraphItem(22).position;
				finish = left.getGraphItem(23).position;
				break;
		}
		Vector3 temp1 = BallRenderer.screenToPlane(start.x, start.y);
		float xPos = temp1.x;
		float gap = BallRenderer.screenToPlane(finish.x, finish.y).x - xPos;

		// spread the balls along x, one gap apart, starting one gap before the first anchor
		Vector3 pos = new Vector3();
		for (int i = 0; i < BallRenderer.getStripeShadows().size(); i++) {
			pos.set(temp1);
			// With gap 0.5 and a first anchor at x = 2, the balls land at 1.5, 2.0, 2.5 and so on.
			pos.x += gap * (i - 1);
			BallRenderer.getStripeShadows().get(i).velocity.set(pos);
		}
	}

	public void placePieces() {
		// A piece is returned to the point for its colour when it is in a pocket or its state is
		// not 0. Colour 0 uses colorZeroPoint and any other colour uses colorEightPoint.
		if (firstBubble.state != 0 || firstBubble.isInPocket()) {
			if (firstBubble.getColor() == 0)
				respawn(firstBubble, colorZeroPoint);
			else
				respawn(firstBubble, colorEightPoint);
		}
		if (pinnedTileB.state != 0 || pinnedTileB.isInPocket()) {
			if (pinnedTileB.getColor() == 0)
				respawn(pinnedTileB, colorZeroPoint);
			else
				respawn(pinnedTileB, colorEightPoint);
		}
	}

	public boolean isPaused() {
		return isSelecting;
	}

	public boolean isFinished() {
		return dialogShown;
	}

	public int getCursorX() {
		return cursorX;
	}

	public int getCursorY() {
		return cursorY;
	}

	public int getLevel() {
		return comboMultiplier;
	}

	/**
	 * currentId changes only for online matches or modes 0 to 3. Otherwise it keeps its previous
	 * value, which starts at -1.
	 */
	public void updateCurrentId() {
		if (OnlineMatchState.getInstance().isOnlineMatch()) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 1) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 2) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 3) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		} else if (OnlineMatchState.getInstance().getGameMode() == 0) {
			leftSlotX = 0;
			currentId = InventoryManager.getSelectedStick().getId();
		}
	}
}
