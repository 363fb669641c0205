/*
 * Draws text with a per-palette RGBA tint by changing the shared SpriteBatch tint and blend mode
 * while the parent renderer draws. drawTextInternal saves the global tint, raises the tinting
 * flag, selects the current palette and draws. It then restores blend mode 0 and the saved tint.
 * setCurrentPalette records the palette id and pushes that palette's colour to SpriteBatch only
 * while the flag is set.
 */
package com.solsatra.android.GAND.font;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.batch.SpriteBatch;
import com.solsatra.gllib.font.TextRenderer;

public class TintedSpriteFont extends TextRenderer {
	/**
	 * Ten identical four-value entries, so palette ids 0 to 9 are accepted until setPalettes
	 * supplies another table.
	 */
	private static final int[][] DEFAULT_PALETTES = { { 255, 0, 255, 255 }, //0 : magenta
										    		 { 255, 0, 255, 255 },
										    		 { 255, 0, 255, 255 },
										    		 { 255, 0, 255, 255 },
										    		 { 255, 0, 255, 255 },                        
										    		 { 255, 0, 255, 255 },
										    		 { 255, 0, 255, 255 },
										    		 { 255, 0, 255, 255 },
										    		 { 255, 0, 255, 255 },
										    		 { 255, 0, 255, 255 },								  
										   	                   };  
    private int currentPaletteId = 0;

    private boolean tinting = false;
    private int[][] m_palettes = DEFAULT_PALETTES;
    
    @Override
    public void drawTextInternal(String string, char[] stringValues, int posX, int posY, int maxWrapWidth, int alignment, boolean renderBaseHeight, boolean scrollMode, boolean isTextFlipped) {
        // Saved because palette changes during the draw overwrite the global tint.
        int tR = SpriteBatch.tintR;
        int tG = SpriteBatch.tintG;
        int tB = SpriteBatch.tintB;
        int tA = SpriteBatch.tintA;
        
        tinting = true;
        
        this.setActivePalette(currentPaletteId);
        super.drawTextInternal(string, stringValues, posX, posY, maxWrapWidth, alignment, renderBaseHeight, scrollMode, isTextFlipped);
        
        tinting = false;
        
        SpriteBatch.setBlendMode(0);
        
        SpriteBatch.setTint(tR, tG, tB, tA);
    }
    
    public void setPalettes(int[][] palettes) {
        // The array is kept by reference, and its length becomes the new bound for palette ids.
        this.m_palettes = palettes;
    }
    
    @Override
    public void setCurrentPalette(int fontId, int paletteId) {
	    if (paletteId >= 0 && paletteId < this.m_palettes.length) {            
	    	currentPaletteId = paletteId;
    		if (tinting) {
	            SpriteBatch.setBlendMode(5);
	            SpriteBatch.setTint(m_palettes[paletteId][0], m_palettes[paletteId][1], m_palettes[paletteId][2], m_palettes[paletteId][3]);
    		}        
	    } else {
	        // An out-of-range id only logs and keeps the previous palette.
	        MiscUtils.logMessage("ASpriteFontTinted.SetCurrentPalette() ERROR - Palette " + paletteId + " incorrect! (currently defined:" + this.m_palettes.length + "). Maybe you need to supply colors via SetPaletteColors() ?");
	    }
    }
}
