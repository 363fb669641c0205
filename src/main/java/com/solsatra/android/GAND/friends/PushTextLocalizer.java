/*
 * Translates push text that arrives as a key followed by colon-separated arguments. It uses
 * per-language string tables copied from the game's text packs. localize returns translations only
 * after loadTexts has run; until then it strips the arguments and returns the bare key. languages
 * and localizedTexts are filled with the same filter and order, so one index names the same
 * language in both.
 */
package com.solsatra.android.GAND.friends;

import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;

import java.util.ArrayList;
import java.util.List;

public class PushTextLocalizer {

	public static String[][] localizedTexts;
    public static String[] languages;
    /**
     * A key's position here is also its index into each loaded language table, so every pack must
     * hold these texts in this order.
     */
    public static String[] textKeys = {
        "PN_TITLE_EVENT_ENDS",
        "PN_TITLE_PLAYER_MISSING",
        "PN_TITLE_FRIEND_INVITATION",
        "PN_TITLE_SIMPLE_MESSAGE",
        "PN_TITLE_SHOP_PROMO",
        "PN_BODY_EVENT_ENDS",
        "PN_BODY_PLAYER_MISSING",
        "PN_BODY_FRIEND_INVITATION",
        "PN_BODY_SIMPLE_MESSAGE",
        "PN_BODY_SHOP_PROMO",
    };

    /**
     * Returns -2 for a null or empty array and -1 when nothing matches; callers treat any negative
     * value as a miss.
     */
    private static int indexOfString(String target, String[] searchIn){
    	if (searchIn == null || searchIn.length < 1) {
			return -2;
		}
    		for (int i = 0; i < searchIn.length; i++) {
    			if (searchIn[i].equals(target)) {
    				return i;
    			}
    		}
    	return -1;
    }

    /**
     * Walks args backwards, so args.get(size-1-k) fills %sk. Because localize collects arguments
     * from the end, the first argument in the input becomes %s0.
     */
    private static String replaceArgs(String text, List<String> args){
    	if (args != null) {
    		for (int i = args.size() - 1; i >= 0; i--){
        		MiscUtils.logTagged("DEBUG-PUSHCONFIG", "Replace %s" + (args.size() - i - 1) + " with " + args.get(i));
        		text = MiscUtils.replaceFirst(text ,"%s"+(args.size()-i-1), args.get(i));
        	}
        }
        return text;
    }

    public static String localize(String inputString){
    	// A lone colon is returned unchanged.
    	if (inputString == null || inputString.equals(":")) {
			return inputString;
		}
        String result = inputString;
        int index = result.lastIndexOf(':');
        List<String> args = null;
        // For example, "PN_BODY_EVENT_ENDS:Bob:5" gives args [5, Bob] and the key
        // PN_BODY_EVENT_ENDS, and replaceArgs then puts Bob in %s0 and 5 in %s1. A trailing colon
        // is removed and yields an empty argument.
        while(index >= 0){
        	String i = "Starting iteration: " + result + ", " + index;
            if (index == result.length() - 1) {
				result = result.substring(0, result.length()-1);
			}
            String argi = result.substring(index + 1);
            result = result.substring(0, index);
            if (args == null) {
				args = new ArrayList<String>();
			}
            args.add(argi);
            index = result.lastIndexOf(':');
        }
        // If the language or the key is unknown, the result is the bare key with its arguments
        // removed.
        int langId = indexOfString(Strings.getLanguageName(Strings.getCurrentLanguage()), languages);
        if (langId >= 0) {
	        int textId = indexOfString(result, textKeys);
            if(textId >= 0){
				result = localizedTexts[langId][textId];
                result = replaceArgs(result, args);
            }
        }
        return result;
    }

    /**
     * Scans language ids from 0 and keeps those that are available and have a language file. It
     * stops once getLanguageCount names are stored or the id passes 100.
     */
    private static void loadLanguages(){
        languages = new String[Strings.getLanguageCount()];
        int i = 0;
        int count = 0;
        while(count < languages.length) {
        	if (i > 100) {
				MiscUtils.logTagged("PushNotificationTexts", "Error loading texts");
				break;
			}
        	if(Strings.isLanguageAvailable(i)) {
                if (Strings.getLanguageFile(i) == null) {
                    i++;
                    continue;
                }
                languages[count] = Strings.getLanguageName(i);
                MiscUtils.logTagged("PushNotificationTexts", "Language loaded: " + languages[count]);
                count++;
        	}
        	i++;
            continue;
        }
    }

    /**
     * For each language kept, its pack is loaded and getLastTextCount strings are copied by
     * consecutive ids from 20480. The pack is unloaded before the next one, so only one pack is
     * loaded at a time.
     */
    public static void loadTexts(){
        loadLanguages();
        localizedTexts = new String[Strings.getLanguageCount()][];
        GLLib.unloadTextPacks();
        int i = 0;
        int count = 0;
        while(count < Strings.getLanguageCount()){
        	if (i > 100) {
				MiscUtils.logTagged("PushNotificationTexts", "Error loading texts");
				break;
			}
            if(!Strings.isLanguageAvailable(i)){
                i++;
                continue;
            }
            String nextLanguage = Strings.getLanguageFile(i);
            if (nextLanguage == null) {
                i++;
                continue;
            }
            MiscUtils.logTagged("PushNotificationTexts", "Loading lang " + count + ", " + nextLanguage);
            GLLib.loadTextPack(nextLanguage, 10);
            int size = GLLib.getLastTextCount();
            localizedTexts[count] = new String[size];
            for(int j = 0; j < size; j++){
            	localizedTexts[count][j] = GLLib.getText(20480+j);
                MiscUtils.logTagged("PushNotificationTexts", "Loaded String: " + localizedTexts[count][j]);
            }
            GLLib.unloadTextPacks();
            count++;
            i++;
        }
    }

}
