/*
 * Shows up to three item slots, each made of a level icon, a value graphic and a text label, and
 * keeps the Step objects behind them in a list keyed by opcode. A Step's position in that list is
 * its slot for addItem and setItemText, and clearItems empties the list. onUpdate rewrites the
 * labels of opcode-157 steps on every call from live hit counts. Clicking object 4 opens the item
 * list dialog on layer 39, bound to the current match map position, and the panel draws only while
 * auto-save is enabled.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.limits.Step;
import com.solsatra.android.GAND.limits.TimedRuleStep;
import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.ui.FacebookAvatarItem;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.TextArea;
import java.util.ArrayList;

/**
 * UI menu: Item slot panel.
 */
public class ItemSlotPanel extends GuiLayer {

    private final int MAX_ITEMS = 3;
	
    /**
     * Slot i uses levelIconIds[i], valueIds[i] and labelIds[i], so all three arrays must hold
     * MAX_ITEMS entries.
     */
    private final int[] levelIconIds = new int[] { 8, 11, 14 };
    private final int[] valueIds = new int[] { 9, 12, 15 };
    private final int[] labelIds = new int[] { 10, 13, 16 };
    
	private ArrayList<Step> items = new ArrayList<Step>();
	
	public ItemSlotPanel(int index, short[][] data) {
		super(index, data);
	}
	
	/**
	 * A step whose opcode is already listed reuses its slot; otherwise it is appended and takes
	 * the next slot. Adding opcodes A, B, A fills slots 0 and 1, and the second A then updates
	 * slot 0's frame and text. The list can grow past MAX_ITEMS, but only its first three entries
	 * reach a slot.
	 */
	public void addItem(Step item, int frameId, String text)
	{
		int i;
		boolean found = false;
				
		for (i = 0; i < items.size(); i++ ) {
			if (items.get(i).opcode == item.opcode) {
				found = true;
				break;
			}
		}
		
		if (found == false) {
			i = items.size();
			items.add(item);
		}
		
		if (i < MAX_ITEMS) {
			getGraphItem(levelIconIds[i]).setVisible(true);
			getGraphItem(valueIds[i]).setVisible(true);
			getTextArea(labelIds[i]).setVisible(true);
			
			getGraphItem(valueIds[i]).setFrameId(frameId);
			getTextArea(labelIds[i]).setString(text);
		}
		
		items.trimToSize();
	}
	
	/**
	 * Finds the slot by opcode and changes only its label; the frame and visibility stay as
	 * addItem set them.
	 */
	public void setItemText(Step item, String text)
	{
		int i;
		
		for (i = 0; i < items.size(); i++ ) {
			if (items.get(i).opcode == item.opcode) {
				break;
			}
		}
		
		if (i < MAX_ITEMS) {
			getTextArea(labelIds[i]).setString(text);
		}
	}
	
	/**
	 * Only the list is emptied; the slot widgets keep their visibility and text until later
	 * addItem calls overwrite them from slot 0 onward.
	 */
	public void clearItems()
	{
		items.clear();
		items.trimToSize();
	}

	@Override
	public void onClick(int id) {

		switch (id) {
			case 4:
				SoundManager.playSoundId(0x70);
				ItemListDialog dialog = (ItemListDialog) LayerManager.getLayer(39);
				LayerManager.addLayer(dialog);
				LayerManager.activateLayerByIndex(39);
				dialog.bind(ManagerHolder.getProvider().getEvent(OnlineMatchState.getInstance().getMapRow(), 
						OnlineMatchState.getInstance().getMapCol(), 
						OnlineMatchState.getInstance().getMapIndex()),
						OnlineMatchState.getInstance().getRuleset(), 
						OnlineMatchState.getInstance().getRulesetLevel()) ;
				
				break;

			default:
				break;
		}
	}
	
	@Override
	public boolean draw(float x, float y)
	{
		if (GameSettings.isAutoSaveEnabled())
			return super.draw(x, y);
		else
			return false;
	}
	
	@Override
	public void onInit() {
		TextArea name = getTextArea(2);
		name.setFormattedText(OnlineMatchState.getInstance().getDisplayName(), 18);
		
		FacebookAvatarItem avatar = getFacebookAvatar(0);
		
		TextArea mapName = getTextArea(3);
		mapName.setString(OnlineMatchState.getInstance().getRuleset().getText1(OnlineMatchState.getInstance().getMapIndex()));

		if (OnlineManager.isLoginPending()) {
			avatar.setImageIndex(FacebookAvatarItem.indexOfAvatar(OnlineManager.facebookWorker.getUserId()));
		}
	}

	@Override
	public void onUpdate() {
		
		for (int i = 0; i < items.size(); i++) {
			Step bindInfo = items.get(i);
			
			// Steps with opcode 157 are cast to TimedRuleStep, so any such step passed to addItem
			// must be of that type.
			if (i < MAX_ITEMS && bindInfo.opcode == 157) {
				final String template = Strings.getString(71);

				String msg = Strings.replaceChar(template, '#', Arena.getInstance().myHits);
				msg = Strings.replaceChar(msg, '%', ((TimedRuleStep)bindInfo).shownValue);
				
				getTextArea(labelIds[i]).setString(msg);
			}
		}
	}
}
