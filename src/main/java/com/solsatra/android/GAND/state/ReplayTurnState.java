/*
 * Settles a repeated turn once all balls stop. It clears and expires power-ups, and if
 * resolveColorCheck returns false it either keeps control through ControlPanelScene when
 * activePowerA is 1 or passes the turn on. Mode 0 also notifies the peer first. exit places the
 * pieces.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.online.message.BallStateCheck;
import com.solsatra.android.GAND.online.OnlineManager;

import java.io.Serializable;

public class ReplayTurnState extends GameState implements Serializable
{
	
	static ReplayTurnState instance = null;
	
	private ReplayTurnState()
	{
		
		
	}
	
	public static ReplayTurnState getInstance()
	{
		createInstance();
		
		return instance;
	}
	
	private synchronized static void createInstance()
	{
		if(instance == null)
		{
			instance = new ReplayTurnState();
		}
	}
	
	@Override
	void enter()
	{
		if(Arena.getInstance().isHost)
			Arena.getInstance().myHits++;
	}
	
	@Override
	void update()
	{
		if(BallRenderer.isAllStopped())
		{
			if(Arena.getInstance().isHost)
				Arena.getInstance().network.stopTiming();
			int GameMode = OnlineMatchState.getInstance().getGameMode();
			// Power-up 0 is cleared unless attackDone is false and the target piece is inactive.
			if(!Arena.getInstance().attackDone)
			{
				if(Arena.getTargetPiece().isActive())
					Arena.getInstance().clearPowerUp(0);
			}
			else
			{
				Arena.getInstance().clearPowerUp(0);
			}
			
			Arena.getInstance().expirePowerUp(0);
			if(!Arena.getInstance().resolveColorCheck())
			{
				BallStateCheck ball;
				
				switch(GameMode)
				{
					// Mode 0 sends code -1 with the first flag true, then continues into the
					// shared block used by modes 1 to 3.
					case 0:
					{
						ball = new BallStateCheck(-1, true, false, false, false, false, false, false);
						OnlineManager.getInstance().sendMessage(ball);
						// fall through
					}
					case 1:
					case 2:
					case 3:
					{
						Arena.getInstance().resetTimeLimit();
						Arena.currentScene = null;
						if(Arena.getInstance().activePowerA == 1)
						{
							Arena.getInstance().expirePowerUp(1);
							
							Arena.getInstance().resetTimeLimit();
							Arena.currentScene = null;
							GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
						}
						else
							// repetir o turno, um dos jogadores acertou a bola de cor errada
							Arena.getInstance().handleNetworkState();
						break;
					}
				}
			}
		}
	}

	@Override
	void exit()
	{		
		Arena.getInstance().placePieces();
	}
}
