/*
 * Collects timing samples for one named event. stop closes the running interval and starts the
 * next one, while finish closes it and leaves the timer idle. Each closed interval updates the
 * sum, min, max and a capped list of recent samples. Group counts tally closed intervals per
 * group, and startGroup opens the next group.
 */
package com.solsatra.gllib;

import com.solsatra.gllib.config2.GameSettings;
import java.util.ArrayList;

public class TimerStat implements Comparable {
	
	private String name;
	private long totalTime;
	private long maxTime = -1;
	private long minTime = -1;
	/**
	 * Zero means no interval is running, which stop and finish check before recording.
	 */
	private long startTime;
	private long stopTime;
	private int count;
	private int currentGroup = -1;

	private ArrayList<Long> realTimes;
	private ArrayList<Integer> groupCounts;
	
	public TimerStat(String name) {
		this.name = name;
		// when created, the event has already occurred once
		startTime = GLLib.getCurrentTime();
		count = 1;
		realTimes = new ArrayList<Long> (GameSettings.reconnectDelay);
		groupCounts = new ArrayList<Integer> (GameSettings.reconnectDelay);
	}
	
	/**
	 * -1 marks min and max as unset. Example with a cap of 3: samples 5, 7, 9, 4 leave realTimes
	 * 7; 9; 4, sum 25, min 4, max 9.
	 */
	private void recordSample(long sample) {
		if (maxTime == -1 || sample > maxTime) maxTime = sample;
		if (minTime == -1 || sample < minTime) minTime = sample;
		totalTime += sample;

		if (realTimes.size() >= GameSettings.reconnectDelay) {
			realTimes.remove(0);
		}
		realTimes.add(new Long(sample));

	}
	
	/**
	 * With a cap of 2, a third call removes group 0 and keeps currentGroup at 1, so it indexes the
	 * last entry.
	 */
	public void startGroup() {
		currentGroup++;
		if (currentGroup >= GameSettings.reconnectDelay) {
			groupCounts.remove(0);
			currentGroup--;
		}
		groupCounts.add(new Integer(0));
	}
	
	public void stop() {
		// need to record the previous run
		if (startTime != 0) {
			if (stopTime == 0) stopTime = GLLib.getCurrentTime();
			recordSample(stopTime - startTime);
			count++;
			if (currentGroup >= 0) {
				groupCounts.set(currentGroup, new Integer(groupCounts.get(currentGroup).intValue() + 1));
			}
		}
		startTime = GLLib.getCurrentTime();
		stopTime = 0;
	}
	
	public long average() {
		// count starts at 1 and counts events, so samples are count - 1; no sample yet gives 0.
		return count > 1 ? totalTime / (count - 1) : 0;
	}
	
	public void finish() {
		if (startTime != 0) {
			if (stopTime == 0) stopTime = GLLib.getCurrentTime();
			recordSample(stopTime - startTime);
			startTime = 0;
			count++;
			if (currentGroup >= 0) {
				groupCounts.set(currentGroup, new Integer(groupCounts.get(currentGroup).intValue() + 1));
			}
		}
	}
	
	/**
	 * Orders larger maxTime first; a null argument compares as 1.
	 */
	public int compareMaxTo(TimerStat t) {
		int res = 1;
		if (t != null) {
			if (maxTime == t.maxTime) res = 0;
			else if (maxTime > t.maxTime) res = -1;
		}
		return res;
	}
	
	/**
	 * Because of the cast, an argument that is not a TimerStat throws ClassCastException.
	 */
	@Override
	public int compareTo(Object o) {
		return compareMaxTo((TimerStat)o);
	}
	
	/**
	 * Two stats with equal names are equal, whatever their times.
	 */
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TimerStat) {
			return name.equals(((TimerStat)obj).name);
		} else {
			return super.equals(obj);
		}
	}
	
	public int getCount() {
		return count;
	}
	
	@Override
	public String toString() {
		String str = name + 
				"\nSum: " + totalTime + " Count:" + count + 
				"\nMax: " + maxTime + " Avg: " + average() + " Min: " + minTime +
				"\nReal: ";
		StringBuffer appendable = new StringBuffer();
		for (int x = 0; x < realTimes.size(); x++) {
			appendable.append(realTimes.get(x));
			if (x < realTimes.size() - 1) appendable.append("; ");
		}

		if (groupCounts.size() > 0) {
			appendable.append("\nNumber of events by groups: ");
			for (int x = 0; x < groupCounts.size(); x++) {
				appendable.append(groupCounts.get(x));
				if (x < groupCounts.size() - 1) appendable.append("; ");
			}
		}
		str += appendable.toString();
		return str;
	}
}
