/*
 * Holds one remote file's metadata and its byte content, which append grows chunk by chunk while
 * counting bytes and chunks. Version labels are kept in two places: a fixed version field read by
 * getVersion, and a separate list filled by addVersion whose last entry getLatestVersion returns.
 * The setters and getters do no checks of their own.
 */
package com.solsatra.gllib.cloud;

import java.util.Vector;

public class CloudRecord {
	
	private byte type; // file type
	private long size; // file size
	private String uri;
	private String fileName; // remote file name
	private String version = "1";
	private String author = "anonymous"; // file author
	private long totalBytes = 0; // bytes appended so far
	private int chunkCount = 0; // chunks appended so far
	private Vector versions = new Vector();
	private DataBlob content = new DataBlob();
	private long timestamp; // upload time, ms
	private String description;
	
	public byte getType() {
		return type;
	}
	public String getAuthor() {
		return author;
	}
	public long getSize() {
		return size;
	}
	
	public DataBlob getContent() {
		return content;
	}
	
	public String getFileName() {
		return fileName;
	}
	
	/**
	 * Vector.lastElement throws NoSuchElementException when addVersion has never been called.
	 */
	public String getLatestVersion() {
		return (String) versions.lastElement();
	}
	
	public String getVersion() {
		return version;
	}
	
	public String getUri() {
		return uri;
	}
	
	/**
	 * Grows content by copying the old bytes out, allocating an array of the combined length,
	 * copying them back and then placing the new chunk after them. For example, 10 stored bytes
	 * plus a 4-byte chunk give a 14-byte array with the chunk starting at index 10. The first call
	 * allocates straight from the chunk. blob.data must not be null.
	 */
	public void append(DataBlob blob) {
		if (content.data != null) {
			int old = content.data.length;
			int current = old + blob.data.length;
			byte[] tmp = new byte[old];
			System.arraycopy(content.data, 0, tmp, 0, old);		
			content.data = new byte[current];
			System.arraycopy(tmp, 0, content.data, 0, old);		
			// append
			System.arraycopy(blob.data, 0, content.data, old, blob.data.length);										
		} else {
			content.data = new byte[blob.data.length];
			System.arraycopy(blob.data, 0, content.data, 0, blob.data.length);										
		}
		totalBytes += blob.data.length;
		chunkCount++;		
	}
	
	public void setSize(long num) {
		size = num;
	}
	public void setType(byte newType) {
		type = newType;
	}
	public void setUri(String value) {
		uri = value;
	}
	
	public void setFileName(String name) {
		fileName = name;
	}
	
	public void addVersion(String newVersion) {
		versions.addElement(newVersion);
	}
	
	public void setAuthor(String guy) {
		author = guy;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long time) {
		timestamp = time;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String text) {
		description = text;
	}
}
