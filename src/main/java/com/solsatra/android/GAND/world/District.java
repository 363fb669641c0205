/*
 * Keeps a district's id, status and neighbourhood count, each passed through MiscUtils.encryptInt
 * when stored and through decryptInt in every getter, plus a list of Neighbourhood objects filled
 * by addNeighbourhood. A district comes either from a saved byte record through fromBytes or from
 * DatabaseManager tables through createFromId, and toBytes writes the same three ints back at the
 * OffsetsThree positions. Title, text and value getters find the table 1 row whose column 0 holds
 * the id via indexOfValue, then read another column; text columns are resolved through
 * Strings.getString. The two sums walk the neighbourhoods by id.
 */
package com.solsatra.android.GAND.world;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.OffsetsThree;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.Vector;

public class District
{
	private int id;
	private int status;
	private int neighbourhoodCount;
	private Vector neighbourhoods;
	
	public District(int id, int status, int neighbourhoodCount)
	{
		this.id = MiscUtils.encryptInt(id);
		this.status =  MiscUtils.encryptInt(status);
		this.neighbourhoodCount = MiscUtils.encryptInt(neighbourhoodCount);
		neighbourhoods = new Vector();
	}
	
	public static District fromBytes(byte[] input)
	{
		// The record holds encoded values, so they are decoded here and encoded again by the
		// constructor; id sits at offset 0, and status and count sit at the OffsetsThree offsets.
		int status = MiscUtils.decryptInt(GLLib.readIntAt(input,  OffsetsThree.offset1));
		int id = MiscUtils.decryptInt(GLLib.readIntAt(input,  0));
		int neighbourhoodCount = MiscUtils.decryptInt(GLLib.readIntAt(input,  OffsetsThree.offset2));
		
		return new District(id,status,neighbourhoodCount);
	}
	
	public static District createFromId(int districtId)
	{
		int status;
		int neighbourhoodCount;
		
		// districtId goes in directly as the row argument, whereas the getters below first map the
		// id to a row with indexOfValue.
		status =  DatabaseManager.getValue(1, 7, districtId);
		neighbourhoodCount = DatabaseManager.countValue(2, 0, districtId);
		
		return new District(districtId,status,neighbourhoodCount);
	}
	
	// read functions
	
	public int getId()
	{
		return MiscUtils.decryptInt(id);
	}
	
	public int getStatus()
	{
		return MiscUtils.decryptInt(status);
	}
	
	/**
	 * Neighbourhoods are looked up by ids 0 to count minus 1, so those ids must line up with the
	 * stored count. Example: a count of 3 sums ids 0, 1 and 2.
	 */
	public int sumLevelCount()
	{
		int total = 0;
		Neighbourhood n;
		
		for(int i=0; i< getNeighbourhoodCount(); i++)
		{
			n = getNeighbourhood(i);
			total+= n.getTotalValue();
		}
		
		return total;
	}
	
	public int sumCollectedCount()
	{
		int total = 0;
		Neighbourhood n;
		
		for(int i=0; i< getNeighbourhoodCount(); i++)
		{
			n = getNeighbourhood(i);
			total+= n.getTotalCost();
		}
		
		return total;
	}
	
	public String getTitle()
	{
		return Strings.getString(DatabaseManager.getValue(1, 1, DatabaseManager.indexOfValue(1, 0, getId())), 5);
	}
	
	public boolean isLocked()
	{
		return getStatus()==0;
	}
	
	/**
	 * Linear search. On a miss it logs and returns the last element scanned, or null when the list
	 * is empty, which the sum loops would then dereference.
	 */
	public Neighbourhood getNeighbourhood(int id)
	{
		Neighbourhood n = null;
		for(int i =0; i< neighbourhoods.size();i++)
		{
			n = (Neighbourhood)neighbourhoods.elementAt(i);
			if(n.getId() == id)
				return n;
		}

        MiscUtils.logEvent(false, "Neighbourhood with id " + id + " not found in the district " + getId());
		return n;
	}
	

	/**
	 * This is the stored count, not neighbourhoods.size().
	 */
	public int getNeighbourhoodCount()
	{
		return MiscUtils.decryptInt(neighbourhoodCount);
	}
	
	public String getTextField2()
	{
		return Strings.getString(DatabaseManager.getValue(1, 2, DatabaseManager.indexOfValue(1, 0, getId())), 5);
	}
	
	public String getTextField3()
	{
		return Strings.getString(DatabaseManager.getValue(1, 3, DatabaseManager.indexOfValue(1, 0, getId())), 4);
	}
	
	public String getTextField4()
	{
		return Strings.getString(DatabaseManager.getValue(1, 4, DatabaseManager.indexOfValue(1, 0, getId())), 4);
	}
	
	public String getTextField5()
	{
		return Strings.getString(DatabaseManager.getValue(1, 5, DatabaseManager.indexOfValue(1, 0, getId())), 4);
	}

	public String getTextField6()
	{
		return Strings.getString(DatabaseManager.getValue(1, 6, DatabaseManager.indexOfValue(1, 0, getId())), 5);
	}	

	public int getValueField12()
	{
		return DatabaseManager.getValue(1, 12, DatabaseManager.indexOfValue(1, 0, getId()));
	}	

	public String getTextField13()
	{
		return Strings.getString(DatabaseManager.getValue(1, 13, DatabaseManager.indexOfValue(1, 0, getId())), 4);
	}

	public int getValueField10()
	{
		return DatabaseManager.getValue(1, 10, DatabaseManager.indexOfValue(1, 0, getId()));
	}

	public int getValueField8()
	{
		return DatabaseManager.getValue(1, 8, DatabaseManager.indexOfValue(1, 0, getId()));
	}
	
	// write functions
	public void setStatus(int status)
	{
		this.status = MiscUtils.encryptInt(status);
	}
	
	public void addNeighbourhood(Neighbourhood n)
	{
		neighbourhoods.addElement(n);
	}
	
	
	// byte conversion function
	public byte[] toBytes()
	{
		byte[] buffer = new byte[OffsetsThree.SIZE];
		
		// Fields are written in their encoded form, which is what the decode in fromBytes expects.
		GLLib.writeIntAt(buffer, OffsetsThree.offset1, status);
		GLLib.writeIntAt(buffer, 0, id);
		GLLib.writeIntAt(buffer, OffsetsThree.offset2, neighbourhoodCount);
		
		return buffer;
	}
	
}
