/*
 * Turns packed level tables into a playable pool table. loadLevelData reads every level into a
 * [level][row][field] array of shorts. readStartPosition takes the scale and screen anchor from
 * level 0's start row. loadLevel walks one level's rows, dispatching on field 0 to build pockets,
 * cushion planes, pegs, bumpers, wall zones, placement guides and effects and to place balls.
 * Apart from the table, all state is static and shared with the getters, find methods and
 * clearLevel. Calls must run as create, loadLevelData, readStartPosition, then loadLevel, because
 * each step reads what the previous one set.
 */
package com.solsatra.android.GAND.level;

import com.solsatra.android.GAND.callbacks.PhysicsTuning;
import com.solsatra.android.GAND.callbacks.PhysicsWorld;
import com.solsatra.android.GAND.entity.Actor;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallPlacement;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.CircularPlacement;
import com.solsatra.android.GAND.gameplay.EffectSprite;
import com.solsatra.android.GAND.gameplay.MatchBall;
import com.solsatra.android.GAND.gameplay.Pocket;
import com.solsatra.android.GAND.gameplay.RectPlacement;
import com.solsatra.android.GAND.gameplay.ValueHolder;
import com.solsatra.android.GAND.limits.CardZones;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.SpriteManager;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;
import com.solsatra.gllib.font.SpritePlayer;
import com.solsatra.gllib.font.Sprite;

import java.util.ArrayList;
import java.util.ListIterator;

public class LevelManager {

	/**
	 * Created by create; loadLevelData writes into it, so create must run first or that write
	 * fails on null.
	 */
	private static LevelManager instance = null;
	/**
	 * Indexed [level][row][field]; field 0 of each row is the row type that loadLevel switches on,
	 * and a row's length is five plus the count stored in its field 4.
	 */
	private short levelData[][][];
	private static BallPlacement guideA, guideB, guideC;
	
	/**
	 * Pockets whose field 10 is not 1; findPocket and the path rows of loadLevel search only this
	 * list.
	 */
	private static ArrayList<MatchBall> pockets = new ArrayList<MatchBall>();
	private static ArrayList<MatchBall> undertablePockets = new ArrayList<MatchBall>();
	private static ArrayList<Pocket> pegs = new ArrayList<Pocket>();
	private static ArrayList<EffectSprite> bumpers = new ArrayList<EffectSprite>();
	private static ArrayList<SpritePlayer> sprites = new ArrayList<SpritePlayer>();
	/**
	 * Despite the name, loadLevel adds planes here when their bumper flag (field 13) is 1.
	 */
	private static ArrayList<Actor> innerPockets = new ArrayList<Actor>();
	private static ArrayList<Actor> planes = new ArrayList<Actor>();
	/**
	 * Cleared at the start of each loadLevel and refilled by its wall-zone rows; getWalls hands
	 * out this same list.
	 */
	public static ArrayList<CardZones> walls = new ArrayList<CardZones>();

	private LevelManager(){
		
	}
	
	/**
	 * No bounds check: a level, row or field outside the loaded table throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static int getCell(int level, int row, int field){
		return instance.levelData[level][row][field];
	}
	
	/**
	 * Start-row position in level units, set by readStartPosition.
	 */
	private static int startX = 0;
	private static int startY = 0;
	/**
	 * Start position rescaled to the real screen plus a per-level nudge; loadLevel maps the start
	 * cell exactly onto this point.
	 */
	private static float screenOffsetX = 0;
	private static float screenOffsetY = 0;
	/**
	 * Level scale from field 7 of the start row divided by 100, so 150 gives 1.5.
	 */
	private static float scale = 1;
	/**
	 * Translation applied after scale in every cell * scale + offset conversion; set by the start
	 * row in loadLevel.
	 */
	private static float offsetX = 0;
	private static float offsetY = 0;
	private static boolean loaded = false;

	/**
	 * Screen-space box used by isInBounds, rebuilt by updateCameraBounds.
	 */
	private static Vector2 cameraMin = new Vector2();
	private static Vector2 cameraMax = new Vector2();
	
	public static void addSprite(SpritePlayer sp){
		sprites.add(sp);
	}

	/**
	 * Places a bar sprite centred horizontally between a level-0 row's two x ends (fields 5 and 7)
	 * at the y in field 6; for example ends 100 and 300 with scale 1 and offset 0 give x = 200.
	 */
	public static void addVerticalBar(int barCellIndex, int frameID){
		float sx = LevelManager.getCell(0, barCellIndex, 5) * scale + offsetX;
		float dx = LevelManager.getCell(0, barCellIndex, 7) * scale + offsetX;
		// Taking min and max makes the midpoint independent of which end the row lists first.
		float minx = MathUtils.min(sx, dx);
		float maxx = MathUtils.max(sx, dx);
		int x = (int) (minx + ((maxx - minx) / 2));
		int y = (int) (LevelManager.getCell(0, barCellIndex, 6) * scale + offsetY);
		SpritePlayer bar = new SpritePlayer(SpriteManager.getSpriteArray(0)[4], x, y);
		bar.playAnim(frameID, -1);
		sprites.add(bar);
	}

	/**
	 * Mirror of addVerticalBar: centres vertically between fields 6 and 8 and takes x from field
	 * 5.
	 */
	public static void addHorizontalBar(int barCellIndex, int frameID){
		float sy = LevelManager.getCell(0, barCellIndex, 6) * scale + offsetY;
		float dy = LevelManager.getCell(0, barCellIndex, 8) * scale + offsetY;
		float miny = MathUtils.min(sy, dy);
		float maxy = MathUtils.max(sy, dy);
		int y = (int) (miny + ((maxy - miny) / 2));
		int x = (int) (LevelManager.getCell(0, barCellIndex, 5) * scale + offsetX);
		SpritePlayer bar = new SpritePlayer(SpriteManager.getSpriteArray(0)[4], x, y);
		bar.playAnim(frameID, -1);
		sprites.add(bar);
	}

	/**
	 * Places a sprite at a level-0 row's own position (fields 2 and 3), using entry 4 of sprite
	 * array 0 like the bars.
	 */
	public static void addPlainSprite(int plainSpriteCellIndex, int frameID){
		int x = (int) (LevelManager.getCell(0, plainSpriteCellIndex, 2) * scale + offsetX);
		int y = (int) (LevelManager.getCell(0, plainSpriteCellIndex, 3) * scale + offsetY);
		SpritePlayer plainSprite = new SpritePlayer(SpriteManager.getSpriteArray(0)[4], x, y);
		plainSprite.playAnim(frameID, -1);
		sprites.add(plainSprite);
	}
	
	/**
	 * Drops the bumper from both the list and the physics world so it no longer collides or draws;
	 * trimToSize then shrinks the list's backing array.
	 */
	public static void removeBumper(EffectSprite effSprite) {
		bumpers.remove(effSprite);
		PhysicsWorld.removeBody(effSprite.listener);
		bumpers.trimToSize();
	}
	
	public static void removeSprite(SpritePlayer sp){
		sprites.remove(sp);
	}
	
	public static void create(){
		getInstance();
	}
	
	/**
	 * True only when the whole ball, not just its centre, lies inside the camera box. The vector
	 * in the ball's velocity field is converted with worldToScreen; this class also stores
	 * positions in that field.
	 */
	public static boolean isInBounds(Ball b){
		Vector2 ballpos = BallRenderer.worldToScreen(b.velocity);
		
		// 14 is the ball radius in screen units
		return  (ballpos.x - 14) >= LevelManager.cameraMin.x &&
				(ballpos.x + 14) <= LevelManager.cameraMax.x &&
				(ballpos.y - 14) >= LevelManager.cameraMin.y &&
				(ballpos.y + 14) <= LevelManager.cameraMax.y;
	}
	
	/**
	 * Synchronized so concurrent callers cannot create two instances.
	 */
	private static synchronized void getInstance(){
		if(instance == null){
			instance = new LevelManager();
		}
	}

	public static int getRowCount(int level){
		return instance.levelData[level].length;
	}
	
	/**
	 * Builds a level from its rows in table order. Row types the switch does not list are skipped.
	 * Rows that look up earlier results, such as path rows finding pockets, must come after the
	 * rows they depend on.
	 */
	public static void loadLevel(int level){
		String levelSizeText = "Level size: " + LevelManager.getRowCount(level);
		
		walls.clear();
		// Runs before any row is read, so the bounds use scale and offset as they stand from
		// readStartPosition and any earlier load.
		updateCameraBounds();
		
		for(int i=0; i<LevelManager.getRowCount(level); i++){
			switch(LevelManager.getCell(level, i, 0)){
				case 1: // camera focus / start position
					// dx is the gap from the start cell to the screen anchor, so the focus point
					// ends up equal to screenOffsetX.
					float dx = screenOffsetX - LevelManager.getCell(level, i, 2);
					float dy = screenOffsetY - LevelManager.getCell(level, i, 3);
					Arena.getInstance().focusPoint.x = LevelManager.getCell(level, i, 2) + dx;
					Arena.getInstance().focusPoint.y = LevelManager.getCell(level, i, 3) + dy;
					// Chosen so the start cell maps exactly onto the focus: cell * scale + focus *
					// (1 - scale) + (focus - cell) * scale = focus. For example, cell 640, anchor
					// 960 and scale 2 give offset -320, and 640 * 2 - 320 = 960.
					offsetX = (Arena.getInstance().focusPoint.x * (1 - scale)) + (dx * scale);
					offsetY = (Arena.getInstance().focusPoint.y * (1 - scale)) + (dy * scale);
										
					dx = screenOffsetX - startX;
					dy = screenOffsetY - startY;
					break;
					
				case 3: // pocket
					float pocketDepth = LevelManager.getCell(level, i, 5);
					float px = LevelManager.getCell(level, i, 2);
					float py = LevelManager.getCell(level, i, 3);
					// Subtracting the converted origin removes translation and leaves the pocket
					// depth as a length in HUD units, used as the body size.
					float unit = BallRenderer.screenToHud(pocketDepth, 0.0f).x-BallRenderer.screenToHud(0.0f, 0.0f).x;
					Vector3 screenPos = BallRenderer.screenToHud(px, py);
					
					int id = LevelManager.getCell(level, i, 11);
					MatchBall mb = new MatchBall(id);
					mb.velocity.set(screenPos.x, screenPos.y, 0);
					mb.matrix.setRotation(0, 0, 0);
					mb.setSlot(LevelManager.getCell(level, i, 12));
					
					// Shape code passed to createBody: 5 for undertable pockets (field 10 equal to
					// 1) and 3 for ordinary ones.
					int circle = 3;
					if(LevelManager.getCell(level, i, 10) == 1){
						mb.tag = "pocketUndertable";
						undertablePockets.add(mb);
						circle = 5;
					} else {
						mb.tag = "pocket";
						pockets.add(mb);
					}
					mb.listener = PhysicsWorld.createBody(mb, unit, 1001.0f, 0, 0, circle, true);
					BallRenderer.addDebugEntity(mb);
					break;
					
				// Places an existing ball of the colour in field 7, using the texture picked by
				// field 8, active and at rest in collision group 2.
				case 4: // ball
					int bid = LevelManager.getCell(level, i, 7);
					int frameid = LevelManager.getCell(level, i, 8);
					
					Vector3 screenPos2 = BallRenderer.screenToHud(LevelManager.getCell(level, i, 2), LevelManager.getCell(level, i, 3));
					Ball b = BallRenderer.findBallByColor(bid);
					b.setPositionVector(screenPos2);
					b.setActive(true);
					b.physics.setIndex(BallRenderer.getBallTexture(frameid));
					b.state = 0;
					b.listener.getShape().setGroup(2);
					
					BallRenderer.markResting(b);
					break;
					
				// Builds a thin line body between the endpoints in fields 5 to 8, centred at their
				// midpoint.
				case 10: // plane (straight cushion segment)
					float sxb = LevelManager.getCell(level, i, 5);
					float syb = LevelManager.getCell(level, i, 6);
					float dxb = LevelManager.getCell(level, i, 7);
					float dyb = LevelManager.getCell(level, i, 8);
					// The angle comes from the raw level coordinates, while the length below is
					// measured after the HUD conversion.
					float angle = MathUtils.atan2(dyb - syb, dxb - sxb);
					
					Vector3 screenPos3 = BallRenderer.screenToHud(sxb, syb);
					sxb = screenPos3.x;
					syb = screenPos3.y;
					
					screenPos3 = BallRenderer.screenToHud(dxb, dyb);
					float swidth = screenPos3.x;
					float sheight = screenPos3.y;
					
					float width = swidth - sxb;
					float height = sheight - syb;
					float length = MathUtils.sqrt(width * width + height * height);
					
					Vector3 screenPos4 = BallRenderer.screenToHud((LevelManager.getCell(level, i, 5) + LevelManager.getCell(level, i, 7)) / 2.0f,(LevelManager.getCell(level, i, 6) + LevelManager.getCell(level, i, 8)) / 2.0f);
					
					int id2 = LevelManager.getCell(level, i, 14);
					ValueHolder plane = new ValueHolder(id2);
					plane.velocity.set(screenPos4.x, screenPos4.y, 0);
					// Rotating by the negative of the angle plus pi lines the body up with the
					// segment.
					plane.matrix.setRotation(0, 0, -(angle + 3.1415927f));
					Vector2 Rect = new Vector2(length, 0.2f);
					plane.listener = PhysicsWorld.createLineBody(plane, Rect, 1001, 10.0f, PhysicsTuning.halfFactor, 1, false);
					MiscUtils.logTagged("POOLTABLE", "Added Plane: " +
							"ax:"+sxb +
							"  ay:"+syb +
							"  bx:"+swidth +
							"  by:"+sheight +
							"  vx:"+width +
							"  vy:"+height +
							"  World pos:" + screenPos4.toString()
					);
					
					BallRenderer.addDebugEntity(plane);
					
					// Field 15 marks inner-pocket planes, tagged and moved to collision group 8;
					// the rest are tagged with their row type as text.
					boolean inside = LevelManager.getCell(level, i, 15) == 1;
					if(inside){
						plane.tag = "innerPocket";
						plane.listener.getShape().setGroup(8);
					} else {
						plane.tag = "" + LevelManager.getCell(level, i, 0);
					}
					
					boolean isBumper = LevelManager.getCell(level, i, 13) == 1;
					if(isBumper){
						innerPockets.add(plane);
					}
					planes.add(plane);
					break;
					
				// Gives every ordinary pocket whose id matches field 9 a motion path from the
				// start to the end point in fields 5 to 8. Undertable pockets are not searched.
				case 11: // path through a pocket
					int pathPocketId = LevelManager.getCell(level, i, 9);
					float pathSx = LevelManager.getCell(level, i, 5);
					float pathSy = LevelManager.getCell(level, i, 6);
					float pathDx = LevelManager.getCell(level, i, 7);
					float pathDy = LevelManager.getCell(level, i, 8);
					Vector3 pathStart = new Vector3(BallRenderer.screenToHud(pathSx, pathSy));
					Vector3 pathEnd = new Vector3(BallRenderer.screenToHud(pathDx, pathDy));
					for(int k=0; k<pockets.size(); k++){
						MatchBall pathPocket = pockets.get(k);
						if(pathPocket.getID() == pathPocketId){
							pathPocket.updateMotion(pathStart, pathEnd);
						}
					}
					break;
					
				// Reads rows 1 and 2 of level 1 whatever level is loading. The third and fourth
				// arguments are the far corner: origin plus scaled size, so field 2 = 100, offset
				// 20 and field 5 = 50 at scale 1 give 120 and 170.
				case 7: // rectangular ball placement guides
					float domSx = (int) (LevelManager.getCell(1, 1, 2) * scale + offsetX);
					float domSy = (int) (LevelManager.getCell(1, 1, 3) * scale + offsetY);
					float domFocusWidth = (int) (LevelManager.getCell(1, 1, 5) * scale + domSx);
					float domFocusHeight = (int) (LevelManager.getCell(1, 1, 6) * scale + domSy);
					guideA = new RectPlacement(domSx, domSy, domFocusWidth, domFocusHeight);
					
					float domSx2 = (int) (LevelManager.getCell(1, 2, 2) * scale + offsetX);
					float domSy2 = (int) (LevelManager.getCell(1, 2, 3) * scale + offsetY);
					float domFocusWidth2 = (int) (LevelManager.getCell(1, 2, 5) * scale + domSx2);
					float domFocusHeight2 = (int) (LevelManager.getCell(1, 2, 6) * scale + domSy2);
					guideB = new RectPlacement(domSx2, domSy2, domFocusWidth2, domFocusHeight2);
					break;
					
				// Centre from row 3 of level 1, truncated to whole pixels; the radius is only
				// scaled and is not truncated.
				case 8: // circular ball placement guide
					float domCx = (int) (LevelManager.getCell(1, 3, 2) * scale + offsetX);
					float domCy = (int) (LevelManager.getCell(1, 3, 3) * scale + offsetY);
					float domRadius = LevelManager.getCell(1, 3, 5) * scale;
					guideC = new CircularPlacement(domCx, domCy, domRadius);
					break;
					
				// The cue ball always becomes active in group 2, but it is marked resting only
				// while Arena shows it; launchBall then reads this same row.
				case 9: // cue ball
					int cueBallId = LevelManager.getCell(level, i, 7);
					
					Ball cue = BallRenderer.findBallByColor(cueBallId);
					cue.setActive(true);
					cue.state = 0;
					cue.listener.getShape().setGroup(2);
					
					if(Arena.isCueBallShown()){
						BallRenderer.markResting(cue);
					}
					Arena.getInstance().launchBall(level, i);
					break;
					
				// Field 7 picks the alternate spawn pair, and field 6 picks left (0) or right (any
				// other value).
				case 14: // marker positions
					Vector3 markerPos = BallRenderer.screenToHud(LevelManager.getCell(level, i, 2), LevelManager.getCell(level, i, 3));
					if(LevelManager.getCell(level, i, 7) == 1){
						if(LevelManager.getCell(level, i, 6) == 0){
							Arena.getInstance().leftSpawnAlt.set(markerPos);
						} else {
							Arena.getInstance().rightSpawnAlt.set(markerPos);
						}
					} else {
						if(LevelManager.getCell(level, i, 6) == 0){
							Arena.getInstance().leftSpawn.set(markerPos);
						} else {
							Arena.getInstance().rightSpawn.set(markerPos);
						}
					}
					break;
					
				// Top-right and bottom-right corners are offsets from the scaled top-left, and the
				// sizes are scaled but not offset.
				case 15: // wall zones
					int topLeftX = (int)(LevelManager.getCell(level, i, 2)*scale + offsetX);
					int topLeftY = (int)(LevelManager.getCell(level, i, 3)*scale + offsetY);
					int topLeftWidth = (int)(LevelManager.getCell(level, i, 5)*scale);
					int topLeftHeight = (int)(LevelManager.getCell(level, i, 6)*scale);
					
					int topRightX = topLeftX + (int)(LevelManager.getCell(level, i, 7)*scale);
					int topRightY = topLeftY + (int)(LevelManager.getCell(level, i, 8)*scale);
					
					int bottomLeftWidth = (int)(LevelManager.getCell(level, i, 9)*scale);
					int bottomLeftHeight = (int)(LevelManager.getCell(level, i, 10)*scale);
					
					int bottomRightX = topLeftX + (int)(LevelManager.getCell(level, i, 11)*scale);
					int bottomRightY = topLeftY + (int)(LevelManager.getCell(level, i, 12)*scale);
					
					int pcWidth = (int)(LevelManager.getCell(level, i, 13)*scale);
					
					CardZones postCard = new CardZones(topLeftX, topLeftY, topLeftWidth, topLeftHeight, topRightX, topRightY, bottomLeftWidth, bottomLeftHeight, bottomRightX, bottomRightY, pcWidth);
					walls.add(postCard);
					break;
					
				// Field 6 gives the peg type; the body uses PhysicsTuning.margin as its size and
				// shape code 6.
				case 16: // peg
					float ppx = LevelManager.getCell(level, i, 2);
					float ppy = LevelManager.getCell(level, i, 3);
					int type = LevelManager.getCell(level, i, 6);
					
					Vector3 position = BallRenderer.screenToHud(ppx, ppy);
					Pocket peg = new Pocket(position, type);
					
					peg.listener = PhysicsWorld.createBody(peg, PhysicsTuning.margin, 1001.0f, 0, 0, 6, true);
					
					BallRenderer.addDebugEntity(peg);
					pegs.add(peg);
					break;
					
				case 17: // bumper
					float bx = LevelManager.getCell(level, i, 2);
					float by = LevelManager.getCell(level, i, 3);
					
					Vector3 bPos = BallRenderer.screenToHud(bx, by);
					
					EffectSprite effSprite = new EffectSprite(bPos);
					effSprite.listener = PhysicsWorld.createBody(effSprite, PhysicsTuning.margin2, 1001.0f, 0, 0, 7, true);
					BallRenderer.addDebugEntity(effSprite);
					
					bumpers.add(effSprite);
					break;
					
				// Unlike the physics rows, the effect position uses cell * scale + offset, and
				// field 6 picks the effect from sprite array 0, entry 0.
				case 18: // particle effect
					int partx = (int) (LevelManager.getCell(level, i, 2) * scale + offsetX);
					int party = (int) (LevelManager.getCell(level, i, 3) * scale + offsetY);
					
					Sprite fxSheet = SpriteManager.getSpriteArray(0)[0];
					int index = LevelManager.getCell(level, i, 6);
					Arena.getInstance().addEffect(new Vector3(partx, party, 0), fxSheet, index);
					break;
			}
		}
	}
	
	/**
	 * Linear search that returns the first pocket with the id, or null when none matches.
	 */
	public static MatchBall findPocket(int id){
		for(int i=0; i<pockets.size(); i++){
			if(pockets.get(i).getID() == id){
				return pockets.get(i);
			}
		}
		
		return null;
	}
	public static MatchBall findUndertablePocket(int id){
		for(int i=0; i<undertablePockets.size(); i++){
			if(undertablePockets.get(i).getID() == id){
				return undertablePockets.get(i);
			}
		}
		
		return null;
	}

	public static BallPlacement getGuideA() {
		return guideA;
	}

	public static BallPlacement getGuideB() {
		return guideB;
	}
	
	public static ArrayList<CardZones> getWalls(){
		return walls;
	}
	
	/**
	 * Reads 129 packed resources, one per level. Each is scanned twice: once to count rows, then
	 * again to copy them.
	 */
	public static void loadLevelData(){
		int levelCount = 129;
		short levelData[][][] = new short[levelCount][][];
		
		PackReader.setBasePath("/16");
		
		// A row takes 8 bytes, then a short count at byte 8, then count more shorts, which is
		// (count + 5) shorts in all. A count of 3 gives 16 bytes.
		for(int k=0; k<levelCount; k++){
			byte[] array = PackReader.readResourceBytes(k);
			int dataLen =0;

			// each row is (count + 5) shorts, where count is stored at byte offset 8 of the row
			for (int i = 0; i < array.length; dataLen++) {
				i += 8;
				i += (GLLib.readShort(array, i) + 1) << 1;
			}

			levelData[k] = new short[dataLen][];

			int i = 0;

			for (int j = 0; j < dataLen; j++) {
				// The row length is read from the row's count field before its shorts are copied.
				levelData[k][j] = new short[5 + GLLib.readShort(array, (i + 8))];

				for (int u = 0; u < levelData[k][j].length; u++) {
					levelData[k][j][u] = GLLib.readShort(array, i);
					i += 2;
				}
			}
		}
		
		// The loaded table replaces whatever the instance held.
		instance.levelData = new short[128][][];
		instance.levelData = levelData;

		PackReader.resetPack();
	}
	
	/**
	 * Bodies of bumpers and pegs leave the physics world before their lists are emptied. The
	 * pocket, plane and inner-pocket lists are left as they are.
	 */
	public static void clearLevel(){
		for(int i=0; i<bumpers.size(); i++){
			PhysicsWorld.removeBody(bumpers.get(i).listener);
		}
		bumpers.clear();
		
		for(int i=0; i<pegs.size(); i++){
			PhysicsWorld.removeBody(pegs.get(i).listener);
		}
		pegs.clear();
		
		sprites.clear();
		Ball.getBalls().clear();
	}
	
	/**
	 * Uses only the first start row (type 1) of level 0. If there is none, start, scale and screen
	 * offsets keep their previous values.
	 */
	public static void readStartPosition(){
		
		for(int i=0; i<LevelManager.getRowCount(0); i++){
			switch(LevelManager.getCell(0, i, 0)){
			case 1:
				startX = LevelManager.getCell(0, i, 2);
				startY = LevelManager.getCell(0, i, 3);
				scale = LevelManager.getCell(0, i, 7) / 100.0f;
				// level coordinates are authored for a 1280x720 stage
				screenOffsetX = (float) startX * GLLib.getScreenWidth() / 1280.0f + LevelManager.getCell(0, i, 8);
				screenOffsetY = (float) startY * GLLib.getScreenHeight() / 720.0f + LevelManager.getCell(0, i, 9);
				return;
			}
		}
	}
	
	/**
	 * Edges come from fixed rows of level 0: row 10 gives left, row 9 right, row 7 top and row 11
	 * bottom.
	 */
	private static void updateCameraBounds(){
		float left = (int) (LevelManager.getCell(0, 10, 2) * scale + offsetX);
		float right = (int) (LevelManager.getCell(0, 9, 2) * scale + offsetX);
		float top = (int) (LevelManager.getCell(0, 7, 3) * scale + offsetY);
		float bot = (int) (LevelManager.getCell(0, 11, 3) * scale + offsetY);
		
		cameraMin.setXY(left, top);
		cameraMax.setXY(right, bot);
	}
	
	public static int getStartX() {
		return startX;
	}

	public static int getStartY() {
		return startY;
	}

	public static float getScreenOffsetX() {
		return screenOffsetX;
	}

	public static float getScreenOffsetY() {
		return screenOffsetY;
	}

	public static boolean isLoaded() {
		return loaded;
	}

	public static ArrayList<Actor> getInnerPockets() {
		return innerPockets;
	}

	public static ArrayList<Actor> getPlanes() {
		return planes;
	}

	public static ArrayList<MatchBall> getPockets() {
		return pockets;
	}

	public static ArrayList<Pocket> getPegs() {
		return pegs;
	}

	public static ArrayList<EffectSprite> getBumpers() {
		return bumpers;
	}
	
	/**
	 * Removes through the iterator so sprites can be dropped while walking the list without a
	 * ConcurrentModificationException.
	 */
	public static void removeBumperSprites(){
		for(ListIterator<SpritePlayer> iter = sprites.listIterator(); iter.hasNext();){
			SpritePlayer e = iter.next ();
			
			if(e.getAnimIndex() == 16){
				iter.remove();
			}
		}
	}
	
	public static ArrayList<SpritePlayer> getSprites() {
		return sprites;
	}

	// A level that sets a scale other than 1 draws its table effects scaled (and mirrored when
	// flipped).
	public static boolean hasCustomScale() {
		return scale != 1.0f;
	}

	public static float getScale() {
		return scale;
	}

	public static BallPlacement getGuideC() {
		return guideC;
	}

}
