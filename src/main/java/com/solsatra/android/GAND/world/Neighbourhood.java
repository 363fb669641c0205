/*
 * Holds one neighbourhood of a district: its id, district id, status, event count and unlock
 * requirements. Each is stored through MiscUtils.encryptInt and decrypted in every getter.
 * Instances come from create, which reads the DatabaseManager tables, or from fromBytes, which
 * restores the saved fields; both re-read the requirements from table 2. Events are attached
 * afterwards with addEvent. Name, description, slot and the getStat values are not cached but
 * looked up in the tables on each call.
 */
package com.solsatra.android.GAND.world;

import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OffsetsSeven;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.platform.GameLifecycle;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.Vector;

public class Neighbourhood {
	
	// int fields are kept obfuscated through MiscUtils.encryptInt / decryptInt
	private int status;
	private int id;

	private int districtId;

	private int eventCount;
	
	/**
	 * Filled by addEvent. getEvent searches it by event id, so insertion order does not matter.
	 */
	private Vector events;
	/**
	 * Neither requirement is written by toBytes; both are re-read from table 2 whenever an
	 * instance is built.
	 */
	private int requiredLevel;
	private int requiredStars;
public Neighbourhood(final int id, final int districtId, final int status, final int eventCount, int requiredLevel, int requiredStars) {
		
		this.id = MiscUtils.encryptInt(id);
		this.districtId = MiscUtils.encryptInt(districtId);
		this.status = MiscUtils.encryptInt(status);
		this.eventCount = MiscUtils.encryptInt(eventCount); 
		this.events = new Vector();
		this.requiredLevel = MiscUtils.encryptInt(requiredLevel);
		this.requiredStars = MiscUtils.encryptInt(requiredStars); 
	}
	
	/**
	 * Reads the four values toBytes stores at their OffsetsSeven positions and decrypts them for
	 * the constructor, which encrypts them again.
	 */
	public static Neighbourhood fromBytes(final byte[] bytes) {
		final int status = MiscUtils.decryptInt( GLLib.readIntAt(bytes, OffsetsSeven.offset2	)	);
		final int id =     MiscUtils.decryptInt( GLLib.readIntAt(bytes, 0	)	);
		final int districtId = MiscUtils.decryptInt(  GLLib.readIntAt(bytes, OffsetsSeven.offset1	)	);
		final int eventCount = MiscUtils.decryptInt( GLLib.readIntAt(bytes, OffsetsSeven.offset3 )	);
		
		int requiredLevel;
		int requiredStars;
		
		// Once GameLifecycle reports initialized, the requirements come from columns 7 and 8 of
		// the row keyed by district and neighbourhood id; before that they come from columns 5 and
		// 6.
		if(GameLifecycle.isInitialized()) {
			requiredLevel = DatabaseManager.getValue(2, 7, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));

			
			requiredStars = DatabaseManager.getValue(2, 8, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));
		} else {
			requiredLevel = DatabaseManager.getValue(2, 5, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));

			
			requiredStars = DatabaseManager.getValue(2, 6, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));
			
		}
		
		return new Neighbourhood(id, districtId, status, eventCount, requiredLevel, requiredStars);
		
	}
	
	public static Neighbourhood create(final int districtId, final int id) {

		// The event count is the number of table 4 rows keyed by this district and neighbourhood
		// id.
		final int eventCount = DatabaseManager.countRows(4, 0, districtId, 1, id);

		MiscUtils.logMessage( districtId + " " + id);
		// The starting status is column 4 of the same table 2 row that supplies the requirements.
		final int status = DatabaseManager.getValue(
				2, 4, 
				DatabaseManager.findRowIndex(2, 0, districtId, 1, id));

		int requiredLevel;
		int requiredStars;
		
		if(GameLifecycle.isInitialized()) {

			requiredLevel = DatabaseManager.getValue(2, 7, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));

			
			requiredStars = DatabaseManager.getValue(2, 8, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));
		} else {
			requiredLevel = DatabaseManager.getValue(2, 5, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));

			
			requiredStars = DatabaseManager.getValue(2, 6, 
					DatabaseManager.findRowIndex(2, 0, districtId, 1, id));
		}
		
		return new Neighbourhood(id, districtId, status, eventCount, requiredLevel,requiredStars);
	}
	
	public void addEvent(final Event event) {
		events.addElement(event);
	}
	
	/**
	 * The fields are written as they are held, already encrypted, which is why fromBytes decrypts
	 * them; events and requirements are not saved.
	 */
	public byte[] toBytes() {
		final byte[] result = new byte[OffsetsSeven.SIZE];
		
		GLLib.writeIntAt(result, OffsetsSeven.offset2, status);
		GLLib.writeIntAt(result, 0, id);
		GLLib.writeIntAt(result, OffsetsSeven.offset1, districtId);
		GLLib.writeIntAt(result, OffsetsSeven.offset3, eventCount);
		
		return result;
	}
	
	public int getDistrictId() {
		return MiscUtils.decryptInt(districtId);
	}

	public int getEventCount() {
		return MiscUtils.decryptInt(eventCount);
	}

	public int getStatus() {
		return MiscUtils.decryptInt(status);
	}
	
	/**
	 * Column 2 of this neighbourhood's table 2 row holds a string index, which is passed to
	 * Strings.getString with 5.
	 */
	public String getName() {
		return Strings.getString(
				DatabaseManager.getValue(2, 2, 
						DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))
						, 5);
	}	
	
	public int getId() {
		return MiscUtils.decryptInt(id);
	}
	
	/**
	 * Each getStatN takes the slot from column 9 of this neighbourhood's table 2 row. It then
	 * finds the table 20 row whose column 0 holds that slot through indexOfValue and returns
	 * column N of that row; for example, getStat3 returns column 3.
	 */
	public int getStat1() {
		MiscUtils.logMessage("accessing to district " + getDistrictId() +" neighbourhood "+ getId());
		return DatabaseManager.getValue(20, 1, 
						DatabaseManager.indexOfValue(20, 0, 
								DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))));
	}
	

	public int getStat2() {
		MiscUtils.logMessage("accessing to district " + getDistrictId() +" neighbourhood "+ getId());
		return DatabaseManager.getValue(20, 2, 
						DatabaseManager.indexOfValue(20, 0, 
								DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))));
	}
	
	public int getStat3() {
		MiscUtils.logMessage("accessing to district " + getDistrictId() +" neighbourhood "+ getId());		
		return DatabaseManager.getValue(20, 3, 
						DatabaseManager.indexOfValue(20, 0, 
								DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))));		
	}
	
	public int getStat4() {
		MiscUtils.logMessage("accessing to district " + getDistrictId() +" neighbourhood "+ getId());		
		return DatabaseManager.getValue(20, 4, 
						DatabaseManager.indexOfValue(20, 0, 
								DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))));
	}

	public int getStat5() {
		MiscUtils.logMessage("accessing to district " + getDistrictId() +" neighbourhood "+ getId());		
		return DatabaseManager.getValue(20, 5, 
						DatabaseManager.indexOfValue(20, 0, 
								DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))));
	}
	
	public int getStat6() {
		MiscUtils.logMessage("accessing to district " + getDistrictId() +" neighbourhood "+ getId());		
		return DatabaseManager.getValue(20, 6, 
						DatabaseManager.indexOfValue(20, 0, 
								DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))));
	}

	public int getStat7() {
		MiscUtils.logMessage("accessing to district " + getDistrictId() +" neighbourhood "+ getId());		
		return DatabaseManager.getValue(20, 7, 
						DatabaseManager.indexOfValue(20, 0, 
								DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))));	
	}	

	public int getSlot() {
		return DatabaseManager.getValue(2, 9, 
										DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()));		
	}	

	public String getDescription() {
		return Strings.getString(
				DatabaseManager.getValue(2, 3, 
						DatabaseManager.findRowIndex(2, 0, getDistrictId(), 1, getId()))
						, 5);
	}	
	
	/**
	 * Statuses 0 and 6 both count as locked, but updateStatuses in World only promotes status 0.
	 */
	public boolean isLocked() {
		return getStatus() == 0 || getStatus() == 6;
	}
	
	/**
	 * Compares against the district's neighbourhood count, so ids are taken to run from 0 with no
	 * gaps: with 4 neighbourhoods, id 3 is the last.
	 */
	public boolean isLastNeighbourhood() {
		final District district = ManagerHolder.getProvider().getDistrict(getDistrictId());
		
		return (getId() == district.getNeighbourhoodCount() - 1);
	}

	/**
	 * Linear search by id. When no event matches, it logs through logEvent and returns null.
	 */
	public Event getEvent(final int eventId) {
		Event result = null;
		
		for(int i = 0; i < events.size(); i++) {
			result = (Event)events.elementAt(i);
			
			if(result.getId() == eventId) {
				return result;
			}
			
		}
		
		MiscUtils.logEvent(false, "Event with id " + eventId + " not found in the neighbourhood " + getId());
		
		return null;
	}
	
	public void setStatus(final int status) {
		this.status = MiscUtils.encryptInt(status);
	}

	public int getRequiredLevel() {
		return MiscUtils.decryptInt(requiredLevel);
	}
	
	public int getRequiredStars() {
		return MiscUtils.decryptInt(requiredStars);
	}
	
	/**
	 * Sums getLevelCount over event ids 0 to getEventCount()-1, so every such id must already have
	 * been added; a missing one makes getEvent return null.
	 */
	public int getTotalValue() {
		int value = 0;
		
		for(int i = 0; i < getEventCount(); i++) {
			value += getEvent(i).getLevelCount();
		}
		
		return value;
	}
	
	/**
	 * Same walk as getTotalValue, summing getCollectedCount instead.
	 */
	public int getTotalCost() {
		int value = 0;
		
		for(int i = 0; i < getEventCount(); i++) {
			value += getEvent(i).getCollectedCount();
		}
		
		return value;
	}	
	
}
