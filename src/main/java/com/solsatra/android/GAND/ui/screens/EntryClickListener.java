/*
 * Callback run when a row of the entry list is picked. It looks up the chosen entry on the owning
 * screen, starts a score run for it, and configures the shared OnlineMatchState with the entry's
 * group, level and count. It then pushes that state onto the GameStateManager stack.
 */
package com.solsatra.android.GAND.ui.screens;

import com.solsatra.android.GAND.score.entry.ResultInfo;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.online.RequestCallback;

class EntryClickListener implements RequestCallback 
{

    /**
     * Owning list screen; the callback reads the entries its most recent buildRows laid out.
     */
    final EntryListScreen outer;

    EntryClickListener( EntryListScreen entryListScreen )
    {
        this.outer = entryListScreen;
    }

    @Override
    public void error( int arg0 )
    {
    }

    @Override
    public void onSuccess( Object item )
    {
        // The item must be an Integer row index, or the cast throws; getEntry mirrors it for
        // right-to-left layouts so it matches the reversed rows.
        ResultInfo entry = outer.getEntry( (Integer) item );
        outer.saveEntry( entry );
        OnlineMatchState gameState = OnlineMatchState.getInstance();
        gameState.setOnlineMatch( false );
        gameState.setGameMode( 3 );
        int     groupId   = entry.payload.getGroupId();
        int     levelIdx  = entry.payload.getLevelIndex();
        int     times     = entry.count;
        gameState.setMatch( groupId, levelIdx,
                times, entry.payload, entry.count );
        GameStateManager si = GameStateManager.getInstance();
        si.pushWithReason( gameState, 0, Strings.getString( 38 ) );
    }
}
