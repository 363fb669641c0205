/*
 * Fills a pop-up from one index of a MissionSlot: a title, a description, up to five typed slot
 * rows and three status texts, then fits the layout to the number of rows present. Callers must
 * use bind, which stores the slot data and index and runs layoutItems. onInit pauses the game, and
 * both close paths, the back event and button 37, run the optional close listener, hide the layer
 * and lift the pause.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.EntityManager;
import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.state.GameStateManager;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.ui.Widget;
import com.solsatra.android.GAND.ui.upgrade.listener.SessionStep;
import com.solsatra.android.GAND.world.Event;

/**
 * Pop-up with List informations
 */
public class ItemListDialog extends GuiLayer {
	private Event listener;
	private MissionSlot data;
	private int index;
	private SessionStep closeListener;

	public ItemListDialog() {
		super(39);
	}

	public ItemListDialog(int id, short[][] buttonLayouts) {
		super(id, buttonLayouts);
	}

	/**
	 * Row i uses text area 13+i, icon 18+i and frame 23+i. A null string from getStringByType
	 * hides that row; otherwise the row is counted in sizeCol and classed by
	 * MissionSlot.getTypeSize as type one or type two.
	 */
	private void layoutItems() {
		TextArea titleText = getTextArea(11);
		titleText.setString(data.getTitle(index));

		TextArea descriptionText = getTextArea(12);
		descriptionText.setString(data.getDescription(index));

		int typeOneCount = 0;
		int typeTwoCount = 0;
		int sizeCol = 0;

		SpriteItem itemBackground = getGraphItem(1);

		float slotsTextX = itemBackground.getX();
		int slogsTextWidth = itemBackground.getWidth();

		for (int i = 0; i < 5; ++i) {
			String textValue = data.getStringByType(i, index);
			TextArea slotText = getTextArea(13 + i);

			SpriteItem slotFrame = getGraphItem(23 + i);
			SpriteItem slotIcon = getGraphItem(18 + i);

			if (textValue != null) {
				sizeCol++;
				slotFrame.setSpriteId(data.getIntByType(i, index));
				slotFrame.setFrameId((short) data.getSlotValue(i, index));

				int typeSize = MissionSlot.getTypeSize(data.getSlotValue(i, index));

				if (typeSize == MissionSlot.typeOneSize) {
					typeOneCount++;
				} else if (typeSize == MissionSlot.typeTwoSize) {
					typeTwoCount++;
				}

				slotText.setString(textValue);

				// language 17 needs its own horizontal layout
				if(Strings.getLanguage() == 17) {
					LayerManager.layoutHorizontal(slotsTextX, slogsTextWidth, new Widget[] {
							slotText,
							slotFrame,
							slotIcon,
							getGraphItem(5 + i)
					});
				}
			} else {
				slotText.setVisible(false);
				slotFrame.setVisible(false);
				slotIcon.setVisible(false);
			}
		}

		// move the slot rows after the type-one slots down
		int posYOffset = 20;
		// Each pass moves four element groups by 20. For example, typeOneCount 2 runs i from 20 to
		// 22 and moves elements 20–22, 25–27, 15–17 and 7–9.
		for (int i = 18 + typeOneCount; i < 23; i++) {
			elements[i].position.y += posYOffset;
			elements[i + 5].position.y += posYOffset;
			elements[i - 5].position.y += posYOffset;
			elements[i - 13].position.y += posYOffset;
		}

		getGraphItem(38).setVisible(typeOneCount > 0);
		getGraphItem(39).setVisible(typeTwoCount > 0);
		// Aligns graph item 39 with the frame of the first row after the type-one rows, for
		// example frame 25 when typeOneCount is 2.
		getGraphItem(39).position.y = getGraphItem(23 + typeOneCount).position.y;

		// The row count picks the background: 2 or 3 rows show item 3 and shift down 100, 4 rows
		// show item 2 and shift 50, 5 rows show item 1 with no shift, and 0 or 1 rows change
		// nothing here.
		if (sizeCol == 2 || sizeCol == 3) {
			getGraphItem(3).setVisible(true);
			getGraphItem(7).setVisible(sizeCol == 3);
			getGraphItem(9).setVisible(false);
			shiftItems(100);
		} else if (sizeCol == 4) {
			getGraphItem(2).setVisible(true);
			getGraphItem(9).setVisible(false);
			shiftItems(50);
		} else if (sizeCol == 5)
			getGraphItem(1).setVisible(true);

		// In language 17 the three status texts are filled in reverse order, and two pairs of
		// widgets swap places.
		if (Strings.getLanguage() == 17) {
			getTextArea(34).setString(data.getStatusText(3, index));
			getTextArea(35).setString(data.getStatusText(2, index));
			getTextArea(36).setString(data.getStatusText(1, index));

			LayerManager.swapPositions(
					getTextArea(31),
					getTextArea(33));

			LayerManager.swapPositions(
					getGraphItem(28),
					getGraphItem(30));
		} else {
			getTextArea(34).setString(data.getStatusText(1, index));
			getTextArea(35).setString(data.getStatusText(2, index));
			getTextArea(36).setString(data.getStatusText(3, index));
		}

		if (Strings.getLanguage() == 17) {
			SpriteItem closeButtonSprite = getGraphItem(39);
			LayerManager.layoutHorizontal(slotsTextX, slogsTextWidth, new Widget[] {
					getGraphItem(38),
					getButton(37),
					closeButtonSprite
			});

			Vector3 tf = closeButtonSprite.position;
			int w = closeButtonSprite.getWidth() >> 1;
			// Moves item 39 left by half its scaled width; for width 80 and scale.x 100, w is 40
			// and x drops by 40.
			tf.x -= w * closeButtonSprite.scale.x / 100;
		}
	}

	/**
	 * Bind the slot data to this dialog.
	 * layoutItems() will be auto-called when this is called.
	 *
	 * @param li The event
	 * @param ms The slot parameters event
	 * @param i  The slot ID
	 */
	public void bind(Event li, MissionSlot ms, int i) {
		listener = li;
		index = i;
		data = ms;
		layoutItems();
	}

	@Override
	public boolean onEvent(int id, int... params) {
		boolean handled = false;

		switch (id) {
			case -1:
				// Announces event 104 with this layer's index before closing; button 37 closes the
				// same way but without this broadcast.
				EntityManager.broadcastEvent(104,
						LayerManager.getLayerIndex(this),
						-1, 0, 0);

				SoundManager.playSoundId(102);

				if (closeListener != null) {
					closeListener.execute(this);
				}

				applyVisibility(false, false);
				GameStateManager.setPauseLevel(false);

				handled = true;
				break;
			case 3:
				handled = true;
				break;
		}

		return handled;
	}

	@Override
	public void onSelect(int id) {

	}

	@Override
	public void onDeselect(int id) {

	}

	@Override
	public void onPress(int id) {

	}

	@Override
	public void onRelease(int id) {

	}

	@Override
	public void onClick(int buttonId) {
		switch (buttonId) {
			case 37:
				SoundManager.playSoundId(102);

				if (closeListener != null) {
					closeListener.execute(this);
				}

				applyVisibility(false, false);
				GameStateManager.setPauseLevel(false);
				break;
		}
	}

	/**
	 * Adds the offset to the current y of every element except element 0, so repeated calls add
	 * up: two calls with 50 move each element by 100.
	 */
	public void shiftItems(int offset) {
		for (int i = 0; i < elements.length; i++) {
			if (i != 0) {
				elements[i].position.y += offset;
			}
		}
	}

	@Override
	public void onInit() {
		// The pause set here is lifted only by the two close paths in this class.
		GameStateManager.setPauseLevel(true);
		setFlag2(true);
	}

	@Override
	public void onPause() {

	}

	@Override
	public void onUpdate() {

	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}

	@Override
	public void onResume() {

	}

	@Override
	public void onDispose() {

	}
}
