/*
 * Node in a tree of named timer calls. addChild links the child back to this node and keeps only
 * the newest GameSettings.reconnectDelay children, dropping the oldest first.
 */
package com.solsatra.gllib;

import com.solsatra.gllib.config2.GameSettings;
import java.util.ArrayList;

public class TimerNode {

	private String nodeName;
	private TimerNode parent;
	private int depth;

	private ArrayList<TimerNode> children;
	
	public TimerNode(String nodeName, int depth) {
		this.nodeName = nodeName;
		this.depth = depth;
		children = new ArrayList<TimerNode> ();
	}
	
	public TimerNode getParent() {
		return parent;
	}
	
	public void addChild(TimerNode t) {
		t.parent = this;
		if (children.size() >= GameSettings.reconnectDelay) {
			children.remove(0);
		}
		children.add(t);
	}
	
	public String getName() {
		return nodeName;
	}
}
