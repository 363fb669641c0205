/*
 * Times named sections and tracks how they nest. beginTimer restarts or creates a TimerStat in the
 * shared timers map and pushes a TimerNode under currentNode. endTimer finishes the stat and
 * returns to the matching node's parent. Both do nothing unless enabled and
 * GameSettings.enableFastForward are set.
 */
package com.solsatra.gllib;

import com.solsatra.gllib.config2.GameSettings;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class Profiler {
	
	private static HashMap<String, TimerStat> timers;
	
	private static TimerNode currentNode;
	private static ArrayList<String> pendingStops;
	
	private static boolean started = false;
	private static boolean enabled;
	private static int eventCount = 0;
	
	/**
	 * Sets started even when nothing is timed yet, so timers created later open their first group
	 * at once.
	 */
	public static void startAll() {
		started = true;
		if (timers == null || !enabled) return;
		Iterator<TimerStat> it = timers.values().iterator();
		while (it.hasNext()) {
			TimerStat t = it.next();
			t.startGroup();
		}
	}
	
	public static void beginTimer(String name) {
		if (!enabled || !GameSettings.enableFastForward) return;
		TimerStat t;
		if (timers.containsKey(name) ) {
			t = timers.get(name);
			t.stop();
		} else {
			t = new TimerStat(name);
			timers.put(name, t);
			if (started) t.startGroup();
		}
		
		if (currentNode == null) {
			currentNode = new TimerNode(name, 0);
		} else {
			TimerNode node = new TimerNode(name, t.getCount() - 1);
			currentNode.addChild(node);
			currentNode = node;
		}
		eventCount++;
	}

	public static void endTimer(String name) {
		if (!enabled || !GameSettings.enableFastForward) return;
		if (!timers.containsKey(name)) return;
		timers.get(name).finish();
		
		TimerNode node = currentNode;
		boolean ok = false;
		if (pendingStops != null) {
			ok = pendingStops.remove(name);
		}
		// Example: begin A, begin B, end A leaves currentNode null and pendingStops holding B, so
		// a later end B only removes that entry.
		if (!ok) {
			// Climbs to the nearest open node with this name and makes its parent current. Each
			// level passed adds that node's name to pendingStops.
			while (node != null) {					
				if (node.getName().equals(name)) break;
				if (pendingStops == null) pendingStops = new ArrayList<String>();
				pendingStops.add(node.getName());
				node = node.getParent();
			}
			if (node != null) currentNode = node.getParent();
		}
	}
}
