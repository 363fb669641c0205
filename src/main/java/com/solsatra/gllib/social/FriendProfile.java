/*
 * Turns a friend's avatar Image into a GlTexture and reuses textures from the static ProfileCache.
 * Mode -2 uses the cache's single self-image slot, and any other mode uses its id-keyed slots.
 */
package com.solsatra.gllib.social;

import com.solsatra.app.facebook.FriendInfo;
import com.solsatra.gllib.font.GlTexture;

import javax.microedition.lcdui.Image;

public class FriendProfile extends FriendInfo{
	int mode = -1;
	
	public FriendProfile(){}
	
	public GlTexture loadImage(){
		GlTexture tex = null;
		// -2 marks the signed-in user's own profile
		if(mode == -2){	
			// The self texture is rebuilt when none exists, or when both ids are known and this
			// profile's id differs from the id the cached texture was made for.
			if(ProfileCache.selfImage == null || getId()!= null && ProfileCache.userId != null && !ProfileCache.userId.equals(getId())){
				Image img = super.getAvatar();
				if(img == null) return tex;
				
				ProfileCache.selfImage = new GlTexture(img);
				ProfileCache.userId = this.getId();
			}
			
			tex = ProfileCache.selfImage;
			
		} else if(!ProfileCache.contains(getId())){
			Image img = super.getAvatar();
			if(img == null) return tex;

			tex = new GlTexture(img);
			if(tex != null) ProfileCache.put(getId(), tex);
		} else {
			tex = ProfileCache.getCachedImage();
		}
		
		return tex;
	}
	
	public GlTexture getImage(){
		return loadImage();
	}

	public void setMode(int mode) {
		this.mode  = mode;
	}
}
