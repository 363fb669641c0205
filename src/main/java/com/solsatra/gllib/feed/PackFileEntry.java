/*
 * Holds a single mutable file name, used for DLC table-of-contents entries.
 */
package com.solsatra.gllib.feed;

public class PackFileEntry {

	private String	name;

	public PackFileEntry(String name){
		setName(name);
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
