package com.solsatra.android.GAND.tween.profiler;

import com.solsatra.android.GAND.device.GameSettings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.font.TextRenderer;

import java.util.Vector;

/**
 * Timing blocks live in two buffers. Recording uses blocks[currentBuffer] and drawing reads
 * blocks[1-currentBuffer], so a frame is always drawn from the buffer that is not being recorded.
 */
public class Profiler 
{
    /**
     * Only the first blockCount entries of either buffer are searched or drawn.
     */
    private static ProfilerBlock blocks[][] = new ProfilerBlock[2][];
	private static int currentBuffer = 0;
	private static int blockCount;
	/**
	 * Holds the blocks currently recording, with the innermost one last. Its size becomes the
	 * depth of a newly started block.
	 */
	private static Vector recordingStack = new Vector(20);
	private static ProfilerBlock[] rootBlocks = null;
	private static int drawY;
	private static boolean useNanoTime = true;

    /**
     * Draws nested bars for one block of the drawing buffer. In offline mode, time spent drawing
     * is charged to the "_PROFILER_" block.
     */
    public static void drawBlockByIndex( int blockIndex, int xO, int yO, int width, int rowHeight, long parentTime)
	{
        if(GameSettings.isOfflineMode())
			beginBlockRecording("_PROFILER_");
		
        int backBuffer = 1-currentBuffer; 
        
        ProfilerBlock block = blocks[backBuffer][blockIndex];
        // Row counts must be refreshed before drawing, because drawBlockBars sizes each rectangle
        // from totalRows and maxChildRows.
        block.computeRows();
		drawBlockBars( block, xO, yO, width, rowHeight, parentTime);
		
		if(GameSettings.isOfflineMode())
			endBlockRecording("_PROFILER_");
	}
	
	public static void drawSimpleTimes( int blockIndex, int yO, int rowHeight, TextRenderer font)
	{
        if(GameSettings.isOfflineMode())
			beginBlockRecording("_PROFILER_");
		
        int backBuffer = 1-currentBuffer; 
        ProfilerBlock block = blocks[backBuffer][blockIndex];
		
		// The index must be below blockCount, and the block must exist.
		if(block!=null && (blockIndex<blockCount))
		{
			if(font!=null)
			{
				// start drawing from top-left corner
                Profiler.drawY = yO;

				// begin the recursive block draw
				drawBlockTimes( block, rowHeight, font, 0);
				
				if(GameSettings.isOfflineMode())
					endBlockRecording("_PROFILER_");
			}
			else
			{
				MiscUtils.logTagged("PROFILE_ERROR", "Profiler.DrawProfileSimpleTimes() ERROR - Font is null!");
				
				if(GameSettings.isOfflineMode())
					endBlockRecording("_PROFILER_");
			}
		}
		else
		{
			MiscUtils.logTagged("PROFILE_ERROR", "Profiler.DrawProfileSimpleTimes() ERROR - Bad block index ("+blockIndex+")");
			
			if(GameSettings.isOfflineMode())
				endBlockRecording("_PROFILER_");
		}
	}	
	
	/**
	 * Draws a block as a rectangle, with its children side by side inside it and its siblings in
	 * rows below the children. A block with no recorded time is not drawn.
	 */
	private static void drawBlockBars( ProfilerBlock block, int xO, int yO, int width, int rowHeight, long parentTime)
	{
		// Every call removes 8, and children receive the reduced value, so each nesting level is 8
		// pixels shorter. For example, 40 becomes 32 here and 24 in a child.
		rowHeight-= 8;
		
		if(block==null)
		{
			MiscUtils.logTagged("PROFILE_ERROR", "Profiler.DrawProfilerBlock() ERROR - Block is null!");
			return;
		}
		else
		{
			if(block.totalTime>0)
			{
				int nChildren = block.children.size();
                int nSiblings = block.siblings.size();

				// Scales the width by this block's share of parentTime. For example, width 300,
				// totalTime 5 and parentTime 20 give 75. A negative parentTime keeps the given
				// width.
				if(parentTime>=0)
					width = (int)((width * (block.totalTime))/ parentTime);

				GLLib.setColor(block.color);
                // Height is one row plus totalRows extra rows of rowHeight+4. For example,
                // rowHeight 32 and totalRows 2 give 40 + 2*36 = 112.
                GLLib.fillRect(xO, yO, width, (rowHeight+8) + (block.totalRows*(4+rowHeight)) );
				
				int currentX = xO + 4;
				// Leaves a 4-pixel margin on each side.
				int mainBarWidth = width-8;
				int currentY = (yO+4);

				for(int i=0; i<nChildren; i++)
				{
                    ProfilerBlock bloc2 = (ProfilerBlock) block.children.elementAt(i);
					// Each child gets width in proportion to its time. For example, an inner width
					// of 292 and a child with 10 of 40 give 73. Integer division rounds down, so
					// the children may not fill the bar.
					int cWidth = (int)((mainBarWidth * (bloc2.totalTime))/ (block.totalTime));
					
					drawBlockBars( bloc2, currentX, currentY, cWidth, rowHeight, -1);

					currentX+=cWidth;
				}

                // Siblings start below the tallest child subtree.
                currentY += (4 + rowHeight) * (block.maxChildRows);

				for(int i=0; i<nSiblings; i++)
				{
                    ProfilerBlock bloc2 = (ProfilerBlock) block.siblings.elementAt(i);
					int cWidth = (int)((mainBarWidth * (bloc2.totalTime))/ (block.totalTime));
					
					// Each sibling takes its own row at the left margin.
					currentY += 4 + rowHeight;
					drawBlockBars(bloc2, xO + 4, currentY, cWidth ,rowHeight, -1);
					currentY += ((4 + rowHeight) * (bloc2.totalRows));
				}
			}

		}
	}
	
	/**
	 * Prints one line per block, with children and siblings one depth deeper and indented by
	 * rowHeight per depth. drawY is shared across the recursion, so it must be set before the
	 * first call.
	 */
	public static void drawBlockTimes( ProfilerBlock block, int rowHeight, TextRenderer font, int depth)
	{
		GLLib.setColor(block.color);		
		GLLib.fillRect(0.0F, drawY, rowHeight, rowHeight);


		// Integer division, so 16500000 prints as "16 ms".
		font.drawTextAligned(  block.name + " : " + block.totalTime/1000000L + " ms", (depth+1) * (rowHeight), (drawY), 20 );
		
		drawY += rowHeight;
	
		int nChildren = block.children.size();
        int nSiblings = block.siblings.size();

        for(int i=0; i<nChildren; i++)
		{
            ProfilerBlock bloc2 = (ProfilerBlock) block.children.elementAt(i);
			drawBlockTimes( bloc2, rowHeight, font, depth + 1);
		}
		
		for(int i=0; i<nSiblings; i++)
		{
            ProfilerBlock bloc2 = (ProfilerBlock) block.siblings.elementAt(i);
			drawBlockTimes( bloc2, rowHeight, font, depth + 1);
		}		
	}
	
	/**
	 * Starts timing a block that already exists in the current buffer, and silently ignores
	 * unknown names. The time spent in this method is charged to "_PROFILER_", so that block must
	 * be present.
	 */
	public static void beginBlockRecording( String blockName)
	{
        int backBuffer = currentBuffer; 
		ProfilerBlock blockProf = Profiler.findBlock(backBuffer, "_PROFILER_");

		long lTemp;
		if(useNanoTime)
			lTemp = GLLib.getCurrentTime();
		else
			lTemp = GLLib.getCurrentTime()*1000000L; 
		
		// Step 1: look for the specified block - if it doesn't exist, we return
		ProfilerBlock block = null;
		block = Profiler.findBlock(backBuffer, blockName);
		
		if(block==null)//doesn't exist
		{
			// the time spent in this call is charged to the _PROFILER_ block
			if(useNanoTime)
				blockProf.addTime(GLLib.getCurrentTime()-lTemp);
			else
				blockProf.addTime(GLLib.getCurrentTime()*1000000L -lTemp);
			
			return;
		}
		
		// Step 2: if block exists, it's probably being recalled, so we check the recording status
		if(block.isRecording())
		{
			MiscUtils.logTagged("PROFILE_ERROR", "Profiler.BeginBlockRecording() ERROR - Block '" + blockName + "' is already recording!");
			
			if(useNanoTime)
				blockProf.addTime(GLLib.getCurrentTime()-lTemp);
			else
				blockProf.addTime(GLLib.getCurrentTime()*1000000L -lTemp);
			
			return;
		}
		
		// Step 3: setup the block and start recording the time
		block.startRecording(recordingStack.size());
		
		// Setup the block in the hierarchy
			ProfilerBlock currentRecParent = null;
			
			// The new parent is the innermost recording block, or null when nothing is recording.
			if(recordingStack.size()>0)
				currentRecParent = (ProfilerBlock) recordingStack.elementAt(recordingStack.size()-1); // get the latest recording block
			
			// check if this block is the root block or other block(
			if(block.parent==null)// root block
			{
				// add current parent to this block and add as child to parent
				block.setParent(currentRecParent); // add current parent to block
				
				if(currentRecParent!=null) // if there's a parent for this block, add it as child
					currentRecParent.addChild(block);
			}
			else // if this block already has a parent
			{
				// When a block starts under a different parent than last time, the tree is
				// rearranged by comparing the two parents' depths.
				if(block.parent!=currentRecParent) // if these aren't equal...
				{
					// if these are both brothers, then we must move "block" to the siblings list of his GrandParent
					if(block.parent.depth==currentRecParent.depth)
					{
						block.parent.removeChild(block); // remove from child's list of this bloc's parent
						block.parent.parent.addSibling(block); // add to sibling's list of this bloc's grandparent
					}
					else if(block.parent.depth<currentRecParent.depth) // this block has a parent "above" it in hierarchy
					{
						if(block.parent.hasChild(block))
						{
							block.parent.removeChild(block);
							block.parent.addSibling(block);
						}
					}
					else if(block.parent.depth>currentRecParent.depth) // this block is lower in hierarchy that the currentRecParent
					{
						
						// we check the type of relationship: child or sibling, and we remove it from that list
						if(block.parent.hasChild(block))
							block.parent.removeChild(block);
						else
							block.parent.removeSibling(block);
						block.setParent(currentRecParent);
						
						currentRecParent.addSibling(block); // add this block to sibling's list of its parent
					}
				}
			}

		// Step 4: If all went OK, add the block to the recording stack
		recordingStack.addElement(block);

		if(useNanoTime)
			blockProf.addTime(GLLib.getCurrentTime() -lTemp);
		else
			blockProf.addTime(GLLib.getCurrentTime()*1000000L -lTemp);			
	}

	/**
	 * Ending a block that is not on top of the stack is logged and ignored, so blocks must end in
	 * the reverse order they began.
	 */
	public static void endBlockRecording( String blockName)
	{
		long lTemp;
		if(useNanoTime)
			lTemp = GLLib.getCurrentTime();
		else
			lTemp = GLLib.getCurrentTime()*1000000L; 		
		
		int backBuffer = currentBuffer; 
		ProfilerBlock blockProf = Profiler.findBlock(backBuffer, "_PROFILER_");
		
		ProfilerBlock block = Profiler.findBlock(backBuffer, blockName);
		
		if(block==null) // if block doesn't exists, exit
		{
			MiscUtils.logTagged("PROFILE_ERROR", "Profiler.EndBlockRecording() ERROR - Block with name '" + blockName + "' not found!");
			
			if(useNanoTime)
				blockProf.addTime(GLLib.getCurrentTime()-lTemp);
			else
				blockProf.addTime(GLLib.getCurrentTime()*1000000L -lTemp);			
			
			return;
		}
		
		if(!block.isRecording())
		{
			MiscUtils.logTagged("PROFILE_ERROR", "Profiler.EndBlockRecording() ERROR - Block '" + blockName + "' is not being recorded via StartBlock!");
			
			if(useNanoTime)
				blockProf.addTime(GLLib.getCurrentTime()-lTemp);
			else
				blockProf.addTime(GLLib.getCurrentTime()*1000000L -lTemp);					
			
			return;
		}
		
		ProfilerBlock currentRecBlock = null;
		
		if(recordingStack.size()>0)
			currentRecBlock = (ProfilerBlock) recordingStack.elementAt(recordingStack.size()-1);
		
		if((currentRecBlock!=null)&&(block!=currentRecBlock))// if these block are different, show warning
		{
			MiscUtils.logTagged("PROFILE_ERROR", "Profiler.EndBlock() ERROR - Block '" + blockName + "' is not the latest block being recorded (it is '" + currentRecBlock.getName() + "')!");
			
			if(useNanoTime)
				blockProf.addTime(GLLib.getCurrentTime()-lTemp);
			else
				blockProf.addTime(GLLib.getCurrentTime()*1000000L -lTemp);			
			
			return;
		}
		
		if(recordingStack.size()>0)
			recordingStack.removeElementAt(recordingStack.size()-1);
		
		block.stopRecording();
		
		if(useNanoTime)
			blockProf.addTime(GLLib.getCurrentTime()-lTemp);
		else
			blockProf.addTime(GLLib.getCurrentTime()*1000000L -lTemp);										
	}
	
	/**
	 * Searches from the last entry down, so with duplicate names the higher index wins. Names are
	 * compared with ==, so callers must pass the same String instance, such as the same literal.
	 */
	public static ProfilerBlock findBlock( int bufferIndex, String blockName)
	{
        ProfilerBlock block = null;

        ProfilerBlock[] tempBufferArray = blocks[bufferIndex];
		for(int i=blockCount-1; i>=0; i--)
		{
			if(tempBufferArray[i].name==blockName)
			{
				block = tempBufferArray[i];
				break;
			}
		}
		
		return block;
	}
}
