/*
 * Resets the table for a new round. When the sender is another player, the receiver reseeds
 * MathUtils with OnlineManager.lastSyncTime and answers with a StartGameMessage that carries that
 * same time. On every path the TCP flag and the tutorial-done state are then cleared.
 */
package com.solsatra.android.GAND.online.message;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.math.MathUtils;
import com.solsatra.android.GAND.shop.ShopManager;

public class ResetTableMessage extends NetMessage {
    
    public ResetTableMessage() {
        super( RESET_TABLE );
    }

    public static NetMessage create() {
        return new ResetTableMessage();
    }
    
    @Override
    public void process() {
        super.process();
        
        // When the sender equals the local online id, the reseed and the reply are skipped and
        // only the two resets below run.
        if ( !this.sender.equals( OnlineManager.getInstance().getOnlineId() ) ) {
            MathUtils.setSeed( OnlineManager.lastSyncTime );
            
            StartGameMessage startMessage = new StartGameMessage( OnlineManager.getInstance().getOnlineId(),
                OnlineManager.getInstance().getLevel2(),
                ShopManager.findSelectedStick(),
                OnlineManager.lastSyncTime,
                0, 0 );
            OnlineManager.getInstance().sendMessage( startMessage );
        }
        
        OnlineManager.getInstance().setTcpFlag( false );
        Arena.getInstance().setTutorialDone( false );
    }
}
