/*
 * Holds one leaderboard row: a rank position, a category/row/column cell address and an optional
 * MissionSlot from which name, score and values are read at that column. fromBytes and writeBytes
 * use the OffsetsEleven layout with the position at offset 0, and an entry read back has no slot
 * until setValueSource is called. A category of -1 marks the local player, whose name and stick
 * values come from the online profile and the inventory instead of the slot.
 */
package com.solsatra.android.GAND.leaderboard;

import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.online.OffsetsEleven;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.shop.ShopManager;
import com.solsatra.gllib.GLLib;

public class LeaderboardEntry {
	private int mPos;
	
	private int category;
	private int row;
	private int column;
	
	/**
	 * Null after fromBytes and for the local entry; getValue, getScore and getRawValue read it at
	 * column, so they need it set.
	 */
	private MissionSlot slot;

	public LeaderboardEntry(int position, int category, int row, int column, MissionSlot slot){
		mPos = position;
		
		this.category = category;
		this.row = row;
		this.column = column;
		
		this.slot = slot;
	}
	
	static LeaderboardEntry fromBytes(byte[] data){
		int position = GLLib.readInt(data, 0);
		
		int category = GLLib.readInt(data, OffsetsEleven.CATEGORY_OFFSET);
		int row = GLLib.readInt(data, OffsetsEleven.ROW_OFFSET);
		int column = GLLib.readInt(data, OffsetsEleven.COLUMN_OFFSET);
		
		return new LeaderboardEntry(position, category, row, column, null);
	}
	
	public void setValueSource(MissionSlot val){
		slot = val;
	}
	
	public void writeBytes(byte[] data){
		GLLib.writeInt(data, 0, mPos);
		GLLib.writeInt(data, OffsetsEleven.CATEGORY_OFFSET, category);
		GLLib.writeInt(data, OffsetsEleven.ROW_OFFSET, row);
		GLLib.writeInt(data, OffsetsEleven.COLUMN_OFFSET, column);
	}
	
	/**
	 * Two entries match only when category, row and column all agree; position and slot are
	 * ignored, so an entry still matches its cell after being moved.
	 */
	public boolean isSameCell(LeaderboardEntry entry){
		if(category == entry.category){
			if(row == entry.row){
				if(column == entry.column){
					return true;
				}
				else
				{
					return false;
				}
			}
			else
			{
				return false;
			}
		}
		else
		{
			return false;
		}
	}
	
	public void setPosition(int pos){
		mPos = pos;
	}
	
	public int getValue()
	{
		return slot.getPaletteType(column);
	}

	public String getName()
	{
		try{
			// Any exception, including one from a null slot, yields a diagnostic string instead of
			// a name.
			return this.isMe() ? OnlineManager.getInstance().getDisplayName() : slot.getText1(column);
		}catch(Exception e){
			e.printStackTrace();
			
			return "isMe? " + this.isMe();
		}
	}
	
	public int getCategory(){
		return category;
	}
	
	public int getPosition(){
		return mPos;
	}
	
	public int getRow(){
		return row;
	}
	
	public int getColumn(){
		return column;
	}
	
	public boolean isMe(){
		return category == -1;
	}
	
	public String getRankText(){
		return Strings.formatQuantity(4239, 4240, mPos);
	}
	
	public int getScore()
	{
		return slot.getIntValueJ(column);
	}

	public int getRawValue()
	{
		return slot.getStickId(column);
	}
	
	public int getValueLow(){
		// For the local player both values come from the selected stick; for others the slot's
		// stick id is looked up in ShopManager.
		return isMe() ? InventoryManager.getSelectedStick().getQuality2() : ShopManager.countOrder(0, getRawValue());
	}
	
	public int getValueHigh(){
		return isMe() ? InventoryManager.getSelectedStick().getStock() : ShopManager.getStockOf(0, getRawValue());
	}
	
	@Override
	public String toString(){
		return "[SP:" + mPos + "]";
	}
}
