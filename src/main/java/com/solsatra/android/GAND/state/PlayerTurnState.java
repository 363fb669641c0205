/*
 * Decides what happens after the local player's own shot, once every ball has stopped moving.
 * update evaluates the rules, copies the Arena flags into locals and clears hasSpecialBall and
 * isOver. It then picks one of three paths by GameMode: go to ChallengeState when the last ball
 * can be played, keep control through ControlPanelScene, or pass the turn on through
 * handleNetworkState. Mode 0 also reports the outcome to the peer as a BallStateCheck. While balls
 * are still moving and the special-ball flag is set, reachable units are collected each frame.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.gameplay.ContactGenerator;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.message.BallStateCheck;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.ui.screens.DialogQueue;

import java.io.Serializable;

public class PlayerTurnState extends GameState implements Serializable
{	
	/**
	 * Shared singleton, package-private, created lazily by createInstance.
	 */
	static PlayerTurnState instance = null;
	
	private PlayerTurnState()
	{
		
		
	}
	
	/**
	 * Creation goes through the synchronized helper on every call, so only one instance is ever
	 * built.
	 */
	public static PlayerTurnState getInstance()
	{
		createInstance();
		
		return instance;
	}
	
	private synchronized static void createInstance()
	{
		if(instance == null)
		{
			instance = new PlayerTurnState();
		}
	}
	
	/**
	 * Only the host counts the hit in Arena.myHits.
	 */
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
			// Unlike the opponent state, the host stops timing here without checking the tutorial
			// flag.
			if(Arena.getInstance().isHost)
				Arena.getInstance().network.stopTiming();
			BallStateCheck ball;
			int GameMode = OnlineMatchState.getInstance().getGameMode();
			int GameType = OnlineMatchState.getInstance().getGameType();
			// evaluateRules fills the Arena flags read below; it must precede the snapshot.
			Arena.getInstance().evaluateRules();

			Arena.getInstance().expirePowerUp(0);	

			if(!Arena.getInstance().resolveSelection())
			{
				boolean blocked = Arena.getInstance().blockedFlag;
				boolean isLow = Arena.getInstance().confirmPending;
				boolean isOut = Arena.getInstance().canSelectAll;
				boolean isCheat = Arena.getInstance().canFire;
				boolean lastBall = Arena.getInstance().hasSpecialBall;
				// isWon is copied from isOver, and isOver is then cleared. The blocked branches of
				// modes 1 and 2 set isOver to true again afterwards, so it carries into the next
				// evaluation.
				boolean isWon = Arena.getInstance().isOver;
				
				Arena.getInstance().hasSpecialBall = false;
				Arena.getInstance().isOver = false;
				
				if(Arena.getInstance().attackDone)
					Arena.getInstance().resetCueBall();
				
				switch(GameMode)
				{
					case 0:
					{						
						// Mode 0 on the last ball: canFire without blocked sends code -1 with
						// every flag false and goes to ChallengeState. Any other combination sends
						// code 2 with the first two flags true, calls startMode and passes the
						// turn on.
						if(lastBall)
						{
							if(isCheat && !blocked)
							{	
								ball = new BallStateCheck(-1, false, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = null;
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								
								GameStateManager.getInstance().requestSwitch(ChallengeState.getInstance());									
							}
							else
							{								
							
								ball = new BallStateCheck(2, true, true, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								// currentPick is GuideC here, where the opponent state uses GuideA
								// or GuideB.
								Arena.currentPick = LevelManager.getGuideC();
	
								SoundManager.playSoundId(113);
								DialogQueue.showDialogWithTimeout(Strings.getString(2063),
																Strings.getString(2130), 
																null, 1, 2, 
                	    										false, false, 3000);
								//passar o turno para o oponente
								Arena.getInstance().startMode(GameType);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = null;
							}
							
						}
						else
						{	
							if(blocked)
							{	
								// A blocked shot sends code 2 with flags true, false, true. It
								// sets Arena.isWon, a separate field from isOver, and resets the
								// cue ball after passing the turn on.
								ball = new BallStateCheck(2, true, false, true, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = LevelManager.getGuideC();
								Arena.getInstance().isWon = true;
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = null;
								Arena.getInstance().resetCueBall();
							}
							else if(isLow)
							{
								ball = new BallStateCheck(-1, true, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = null;
								DialogQueue.showDialogWithType(Strings.getString(2072), null, 
										               null, 2);
								com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = null;
							}
							else if(!isOut && !isWon)
							{
								ball = new BallStateCheck(-1, true, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = null;
								
								DialogQueue.showDialogWithType(Strings.getString(2072), null, 
										               null, 2);
								com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								
							}
							else
							{
								//jogador jogando novamente
								if(isWon && !isOut)
								{
									//optar por um modo ou outro quando bola oito final
									SoundManager.playSoundId(113);
									DialogQueue.showDialogWithType(Strings.getString(2141),
																	Strings.getString(2142), 
																	null, 1);
								}
								
								ball = new BallStateCheck(-1, false, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = null;							
								// Unlike the opponent state's keep-playing path, this one also
								// sends message 8 to the states2 GameStateManager.
								com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);								
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;																	
								GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
							}
						}						
						break;
					}
				
					case 1:
					{
					if(lastBall)
					{
						// In modes 1 and 2 the last ball goes to the challenge only when canFire
						// is set and blocked is not; otherwise the dialog and startMode pass the
						// turn on with GuideC as currentScene.
						if(Arena.getInstance().canFire && !blocked)
						{
							Arena.getInstance().resetTimeLimit();
							Arena.currentScene = null;
							
							if(Arena.getInstance().isHost || GameMode == 1)
							{
								GameStateManager.getInstance().requestSwitch(ChallengeState.getInstance());
							}
							else
							{
								int attempts = ContactGenerator.pickSide(Arena.getInstance());
								ChallengeState.sendChallenge(attempts, attempts != 1 ? 1:0);
							}						
						}
						else
						{
							if(lastBall)
							{
								// e a ultima bola
								SoundManager.playSoundId(113);
								DialogQueue.showDialogWithTimeout(Strings.getString(2063),
	                                							  Strings.getString(2130), 
	                                            				  null, 1, 2, 
	                	    									  false, false, 3000);
								Arena.getInstance().startMode(GameType);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = LevelManager.getGuideC();
							}
						}
					}
					else if(blocked)
					{									
						// Power-up 0 is cleared and isOver set before handleNetworkState runs, and
						// the cue ball is reset last.
						Arena.getInstance().clearPowerUp(0);
						Arena.getInstance().resetTimeLimit();							
						Arena.getInstance().isOver = true;
						Arena.getInstance().handleNetworkState();
						Arena.currentScene = LevelManager.getGuideC();
						Arena.getInstance().resetCueBall();
						//jogador perdeu
					}
					else if(isLow)
					{
						// activePowerA equal to 1 turns a low-ball result into keeping control and
						// spends power-up 1; otherwise the turn is passed on.
						if(Arena.getInstance().activePowerA == 1)
						{
							Arena.getInstance().expirePowerUp(1);
							Arena.getInstance().resetTimeLimit();
							Arena.currentScene = null;
							GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
						}
						else
						{
							Arena.getInstance().resetTimeLimit();
							Arena.getInstance().handleNetworkState();
							Arena.currentScene = null;
						}
					}
					
					else if(!isOut && !isWon)
					{
						// Passes the turn on but leaves currentScene unchanged, unlike the isLow
						// path.
						Arena.getInstance().resetTimeLimit();
						Arena.getInstance().handleNetworkState();
						
					}
					else
					{
						//jogador jogando novamente
						if(isWon && !isOut)
						{
							//optar por um modo ou outro quando bola oito final
							DialogQueue.showDialogWithType(Strings.getString(2141),
															Strings.getString(2142), 
															null, 1);
						}

						// Both isOut and isWon keep control here; the dialog is shown only for
						// isWon without isOut.
						Arena.getInstance().resetTimeLimit();
						Arena.currentScene = null;
						GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
					}
					break;
				}
					case 2:
					{						
						//caso especial : possui a ultima bola ainda?
						if(lastBall)
						{
							if(Arena.getInstance().canFire && !blocked)
							{
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								
								// The host, or mode 1, switches locally to ChallengeState. A
								// client computes sides with pickSide and sends the challenge
								// itself. For example, attempts 1 sends 1 and 0, and attempts 3
								// sends 3 and 1.
								if(Arena.getInstance().isHost || GameMode == 1)
								{
									GameStateManager.getInstance().requestSwitch(ChallengeState.getInstance());
								}
								else
								{
									int attempts = ContactGenerator.pickSide(Arena.getInstance());
									ChallengeState.sendChallenge(attempts, attempts != 1 ? 1:0);
								}								
							}
							else
							{
								//é a ultima bola
								SoundManager.playSoundId(113);
								DialogQueue.showDialogWithTimeout(Strings.getString(2063),
                                    							  Strings.getString(2130), 
                                    							  null, 1, 2, 
                    	    									  false, false, 3000);
								Arena.getInstance().startMode(GameType);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = LevelManager.getGuideC();
							}
						}
						// fim do caso especial
						
						else if(blocked)
						{					
							// Same blocked handling as mode 1: power-up 0 cleared, isOver set,
							// GuideC as the scene and the cue ball reset.
							Arena.getInstance().clearPowerUp(0);
							Arena.getInstance().resetTimeLimit();							
							Arena.getInstance().isOver = true;
							Arena.getInstance().handleNetworkState();
							Arena.currentScene = LevelManager.getGuideC();
							Arena.getInstance().resetCueBall();
							//jogador perdeu
						}
						else if(isLow)
						{
							if(Arena.getInstance().activePowerA == 1)
							{
								Arena.getInstance().expirePowerUp(1);
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
							}
							else
							{
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = null;
							}
						}
						
						else if(!isOut && !isWon)
						{
							Arena.getInstance().resetTimeLimit();
							Arena.getInstance().handleNetworkState();
						}
						else
						{
							//jogador jogando novamente
							if(isWon && !isOut)
							{
								//optar por um modo ou outro quando bola oito final
								DialogQueue.showDialogWithType(Strings.getString(2141),
																Strings.getString(2142), 
																null, 1);
							}
	
							Arena.getInstance().resetTimeLimit();
							Arena.currentScene = null;
							GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
						}
						break;
					}
				
					case 3:
						// Mode 3 skips all flag handling and goes straight to ControlPanelScene.
						GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
						break;
					
				}
			}
		}
		else
		{
			// Runs only on frames where balls are still moving, and only while hasSpecialBall is
			// set.
			if(Arena.getInstance().hasSpecialBall)
				Arena.getInstance().collectReachableUnits();
		}
	}
	
	/**
	 * Leaves the cue ball and pieces untouched; the opponent and replay states do that work in
	 * their exit.
	 */
	@Override
	void exit()
	{
		
		
	}

}
