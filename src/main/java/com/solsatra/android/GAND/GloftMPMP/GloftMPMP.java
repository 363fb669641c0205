/*
 * The MIDlet entry point that owns one static Game. The constructor records the instance,
 * onStartApp creates and initialises the game once, and the pause and destroy callbacks forward to
 * that game. getGame and getMidlet expose the shared static references to other code.
 */
package com.solsatra.android.GAND.GloftMPMP;

import com.solsatra.gllib.GLLib;

public class GloftMPMP extends javax.microedition.midlet.MIDlet{
	
	private static Game game = null;
	private static GloftMPMP instance = null;

	public GloftMPMP(){
		instance = this;
	}
	
	public static Game getGame(){
		return game;
	}
	
	public static javax.microedition.midlet.MIDlet getMidlet(){
		return instance;
	}
	
	@Override
	public void onStartApp(){
		// The guard makes a restart reuse the existing game. The landscape orientation below is
		// reapplied on every start.
		if (game == null){
			String startMessage = "MIDLET Starting app  Time:"+GLLib.currentTime();
			game = new Game(instance,javax.microedition.lcdui.Display2.getInstance(javax.microedition.app.GameActivity.instance));
			
			String constructedMessage = "MIDLET After constructor  Time:"+GLLib.currentTime();
			
			game.init();
			
			String initMessage = "MIDLET After Init  Time:"+GLLib.currentTime();
		}
		
		GLLib.setOrientation("SCREEN_ORIENTATION_LANDSCAPE");			

	}
	@Override
	protected void onPauseApp(){
		// onPauseApp and onDestroyApp assume onStartApp has already created game.
		game.pause();  
	}

	@Override
	protected void onDestroyApp(boolean flag){
		game.destroy(); 
	}

}
