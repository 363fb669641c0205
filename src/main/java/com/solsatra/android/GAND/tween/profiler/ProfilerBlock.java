/*
 * Tracks one named timing node: a running total of time, a recording flag with its start stamp, a
 * parent link, and two lists (children and siblings) that shape the tree the profiler draws.
 * startRecording and stopRecording bracket an interval and add the GLLib.getCurrentTime difference
 * to totalTime, while addTime charges time measured elsewhere. computeRows walks the tree to count
 * the bar rows each block needs.
 */
package com.solsatra.android.GAND.tween.profiler;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.Vector;

public class ProfilerBlock 
{
    public long totalTime;
	public long startTime;

    public Vector children;
    public Vector siblings;
    public ProfilerBlock parent;
	
	public int depth;
	public int totalRows;
	public int maxChildRows;
	
	public String name;

    public int color;
    
    private boolean recording;

	public String getName(){return name;}
	public boolean isRecording(){return recording;}

	public void stopRecording()
	{
		if(!recording)
			MiscUtils.logTagged("PROFILE", "ProfilerBlock.StopRecording() ERROR! - Block '"+name+"' is not recording! (no cal to StartRecording() in this block)");
		
		// Elapsed time is in whatever units GLLib.getCurrentTime returns, and the add runs even
		// when the flag was already clear, after only the log line.
		totalTime += GLLib.getCurrentTime() - startTime;
		recording = false;
	}
	
	/**
	 * Children share one band as tall as the tallest child, and each sibling adds one row for
	 * itself plus its own rows. Example: children with 2 and 0 rows and one sibling with 1 row
	 * give maxChildRows 2 and totalRows 2 + 1 + 1 = 4.
	 */
	public void computeRows()
	{
		this.totalRows = siblings.size();//add sum siblings
		this.maxChildRows = 0;
		
		for(int i=children.size()-1; i>=0; i--)
		{
            ProfilerBlock block = (ProfilerBlock) children.elementAt(i);			
			block.computeRows();
			if(block.totalRows > this.maxChildRows)
			{
				this.maxChildRows = block.totalRows;
			}
		}
		
		this.totalRows = this.maxChildRows;
		
		for(int i=siblings.size()-1; i>=0; i--)
		{
            ProfilerBlock block = (ProfilerBlock) siblings.elementAt(i);
			block.computeRows();
			this.totalRows = this.totalRows + 1 + block.totalRows;
		}		
	}
	
	public void addTime( long timeToAdd)
	{
		totalTime += timeToAdd;
	}
	
	public void setParent( ProfilerBlock newParent)
	{
        parent = newParent;
	}
	
	/**
	 * Duplicates are ignored, so repeated adds leave a single entry.
	 */
	public void addChild( ProfilerBlock newChild)
	{
		if(!children.contains(newChild))
        {
            children.addElement(newChild);
        }
	}
	
	public void removeChild( ProfilerBlock blockToRemove)
	{
		children.removeElement(blockToRemove);	
	}
	
	public boolean hasChild( ProfilerBlock blockToLookFor)
	{
		return children.contains(blockToLookFor);
	}
	
	public void addSibling( ProfilerBlock newSibling)
	{		
		if(!siblings.contains(newSibling))
        {
            siblings.addElement(newSibling);
        }
	}
	
	public void removeSibling( ProfilerBlock blockToRemove)
	{
		siblings.removeElement(blockToRemove);
	}
	
	/**
	 * Profiler passes the recording stack size as the depth, and its hierarchy logic compares
	 * depths between blocks.
	 */
	public void startRecording( int newDepth)
	{
		recording = true;
		startTime = GLLib.getCurrentTime();
		
		// depth is the size of the recording stack
		depth = newDepth;
	}
}
