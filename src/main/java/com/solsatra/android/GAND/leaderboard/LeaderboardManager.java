/*
 * Keeps a singleton, ordered list of leaderboard entries whose list order and 1-based positions
 * are kept in step by updatePositions. rebuildEntries fills the list from the seven districts'
 * mission buttons and appends the local player entry. toBytes and loadFromBytes save and restore
 * only positions and cell addresses, and refreshScores then rebinds each non-local entry to its
 * current MissionSlot so values can be read. The static accessors go through getInstance, which
 * creates the instance lazily.
 */
package com.solsatra.android.GAND.leaderboard;

import com.solsatra.android.GAND.world.District;
import com.solsatra.android.GAND.world.Neighbourhood;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.OffsetsEleven;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.Iterator;

public class LeaderboardManager {
	private ArrayList<LeaderboardEntry> entries;
	
	private static LeaderboardManager instance = null;
	
	public static boolean enabled = true;
	
	private LeaderboardManager(){
		entries = new ArrayList<LeaderboardEntry>();
	}
	
	/**
	 * Get an entry from the leaderboard.
	 * 
	 * @param index The index of the entry in the list
	 * @return The leaderboard entry
	 */
	public static LeaderboardEntry getEntry(int index){
		return getInstance().entries.get(index);
	}
	
	/**
	 * Synchronized and rechecked so that two threads passing the unsynchronized null test in
	 * getInstance still create only one instance.
	 */
	private static synchronized void initInstance(){
		if(instance != null){
			return;
		}
		
		instance = new LeaderboardManager();
	}
	
	/**
	 * Get the number of leaderboard entries
	 * 
	 * @return the number of leaderboard entries
	 */
	public static int getSize(){
		return getInstance().entries.size();
	}
	
	/**
	 * Get the local singleton instance.
	 * 
	 * @return the single instance for the leaderboard
	 */
	public static LeaderboardManager getInstance(){
		if(instance == null){
			initInstance();
		}
		
		return instance;
	}
	
	public static void refreshScores(){
		for(int i = 0; i < getInstance().entries.size(); i++){
			LeaderboardEntry entry = getInstance().entries.get(i);
			
			// The local entry (category -1) has no slot; every other entry's category and row pick
			// the DistrictScreen item sprite that becomes its value source.
			if(entry.getCategory() >= 0){
				entry.setValueSource(DistrictScreen.getInstance().getItemSprite(entry.getCategory(), entry.getRow()));
			}
		}
	}
	
	// replaces any entry that already holds the same position
	public void addEntry(LeaderboardEntry entry){
		int position = entry.getPosition();
		
		// Every entry with the same position is removed, not just the first, before the new entry
		// is appended at the end.
		for(Iterator<LeaderboardEntry> iterator = this.entries.iterator(); iterator.hasNext(); ){
			if(iterator.next().getPosition() == position){
				iterator.remove();
			}
		}
		
		this.entries.add(entry);
	}
	
	/**
	 * Places someThing right after the entry holding leThing's cell, drops its old copy and
	 * renumbers. Example: moving A after C in A,B,C,D gives newPosition 3 and oldPosition 0; the
	 * insert yields A,B,C,A,D and removing index 0 leaves B,C,A,D.
	 */
	public void moveEntry(LeaderboardEntry someThing, LeaderboardEntry leThing){
		int newPosition = indexOfEntry(leThing) + 1;
		int oldPosition = indexOfEntry(someThing);

		entries.add(newPosition, someThing);
		// the insertion shifts the old copy one slot further when it lay at or after the new slot
		entries.remove(oldPosition >= newPosition ? oldPosition + 1 : oldPosition);

		entries.trimToSize();

		updatePositions();
	}
	
	/**
	 * Linear search by cell using isSameCell; returns the first matching index, or -1 when no
	 * entry holds that cell.
	 */
	public int indexOfEntry(LeaderboardEntry someThing)
	{
		int result = -1;

		for (int i = 0; i < this.entries.size(); i++)
		{
			LeaderboardEntry current = this.entries.get(i);

			if (someThing.isSameCell(current))
			{
				result = i; break;
			}
		}

		return result;
	}
	
	public LeaderboardEntry findEntry(int category, int row, int column)
	{
		LeaderboardEntry result = null;

		for (int i = 0; i < this.entries.size(); i++)
		{
			result = this.entries.get(i);

			if (result.getCategory() == category
					&& result.getRow() == row
					&& result.getColumn() == column)
			{
				break;
			}
		}

		return result;
	}
	
	public void clearEntries(){
		getInstance().entries = new ArrayList<LeaderboardEntry>();
	}
	
	/**
	 * Rebuilds from scratch in seven passes, one per district 0 to 6, each reading the GuiLayer
	 * paired with it in the code. The district index becomes the category, neighbourhood index i
	 * the row and event index j the column, and neighbourhood i's button is the layer's trick-shot
	 * button 1 + i. currentGroup hands out positions 1, 2, 3 and so on in build order, so addEntry
	 * finds no duplicate here.
	 */
	public void rebuildEntries()
	{
		clearEntries();

		int currentGroup = 1;
		
		GuiLayer currentLayer = LayerManager.getLayer(54);
		District currentDistrict = ManagerHolder.getProvider().getDistrict(0);
		MissionSlot currentButton;
		Neighbourhood currentNeighbourhood;
		
		for (int i = 0; i < currentDistrict.getNeighbourhoodCount(); i++)
		{
			currentButton = currentLayer.getTrickShotButton(1 + i);
			currentNeighbourhood = currentDistrict.getNeighbourhood(i);
			
			for (int j = 0; j < currentNeighbourhood.getEventCount(); j++)
			{
				// Only events of kind 1 to 4 get an entry; any other kind is skipped without using
				// up a position.
				if (currentButton.getKind(j) == 4
				 || currentButton.getKind(j) == 3
				 || currentButton.getKind(j) == 2
				 || currentButton.getKind(j) == 1){
					
					addEntry(new LeaderboardEntry(currentGroup++, 0, i, j, currentButton));
				}
			}
		}

		currentLayer = LayerManager.getLayer(55);
		currentDistrict = ManagerHolder.getProvider().getDistrict(1);

		for (int i = 0; i < currentDistrict.getNeighbourhoodCount(); i++)
		{
			currentButton = currentLayer.getTrickShotButton(1 + i);
			currentNeighbourhood = currentDistrict.getNeighbourhood(i);
			
			for (int j = 0; j < currentNeighbourhood.getEventCount(); j++)
			{
				if (currentButton.getKind(j) == 4
				 || currentButton.getKind(j) == 3
				 || currentButton.getKind(j) == 2
				 || currentButton.getKind(j) == 1){
					addEntry(new LeaderboardEntry(currentGroup++, 1, i, j, currentButton));
				}
			}
		}

		currentLayer = LayerManager.getLayer(21);
		currentDistrict = ManagerHolder.getProvider().getDistrict(2);

		for (int i = 0; i < currentDistrict.getNeighbourhoodCount(); i++)
		{
			currentButton = currentLayer.getTrickShotButton(1 + i);
			currentNeighbourhood = currentDistrict.getNeighbourhood(i);

			for (int j = 0; j < currentNeighbourhood.getEventCount(); j++)
			{

				if (currentButton.getKind(j) == 4
				 || currentButton.getKind(j) == 3
				 || currentButton.getKind(j) == 2
				 || currentButton.getKind(j) == 1){
					addEntry(new LeaderboardEntry(currentGroup++, 2, i, j, currentButton));
				}
			}
		}

		currentLayer = LayerManager.getLayer(22);
		currentDistrict = ManagerHolder.getProvider().getDistrict(3);

		for (int i = 0; i < currentDistrict.getNeighbourhoodCount(); i++)
		{
			currentButton = currentLayer.getTrickShotButton(1 + i);
			currentNeighbourhood = currentDistrict.getNeighbourhood(i);

			for (int j = 0; j < currentNeighbourhood.getEventCount(); j++)
			{

				if (currentButton.getKind(j) == 4
				 || currentButton.getKind(j) == 3
				 || currentButton.getKind(j) == 2
				 || currentButton.getKind(j) == 1){
					addEntry(new LeaderboardEntry(currentGroup++, 3, i, j, currentButton));
				}
			}
		}

		currentLayer = LayerManager.getLayer(56);
		currentDistrict = ManagerHolder.getProvider().getDistrict(4);

		for (int i = 0; i < currentDistrict.getNeighbourhoodCount(); i++)
		{
			currentButton = currentLayer.getTrickShotButton(1 + i);
			currentNeighbourhood = currentDistrict.getNeighbourhood(i);

			for (int j = 0; j < currentNeighbourhood.getEventCount(); j++)
			{

				if (currentButton.getKind(j) == 4
				 || currentButton.getKind(j) == 3
				 || currentButton.getKind(j) == 2
				 || currentButton.getKind(j) == 1){
					addEntry(new LeaderboardEntry(currentGroup++, 4, i, j, currentButton));
				}
			}
		}

		currentLayer = LayerManager.getLayer(57);
		currentDistrict = ManagerHolder.getProvider().getDistrict(5);

		for (int i = 0; i < currentDistrict.getNeighbourhoodCount(); i++)
		{
			currentButton = currentLayer.getTrickShotButton(1 + i);
			currentNeighbourhood = currentDistrict.getNeighbourhood(i);

			for (int j = 0; j < currentNeighbourhood.getEventCount(); j++)
			{

				if (currentButton.getKind(j) == 4
				 || currentButton.getKind(j) == 3
				 || currentButton.getKind(j) == 2
				 || currentButton.getKind(j) == 1){
					addEntry(new LeaderboardEntry(currentGroup++, 5, i, j, currentButton));
				}
			}
		}

		currentLayer = LayerManager.getLayer(58);
		currentDistrict = ManagerHolder.getProvider().getDistrict(6);

		for (int i = 0; i < currentDistrict.getNeighbourhoodCount(); i++)
		{
			currentButton = currentLayer.getTrickShotButton(1 + i);
			currentNeighbourhood = currentDistrict.getNeighbourhood(i);

			for (int j = 0; j < currentNeighbourhood.getEventCount(); j++)
			{

				if (currentButton.getKind(j) == 4
				 || currentButton.getKind(j) == 3
				 || currentButton.getKind(j) == 2
				 || currentButton.getKind(j) == 1){
					addEntry(new LeaderboardEntry(currentGroup++, 6, i, j, currentButton));
				}
			}
		}

		// Positions rose in build order, so the descending sort reverses the list before
		// updatePositions renumbers it. Example: X,Y,Z built with positions 1,2,3 become Z,Y,X and
		// are renumbered 1,2,3, so Z ranks first.
		boolean sortedAlready;
		LeaderboardEntry helper;
		
		// bubble sort by descending position
		do{
			sortedAlready = true;
			
			// Each pass swaps out-of-order neighbours, and the loop repeats until a pass makes no
			// swap; an empty or one-entry list ends after one pass.
			for(int i = 0; i < LeaderboardManager.getInstance().entries.size() - 1; i++){
				if(LeaderboardManager.getInstance().entries.get(i).getPosition() < LeaderboardManager.getInstance().entries.get(i + 1).getPosition()){
					helper = LeaderboardManager.getInstance().entries.get(i + 1);
					
					LeaderboardManager.getInstance().entries.set(i + 1, LeaderboardManager.getInstance().entries.get(i));
					LeaderboardManager.getInstance().entries.set(i, helper);
					
					sortedAlready = false;
				}
			}
		}while(!sortedAlready);
		
		updatePositions();
		
		// currentGroup is one past the last built position, n + 1 after renumbering, so the local
		// entry replaces nothing and lands last; the following updatePositions gives it position n
		// + 1.
		addEntry(new LeaderboardEntry(currentGroup, -1, 0, 0, null));
		
		updatePositions();
	}
	
	/**
	 * Get the byte array from this leaderboard
	 * 
	 * @return the byte array
	 */
	public byte[] toBytes(){
		// The entry count goes as an int at offset 0, then one OffsetsEleven.SIZE record per entry
		// from CloudSaveManager.FLAG_FOUR on, in list order; the one helper buffer is reused and
		// copied out for each entry.
		byte[] result = new byte[CloudSaveManager.FLAG_FOUR + (OffsetsEleven.SIZE * entries.size())];
		byte[] helper = new byte[OffsetsEleven.SIZE];
		
		GLLib.writeInt(result, 0, entries.size());

		int currentSlot = 0 + CloudSaveManager.FLAG_FOUR;
		
		for(int i = 0; i < entries.size(); i++){
			entries.get(i).writeBytes(helper);
			
			GLLib.arrayCopy(helper, 0, result, currentSlot, OffsetsEleven.SIZE);
			
			currentSlot += OffsetsEleven.SIZE;
		}
		
		return result;
	}
	
	/**
	 * Get the local entry in the leaderboard; falls back to the last entry
	 * 
	 * @return The local player's leaderboard entry
	 */
	public LeaderboardEntry getLocalEntry(){
		LeaderboardEntry result = null;
		
		for(int i = 0; i < entries.size(); i++){
			result = entries.get(i);
			
			if(result.getCategory() == -1){
				break;
			}
		}

		return result;
	}
	
	public void updatePositions(){
		// Positions are 1-based and follow list order; moveEntry and rebuildEntries call this
		// after reordering.
		for(int i = 0; i < entries.size(); i++){
			entries.get(i).setPosition(i + 1);
		}
	}
	
	/**
	 * Reconstruct the leaderboard from a byte array
	 * 
	 * @param data The byte array
	 */
	public void loadFromBytes(byte[] data){
		MiscUtils.logTagged("SP-LEADERBOARD", "Loading from RMS data: " + data.length);
		
		MiscUtils.logTagged("SP-LEADERBOARD", "Previous data: " + entries);
		
		// The count comes from the data, so it must hold FLAG_FOUR plus count times SIZE bytes.
		// Current entries are not cleared: a loaded record replaces only an entry with the same
		// position. Loaded entries have null slots until refreshScores runs.
		int largeEntries = GLLib.readInt(data, 0);
		
		byte[] helper = new byte[OffsetsEleven.SIZE];
		int currentSlot = 0 + CloudSaveManager.FLAG_FOUR;
		
		for(int i = 0; i < largeEntries; i++){
			GLLib.arrayCopy(data, currentSlot, helper, 0, OffsetsEleven.SIZE);
			currentSlot += OffsetsEleven.SIZE;
			
			// add the new data
			addEntry(LeaderboardEntry.fromBytes(helper));
		}
		
		MiscUtils.logTagged("SP-LEADERBOARD", "New data: " + entries);
	}
}
