package com.solsatra.android.GAND.gameplay;
import com.solsatra.android.GAND.ui.screens.DialogQueue;
import com.solsatra.android.GAND.ui.screens.TopBarScreen;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.achievements.AchievementManager;
import com.solsatra.android.GAND.effects.Effect;
import com.solsatra.android.GAND.game.scene.ControlPanelScene;
import com.solsatra.android.GAND.game.scene.SceneManager;
import com.solsatra.android.GAND.game.state.GameStateManager;
import com.solsatra.android.GAND.game.state.OnlineMatchState;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.physics.PhysicsTuning;
import com.solsatra.android.GAND.ui.ScreenRegistry;
import com.solsatra.android.GAND.util.GameUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.AnimatedSprite;
import com.solsatra.gllib.font.GlTexture;
import com.solsatra.gllib.font.Sprite;
import com.solsatra.gllib.social.FacebookHelper;

import java.util.ArrayList;

public class Arena {
	public static Ball primaryBall;
	public static Ball secondaryBall;
	/**
	 * This is static, so the cushion effects are shared by every Arena instance.
	 */
	private static ArrayList<Effect> cushions = new ArrayList<>();
	public boolean isHost;
	public Ball aimBubble;
	public Ball lastUnit;
	public Sprite attackEffect;
	public Sprite moveEffect;
	public Sprite healEffect;
	public Sprite rangeEffect;
	public int moveEffectIndex;
	public int healEffectIndex;
	public int rangeEffectIndex;
	private String localName;
	private String remoteName;
	public int extraBonus = 0;
	private Vector3 boundsA = new Vector3();
	public Vector3 focusPoint = new Vector3();
	private Vector3 aimOrigin = new Vector3();
	private Vector3 dragOffset = new Vector3();
	private Vector3 anchorPoint = new Vector3();
	private Vector3 ballPosition = new Vector3();
	private Vector3 ceilingArea = new Vector3();
	private Vector3 lastTouchPoint = new Vector3();
	private String playerUid = null;
	private String photoSource = null;
	private GlTexture userPhoto = null;
	/**
	 * This must match the 40000 restored by resetTimeLimit.
	 */
	private int timeLimit = 40000;
	// counters are kept encoded in memory
	private int scoreWhite = GameUtils.encodeInt(0);
	private int scoreBlack = GameUtils.encodeInt(0);
	private boolean busy = false;
	public boolean selectNext = false;
	public boolean attackDone = false;
	public boolean bothSelected = false;
	public boolean cueReturned = false;
	public boolean hasPrism = false;
	public boolean hasLowColor = false;
	public boolean chosenForAll = false;
	public boolean hasColor9 = false;
	public boolean extraBubbleAbility = false;
	public boolean buffDone = false;
	public boolean endTurnPending = false;
	/**
	 * -1 means no colour filter in both isValidTarget and buildTargetLists.
	 */
	public int colorFilter = -1;
	public boolean debuffDone = false;
	public boolean blockedFlag = false;
	public boolean hasSpecialBall = false;
	public boolean isOver = false;
	public boolean freeTarget = false;
	public boolean confirmPending = false;
	public boolean canSelectAll = false;
	public int faultCount = 0;
	public int leftColor = 0;
	/**
	 * showAttackPrompt treats -1 as no power active.
	 */
	public int activePowerA = -1;
	public int activePowerB = -1;
	public int activePowerC = -1;
	public int color0Count = 0;
	public int color8Count = 0;
	public int pottedThisRack = 0;
	public int actionCount = 0;
	public ArrayList<Ball> deployedUnits = new ArrayList<>();
	public ArrayList<Ball> opponentList = new ArrayList<>();
	/**
	 * buildTargetLists rebuilds these lists on every call.
	 */
	private transient ArrayList<Pocket> effectCandidates = new ArrayList<>();
	private transient ArrayList<Ball> moveTargets = new ArrayList<>();
	private transient ArrayList<Ball> attackTargets = new ArrayList<>();
	private transient boolean forceAll = false;
	public Vector3 fallbackPoint = new Vector3();
	public boolean gameEnded = false;
	private int rackNumber = 1;
	public long elapsedTime = 0L;
	
	private void showAttackPrompt(int title, int sub, int kind) {
		int dialogKind = 1;
		
		// Title 14492, a sub chosen by activePowerC, and dialog kind 1 are forced only when no
		// primary power is active and activePowerB is 2 in group 1. Otherwise the caller's kind is
		// used.
		if (activePowerA == -1 && ActionItem.toGroup(activePowerB) == 1) {
			switch (activePowerB) {
			case 2: 
				switch (activePowerC) {
				case 0: sub = 14531; title = 14492; break;
				case 1: sub = 14532; title = 14492; break;
				case 2: sub = 14533; title = 14492; break;
				default: title = 14492; break;
				}
				break;
			default: dialogKind = kind; break;
			}
		} else {
			dialogKind = kind;
		}
		
		showMessage(title, sub, dialogKind, false, false);
	}
	
	/**
	 * The title argument is ignored in favour of activePowerA's message. Only the host sees
	 * highlighting, and only for power 4. The other side gets string 2133 with the remote name
	 * substituted.
	 */
	private void showRetreatPrompt(int title, int sub, int kind) {
		int messageId = ActionItem.toMessageId(activePowerA);
		boolean highlight;
		
		switch (activePowerA) {
		case 0: sub = 14524; highlight = false; break;
		case 1: sub = 14526; highlight = false; break;
		case 2: sub = 14529; highlight = false; break;
		case 3: sub = 14530; highlight = false; break;
		case 4: sub = 14525; highlight = isHost; break;
		default: highlight = false; break;
		}
		
		if (isHost) {
			showMessage(messageId, sub, 2, false, highlight);
		} else {
			String bubbleMessage = Strings.replaceParams(Strings.getString(2133),'#',getRemoteName(),Strings.getString(messageId));
			showDialog(bubbleMessage, sub, 2, false, false);			
		}
	}

	// true when the touch lands within three ball radii of the target ball
	public static boolean isTouchOnBall(float touchX, float touchY) {
		float radius = PhysicsTuning.massScale * 3.0F;
		Vector3 point = BallRenderer.screenToPlane(touchX, touchY);
		return GameUtils.isWithinRadius(point.x, point.y, getTargetPiece().velocity.x, getTargetPiece().velocity.y, radius);
	}

	private void showSkillPrompt(int title, int sub, int kind) {
		int messageId = ActionItem.toMessageId(activePowerA);
		boolean highlight;
		
		switch (activePowerA) {
		// Power 1 overrides the caller's kind with 2 and turns on highlighting.
		case 1: sub = 14527; kind = 2; highlight = true; break;
		default: highlight = false; break;
		}
		
		showMessage(messageId, sub, kind, highlight, false);
	}

	// true when the touch lands within ten ball radii of the target ball
	public static boolean isTouchNearBall(float touchX, float touchY) {
		float radius = PhysicsTuning.massScale * 10.0F;
		Vector3 point = BallRenderer.screenToPlane(touchX, touchY);
		return GameUtils.isWithinRadius(point.x, point.y, getTargetPiece().velocity.x, getTargetPiece().velocity.y, radius);
	}

	private void setLastTouchPoint(Vector3 point) {
		lastTouchPoint.set(point);
	}

	public int getCalledPocket(Ball ball) {
		int pocket;
		switch (OnlineMatchState.getInstance().getGameType()) {
		// Only game type 5 uses leftColor. Every other type returns pocket 0.
		case 5: pocket = this.leftColor; break;
		default: pocket = 0; break;
		}
		return pocket;
	}

	public boolean isValidTarget(Ball ball) {
		int gameType = OnlineMatchState.getInstance().getGameType();
		// In game type 2 only aimBubble is valid unless freeTarget is set. In the default rule, a
		// colorFilter of -1 accepts any ball.
		return gameType == 6 ? ball.material.getType() != BallRenderer.getTypeFor(16)
				: gameType == 2 ? ball.equals(aimBubble) || freeTarget
				: ball.hasColorType(colorFilter) || colorFilter == -1;
	}

	public void resetMenuPosition() {
		ScreenRegistry.getScreen(11).getElement(0).setPosition(0.0F, 0.0F);
	}

	public void stopEffects() {
		for (int i = 0; i < cushions.size(); i++) {
			cushions.get(i).stop();
		}
	}

	public void playAttackEffectStart() {
		float scaleY;
		float scaleX;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			// The scale is in percent, and a negative x mirrors the sprite. Mirroring here happens
			// only with a custom level scale. For example, a scale of 0.75 gives 75, or -75 when
			// flipped.
			scaleX = OnlineMatchState.getInstance().isFlipped() ? LevelManager.getScale() * -100.0F
					: LevelManager.getScale() * 100.0F;
		} else {
			scaleY = 100.0F;
			scaleX = 100.0F;
		}
		if (attackEffect != null) {
			attackEffect.paintAnim(0, getInstance().focusPoint.x, getInstance().focusPoint.y, scaleX, scaleY, 0.0F);
		}
	}

	public void playFlippedBanner() {
		// Unlike the attack effect, this banner is mirrored when flipped even without a custom
		// scale.
		float scaleX = OnlineMatchState.getInstance().isFlipped() ? -100.0F : 100.0F;
		float scaleY;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			scaleX = OnlineMatchState.getInstance().isFlipped() ? LevelManager.getScale() * -100.0F
					: LevelManager.getScale() * 100.0F;
		} else {
			scaleY = 100.0F;
		}
		SpriteManager.getSprite(29, 1).paintAnim(33, (int) getInstance().focusPoint.x, (int) getInstance().focusPoint.y, scaleX, scaleY, 0.0F);
	}

	public void playAttackEffectLoop() {
		float scaleX = 100.0F;
		float scaleY;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			scaleX = 100.0F * LevelManager.getScale();
		} else {
			scaleY = 100.0F;
		}
		if (attackEffect != null) {
			attackEffect.paintAnim(1, getInstance().focusPoint.x, getInstance().focusPoint.y, scaleY, scaleX, 0.0F);
		}
	}

	public void playMoveEffect() {
		float scale = 100.0F;
		if (moveEffect != null) {
			if (LevelManager.hasCustomScale()) {
				scale = 100.0F * LevelManager.getScale();
			}
			moveEffect.paintAnim(moveEffectIndex, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
	}

	public void playHealEffect() {
		float scale = 100.0F;
		if (healEffect != null) {
			if (LevelManager.hasCustomScale()) {
				scale = 100.0F * LevelManager.getScale();
			}
			healEffect.paintAnim(healEffectIndex, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
	}

	public void playRangeEffect() {
		float scale = 100.0F;
		if (rangeEffect != null) {
			if (LevelManager.hasCustomScale()) {
				scale = 100.0F * LevelManager.getScale();
			}
			rangeEffect.paintAnim(rangeEffectIndex, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
	}

	public void resetTableObjects() {
		for (int i = 0; i < LevelManager.tableObjects.size(); i++) {
			LevelManager.tableObjects.get(i).reset();
		}
	}

	/**
	 * Besides drawing the end frames, this freezes every level object, decoration and spawned
	 * ball.
	 */
	public void playAttackEffectEnd() {
		float scaleY;
		float scaleX;
		if (LevelManager.hasCustomScale()) {
			scaleY = LevelManager.getScale() * 100.0F;
			scaleX = OnlineMatchState.getInstance().isFlipped() ? LevelManager.getScale() * 100.0F
					: LevelManager.getScale() * 100.0F;
		} else {
			scaleY = 100.0F;
			scaleX = 100.0F;
		}
		if (attackEffect != null) {
			attackEffect.paintAnim(2, getInstance().focusPoint.x, getInstance().focusPoint.y, scaleX, scaleY, 0.0F);
		}
		if (rangeEffect != null) {
			float scale;
			if (LevelManager.hasCustomScale()) {
				scale = LevelManager.getScale() * 100.0F;
			} else {
				scale = 100.0F;
			}
			rangeEffect.paintAnim(2, getInstance().focusPoint.x, getInstance().focusPoint.y, scale, scale, 0.0F);
		}
		ArrayList<LevelObject> objects = LevelManager.getObjects();
		ArrayList<LevelDecoration> decorations = LevelManager.getDecorations();
		ArrayList<AnimatedSprite> animations = LevelManager.getAnimations();
		ArrayList<Ball> spawnedBalls = Ball.getSpawnedBalls();
		for (int i = 0; i < objects.size(); i++) {
			objects.get(i).freeze();
		}
		for (int i = 0; i < decorations.size(); i++) {
			decorations.get(i).freeze();
		}
		for (int i = 0; i < animations.size(); i++) {
			// Each animation is advanced by the current frame time before it stops, so it halts on
			// the frame due now.
			animations.get(i).update(GLLib.frameTime);
			animations.get(i).stop();
		}
		for (int i = 0; i < spawnedBalls.size(); i++) {
			spawnedBalls.get(i).freeze();
		}
	}

	// a full rack of fifteen balls has been potted
	public void checkRackCleared() {
		// This checks for equality, not ≥, so pottedThisRack must rise by one per ball or the rack
		// never ends. The counter is zeroed before startNewRack runs.
		if (pottedThisRack == 15) {
			rackNumber++;
			pottedThisRack = 0;
			// While this is set, applyPendingMoves respawns every ball in a non‑zero state,
			// whatever its index.
			hasSpecialBall = true;
			startNewRack();
		}
	}

	public Vector3 getBoundsA() {
		return boundsA;
	}

	public Vector3 getAimOrigin() {
		return aimOrigin;
	}

	public Vector3 getDragOffset() {
		return dragOffset;
	}

	public Vector3 getBallPosition() {
		return ballPosition;
	}

	public Vector3 getAnchorPoint() {
		return anchorPoint;
	}

	public Vector3 getCeilingArea() {
		return ceilingArea;
	}

	public String getPlayerUid() {
		return playerUid;
	}

	public String getPhotoSource() {
		return photoSource;
	}

	public GlTexture getUserPhoto() {
		if (photoSource != null && photoSource.startsWith("facebook")) {
			// The id is whatever follows the first ':'. With no ':' at all, indexOf gives -1 and
			// the whole string is used. The photo is fetched again on every call.
			userPhoto = FacebookHelper.getNonFriendImage(photoSource.substring(photoSource.indexOf(":") + 1));
			if (userPhoto == null) {
				GameUtils.debugLog("[FACEBOOK NO USER PHOTO]I am calling getNonFriendImage with "
						+ photoSource.substring(photoSource.indexOf(":") + 1) + " and is returning null");
			} else {
				GameUtils.debugLog("[FACEBOOK NO USER PHOTO]I am calling getNonFriendImage with "
						+ photoSource.substring(photoSource.indexOf(":") + 1) + " and is WORKINGGGGG");
			}
		} else {
			// Any source that is not a facebook one clears the stored photo.
			userPhoto = null;
		}
		return userPhoto;
	}

	public String getLocalName() {
		return Strings.getLanguage() == 17 ? Strings.shapeText(localName) : localName;
	}

	public String getRemoteName() {
		return Strings.getLanguage() == 17 ? Strings.shapeText(remoteName) : remoteName;
	}

	public int getTimeLimit() {
		return timeLimit;
	}

	public void resetTimeLimit() {
		setTimeLimit(40000);
	}

	public void resetScoreWhite() {
		scoreWhite = GameUtils.encodeInt(0);
	}

	public void resetScoreBlack() {
		scoreBlack = GameUtils.encodeInt(0);
	}

	public int getScoreWhite() {
		return GameUtils.decodeInt(scoreWhite);
	}

	public int getScoreBlack() {
		return GameUtils.decodeInt(scoreBlack);
	}

	public boolean isBusy() {
		return busy;
	}

	/**
	 * The loop starts at 1, so colour 0 is never added. Units are collected when their screen x is
	 * at or left of focusPoint. Duplicates are skipped, and the list accumulates across calls.
	 */
	public void collectReachableUnits() {
		for (int i = 1; i < BallRenderer.getAllBalls().size(); i++) {
			Ball unit = BallRenderer.findBallByColor(i);
			Vector3 point = BallRenderer.planeToScreen(unit.velocity);
			if (point.x <= focusPoint.x) {
				boolean exists = false;
				
				for (int j = 0; j < opponentList.size(); j++) {
					if (opponentList.get(j).equals(unit)) {
						exists = true;
					}
				}
				
				if (!exists) {
					opponentList.add(unit);
				}
			}
		}
	}

	public void clearAllSelections() {
		int unitCount = BallRenderer.getAllBalls().size();
		// Colours are looked up as 0 to size−1, so every colour index in that range must resolve
		// to a ball.
		for(int i = 0; i < unitCount; ++i) {
			BallRenderer.findBallByColor(i).setIndex(-1);
		}
	}

	public void refreshAllUnits() {
		int unitCount = BallRenderer.getAllBalls().size();
		for(int i = 0; i < unitCount; i++) {
			BallRenderer.findBallByColor(i).resetState();
		}
	}

	public void applyPendingMoves() {
		// The loop covers colours 1–15 only, so colour 0 is never respawned here. All moved balls
		// go to the same fallbackPoint.
		for (int i = 1; i < 16; i++) {
			Ball unit = BallRenderer.findBallByColor(i);
			 
			if (unit.state != 0) {
				int index = unit.getIndex();
				
				boolean shouldMove = true;
				
				// Balls with index 2, 5 or -1 stay put unless hasSpecialBall is set.
				if (index == 2 || index == 5 || index == -1) {
					shouldMove = false;
				}
				
				if (hasSpecialBall || shouldMove) {
					respawn(unit, fallbackPoint);
				}
			}
		}
	}

	/**
	 * This uses the same level cell that layoutUnitsInHex uses as its rack anchor.
	 */
	public void moveMarkerToTarget() {
		Vector3 m2 = BallRenderer.screenToPlane(
				LevelManager.getCell(1, 4, 2), 
				LevelManager.getCell(1, 4, 3));
		
		Arena.getInstance().respawn(BallRenderer.getEightBall(), m2);
	}

	/**
	 * This does not reset faultCount, colorFilter, the activePower fields, the scores, the colour
	 * counts, pottedThisRack, leftColor, isHost or opponentList.
	 */
	public void resetTurnState() {
		clearTurnData();
		extraBonus = 0;
		deployedUnits.clear();
		for (int i = 0; i < 16; i++) {
			BallRenderer.findBallByColor(i).scored = false;
		}
		actionCount = 0;
		selectNext = false;
		lastUnit = null;
		endTurnPending = false;
		attackDone = false;
		bothSelected = false;
		cueReturned = false;
		hasPrism = false;
		hasLowColor = false;
		chosenForAll = false;
		hasColor9 = false;
		extraBubbleAbility = false;
		buffDone = false;
		debuffDone = false;
		blockedFlag = false;
		confirmPending = false;
		canSelectAll = false;
		gameEnded = false;
		elapsedTime = 0L;
	}

	public void toggleConnection() {
		setDimmed(!isHost);
	}

	/**
	 * Every mode sends message 8. Only mode 0 puts "UNKNOWN" in place of a missing remote name
	 * before truncating it to 20 characters.
	 */
	public void handleNetworkState() {
		switch (OnlineMatchState.getInstance().getGameMode()) {
		case 0: 
			if (isHost) {
				if (getRemoteName() == null) {
					setRemoteName("UNKNOWN");
				}
				
				String shortName = Strings.truncate(getRemoteName(), 20);
				DialogQueue.showDialogFirstWithSize(Strings.replaceParam(Strings.getString(2082), '#', shortName), null, null, 2, 101);
				setDimmed(true);
				GameStateManager.getInstance().sendMessage(8, null);
				TopBarScreen.showTopBar(1, false, false);				
				break;
			}
			DialogQueue.showDialogFirstWithSize(Strings.getString(2067), null, null, 2, 101);
			setDimmed(false);
			GameStateManager.getInstance().sendMessage(8, null);
			TopBarScreen.showTopBar(1, false, false);
			break;
		case 1: 
			if (isHost) {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2070), null, null, 2, 101);
				GameStateManager.getInstance().sendMessage(8, null);
			} 
			else {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2069), null, null, 2, 101);
				GameStateManager.getInstance().sendMessage(8, null);
			}
			
			if (isOver) {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2064), 
						null, null, 2, 106);
			}
			break;
		case 2: 
			if (isHost) {
				String shortName = Strings.truncate(getRemoteName(), 20);
				DialogQueue.showDialogFirstWithSize(Strings.replaceParam(Strings.getString(2082), '#', shortName), null, null, 2, 101);
				setDimmed(true);
				GameStateManager.getInstance().sendMessage(8, null);
			} 
			else {
				DialogQueue.showDialogFirstWithSize(Strings.getString(2067), null, null, 2, 101);
				setDimmed(false);
				GameStateManager.getInstance().sendMessage(8, null);
			}
			
			if (isOver) {
				SoundManager.playSoundId(106);
				DialogQueue.showDialogWithType(Strings.getString(2064), 
						null, null, 2);
			}
			break;
		default:
			break;
		}
		
		if (isHost) {
			AchievementManager.dispatchEvent(12, null, null);
		}
		
		// The role flips only after the dialogs and the achievement event, so those use the
		// outgoing side's role. refreshTurnIndicator and the fault dialog run with the new role.
		isHost = isHost ? false : true;
		
		refreshTurnIndicator();
		
		switch (OnlineMatchState.getInstance().getGameType()) {
		case 2:
		case 5:
			// The warning appears only at exactly two faults, and only in game types 2 and 5.
			if (faultCount == 2) {
				DialogQueue.showDialogWithType(Strings.getString(2087), Strings.getString(2088), null, 2);
			}
			break;
		default:
			break;
		}
		
		SceneManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
	}

	/**
	 * effectCandidates starts as every pocket, and forceAll is cleared on every call. Both are
	 * rebuilt from scratch, so stale targets never carry over.
	 */
	public void buildTargetLists() {
		int pocketCount = LevelManager.getPockets().size();
		int unitCount = BallRenderer.getAllBalls().size();
		
		effectCandidates.clear();
		for (int idx = 0; idx < pocketCount; idx++) {			
			effectCandidates.add(LevelManager.getPockets().get(idx));
		}
		
		moveTargets.clear();
		attackTargets.clear();
		forceAll = false;
		
		switch (OnlineMatchState.getInstance().getGameType()) {
		case 0: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())
						&& (colorFilter == -1 && unit.getColor() != 8 || unit.hasColorType(colorFilter))) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			break;
		case 1: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())
						&& (colorFilter == -1 || unit.hasColorType(colorFilter))) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			break;
		case 2: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())) {
					moveTargets.add(unit);
				}
			}
			// In game type 2 the only attack target is aimBubble. Any live ball other than the
			// target piece can still be a move target.
			attackTargets.add(aimBubble);
			forceAll = true;
			break;
		case 3: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			break;
		case 4: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				// Game type 4 excludes both primary and secondary balls rather than the target
				// piece. Which balls may be moved depends on primaryBall's colour being 0 or 8.
				if (unit.state == 0 && !unit.equals(primaryBall) && !unit.equals(secondaryBall)) {
					boolean chooseP1 = primaryBall.getColor() == 0 && unit.isCueBall() ||
							primaryBall.getColor() == 8 && unit.isSolid();
					
					if (chooseP1) {
						moveTargets.add(unit);
					}
					
					attackTargets.add(unit);
				}
			}
			
			// the second ball becomes a target once six of the player's balls are down
			if (primaryBall.getColor() == 0 && color0Count >= 6 || primaryBall.getColor() == 8 && color8Count >= 6) {
				moveTargets.add(secondaryBall);
			}
			break;
		case 5: 
			for (int idx = 0; idx < unitCount; idx++) {			
				Ball unit = BallRenderer.findBallByColor(idx);
				if (unit.state == 0 && !unit.equals(getTargetPiece())) {
					moveTargets.add(unit);
					attackTargets.add(unit);
				}
			}
			
			if (leftColor >= 0) {
				effectCandidates.clear();
				// leftColor is used as an index into the pocket list. It narrows the candidates to
				// that single pocket.
				effectCandidates.add(LevelManager.getPockets().get(leftColor));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Racks nine balls in five columns holding 1, 2, 3, 2 and 1 balls. Colours 1–6 fill columns
	 * 0–2, and colours 9, 8 and 7 mirror into columns 4 and 3. Every position gets random jitter,
	 * so no two racks are identical.
	 */
	public void layoutUnitsInHex(){
		Vector3 m2 = BallRenderer.screenToHud(
				LevelManager.getCell(1, 4, 2) ,
				LevelManager.getCell(1,4,3));
		float COLLISION_ENERGY = PhysicsTuning.massScale * 1.03f;
		// The column step is 1.5 × columnWidth, which equals √3 × spacing, so horizontal
		// neighbours sit exactly 2 × spacing apart, the same as balls in one column. With
		// massScale 10, spacing is 10.3, columnWidth is about 11.89 and the column step is about
		// 17.84.
		float columnWidth = (float) (2.0F * COLLISION_ENERGY / Math.sqrt(3.0));
		// The jitter is half the 3% extra spacing. With massScale 10 it is ±0.15 on each axis.
		float jitter = (COLLISION_ENERGY - PhysicsTuning.massScale) / 2.0F;
		int start = 0;
		int index = 0;
		int mirrorBall = 9;
		for (int row = 1; row < 4 ; row ++) {
			for (int col = start; col < start + row; col ++) {
				
				float x = m2.x + index * columnWidth * 3.0F / 2.0F + MathUtils.randomFloat(-jitter, jitter);
								
				// Subtracting index × spacing centres each column vertically on the anchor cell.
				float y = m2.y + (col - start) * COLLISION_ENERGY * 2.0F + MathUtils.randomFloat(-jitter, jitter) - index * COLLISION_ENERGY;
				
				BallRenderer.findBallByColor(col + 1).setPosition(x, y, 0.0F);
				
				// balls 9 down to 7 are placed on the mirrored side of the rack
				if (mirrorBall >= 7) {
					BallRenderer.findBallByColor(mirrorBall).setPosition(
							m2.x + (4 - index) * (3.0F * columnWidth / 2.0F) + MathUtils.randomFloat(-jitter, jitter),
							y, 0.0F);
					mirrorBall--;
				}
			}
			start += row;
			index++;
		}
		
		// This runs only after all nine balls have been positioned.
		onRackPlaced();
	}

}
