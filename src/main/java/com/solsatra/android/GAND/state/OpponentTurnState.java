/*
 * Decides what happens after the opponent's shot, once every ball has stopped moving. update asks
 * Arena to check the rules, copies the resulting Arena flags into locals and branches on the
 * GameMode from OnlineMatchState. Each outcome ends in one of two ways: a switch to
 * ControlPanelScene is requested, or the turn is passed on through Arena.handleNetworkState. Mode
 * 0 also sends the peer a BallStateCheck describing the outcome. The state is a lazily created
 * singleton; enter counts hits on the host, and exit resets the cue ball.
 */
package com.solsatra.android.GAND.state;

import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.states2.OnlineMatchState;
import com.solsatra.android.GAND.gameplay.Arena;
import com.solsatra.android.GAND.gameplay.BallRenderer;
import com.solsatra.android.GAND.level.LevelManager;
import com.solsatra.android.GAND.online.message.BallStateCheck;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.quest.TutorialState;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.GAND.ui.screens.DialogQueue;

import java.io.Serializable;

/**
 * Game state polled by the state manager: enter on entry, update each frame, exit on leaving.
 */
public class OpponentTurnState extends GameState implements Serializable
{	
	/**
	 * Shared singleton, package-private so other states in this package read the same object that
	 * getInstance returns.
	 */
	static OpponentTurnState instance = null;
	
	private OpponentTurnState()
	{
		
		
	}
	
	/**
	 * Calls the synchronized createInstance on every access, so concurrent first calls still
	 * construct only one object.
	 */
	public static OpponentTurnState getInstance()
	{
		createInstance();
		
		return instance;
	}
	
	private synchronized static void createInstance()
	{
		if(instance == null)
		{
			instance = new OpponentTurnState();
		}
	}
	
	/**
	 * Only the host increments Arena.myHits, so on a client entering this state leaves the counter
	 * untouched.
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
		// Nothing is evaluated while balls are moving; the whole outcome logic runs only on frames
		// where BallRenderer reports all balls stopped.
		if(BallRenderer.isAllStopped())
		{
			// Timing is stopped only on the host, and not while TutorialState.sessionStep4 is set.
			if(Arena.getInstance().isHost && !TutorialState.sessionStep4)
				Arena.getInstance().network.stopTiming();
			BallStateCheck ball;
			
			int GameMode = OnlineMatchState.getInstance().getGameMode();
			int GameType = OnlineMatchState.getInstance().getGameType();
			
			// checkRules must run before the flags are read below, so that the locals hold this
			// shot's evaluation rather than the previous one.
			Arena.getInstance().checkRules();
			Arena.getInstance().expirePowerUp(0);	

			// When resolveSelection returns true, no outcome is processed this frame: no message
			// is sent and no switch is requested.
			if(!Arena.getInstance().resolveSelection())
			{	
				// The flags are copied before hasSpecialBall is cleared, so lastBall keeps this
				// shot's value for the branching below.
				boolean blocked = Arena.getInstance().blockedFlag;
				boolean isLow = Arena.getInstance().confirmPending;
				boolean isOut = Arena.getInstance().canSelectAll;
				boolean isCheat = Arena.getInstance().canFire;
				boolean lastBall = Arena.getInstance().hasSpecialBall;
				
				Arena.getInstance().hasSpecialBall = false;
				// The cue ball is reset here when attackDone is set, before any mode-specific
				// handling.
				if(Arena.getInstance().attackDone)
					Arena.getInstance().resetCueBall();
				
				// Modes 1 and 2 send no BallStateCheck; only mode 0 notifies the peer. A mode
				// value without a case falls out of the switch with nothing done.
				switch(GameMode)
				{
					case 0:
					{
						//oponente enviando a ultima bola
						if(lastBall)
						{
							// The last-ball branch tests isCheat, which is Arena.canFire under
							// another name.
							if(isCheat)
							{
								// canFire and blocked together give code 1 with the first flag
								// true. The turn is then passed on with GuideB as currentPick.
								if(blocked)
								{
									MiscUtils.logMessage("GPSTateShotUotCome_EIGHT_BALL_US: YOU COMMITED FAULT: PASS TURN");
									ball = new BallStateCheck(1, true, false, false, false, false, false, false);
									OnlineManager.getInstance().sendMessage(ball);
									Arena.currentPick = LevelManager.getGuideB();
									Arena.getInstance().resetTimeLimit();
									Arena.getInstance().handleNetworkState();
									Arena.currentScene = null;
								}
								else
								{
									// If canFire is set, blocked is not, and neither hasLowColor
									// nor flagB holds, no message is sent and no switch is
									// requested this frame.
									if(Arena.getInstance().hasLowColor || Arena.getInstance().flagB)
									{
										ball = new BallStateCheck(1, false, false, false, false, false,false, false);
										OnlineManager.getInstance().sendMessage(ball);
										Arena.currentPick = LevelManager.getGuideB();
										Arena.getInstance().resetTimeLimit();
										Arena.currentScene = null;
										
										// This path calls no handleNetworkState; the turn stays
										// local through the ControlPanelScene switch.
										GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
									}
								}
								
							}
							else
							{
								// canFire false on the last ball sends code 0 with the first two
								// flags true. It sets currentPick to GuideA and shows a dialog
								// whose last argument is 3000. It then calls startMode with the
								// GameType from OnlineMatchState before passing the turn on.
								ball = new BallStateCheck(0, true, true, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = LevelManager.getGuideA();
								
								SoundManager.playSoundId(113);
								DialogQueue.showDialogWithTimeout(Strings.getString(2063),
                                                                  Strings.getString(2129), 
                                                                  null, 1, 2, 
                            									  false, false, 3000);
								Arena.getInstance().startMode(GameType);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = null;
							}
							
						}
						else
						{
							// Only the first true flag is acted on, in the order blocked, isLow,
							// isOut; for example, blocked together with isOut takes the blocked
							// path.
							if(blocked)
							{
								MiscUtils.logMessage("GPSTateShotUotCome_EIGHT_BALL_US: YOU COMMITED FAULT: PASS TURN");
								ball = new BallStateCheck(1, true, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = LevelManager.getGuideB();
								Arena.getInstance().handleNetworkState();
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
							}
							else if(isLow)
							{
								MiscUtils.logMessage("GPSTateShotUotCome_EIGHT_BALL_US: YOU PASSED TURN");
								// Code -1 with the first flag true and currentPick cleared. A
								// type-2 dialog is shown, and message 8 goes to the states2
								// GameStateManager before the turn is passed on.
								ball = new BallStateCheck(-1, true, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = null;
								DialogQueue.showDialogWithType(Strings.getString(2072), null, 
								               null, 2);
								// This is the GameStateManager from the states2 package, a
								// different class from the one used for requestSwitch in this
								// file.
								com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
								Arena.getInstance().handleNetworkState();
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
							}
							else if(isOut)
							{
								//jogador jogando novamente
								ball = new BallStateCheck(-1, false, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = null;							
								MiscUtils.logMessage("GPSTateShotUotCome_EIGHT_BALL_US: YOU KEEP ON PLAYING");
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								
								GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
							}
							else
							{
								// Sends the same message and dialog as the isLow branch, but
								// leaves Arena.currentScene unchanged.
								MiscUtils.logMessage("GPSTateShotUotCome_EIGHT_BALL_US: YOU PASSED TURN (NO SHOOT)");
								ball = new BallStateCheck(-1, true, false, false, false, false,false, false);
								OnlineManager.getInstance().sendMessage(ball);
								Arena.currentPick = null;
								DialogQueue.showDialogWithType(Strings.getString(2072), null, 
					             null, 2);							
								com.solsatra.android.GAND.states2.GameStateManager.getInstance().sendMessage(8, null);
								Arena.getInstance().handleNetworkState();
								Arena.getInstance().resetTimeLimit();
							}
						}
						break;
					}
					case 3:
					{
						// Mode 3 skips all flag handling. The rule check, the power-up expiry and
						// any cue-ball reset above have still run.
						GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
						break;
					}
					
					case 1:
					{
						//caso especial: 
						//o oponente esta enviado a ultima bola
						if(lastBall)
						{
							// Modes 1 and 2 set Arena.currentScene rather than currentPick on the
							// last ball: GuideA when canFire is false, GuideB when blocked.
							if(!Arena.getInstance().canFire)
							{
								// shotStreak is reset on every path here that passes the turn on.
								Arena.getInstance().shotStreak = 0;
								// e a ultima bola, mas o jogador fez uma falta
								//passar o turno para o oponente
								SoundManager.playSoundId(113);
								DialogQueue.showDialogWithTimeout(Strings.getString(2063),
	                                							  Strings.getString(2129), 
	                                            				  null, 1, 2, 
	                	    									  false, false, 3000);
								Arena.getInstance().startMode(GameType);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = LevelManager.getGuideA();
							}
							else if(blocked)
							{
								//jogador perdeu
								//passar o turno para o oponente
								Arena.getInstance().shotStreak = 0;
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = LevelManager.getGuideB();
							}
							else if(Arena.getInstance().hasLowColor || Arena.getInstance().flagB)
							{
								// a opçao vai ser atirar a ultima bola ou passar o turno (sem faltar)
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								// Stays with the local player through ControlPanelScene, without
								// handleNetworkState.
								GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
							}
						}
						//fim do caso especial
						
						else if(blocked)
						{
							// Without a last ball, a blocked shot first clears power-up 0, then
							// resets the streak and passes the turn on.
							Arena.getInstance().clearPowerUp(0);
							Arena.getInstance().shotStreak = 0;
							Arena.getInstance().resetTimeLimit();
							Arena.getInstance().handleNetworkState();
							
							Arena.currentScene = LevelManager.getGuideB();
							
						}
						else if(isLow)
						{
							//jogador tem que pegar a bola baixa				
							if(Arena.getInstance().activePowerA == 1)
							{
								Arena.getInstance().expirePowerUp(1);
								
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
							}
							else
							{
								//passar o turno para o oponente
								Arena.getInstance().shotStreak = 0;
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = null;
							}
								
						}
						
						else if(isOut)
						{
							Arena.getInstance().resetTimeLimit();
							Arena.currentScene = null;
							GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
						}
						else
						{
							//passar o turno para o oponente
							Arena.getInstance().shotStreak = 0;
							Arena.getInstance().resetTimeLimit();
							Arena.getInstance().handleNetworkState();
						}
						break;
					}
					// Mode 2 has the same branches and calls as mode 1, so a rule change made in
					// one is not picked up by the other.
					case 2:
					{
						
						//caso especial: 
						//o oponente esta enviado a ultima bola
						if(lastBall)
						{
							if(!Arena.getInstance().canFire)
							{
								Arena.getInstance().shotStreak = 0;
								// e a ultima bola, mas o jogador fez uma falta
								//passar o turno para o oponente
								SoundManager.playSoundId(113);
								DialogQueue.showDialogWithTimeout(Strings.getString(2063),
	                                							  Strings.getString(2129), 
	                                            				  null, 1, 2, 
	                	    									  false, false, 3000);
								Arena.getInstance().startMode(GameType);
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = LevelManager.getGuideA();
							}
							else if(blocked)
							{
								//jogador perdeu
								//passar o turno para o oponente
								Arena.getInstance().shotStreak = 0;
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = LevelManager.getGuideB();
							}
							else if(Arena.getInstance().hasLowColor || Arena.getInstance().flagB)
							{
								// a opçao vai ser atirar a ultima bola ou passar o turno (sem faltar)
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
							}
						}
						//fim do caso especial
						
						else if(blocked)
						{
							Arena.getInstance().clearPowerUp(0);
							Arena.getInstance().shotStreak = 0;
							Arena.getInstance().resetTimeLimit();
							Arena.getInstance().handleNetworkState();
							Arena.currentScene = LevelManager.getGuideB();
							
						}
						else if(isLow)
						{
							//jogador tem que pegar a bola baixa
				
							if(Arena.getInstance().activePowerA == 1)
							{
								Arena.getInstance().expirePowerUp(1);
								
								Arena.getInstance().resetTimeLimit();
								Arena.currentScene = null;
								GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
							}
							else
							{
								//passar o turno para o oponente
								Arena.getInstance().shotStreak = 0;
								Arena.getInstance().resetTimeLimit();
								Arena.getInstance().handleNetworkState();
								Arena.currentScene = null;
							}
								
						}
						
						else if(isOut)
						{
							Arena.getInstance().resetTimeLimit();
							Arena.currentScene = null;
							GameStateManager.getInstance().requestSwitch(ControlPanelScene.getInstance());
						}
						else
						{
							//passar o turno para o oponente
							Arena.getInstance().shotStreak = 0;
							Arena.getInstance().resetTimeLimit();
							Arena.getInstance().handleNetworkState();
						}
						break;
					}
					
				}
			}
		}
	}

	/**
	 * Resets the cue ball when attackDone is set or the target piece is still active. This also
	 * covers turns where update returned early through resolveSelection.
	 */
	@Override
	void exit()
	{
		if(Arena.getInstance().attackDone || Arena.getTargetPiece().isActive())
		Arena.getInstance().resetCueBall();
	}
}
