/*
 * Keeps the player's world-wide progress: owned-neighbourhood counters, revenue, points,
 * reputation, progress, cash limit, elapsed time, five flags, and the District list filled by
 * addDistrict. Numeric fields are held in MiscUtils-encrypted form. Every getter decrypts, and
 * every add method decrypts, adds and encrypts again. toBytes and fromBytes save and restore the
 * counters and flags at OffsetsThirteen positions, while districts and the bonus are supplied
 * separately. checkUnlocks and updateStatuses walk the districts and their neighbourhoods to move
 * status-0 entries forward, using the totals computed here.
 */
package com.solsatra.android.GAND.world;

import com.solsatra.android.GAND.achievement.AchievementManager;
import com.solsatra.android.GAND.inventory.InventoryManager;
import com.solsatra.android.GAND.online.DatabaseManager;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.OffsetsThirteen;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;

public class World {
	// numeric fields are kept obfuscated through MiscUtils.encryptInt / encryptLong
	private int version;

	/**
	 * Total owned count. addNeighbourhoodsOwnedA and addNeighbourhoodsOwnedB add to it as well as
	 * to their own counter.
	 */
	private int neighbourhoodsOwned;
	private int neighbourhoodsOwnedA;
	private int neighbourhoodsOwnedB;
	
	/**
	 * Summed by addRevenue; getAverageRevenue divides it by neighbourhoodsOwned and then by 100.
	 */
	private long revenue;
	private int points;
	
	private int reputation;

	private int progressCounter;
	private int cashLimit;
	private long elapsedTime;
	/**
	 * Bounds every district loop here. It is set by the constructor, not by districts.size(), so
	 * districts with ids 0 to districtCount-1 are expected to have been added.
	 */
	private int districtCount;
	private ArrayList<District> districts;
	
	private boolean flagA;
	private boolean flagB;
	private boolean flagC;
	private boolean flagD;
	private boolean flagE;	
	
	/**
	 * Added on top of getTotalValue. toBytes does not save it, so it restarts at 0 with each new
	 * World.
	 */
	private int bonus;


public World(final int version_,
				final int neighbourhoodsOwned_,
				final int neighbourhoodsOwnedA_,
				final int neighbourhoodsOwnedB_,				
				final long revenue_,
				final int points_,
				final int reputation_,
				final int progressCounter_,
				final int cashLimit_,
				final long elapsedTime_,
				final int districtCount_,
				final boolean flagA_,
				final boolean flagB_,
				final boolean flagC_,
				final boolean flagD_,
				final boolean flagE_
			) {
		
		version = MiscUtils.encryptInt(version_);
		neighbourhoodsOwned = MiscUtils.encryptInt(neighbourhoodsOwned_);
		neighbourhoodsOwnedA = MiscUtils.encryptInt(neighbourhoodsOwnedA_);
		neighbourhoodsOwnedB = MiscUtils.encryptInt(neighbourhoodsOwnedB_);
		revenue = MiscUtils.encryptLong(revenue_);
		points = MiscUtils.encryptInt(points_);
		reputation = MiscUtils.encryptInt(reputation_);	
		progressCounter = MiscUtils.encryptInt(progressCounter_);
		cashLimit = MiscUtils.encryptInt(cashLimit_);
		elapsedTime = MiscUtils.encryptLong(elapsedTime_);
		districtCount = MiscUtils.encryptInt(districtCount_);
		districts = new ArrayList<District>();
		flagA = flagA_;
		flagB = flagB_;
		flagC = flagC_;
		flagD = flagD_;
		flagE = flagE_;	
		bonus = MiscUtils.encryptInt(0);
}
	
	private int getBonus(){
		return MiscUtils.decryptInt(bonus);
	}
	
	/**
	 * Event tables keep a second set of growth and base columns for maintenance mode. Nothing in
	 * the game turns the mode on, so the regular columns are read.
	 */
	private static boolean maintenance = false;

	public static boolean isMaintenance() {
		return maintenance;
	}

	/**
	 * Starts a world at version 1 with every counter zero, every flag false and a district count
	 * equal to the row count of table 1.
	 */
	public static World createDefault() {
		return new World(1, 0, 0, 0, // version, neighbourhoodsOwned, neighbourhoodsOwnedA, neighbourhoodsOwnedB
						0L, 0, 0, 0, // revenue, points, reputation, progressCounter
						0, 0L, DatabaseManager.getRowCount(1), // cashLimit, elapsedTime, districtCount
						false, false, false, false, false); //flags
	}

	/**
	 * Ints are read with GLLib.readIntAt and longs with GLLib.readLongAt. Flags are single bytes, and any nonzero
	 * byte means true. The stored values are the encrypted forms written by toBytes, so they are
	 * decrypted here and encrypted again by the constructor.
	 */
	public static World fromBytes(final byte[] bytes) {
		
		final int version = GLLib.readIntAt(bytes, 0);
		final int neighbourhoodsOwned = GLLib.readIntAt(bytes, OffsetsThirteen.offset1);
		final int neighbourhoodsOwnedA = GLLib.readIntAt(bytes, OffsetsThirteen.offset2);
		final int neighbourhoodsOwnedB = GLLib.readIntAt(bytes, OffsetsThirteen.offset3);
		
		final long revenue = GLLib.readLongAt(bytes, OffsetsThirteen.offset4);
		final int points = GLLib.readIntAt(bytes, OffsetsThirteen.offset5);
		final int reputation = GLLib.readIntAt(bytes, OffsetsThirteen.offset6);
		
		//offset7 es progressCounter
		final int progressCounter = GLLib.readIntAt(bytes, OffsetsThirteen.offset7);
		
		final int cashLimit = GLLib.readIntAt(bytes, OffsetsThirteen.offset8);
		final long elapsedTime = GLLib.readLongAt(bytes, OffsetsThirteen.offset9);
		final int districtCount = GLLib.readIntAt(bytes, OffsetsThirteen.offset10); 

		
		final boolean flagA = GLLib.readByteAt(bytes, OffsetsThirteen.offset11)!=0;
		final boolean flagB = GLLib.readByteAt(bytes, OffsetsThirteen.offset12)!=0;
		final boolean flagC = GLLib.readByteAt(bytes, OffsetsThirteen.offset13)!=0;
		final boolean flagD = GLLib.readByteAt(bytes, OffsetsThirteen.offset14)!=0;
		final boolean flagE = GLLib.readByteAt(bytes, OffsetsThirteen.offset15)!=0;
		return new World(MiscUtils.decryptInt(version),
				MiscUtils.decryptInt(neighbourhoodsOwned),
				MiscUtils.decryptInt(neighbourhoodsOwnedA),
				MiscUtils.decryptInt(neighbourhoodsOwnedB),
				MiscUtils.decryptLong(revenue),					
				MiscUtils.decryptInt(points),					
				MiscUtils.decryptInt(reputation),
				MiscUtils.decryptInt(progressCounter),
				MiscUtils.decryptInt(cashLimit),
				MiscUtils.decryptLong(elapsedTime),
				MiscUtils.decryptInt(districtCount),
				flagA, flagB, flagC, flagD, flagE				
		);
		
	}

	
	/**
	 * Decodes only the owned count from a saved buffer, without building a World.
	 */
	public static int readNeighbourhoodsOwned(final byte[] bytes) {
		final int neighbourhoodsOwned = GLLib.readIntAt(bytes, OffsetsThirteen.offset1);
		return MiscUtils.decryptInt(neighbourhoodsOwned);
	}

	/**
	 * Each step guards against null, so a missing district or neighbourhood yields null; logEvent
	 * receives the success flag along with the message.
	 */
	public Event getEvent(final int districtId, final int neighbourhoodId, final int eventId) {
	Event result = null;
	Neighbourhood neighbourhood = null;
	final District district = getDistrict(districtId);
	if(district != null) {
		neighbourhood = district.getNeighbourhood(neighbourhoodId);
		if(neighbourhood != null) {
			result = neighbourhood.getEvent(eventId);
			}
		}
		MiscUtils.logEvent(result != null, "Event with id "
				+ eventId + " not found in district "
				+ districtId + " and neighbourhood "
				+ neighbourhoodId);
		return result;
	}

	
	/**
	 * Adds each district's sumLevelCount for ids 0 to districtCount-1, plus the bonus.
	 * updateStatuses compares this total against each neighbourhood's required level.
	 */
	public int getTotalValue() {
			int value = 0;
			for(int i = 0; i < getDistrictCount(); i++) {
				value += getDistrict(i).sumLevelCount();
			}

			
			//bonus 
			return (getBonus()+ value);
		}

		public int getDistrictCount() {
			return MiscUtils.decryptInt(districtCount);
		}
		
		public int getNeighbourhoodsOwned() {
			return MiscUtils.decryptInt(neighbourhoodsOwned);
		}
	
		public int getNeighbourhoodsOwnedA() {
			return MiscUtils.decryptInt(neighbourhoodsOwnedA);
		}
		public int getNeighbourhoodsOwnedB() {
			return MiscUtils.decryptInt(neighbourhoodsOwnedB);
		}


		/**
		 * The long revenue is divided by the int count before the division by 100.0f. For example,
		 * revenue 1050 over 4 owned gives 262, then 2.62. With nothing owned the result stays 0,
		 * and a negative quotient is clamped to 0.
		 */
		public float getAverageRevenue() {
			
			float rev = 0.0f; 
			if(MiscUtils.decryptInt(neighbourhoodsOwned)>0)
				rev=(MiscUtils.decryptLong(revenue)/ MiscUtils.decryptInt(neighbourhoodsOwned) ) / 100.0f;
			
			
			if(rev < 0) {
				rev = 0;
			}
			
			return rev;
		}
		

		
		
		public int getReputation() {
			return MiscUtils.decryptInt(reputation);
		}

		public int getProgressCounter() {
			return MiscUtils.decryptInt(progressCounter);
		}

		public int getCashLimit() {
			return MiscUtils.decryptInt(cashLimit);
		}

		public long getElapsedTime() {
			return MiscUtils.decryptLong(elapsedTime);
		}
		

		
		/**
		 * Sums the per-district totals that DistrictScreen reports for districts 0 to
		 * districtCount-1.
		 */
		public int getTotalCapacity() {
			int result = 0;
			
			for(int i = 0; i < getDistrictCount(); i++) {
				result +=  DistrictScreen.getInstance().getTotalProgress(i);
			}
			
			return result;
		}
		
		/**
		 * Profile stars as a truncated percentage of getTotalCapacity: 45 stars out of 150 gives
		 * 30. A capacity of 0 makes the int division throw ArithmeticException.
		 */
		public int getPercentProgress() {
			return ManagerHolder.getProfile().getStars() * 100 / getTotalCapacity();
		}
		
		public int getNeighbourhoodCount() {
			int result = 0;
			
			for(int i = 0; i < getDistrictCount(); i++) {
				result +=  getDistrict(i).getNeighbourhoodCount();
			}
			
			return result;
		}

		/**
		 * Adds each neighbourhood's stored event count rather than counting the events actually
		 * loaded.
		 */
		public int getEventCount() {
			int result = 0;
			
			for(int i = 0; i < getDistrictCount(); i++) {
				final District d = getDistrict(i);
				
				for(int j = 0; j < d.getNeighbourhoodCount(); j++) {
					result += d.getNeighbourhood(j).getEventCount();
				}
			}
			
			return result;
		}		
		
		public int getUnlockedDistrictCount() {
			int result = 0;
			
			for(int i = 0; i < getDistrictCount(); i++) {
				if(!getDistrict(i).isLocked()) {
					result++;
				}
			}
			
			return result;
		}

		
		/**
		 * A status-0 district other than the first moves to status 3 once event 0 of the previous
		 * district's last neighbourhood is collected. AchievementManager receives event 2 for it
		 * before the status change. Districts already past status 0 are left alone.
		 */
		public void checkUnlocks() {
			for(int i = 0; i < getDistrictCount(); i++) {
				final District district = getDistrict(i);
				
				if(district.getStatus() == 0 && i  > 0) {
					final District prevDistrict = getDistrict(i-1);
				
					MiscUtils.logMessage("Checking prev district " + (i-1));
					// The last neighbourhood is taken at index count-1. The null checks skip the
					// unlock when that neighbourhood or its event 0 is absent.
					final Neighbourhood neighbourhood = prevDistrict.getNeighbourhood(prevDistrict.getNeighbourhoodCount() - 1);
                    Event event = null;
                    if (neighbourhood != null){
                        event = neighbourhood.getEvent(0);
                    }
					
					if(neighbourhood != null && event != null && event.isCollected()) {
						
						AchievementManager.dispatchEvent(2, 
								district, null);
						
						district.setStatus(3);
					}
				}
			}
		}
		
		/**
		 * totalValue is computed once for the whole world before the loop, while totalCost is each
		 * district's own collected count. A status-0 neighbourhood in a district whose status is
		 * not 0 moves to status 2 when totalValue reaches its required level and totalCost reaches
		 * its required stars.
		 */
		public void updateStatuses() {
			final int totalValue = getTotalValue();
			
			for(int i = 0; i < getDistrictCount(); i++) {
				final District district = getDistrict(i);
				
				if(district.getStatus() == 0) {
					continue;
				}
				
				final int totalCost = district.sumCollectedCount();
				
				for(int j = 0; j < district.getNeighbourhoodCount(); j++) {
					final Neighbourhood neighbourhood = district.getNeighbourhood(j);
					
					if(neighbourhood.getStatus() == 0 && totalValue >= neighbourhood.getRequiredLevel() && totalCost >= neighbourhood.getRequiredStars()) {
						// A district's last neighbourhood also needs the best stick's quality to
						// reach the district's getValueField12. Other neighbourhoods need only the
						// two thresholds: with required level 10 and stars 5, totalValue 12 and 5
						// collected, a middle neighbourhood unlocks.
						if(neighbourhood.isLastNeighbourhood() && InventoryManager.getBestStick().getQuality() >= district.getValueField12() ) {
							neighbourhood.setStatus(2);
						} else if(!neighbourhood.isLastNeighbourhood()) {
							neighbourhood.setStatus(2);
						}
					}
				}
			}
		}
	
	
	
		
		/**
		 * Takes districts by list position rather than by id, and sets every district and each of
		 * its neighbourhoods to status 1.
		 */
		public void unlockAll() {
			for(int i = 0; i < getDistrictCount(); i++) {
				final District district = districts.get(i);
				district.setStatus(1);
				
				for(int j = 0; j < district.getNeighbourhoodCount(); j++) {
					final Neighbourhood neighbourhood = district.getNeighbourhood(j);
					neighbourhood.setStatus(1);
				}
				
			}
		}	
		
		public EventIterator iterator() {
			return new EventIterator(this);
		}

		public boolean isFlagA() {
			return flagA;
		}

		public boolean isFlagB() {
			return flagB;
		}

		public boolean isFlagC() {
			return flagC;
		}

		public boolean isFlagD() {
			return flagD;
		}

		public boolean isFlagE() {
			return flagE;
		}
		
		
		/**
		 * Plain long addition on the decrypted value, so a negative amount lowers revenue.
		 */
		public void addRevenue(final long revenue) {
			this.revenue = MiscUtils.encryptLong(MiscUtils.decryptLong(this.revenue) + revenue);
		}
		
		
		
		
		public void addDistrict(final District district) {
			districts.add(district);
		}

		public void addElapsedTime(final long elapsedTime) {
			this.elapsedTime = MiscUtils.encryptLong(MiscUtils.decryptLong(this.elapsedTime) + elapsedTime);
		}	
		
		/**
		 * The DistrictScreen notice fires only on a change from false to true; repeating true or
		 * clearing the flag just stores the value. The other flag setters follow the same pattern,
		 * each with its own notice call.
		 */
		public void setFlagA(final boolean flagA) {
			if(!this.flagA && flagA) {
				DistrictScreen.setNoticeTextA();
			}
			
			this.flagA = flagA;
		}

		public void setFlagB(final boolean flagB) {
			if(!this.flagB && flagB) {
				DistrictScreen.setNoticeTextB();
			}

			this.flagB = flagB;
		}

		public void setFlagC(final boolean flagC) {
			if(!this.flagC && flagC) {
				DistrictScreen.setNoticeTextD();
			}
			
			this.flagC = flagC;
		}

		public void setFlagD(final boolean flagD) {
			if(!this.flagD && flagD) {
				DistrictScreen.setNoticeTextC();
			}
			
			this.flagD = flagD;
		}
		
		public void setFlagE(final boolean flagE) {
			if(!this.flagE && flagE) {
				DistrictScreen.showNotice();
			}
			
			this.flagE = flagE;
		}
		
		public Neighbourhood getNeighbourhood(final int districtId, final int neighbourhoodId) {
			Neighbourhood result = null;
			final District district = getDistrict(districtId);
			if(district != null) {
				result = district.getNeighbourhood(neighbourhoodId);
			}
			
			MiscUtils.logEvent(result != null, "Neighbourhood with id " + neighbourhoodId + " not found in district " + districtId );
			return result;
		}

		/**
		 * Same offsets as fromBytes, with longs written by GLLib.writeLongAt and flags as 1 or 0 bytes.
		 * bonus is not written.
		 */
		public byte[] toBytes() {
			final byte[] result = new byte[OffsetsThirteen.SIZE];
			
			GLLib.writeIntAt(result, 0, version);
			GLLib.writeIntAt(result, OffsetsThirteen.offset1, neighbourhoodsOwned);
			GLLib.writeIntAt(result, OffsetsThirteen.offset2, neighbourhoodsOwnedA);
			GLLib.writeIntAt(result, OffsetsThirteen.offset3, neighbourhoodsOwnedB);
			
			GLLib.writeLongAt(result, OffsetsThirteen.offset4, revenue);
			GLLib.writeIntAt(result, OffsetsThirteen.offset5, points);
			GLLib.writeIntAt(result, OffsetsThirteen.offset6, reputation);
			GLLib.writeIntAt(result, OffsetsThirteen.offset7, progressCounter);
			GLLib.writeIntAt(result, OffsetsThirteen.offset8, cashLimit);
			GLLib.writeLongAt(result, OffsetsThirteen.offset9, elapsedTime);
			GLLib.writeIntAt(result, OffsetsThirteen.offset10, districtCount);
			
			GLLib.writeByteAt(result, OffsetsThirteen.offset11, (byte)(flagA ? 1 : 0) );
			GLLib.writeByteAt(result, OffsetsThirteen.offset12, (byte)(flagB ? 1 : 0) );
			GLLib.writeByteAt(result, OffsetsThirteen.offset13, (byte)(flagC ? 1 : 0) );
			GLLib.writeByteAt(result, OffsetsThirteen.offset14, (byte)(flagD ? 1 : 0) );
			GLLib.writeByteAt(result, OffsetsThirteen.offset15, (byte)(flagE ? 1 : 0) );
		
			return result;
		}


		public int getPoints() {
			return MiscUtils.decryptInt(points);
		}

		public void addProgressCounter(final int progressCounter) {
			
			this.progressCounter = MiscUtils.encryptInt(MiscUtils.decryptInt(this.progressCounter)+ progressCounter);
		}

		/**
		 * Linear search on District.getId. The loops here pass 0 to districtCount-1, so they
		 * depend on districts carrying those ids. A miss is logged through logEvent.
		 */
		public District getDistrict(final int districtId) {
			District result = null;
			
			for(int i = 0; i < districts.size(); i++) {
				result = districts.get(i);
				
				if(result.getId() == districtId) {
					return result;
				}
			}
			
			MiscUtils.logEvent(false, "District with id " + districtId + " not found in the world");
			return result;
		}

		public void addNeighbourhoodsOwned(final int neighbourhoodsOwned) {
			this.neighbourhoodsOwned = MiscUtils.encryptInt(MiscUtils.decryptInt(this.neighbourhoodsOwned)
					+ neighbourhoodsOwned);		}

	
		/**
		 * Adds to the A counter and, through addNeighbourhoodsOwned, to the total, so the total
		 * includes every amount given to A or B.
		 */
		public void addNeighbourhoodsOwnedA(final int neighbourhoodsOwned) {
			this.neighbourhoodsOwnedA = MiscUtils
					.encryptInt(MiscUtils.decryptInt(this.neighbourhoodsOwnedA) + neighbourhoodsOwned);
			
			
			this.addNeighbourhoodsOwned(neighbourhoodsOwned);
		}	

		public void addNeighbourhoodsOwnedB(final int neighbourhoodsOwned) {
			this.neighbourhoodsOwnedB = MiscUtils
					.encryptInt(MiscUtils.decryptInt(this.neighbourhoodsOwnedB) + neighbourhoodsOwned);
			
			this.addNeighbourhoodsOwned( neighbourhoodsOwned);
		}

		
		/**
		 * Points, reputation and the progress counter all use int addition on the decrypted value,
		 * which wraps past Integer.MAX_VALUE.
		 */
		public void addPoints(final int points) {
			this.points = MiscUtils.encryptInt(MiscUtils.decryptInt(
					this.points) + points);
		}

		public void addReputation(final int reputation) {
			this.reputation = MiscUtils.encryptInt(MiscUtils.decryptInt(this.reputation) + reputation);
		}

		/**
		 * Replaces the cash limit instead of adding to it.
		 */
		public void setCashLimit(final int cashLimit) {
			this.cashLimit = MiscUtils.encryptInt(cashLimit);
		}

		/**
		 * Changes only the in-memory bonus that getTotalValue adds; nothing saves it.
		 */
		public void addBonus(final int intValue) {
			bonus= MiscUtils.encryptInt(getBonus() + intValue);
		}
	

	
}
