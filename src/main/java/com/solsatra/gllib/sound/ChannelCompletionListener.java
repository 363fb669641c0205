/*
 * Frees a channel when its MediaPlayer finishes. Resetting the player lets a later PLAY set a new
 * data source, and clearing the flags and sound id lets isIdle turn true once the queue is empty.
 */
package com.solsatra.gllib.sound;

import android.media.MediaPlayer;

class ChannelCompletionListener implements MediaPlayer.OnCompletionListener{

	final SoundChannel channel;
	
	ChannelCompletionListener (SoundChannel chan){
		this.channel = chan;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		channel.log("Completed playing sound " + channel.soundId + " on channel " + channel.number);			

		channel.player.reset();
		
		channel.pendingFade = false;
		channel.stopping = false;
		channel.paused = false;
		channel.soundId = -1;
		
	}

}
