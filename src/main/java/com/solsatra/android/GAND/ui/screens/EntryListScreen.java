/*
 * Builds a scrolling list of mission entries for the current game type and turns a picked row into
 * a match start. onInit sets the title, loadEntries collects matching events into entries, and
 * buildRows fills the row widgets of layer 134 and binds the listeners. EntryClickListener later
 * calls getEntry and saveEntry with the chosen row index. For the right-to-left language, rows are
 * filled backwards and getEntry mirrors the index, so those two parts must stay in step. onHide
 * syncs the dot bar and a scrollbar to the scroll position.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.math.Vector3;
import com.solsatra.android.GAND.online.ManagerHolder;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.score.ScoreManager;
import com.solsatra.android.GAND.score.entry.ResultInfo;
import com.solsatra.android.GAND.states2.DistrictScreen;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.ui.ButtonWidget;
import com.solsatra.android.GAND.ui.DotScrollBar;
import com.solsatra.android.GAND.ui.GuiLayer;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.MissionSlot;
import com.solsatra.android.GAND.ui.ScrollContainer;
import com.solsatra.android.GAND.ui.SpriteItem;
import com.solsatra.android.GAND.ui.TextArea;
import com.solsatra.android.GAND.world.Event;
import com.solsatra.android.GAND.world.EventIterator;

import java.util.ArrayList;

public class EntryListScreen extends GuiLayer
{

	// Entries shown in the list
	private ArrayList<ResultInfo>	entries;
	// Scrollbar
	private ScrollContainer	    scrollBar;
	/**
	 * One dot per row is added in buildRows, and onHide selects the dot matching the scroll
	 * position.
	 */
	private DotScrollBar progressBar;

	public EntryListScreen()
	{
		super( 50 );
	}

	public EntryListScreen( int id, short[][] os )
	{
		super( id, os );
	}

	/**
	 * The same menu gets both the fire callback that starts a match and a slot-select element;
	 * this runs once, after every row is filled.
	 */
	private void bindListeners( NumPadMenu menu )
	{
		menu.setFireListener( new EntryClickListener( this ) );
		menu.addElement( new SlotSelectListener(this ) );
	}

	/**
	 * Group, level and count are narrowed to short for startRun, so values outside the short range
	 * wrap.
	 */
	void saveEntry( ResultInfo item )
	{
		short groupId   = (short) item.payload.getGroupId();
		short levelIdx  = (short) item.payload.getLevelIndex();
		short missionId = (short) item.count;
		ScoreManager.getInstance().startRun( groupId, levelIdx, missionId );
	}


	/**
	 * Keeps events whose mission slot reports kind 5 for the event id and whose int value A equals
	 * pos, the game type from onInit; an entry is enabled when the event has at least one level.
	 * Row order follows the provider's iteration order.
	 */
	private void loadEntries( int pos )
	{
		entries = new ArrayList<ResultInfo>();
		EventIterator eventIter = ManagerHolder.getProvider().iterator();
		while( eventIter.hasNext() )
		{
			Event e = eventIter.nextEvent();
			MissionSlot ms = DistrictScreen.getInstance().getItemSprite(e.getDistrictId(), e.getNeighbourhoodId() );
			if (ms.getKind( e.getId() ) == 5)
			{
				if( ms.getIntValueA( e.getId() ) == pos )
				{
					entries.add( new ResultInfo( ms, e.getId(), e.getLevelCount() >= 1 ) );
				}
			}
		}		
	}

	/**
	 * Spreads rows over frames from 117 by 10*counter/size: with 4 rows, counters 0..3 give 0, 2,
	 * 5, 7, so frames 117, 119, 122, 124. It is only called inside the row loop, so size is not
	 * zero there.
	 */
	private int getRowY(int counter)
	{
		return 117 + (10 * counter / entries.size());
	}
	
	/**
	 * Same spread as getRowY, applied to text ids starting at 10499.
	 */
	private int getRowTextId(int counter)
	{
		return 10499 + (10 * counter / entries.size());
	}

	private void buildRows()
	{
		// Sized to the row count with snapping on, so scroll stops line up with rows.
		scrollBar = getScrollData( 1 );
		scrollBar.init(entries.size() );
		scrollBar.setSnapEnabled(true );
		progressBar = getDotScrollBar(4 );

		GuiLayer list = LayerManager.getLayer( 134 );
		int rows = entries.size();
		int id   = 1;
        int incr = 11;

        // right-to-left layout fills the rows from the last one
        if(Strings.getLanguage() == 17) {
            // Each row is a block of 11 widget ids; with 3 rows, id starts at 23 and steps -11 to
            // 12 and then 1, so entry 0 lands in the last block.
            id = (rows - 1) * incr + 1;
            incr = - incr;
        }

        for( int i = 0; i < rows; ++i )
            {

                // One dot per row, so progressBar.size() equals the row count when onHide reads
                // it.
                progressBar.addDot(106,107);

            // The widgets below are addressed by fixed offsets inside the current row's 11-id
            // block.
            ResultInfo entry = entries.get(i);

            // Images
            SpriteItem     image   =  list.getGraphItem(    id + 0 );
            // Labels
            TextArea       label   =  list.getTextArea(     id + 1 );
            // Actions
            ButtonWidget   action  =  list.getButton(       id + 8 );
            TextArea labelText  =  list.getTextArea( id + 4 );
            SpriteItem moneyRect = list.getGraphItem( id + 5 );
            TextArea moneyText = list.getTextArea( id + 7 );
            TextArea lockedText = list.getTextArea( id + 6 );
            ButtonWidget lockedButton = list.getButton(id + 2);
            // Holds the reason for a locked item
            TextArea lockedReason = list.getTextArea(id + 9);

            // Image sprite and frame come from the payload's default attributes 6 and 7.
            image.setSpriteId  ( entry.payload.getDefaultAttribute( 6 ) );
            image.setFrameId  ( entry.payload.getDefaultAttribute( 7 ) );

            String title = ManagerHolder.getProvider().getNeighbourhood(entry.payload.getGroupId(),entry.payload.getLevelIndex() ).getName();
            label.setString( title );

			labelText.setString(Strings.getString(getRowTextId(i)));

			 moneyRect.setFrameId(getRowY(i));

			 // For right-to-left, the money rectangle is turned by pi and its position is moved by
			 // its width and height to offset the half-turn.
			 if( Strings.getLanguage() == 17) {
				 moneyRect.setRotation( (float) Math.PI);
				 Vector3 posX = moneyRect.position;
				 posX.x = posX.x + moneyRect.getWidth();
				 Vector3 posY = moneyRect.position;
				 posY.y = posY.y + moneyRect.getHeight();
			 }

			int moneyNum = ScoreManager.getInstance().scoreOf((short) entry.payload.getGroupId(), (short) entry.payload.getLevelIndex(), (short) entry.count );
            moneyText.setString(Strings.formatNumber(moneyNum));

            // The locked reason is string 232 with the neighbourhood title at '%' and this
            // screen's title text at '$'.
            String str = Strings.getStringWith( 232, title, '%' );
            lockedReason.setString(Strings.replaceMarkers( str, '$', new String[]{ getTextArea( 3 ).getString() } ));

			// Enabled rows show the action, label, money and locked-text widgets; disabled rows
			// show only the locked reason, with a black tint and a smaller label size.
			action.setVisible( entry.enabled );
            lockedButton.setEnabled(entry.enabled);

            lockedReason.setVisible( !entry.enabled );
            labelText.setVisible( entry.enabled );
 			moneyRect.setVisible( entry.enabled );
 			lockedText.setVisible( entry.enabled );
			moneyText.setVisible( entry.enabled );

            if (entry.enabled) {
                image.setPressed2(false);
                label.setMaxSize( 5 );
            } else {
                image.setPlainColor( 0, 0, 0, 255 );
                label.setMaxSize( 2 );
            }

            id += incr;
		}


        // Layer 134 must be a NumPadMenu or this cast throws.
        bindListeners( (NumPadMenu) list );

        if( Strings.getLanguage() == 17) {
			// Right-to-left starts scrolled to the last index, where entry 0 was placed.
			scrollBar.scrollToIndex(entries.size()-1);
		}
        list.layoutChildren();
    }

    /**
     * Mirrors id within list: with size 4, id 1 becomes 3 - 1 = 2. It returns null for a null list
     * or an id outside 0..size-1.
     */
    public ResultInfo findEntry( int id, ArrayList<ResultInfo> list )
	{
		ResultInfo rc = null;
		if( list != null )
		{
			int size = list.size();
			if( ( id > -1 ) && ( id < size ) )
			{
				id = --size - id;
				rc = list.get( new Integer( id ) );
			}
		}
		return rc;
	}

    protected ResultInfo getEntry( Integer idx )
	{
        // Row indexes map straight to entries except for right-to-left, where findEntry mirrors
        // them to match the reversed layout.
        return  Strings.getLanguage() == 17? findEntry( idx, entries ) : entries.get( idx );
	}

	@Override
	public void onInit()
	{
		OnlineMatchState gameState = OnlineMatchState.getInstance();

        int pos = gameState.getGameType();
		// Game type 7 uses title string 127; any other type uses 128.
		int textId = pos == 7 ? 127 : 128;
		String title = Strings.getString( textId );
		TextArea labelTitle = getTextArea( 3 );
		labelTitle.setString( title );

		// loadEntries must run before buildRows, which sizes the scroll data and rows from
		// entries.
		loadEntries( pos );		 
		buildRows();
	}

	@Override
	public void onHide()
	{
        // Maps scroll percent onto a dot index: with 5 dots at 50%, 50*4/100 = 2. It relies on
        // buildRows having set both bars.
        progressBar.setSelectedIndex( scrollBar.getScrollPercentX() * ( progressBar.size() - 1 )  / 100 );

		getScrollbar( 5 ).setProgressPercent( getScrollData( 1 ).getScrollPercentX() );
	}
}
