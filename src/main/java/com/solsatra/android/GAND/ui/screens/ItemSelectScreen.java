/*
 * Shows one button per matching tile and lets the host pick one; on the other side a random pick
 * is made after a delay. onInit gets the tiles from Arena.getMatchingTiles() and leaves at once if
 * there are none; otherwise it clones button 0 once per tile into new element slots. A pick hides
 * the buttons and fades rectangle 1 to opaque black. SelectionCallback then reports the tile to
 * Arena, retires it and fades the rectangle back, and ResetCallback2 calls exitScreen to switch to
 * ControlPanelScene.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.Ball;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.math.Vector2;
import com.solsatra.android.GAND.online.TweenManager;
import com.solsatra.android.GAND.state.ControlPanelScene;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.tween.ColorF;
import com.solsatra.android.GAND.tween.Tween;
import com.solsatra.android.GAND.tween.TweenListener;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.GuiElement;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.Rectangle;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class ItemSelectScreen extends GuiLayer {
	
	private ArrayList<Ball> items;
	private ArrayList<GuiElement> itemButtons;
	/**
	 * Element index of the first cloned button. Subtracting it from a button id gives the tile
	 * index.
	 */
	private int firstItemIndex = -1;
	private Vector2 itemSize = new Vector2(110, 110);
	/**
	 * Countdown for the non-host random pick. onInit resets it to 1500, and onHide lowers it by
	 * GLLib.frameDuration.
	 */
	private int autoSelectTimer = 1500;
	
	private static final ColorF highlightColor = new ColorF(0, 0, 0, 255);
	static final ColorF clearColor = new ColorF(0, 0, 0, 0);

	public ItemSelectScreen() {
		super(115);
	}
	
	public ItemSelectScreen(int layerId, short[][] data) {
		super(layerId, data);
	}
	
	/**
	 * Every colour tween is tagged 115, the default layer id, and uses a repeat count of 1.
	 */
	Tween createColorTween(ColorF source, ColorF target, TweenListener listener) {
		Tween t = TweenManager.createTween(source, target, 0, 250.0f, 0.0f, listener);
		t.setTag(115);
		t.setRepeatCount(1);
		return t;
	}
	
	private void selectItem(Ball toSelect) {
		Rectangle rect = getRect(1);
		rect.setVisible(true);
		rect.color.copyFrom(ItemSelectScreen.clearColor);
		rect.secondaryColor.copyFrom(ItemSelectScreen.clearColor);
		
		// hide buttons
		for (int i = firstItemIndex, e = firstItemIndex + itemButtons.size(); i < e; ++i) {
			ButtonWidget btn = getButton(i);
			btn.setVisible(false);
		}
		
		Tween tween = createColorTween(rect.color, ItemSelectScreen.highlightColor, new SelectionCallback(this, toSelect, rect));
		tween.start();
		
		tween = createColorTween(rect.secondaryColor, ItemSelectScreen.highlightColor, null);
		tween.start();
	}
	
	private void buildItems() {
		// Clones go after all existing elements, so their ids start at the old element count. For
		// example, with 6 elements the third tile's button gets id 8.
		firstItemIndex = getElementCount();
		ButtonWidget prototype = getButton(0);
		itemButtons = new ArrayList<GuiElement>();
		int numItems = items.size();
		for (int i = 0; i < numItems; ++i) {
			GuiElement newItem = prototype.copy(true);
			itemButtons.add(newItem);
			// Each clone is placed at BallRenderer.toScreenPosition of the tile's velocity vector.
			Vector2 targ = BallRenderer.toScreenPosition(items.get(i).velocity);
			newItem.position.x = targ.x;
			newItem.position.y = targ.y;
		}
		ensureCapacity(firstItemIndex + itemButtons.size());
		int items = itemButtons.size();
		for (int i = 0; i < items; ++i) {
			setElement(itemButtons.get(i), firstItemIndex + i);
		}		
		prototype.setVisible(false);
	}
	
	private void animateItemsIn() {
		int btnCount = itemButtons.size();
		
		for (int i = 0; i < btnCount; ++i) {
			Tween growth = TweenManager.createTween(((ButtonWidget)itemButtons.get(i)).scale, itemSize, 0, 250.0f, 0.0f);
			growth.setTag(115);
			growth.setRepeat(-1, true);
			growth.start();
		}
	}
	
	final void exitScreen() {
		Arena.getInstance().resetTimeLimit();
		Arena.getInstance().expirePowerUp(0);
		GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
	}
	
	@Override
	public void onClick(int buttonId) {
		if (Arena.getInstance().isHost) {
			// Only the host can pick. Ids outside the cloned range, including the hidden
			// prototype, are ignored.
			int realId = buttonId - firstItemIndex;
			if (realId >= 0 && realId < items.size()) {
				selectItem(items.get(realId));
			}
		}
	}
	
	@Override
	public void onInit() {
		autoSelectTimer = 1500;
		Arena.hideAllAndGauge();
		AnimationTrack arenaDesign = (AnimationTrack) LayerManager.getLayer(11);
		// Layer 11 is cast to AnimationTrack and shifted left by 120.
		arenaDesign.shiftLeft(120);
		items = Arena.getInstance().getMatchingTiles();
		if (items == null || items.isEmpty()) {
			exitScreen();
		} else {
			buildItems();
			animateItemsIn();
		}
	}
	
	@Override
	public void onHide() {
		// The host never gets a random pick. On the other side it happens once, on the call that
		// brings the timer to zero or below; later calls skip it because the timer is no longer
		// positive.
		if (!Arena.getInstance().isHost && autoSelectTimer > 0) {
			autoSelectTimer -= GLLib.frameDuration;
			if (autoSelectTimer <= 0) {
				selectItem(items.get(MiscUtils.randomIntInRange(0, items.size() - 1)));
			}
		}
	}

}
