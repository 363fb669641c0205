/*
 * Holds avatar textures in a fixed 50-slot ring keyed by profile id, plus one separate self-image
 * slot. A call to contains stores its hit in foundIndex, so getCachedImage only gives the right
 * texture straight after contains returned true.
 */
package com.solsatra.gllib.social;

import com.solsatra.gllib.font.GlTexture;

public class ProfileCache{
	static GlTexture selfImage =null;
	static String userId ="";
	
	static int writeIndex = 0, capacity = 50;
	
	static GlTexture []images = new GlTexture[capacity];
	static String []ids = new String[capacity];

	static int foundIndex = -1;
	
	static GlTexture getCachedImage() {
		return foundIndex>-1? images[foundIndex] : null;
	}

	static void put(String id, GlTexture img){
		// The index advances before the write, so the first put lands in slot 1 and the 50th wraps
		// to slot 0, releasing whatever texture it evicts.
		writeIndex++;
		writeIndex%=capacity;
		
		if(images[writeIndex]!=null){
			images[writeIndex].release();
		}
		
		images[writeIndex] = img;
		ids[writeIndex] = id;
		
	}
	
	public static void clear(){
		for(int i = 0; i< capacity; i++){
			ids[i]=null;
			
			if(images[i] != null){
				images[i].release();
			}
			
			images[i] = null;
		}
		
		if(selfImage != null)selfImage.release();
		selfImage = null;
	}

	static boolean contains(String id) {
		foundIndex = -1;

		for(int i = 0; i< capacity; i++){
			if(ids[i]== null)continue;
			if(ids[i].compareTo(id) == 0){
				foundIndex = i;
				return true;
			}
		}
		
		return false;
	}
}
