/*
 * Models one event inside a district neighbourhood: its ids, status, level, collected flag and
 * four tuning values, all kept encoded with MiscUtils.encryptInt and decoded by the getters.
 * create builds a fresh event from table 4, while fromBytes restores the saved ids, status, level
 * and flag from an OffsetsFive record. Both read enabled, growth, spare and base from the table 4
 * row for the three ids, with World.isMaintenance choosing the columns. collect and setLevel
 * change state, then ask ManagerHolder's provider to update statuses and CloudSaveManager to save
 * all components. computeGain turns a count into a reward that grantGain pays as soft currency.
 */
package com.solsatra.android.GAND.world;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.world.World;
import com.solsatra.android.GAND.inventory.EconomyManager;
import com.solsatra.android.GAND.math.IntBox;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.CloudSaveManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OffsetsFive;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

public class Event
{
	private int status;	
	private int id;	
	private int districtId;	
	private int neighbourhoodId;
	private int level;
	private int collected;
	private int enabled;
	private int growthPerStep;
	private int spareValue;
	private int basePerStep;
	
	/**
	 * Every argument is stored encoded, and the getters decode it on each read.
	 */
	public Event(int id, int districtId, int neighbourhoodId, int status, int level, int collected, int enabled, int growthPerStep, int spareValue, int basePerStep)
	{
		this.id = MiscUtils.encryptInt(id);
		this.districtId = MiscUtils.encryptInt(districtId);
		this.neighbourhoodId =  MiscUtils.encryptInt(neighbourhoodId);
		this.status =  MiscUtils.encryptInt(status);
		this.level =  MiscUtils.encryptInt(level);
		this.collected =  MiscUtils.encryptInt(collected);
		this.enabled =  MiscUtils.encryptInt(enabled);
		this.growthPerStep =  MiscUtils.encryptInt(growthPerStep);
		this.spareValue = MiscUtils.encryptInt(spareValue);
		this.basePerStep = MiscUtils.encryptInt(basePerStep);
	}
	
	public static Event create(int districtId, int neighbourhoodId, int eventId)
	{
		int value;
		int collected = 0;
		
		MiscUtils.logMessage(""+districtId +" "+ eventId);
		
		// A new event's status comes from column 9 of the table 4 row that findRow returns for the
		// three ids. The same lookup is repeated for each column read below.
		value = DatabaseManager.getValue(4, 9, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));

		int enabled;
		int growthPerStep;
		int spare;
		int basePerStep;
		
		// Maintenance mode moves growth and base to columns 5 and 8. Enabled (column 3) and spare
		// (column 6) are read from the same columns either way.
		if(World.isMaintenance())
		{
			enabled = DatabaseManager.getValue(4, 3, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
			growthPerStep = DatabaseManager.getValue(4, 5, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
			spare = DatabaseManager.getValue(4, 6, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
			basePerStep = DatabaseManager.getValue(4, 8, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
		}
		else
		{
			enabled = DatabaseManager.getValue(4, 3, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
			growthPerStep = DatabaseManager.getValue(4, 4, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
			spare = DatabaseManager.getValue(4, 6, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
			basePerStep = DatabaseManager.getValue(4, 7, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, eventId));
		}
		
	
		// New events start at level 0 and uncollected.
		return new Event(eventId,districtId,neighbourhoodId,value,0,collected,enabled, growthPerStep,spare, basePerStep);
		
	}
	
	/**
	 * Only the ids, status, level and collected flag come from the record. The four tuning values
	 * are read again from table 4, so a table change applies to saved events.
	 */
	public static Event fromBytes(byte[] eventData)
	{
		int status = MiscUtils.decryptInt(GLLib.readIntAt(eventData,  OffsetsFive.offset3));
		int id = MiscUtils.decryptInt(GLLib.readIntAt(eventData,  0));
		int districtId = MiscUtils.decryptInt(GLLib.readIntAt(eventData,  OffsetsFive.offset1));
		int neighbourhoodId = MiscUtils.decryptInt(GLLib.readIntAt(eventData,  OffsetsFive.offset2));
		int level = MiscUtils.decryptInt(GLLib.readIntAt(eventData,  OffsetsFive.offset4));

		MiscUtils.logMessage("District = "+districtId+" Neigh = "+neighbourhoodId+" Event ="+id);
		
		int collected = MiscUtils.decryptInt(GLLib.readIntAt(eventData,  OffsetsFive.offset5));

		int enabled;
		int growthPerStep;
		int spare;
		int basePerStep;
		
		if(World.isMaintenance())
		{
			enabled = DatabaseManager.getValue(4, 3, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
			growthPerStep = DatabaseManager.getValue(4, 5, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
			spare = DatabaseManager.getValue(4, 6, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
			basePerStep = DatabaseManager.getValue(4, 8, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
		}
		else
		{
			enabled = DatabaseManager.getValue(4, 3, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
			growthPerStep = DatabaseManager.getValue(4, 4, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
			spare = DatabaseManager.getValue(4, 6, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
			basePerStep = DatabaseManager.getValue(4, 7, DatabaseManager.findRow(4, 0, districtId, 1, neighbourhoodId, 2, id));
		}

		return new Event(id,districtId,neighbourhoodId,status,level,collected,enabled, growthPerStep,spare, basePerStep);
	}
	
	public static int readLevel(byte[] eventData)
	{
		return MiscUtils.decryptInt(GLLib.readIntAt(eventData,  OffsetsFive.offset4));
	}
	
	/**
	 * Returns true for any nonzero value, while isCollected accepts only exactly 1.
	 */
	public static boolean readCollected(byte[] eventData)
	{
		return MiscUtils.decryptInt(GLLib.readIntAt(eventData,  OffsetsFive.offset5)) != 0;
	}
	
	// read functions
	
	public int getId()
	{
		return MiscUtils.decryptInt(id );
	}

	public int getEnabled()
	{
		return MiscUtils.decryptInt(enabled );
	}

	public int getDistrictId()
	{
		return MiscUtils.decryptInt(districtId );
	}
	
	public int getNeighbourhoodId()
	{
		return MiscUtils.decryptInt(neighbourhoodId );
	}
	
	
	public int getStatus()
	{
		return MiscUtils.decryptInt(status);
	}
	

	public int getLevel()
	{
		return MiscUtils.decryptInt(level);
	}
	
	public int getLevelCount()
	{
		return getLevel();
	}
	
	public int getCollectedCount()
	{
		// Returns the raw decoded flag: 1 after collect, otherwise whatever value was created or
		// loaded.
		return getCollectedCount2();
	}
	
	public int getCollectedCount2()
	{
		return MiscUtils.decryptInt(collected);
	}
	
	public boolean isCollected()
	{
		return MiscUtils.decryptInt(collected) == 1;
	}	
	
	public int getGrowthPerStep()
	{
		return MiscUtils.decryptInt(growthPerStep);
	}
	
	public int getBasePerStep()
	{
		return MiscUtils.decryptInt(basePerStep);
	}
	
	
	// write functions
	public void collect()
	{
		// The flag is set before the status update and the save, so both see the collected state.
		collected = MiscUtils.encryptInt(1);
		ManagerHolder.getProvider().updateStatuses();
		CloudSaveManager.getInstance().saveAllComponents();
	}
	
	/**
	 * count - (count - cost) equals cost, so at or above cost the gain is (count - cost) * growth
	 * + cost * base, and below cost it is count * base. Example: with cost 3, growth 10 and base
	 * 2, count 5 gives 2*10 + 3*2 = 26, and count 2 gives 2*2 = 4.
	 */
	public int computeGain(int cost, int count)
	{
		int gain;
		if(count >= cost)
		{
			gain = ((count - cost) * this.getGrowthPerStep()) + (count - (count - cost)) * this.getBasePerStep();
		}
		else
		{
			gain = count * this.getBasePerStep();
		}
		
		return gain;
	}
	
	public void grantGain(int cost, int count)
	{
		int gain = computeGain(cost, count);
		
		// The gain is always computed, but currency and the achievement event are issued only when
		// enabled equals 1.
		if(getEnabled() == 1)
		{
			EconomyManager.getInstance().addSoftCurrency(gain);
			AchievementManager.dispatchEvent(6, new IntBox(0),new IntBox(gain));
		}
	}
	
	public void setLevel(int level)
	{
		this.level = MiscUtils.encryptInt(level);
		// Changing the level resets the profile's stars, then refreshes statuses and saves, in
		// that order.
		ManagerHolder.getProfile().resetStars();
		ManagerHolder.getProvider().updateStatuses();
		CloudSaveManager.getInstance().saveAllComponents();
	}
	
	public void setStatus(int status)
	{
		// Unlike setLevel and collect, this neither refreshes statuses nor saves.
		this.status = MiscUtils.encryptInt(status);
	}
	
	// byte conversion function
	public byte[] toBytes()
	{
		byte[] buffer = new byte[OffsetsFive.SIZE];
		
		// Only six fields are written. The tuning values are not stored; fromBytes reads them back
		// from table 4.
		GLLib.writeIntAt(buffer, OffsetsFive.offset3, status);
		GLLib.writeIntAt(buffer, 0, id);
		GLLib.writeIntAt(buffer, OffsetsFive.offset1, districtId);
		GLLib.writeIntAt(buffer, OffsetsFive.offset2, neighbourhoodId);
		GLLib.writeIntAt(buffer, OffsetsFive.offset4, level);
		GLLib.writeIntAt(buffer, OffsetsFive.offset5, collected);
		
		return buffer;
	}
	
}
