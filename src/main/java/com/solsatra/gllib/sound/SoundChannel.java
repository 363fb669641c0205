/*
 * Drives one MediaPlayer through a queue of play, stop, pause, resume and volume-fade commands.
 * The public methods only enqueue ChannelCommand objects, dropping any whose type is already
 * queued. Each call to update takes one command at a time, copies its fade settings and carries it
 * out, and STOP, PAUSE and FADE wait over several updates until their fade ends. Sounds are read
 * from private app files named by sound id, and ChannelCompletionListener clears the same state
 * when playback ends.
 */
package com.solsatra.gllib.sound;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;

import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.Queue;

class SoundChannel{
	MediaPlayer player;
	
	boolean pendingFade;
	boolean stopping, paused;
	
	/**
	 * Taken from GLLib.mainContext when the class loads, so that context must be set before the
	 * first channel is created.
	 */
	private static Context context = GLLib.mainContext.getApplicationContext();
	
	int soundId = -1;
	
	/**
	 * The cmd values are the type codes that update switches on and commandName prints; a loop
	 * value of 0 means looping playback.
	 */
	private int
	
	cmdPlay = 0,
	cmdStop = 1,
	cmdPause = 2,
	cmdResume = 3,
	cmdFade = 4,
	
	priority = 0,
	currentVolume = 0,
	loop = 0,
	maxVolume = 0,
	fadeFrom = 0,
	fadeTo = 0,
	pausedVolume = 0,
	fadeDuration = 0;
	
	private long
	fadeStart = 0,
	now = 0;
	
	private ChannelCommand currentCommand = null;
	
	int number;

	private Queue <ChannelCommand> commandQueue;

	SoundChannel(int position){
		this.number = position;
		commandQueue = new LinkedList<ChannelCommand>();
		player = new MediaPlayer();

		log("Create channel number " + position);

		player.setOnCompletionListener(new ChannelCompletionListener(this));
	}

	/**
	 * Only queued commands are compared, not the one update already holds, so a second PLAY is
	 * dropped while the first waits but is accepted once the first has been polled.
	 */
	private boolean isDuplicate(ChannelCommand newCmd) {
		for (ChannelCommand cmd : commandQueue) {
			if (newCmd.getType() == cmd.getType()) {
				return true;
			}
		}

		return false;
	}

	final void log(String message) {
		if(!GameSettings.enableLeaderboards) return;
		GLLib.log(message, "GLLib_snd", Log.DEBUG);
	}

	private float toVolume(int vol) {
		// Maps 0..100 to 0..1 and clamps values outside that range; for example, 50 gives 0.5 and
		// 140 gives 1.0.
		return vol < 0 ? 0f : vol > 100 ? 1f : ((float)vol)/100f;
	}

	private String commandName(int type) {
		switch (type) {
		case 0:
			return "PLAY";

		case 1:
			return "STOP";

		case 2:
			return "PAUSE";

		case 3:
			return "RESUME";

		case 4:
			return "FADE";

		default:
			return "UNKNOWN COMMAND";
		}
	}

	public int getNumber(){
		return number;
	}

	public void release() {
		player.release();
	}
	
	public void applyVolume() {
		// With no fade, the target is set at once through SoundManager's left and right mapping,
		// which also takes maxVolume.
		if (this.fadeDuration == 0) {
			currentVolume = fadeTo;
			
			float left = SoundManager.leftVolume(currentVolume, maxVolume);
			float right = SoundManager.rightVolume(currentVolume, maxVolume);
			
			player.setVolume(left, right);

			pendingFade = false;
			
			log("Set volume to " + currentVolume + " on channel " + this.number);

		} else {
			
			// True when fadeFrom is at least fadeTo, that is, a falling fade. The fade ends once
			// the interpolated value reaches or passes fadeTo, so a fade from 80 to 20 settles at
			// exactly 20.
			boolean increase = fadeFrom >= fadeTo ? true : false;
			
			now = System.currentTimeMillis();

			currentVolume = GLLib.interpolate(this.fadeFrom, this.fadeTo, this.fadeDuration, (int) (now - fadeStart));
			
			if( (increase && currentVolume<=fadeTo) || (!increase && currentVolume>=fadeTo) ) {
				currentVolume = fadeTo;
				
				pendingFade = false;
			}
			
			log("Set volume to " + currentVolume + " on channel " + this.number);

			player.setVolume(toVolume(currentVolume), toVolume(currentVolume));
			
		}
	}

	public void forceStop() {
		log("Set force stop command on channel " + this.number);
		
		// Replaces the current command directly instead of queueing it, fades from the current
		// volume to 0 over 50 ms and empties the queue, so the STOP runs once applyVolume has
		// cleared pendingFade.
		currentCommand = new ChannelCommand(cmdStop,0,0,0);
		
		fadeDuration = 50;
		fadeFrom = currentVolume;
		fadeTo = 0;
		fadeStart = System.currentTimeMillis();
		
		pendingFade = true;
		
		commandQueue.clear();
	}

	public boolean isBusy() {
		// isBusy also counts a player that is still playing, while isIdle also requires no pending
		// stop, because stop clears soundId before its command runs.
		return soundId != -1 || player.isPlaying() || !commandQueue.isEmpty();
	}

	public boolean isIdle() {
		return soundId == -1 && commandQueue.isEmpty() && !stopping;
	}
	
	public int getSoundId(){
		return soundId;
	}
	
	public int getPriority(){
		return priority;
	}
	
	public boolean isPaused(){
		return this.paused;
	}

	public int getPosition(){
		return player.getCurrentPosition();
	}
	
	public void update(){
		// fetch next command on queue
		if ( (currentCommand == null) && (!commandQueue.isEmpty() ) ){

			currentCommand = commandQueue.poll();

			fadeDuration = currentCommand.getFadeTime();
			fadeFrom = currentCommand.getFromVolume();
			fadeTo = currentCommand.getToVolume();
			fadeStart = System.currentTimeMillis();

			if (fadeDuration != 0) pendingFade = true;

			log("Poll command " + commandName(currentCommand.getType()) + " with fading time " + currentCommand.getFadeTime() + " on channel " + this.number);
		}

		if(currentCommand != null){
			// execute command
			log("Command = " + commandName(currentCommand.getType()));
			
			int cmdType = currentCommand.getType();
			switch(cmdType){
			case 0: // PLAY COMMAND
				try{
					log("Execute play command on channel " + number + " with sound " + soundId);
					
					// Set data source
					
					FileInputStream inputstream = context.openFileInput( soundId + ".snddmp");
				    // The sound comes from the private file named after soundId, for example
				    // 7.snddmp, so setSoundId must run before this PLAY; the stream is closed
				    // whether or not setDataSource succeeds.
				    try {
				    	player.setDataSource(inputstream.getFD());
				    } finally {
				    	inputstream.close();
				    }
				    
				    player.prepare();
					player.setLooping( (loop == 0 ? true : false));
					
					if (pendingFade){
						player.setVolume(0f, 0f);
					}
					else{
						player.setVolume(SoundChannel.this.toVolume(fadeTo), SoundChannel.this.toVolume(fadeTo));
						currentVolume = fadeTo;
					}
					player.start();
					
					currentCommand = null;
				}
				catch(Exception e){
					// A failed load drops the whole queue as well as the command, so the channel
					// goes quiet instead of retrying.
					try {
						GLLib.debugAssert(false, "Error in update channel " + number);
						commandQueue.clear();
						currentCommand = null;
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				}
				break;
			case 1: // STOP COMMAND
				if(!pendingFade){
					log("Execute stop command on channel " + number + " with sound " + soundId);
					
					player.stop();
					player.reset();
					pendingFade = false;
					stopping = false;
					paused = false;
					currentCommand = null;
				}
				break;
			case 2: // PAUSE COMMAND
				if(!pendingFade){
					log("Execute pause command on channel " + number + " with sound " + soundId);
					
					player.pause();
					paused = true;
					pendingFade = false;
					currentCommand = null;
				}
				break;
			case 3: // RESUME COMMAND
				log("Execute resume command on channel " + number + " with sound " + soundId);
				
				player.start();
				paused = false;
				currentCommand = null;
				break;
			case 4: // FADE COMMAND
				if(!pendingFade){
					player.setVolume(SoundChannel.this.toVolume(fadeTo), SoundChannel.this.toVolume(fadeTo));
					currentCommand = null;
				}
				break;

			}

			// apply volume if fading
			if(pendingFade)applyVolume();
		}
	}
	
	public void changeVolume(int to, int duration){
		// Volume changes are queued only while the channel is busy, and they fade from the volume
		// that is current when queued.
		if(isBusy()){

			ChannelCommand cc = new ChannelCommand(cmdFade, duration, currentVolume, to);

			if(!this.isDuplicate(cc)){
				log("Put change volume command on channel " + this.number);

				commandQueue.add(cc);
			}

		}
	}


	public void play(int vol, int l, int p, int duration, int loadedVolume){
		ChannelCommand cc = new ChannelCommand(cmdPlay,duration,0,vol);

		if(!this.isDuplicate(cc)){
			log("Put play command on channel " + this.number);

			this.priority = p;
			this.loop = l;
			this.maxVolume = loadedVolume;

			commandQueue.add(cc);
		}
	}
	
	public void resume(int duration){
		if(paused){

			ChannelCommand cc = new ChannelCommand(cmdResume, duration, 0, pausedVolume);

			if(!this.isDuplicate(cc)){
				log("Put resume command on channel " + this.number);

				commandQueue.add(cc);
			}
		}
	}
	
	public void setSoundId(int i){
		soundId = i;
	}
	
	public void stop(int duration){
		// A paused channel stops without a fade. soundId clears and stopping is set at once, so
		// isIdle stays false until the STOP runs or playback completes.
		int fadeTime = paused ? 0 : duration;
		
		ChannelCommand cc = new ChannelCommand(cmdStop,fadeTime,currentVolume,0);

		if(!this.isDuplicate(cc)){
			log("Put stop command on channel " + this.number);

			soundId = -1;
			stopping = true;

			commandQueue.add(cc);
		}
	}
	
	public void pause(int duration){

		// Pauses are ignored while stopping or when nothing is playing or queued; pausedVolume
		// keeps the level that resume will return to.
		if(!stopping && isBusy()){
			ChannelCommand cc = new ChannelCommand(cmdPause, duration, currentVolume, 0);

			if(!this.isDuplicate(cc)){
				log("Put pause command on channel " + this.number);

				
				pausedVolume = currentVolume;
				commandQueue.add(cc);
			}

		}
	}
}
