/*
 * Immutable record of one queued channel command: a type code from 0 to 4, a fade time in
 * milliseconds, and the start and target volumes that SoundChannel.update copies into its fade
 * state.
 */
package com.solsatra.gllib.sound;

class ChannelCommand{
	private int commandType, fadeTime, fromVolume, toVolume;		
	
	ChannelCommand(int type, int ft, int from, int to){
		this.commandType = type;
		this.fadeTime = ft;
		this.fromVolume = from;
		this.toVolume = to;
	}

	public int getFromVolume() {
		return fromVolume;
	}

	public int getToVolume() {
		return toVolume;
	}
	
	public int getType(){
		return commandType;
	}
	
	public int getFadeTime(){
		return fadeTime;
	}

}
