/*
 * Keeps the game's text renderers in a lazily created singleton. loadFonts reads up to five font
 * sprites and their character maps from pack data, gives each one a palette, records its line
 * spacing, then selects the mid font and sets spacing for the platform. The select methods change
 * the current font and remember the one before it for restorePreviousFont, and the measure methods
 * work on the current font. create must run before loadFonts or any font accessor, because those
 * methods use instance without a null check.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.font.TintedSpriteFont;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;
import com.solsatra.gllib.font.TextRenderer;

public class FontManager
{
    private char separatorChar;
    /**
     * Eleven RGBA rows, each channel 0 to 255, given to every tinted font except the super big
     * one.
     */
    private static final int[][] fontPalette = { {255, 255, 255, 255}, {255, 255, 255, 255}, {102, 102, 102, 255}, {229, 173, 34, 255}, {0, 190, 58, 255}, {246, 204, 0, 255}, {207, 207, 207, 255}, {255, 102, 0, 255}, {31, 161, 255, 255}, {211, 129, 178, 255}, {169, 189, 197, 255}} ;
    /**
     * Four RGBA rows, given only to the super big font.
     */
    private static final int[][] highlightPalette = { {255, 255, 255, 255}, {255, 102, 0, 255}, {151, 255, 21, 255}, {255, 204, 51, 255}};
    private TextRenderer smallFont = null;
    private TextRenderer bigFont = null;
    private TextRenderer midFont = null;
    private TextRenderer midFont2 = null;
    private TextRenderer superBigFont = null;
    /**
     * The font that measureWidth and measureHeight use; the select methods and resetToMidFont set
     * it.
     */
    private TextRenderer currentFont = null;
    /**
     * Holds one level of history: each select stores the old current font here, so a second select
     * replaces the first saved font.
     */
    private TextRenderer previousFont = null;

    /**
     * Line spacing read from each font as it loads, indexed 0 small, 1 mid, 2 mid2, 3 big, 4 super
     * big; layoutFonts adds the matching fontOffsets entry.
     */
    private static int[] fontHeights = new int[5];
    /**
     * Added on platforms 15 and 16 only; for example, a mid font loaded with spacing 20 ends up
     * with 20 + 14 = 34.
     */
    private static final int[] fontOffsets = { 0, 14, 14, 14, 0 } ;
    
    
    private static FontManager instance = null;

    private StringBuffer textBuffer = new StringBuffer();
    
    private String pendingText = null;
    
    private FontManager() {
    	
    }
    
    /**
     * Loads one font: the sprite at pack index iSpriteFont, then an int[] character map read from
     * pack entry iTableFont and set on that sprite. The pack reader is reset before the font is
     * returned.
     */
    public static TextRenderer loadFontSprite(int iSpriteFont, int iTableFont) {
        MiscUtils.logWarning("Load_TextFontSprite() - fontSpriteID:" + iSpriteFont + "  fontTablePackIdx:" + iTableFont);
        if (Strings.getPlatformId() == 15) {
            PackReader.setBasePath("/2");
        }
        else if (Strings.getPlatformId() == 16) {
            PackReader.setBasePath("/2");
        }
        else {
            PackReader.setBasePath("/2");
        }
        TextRenderer fnt = SpriteManager.loadSpriteData(iSpriteFont, true);
        int[] fontMap = (int[])PackReader.readObject(iTableFont);
        MiscUtils.logWarning("Setting char map - fontPackIdx:" + iSpriteFont + "   fontTablePackIdx:" + iTableFont);
        fnt.setCharMap(fontMap);
        MiscUtils.logWarning("Setting char map set OK!");
        fnt.getDefaultPaletteCount();
        PackReader.resetPack();
        return fnt;
    }
    
    /**
     * Returns 0 when no font is selected. Otherwise measureText leaves its result where the static
     * getTextWidth reads it, so these two calls have to stay together with no other measurement
     * between them.
     */
    public static int measureWidth(String text) {
    	
    	int width;
    	
    	if (FontManager.getCurrentFont() == null) {
    		width = 0;
    	}
    	else {
    		FontManager.getCurrentFont().measureText(text);
    		width = TextRenderer.getTextWidth();
    	}
    	
    	return width;
    }
    
    /**
     * Same pattern as measureWidth, but it reads the height.
     */
    public static int measureHeight(String text) {
    	
    	int height;
    	
    	if (FontManager.getCurrentFont() == null) {
    		height = 0;
    	}
    	else {
    		FontManager.getCurrentFont().measureText(text);
    		height = TextRenderer.getTextHeight();
    	}
    	
    	return height;
    }
    
    public static void setTextFlag(boolean enable) {
    	TextRenderer.setScratchEnabled(enable);
    }
    
    public static void create() {
    	ensureInstance();
    }
    
    /**
     * loadMask bits choose the fonts: 1 small, 2 mid, 4 mid2, 8 big, 16 super big, and
     * loadAllFonts passes 31 to load all five. The mask needs bit 2, because resetToMidFont then
     * selects midFont and sets its palette. The spacing stored in fontHeights is the value read
     * before layoutFonts replaces it.
     */
    public static void loadFonts(int loadMask)
    {
    	int m_fontBigPack = 3;
 		int m_fontBigTablePack = 8;
 		int m_fontMidPack = 1;
 		int m_fontMidTablePack = 6;
 		
 		MiscUtils.logWarning("Load_TextFont() - m_fontBigPack:" + m_fontBigPack + "  m_fontBigTablePack:" + m_fontBigTablePack + "  m_fontMidPack:" + m_fontMidPack + "  m_fontMidTablePack:" + m_fontMidTablePack);
 		
 		if (MiscUtils.hasBits(loadMask, 8))
        {
            GLLib.logDebug(" Loading  s_sprFontBig sprite...");
            instance.bigFont = loadFontSprite(m_fontBigPack, m_fontBigTablePack);
            
            if (instance.bigFont instanceof TintedSpriteFont)
	    	{
	    		((TintedSpriteFont)instance.bigFont).setPalettes(fontPalette);
	    	}
            
            fontHeights[3] = instance.bigFont.getLineSpacing();
        }
        
        if (MiscUtils.hasBits(loadMask, 2))
        {
            GLLib.logDebug(" Loading  s_sprFontMid sprite...");
            instance.midFont = loadFontSprite(m_fontMidPack, m_fontMidTablePack);
            
            if (instance.midFont instanceof TintedSpriteFont)
	    	{
	    		((TintedSpriteFont)instance.midFont).setPalettes(fontPalette);
	    	}
            
            fontHeights[1] = instance.midFont.getLineSpacing();
        }
        
        if (MiscUtils.hasBits(loadMask, 4))
        {
            GLLib.logDebug(" Loading  s_sprFontMid sprite...");
            instance.midFont2 = loadFontSprite(2, 7);
            
            if (instance.midFont2 instanceof TintedSpriteFont)
	    	{
	    		((TintedSpriteFont)instance.midFont2).setPalettes(fontPalette);
	    	}
            
            fontHeights[2] = instance.midFont2.getLineSpacing();
        }
        
        if (MiscUtils.hasBits(loadMask, 1))
        {
            GLLib.logDebug(" Loading  s_sprFontSmall sprite...");
            instance.smallFont = loadFontSprite(0, 5);
            
            if (instance.smallFont instanceof TintedSpriteFont)
	    	{
	    		((TintedSpriteFont)instance.smallFont).setPalettes(fontPalette);
	    	}
            
            fontHeights[0] = instance.smallFont.getLineSpacing();
        }
        
        if (MiscUtils.hasBits(loadMask, 16))
        {
            GLLib.logDebug(" Loading  s_sprSuperBig sprite...");
            instance.superBigFont = loadFontSprite(4, 9);
            if (instance.superBigFont instanceof TintedSpriteFont)
	    	{
	    		((TintedSpriteFont)instance.superBigFont).setPalettes(highlightPalette);
	    	}
            
            fontHeights[4] = instance.superBigFont.getLineSpacing();
        }
        
        instance.resetToMidFont();
        
        layoutFonts(Strings.getPlatformId());
    }
    
    /**
     * Does nothing when the small font is not loaded. Otherwise it sets spacing on all five fonts,
     * so all of them must be loaded by then. Platforms 15 and 16 get the stored height plus the
     * offset, and every other platform gets 0.
     */
    public static void layoutFonts(int platform) {
    	
    	if (instance.smallFont == null) {
    		return;
    	}
    	
    	boolean isTouch = false;
    	
    	// Platforms 15 and 16 get extra line spacing
    	switch (platform) {
        case 15:
    	case 16:
    		isTouch = true;
    		break;
    	default:
    		isTouch = false;
    		break;
    	}
    	
      instance.smallFont.setLineSpacing(isTouch ? (fontHeights[0] + fontOffsets[0]) : 0);
  		instance.midFont.setLineSpacing(isTouch ? (fontHeights[1] + fontOffsets[1]) : 0);
  		instance.midFont2.setLineSpacing(isTouch ? (fontHeights[2] + fontOffsets[2]) : 0);
  		instance.bigFont.setLineSpacing(isTouch ? (fontHeights[3] + fontOffsets[3]) : 0);
  		instance.superBigFont.setLineSpacing(isTouch ? (fontHeights[4] + fontOffsets[4]) : 0);
    }
    
    /**
     * Synchronized, so two threads making the first call at once still get a single instance.
     */
    private static synchronized void ensureInstance() {
    	if(instance == null) {
    		instance = new FontManager();
    	}
    }    
    
    public static TextRenderer getMidFont() {
    	return instance.midFont;
    }
    
    public static TextRenderer getMidFont2() {
    	return instance.midFont2;
    }
    
    public static TextRenderer getBigFont() {
    	return instance.bigFont;
    }
    
    public static TextRenderer getSuperBigFont() {
    	return instance.superBigFont;
    }
    
    /**
     * Goes back only one step: after selectBigFont and then selectSmallFont, this returns to the
     * big font, not to the font in use before both.
     */
    public static void restorePreviousFont() {
    	instance.currentFont = instance.previousFont;
    }
    
    public static void loadAllFonts() {
    	loadFonts(31);
    }
    
    public static TextRenderer getCurrentFont() {
    	return instance.currentFont;
    }
    
    /**
     * Also sets palette 0 and makes '|' the separator, both on the instance and in TextRenderer.
     * Unlike the select methods, it does not save the old font to previousFont.
     */
    public static void resetToMidFont() {
    	instance.currentFont = instance.midFont;
    	instance.currentFont.setActivePalette(0);
    	instance.setSeparator('|');
    	TextRenderer.setDelimiter('|');
    }
    
    /**
     * Returns false and changes nothing when the big font is not loaded. Otherwise it saves the
     * current font for restorePreviousFont and resets the palette to 0. The other select methods
     * follow the same pattern for their own fonts.
     */
    public static boolean selectBigFont() {
    	boolean fontFound = false;
    	
    	if (instance.bigFont != null) {
    		instance.previousFont = instance.currentFont; 
    		instance.currentFont = instance.bigFont;
    		instance.currentFont.setActivePalette(0);
    		fontFound = true;
    	}
    	
    	return fontFound;
    }
    
    public static boolean selectSmallFont() {
    	boolean fontFound = false;
    	
    	if (instance.smallFont != null) {
    		instance.previousFont = instance.currentFont;
    		instance.currentFont = instance.smallFont;
    		instance.currentFont.setActivePalette(0);
    		fontFound = true;
    	}
    	
    	return fontFound;
    }
    
    public static boolean selectMidFont() {
    	boolean fontFound = false;
    	
    	if (instance.midFont != null) {
    		instance.previousFont = instance.currentFont;
    		instance.currentFont = instance.midFont;
    		instance.currentFont.setActivePalette(0);
    		fontFound = true;
    	}
    	
    	return fontFound;
    }
    
    public static boolean selectMidFont2() {
    	boolean fontFound = false;
    	
    	if (instance.midFont2 != null) {
    		instance.previousFont = instance.currentFont;
    		instance.currentFont = instance.midFont2;
    		instance.currentFont.setActivePalette(0);
    		fontFound = true;
    	}
    	
    	return fontFound;
    }
    
    public static boolean selectSuperBigFont() {
    	boolean fontFound = false;
    	
    	if (instance.superBigFont != null) {
    		instance.previousFont = instance.currentFont;
    		instance.currentFont = instance.superBigFont;
    		instance.currentFont.setActivePalette(0);
    		fontFound = true;
    	}
    	
    	return fontFound;
    }

	public static TextRenderer getSmallFont() {
		return instance.smallFont;
	}

	public void setSeparator(char separator) {
		this.separatorChar = separator;
	}
}
