package com.solsatra.android.GAND.online;

import com.solsatra.gllib.GLLib;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The game's text: strings by id from the current language's text packs (id = pack << 11 |
 * index, read through GLLib), the language selection, and the helpers that fill markers such as
 * '#' and '%' in a text.
 */
public class Strings {

	/** Language codes by id; null ids have no language. 17 reads right to left. */
	private static final String[] LANGUAGE_CODES = { "en", "de", "fr", "it", "es", "br", "ja", "ko", "zh", "zt", "ru", "tr",
			"pl", "pt", "id", "th", "vi", "ar", null, null, "la" };
	/** Text packs of a language file. */
	public static final int TEXT_PACK_COUNT = 9;
	public static final int DEFAULT_LANGUAGE = 0;
	private static final int RTL_LANGUAGE = 17;

	private static int language = DEFAULT_LANGUAGE;
	private static int savedLanguage = DEFAULT_LANGUAGE;
	private static boolean loading = false;
	private static int waitCount = 0;
	private static int currentLevel = 0;
	private static boolean autoStart = true;
	public static boolean statusHidden = false;

	// ---------------------------------------------------------------- language
	public static int getLanguage() {
		return language;
	}

	public static int getLanguageId() {
		return language;
	}

	public static int getLanguageIndex() {
		return language;
	}

	public static int getCurrentLanguage() {
		return language;
	}

	public static int getLocale() {
		return language;
	}

	public static int getLocaleId() {
		return language;
	}

	public static int getVariant() {
		return language;
	}

	public static int getLayoutDirection() {
		return language;
	}

	public static int getPlatformId() {
		return language;
	}

	public static int getCurrentState() {
		return language;
	}

	/** The device's language when its text is shipped, else English. */
	public static int getDefaultLanguage() {
		String lang = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();
		if (lang.equals("pt") && country.equals("BR")) {
			lang = "br";
		} else if (lang.equals("es") && country.length() > 0 && !country.equals("ES")) {
			lang = "la";
		} else if (lang.equals("zh") && (country.equals("TW") || country.equals("HK"))) {
			lang = "zt";
		} else if (lang.equals("in")) {
			lang = "id";
		}
		for (int i = 0; i < LANGUAGE_CODES.length; i++) {
			if (lang.equals(LANGUAGE_CODES[i]) && getLanguageFile(i) != null) {
				return i;
			}
		}
		return DEFAULT_LANGUAGE;
	}

	public static int getSavedLanguage() {
		return savedLanguage;
	}

	/** Selects a language and loads its text. A language without text selects English. */
	public static void setLanguage(int id) {
		if (getLanguageFile(id) == null) {
			id = DEFAULT_LANGUAGE;
		}
		savedLanguage = id;
		loadLanguage(id);
	}

	/** Loads every text pack of the language's file. */
	public static void loadLanguage(int id) {
		if (getLanguageFile(id) == null) {
			id = DEFAULT_LANGUAGE;
		}
		loading = true;
		language = id;
		GLLib.setLanguage(id, true);
		for (int pack = 0; pack < TEXT_PACK_COUNT; pack++) {
			GLLib.loadTextPack(getLanguageFile(id), pack);
		}
		loading = false;
	}

	public static boolean isLoading() {
		return loading;
	}

	/** Number of languages whose text is shipped. */
	public static int getLanguageCount() {
		int count = 0;
		for (int i = 0; i < LANGUAGE_CODES.length; i++) {
			if (getLanguageFile(i) != null) {
				count++;
			}
		}
		return count;
	}

	public static boolean isLanguageAvailable(int id) {
		return id >= 0 && id < LANGUAGE_CODES.length && LANGUAGE_CODES[id] != null;
	}

	/** The pack file of the language's text, e.g. "/T_EN", or null when it isn't shipped. */
	public static String getLanguageFile(int id) {
		if (!isLanguageAvailable(id)) {
			return null;
		}
		String file = "/T_" + getLanguageName(id);
		InputStream in = GLLib.resourceLoader.getResourceAsStream(file);
		if (in == null) {
			return null;
		}
		try {
			in.close();
		} catch (IOException e) {
			GLLib.logException(e);
		}
		return file;
	}

	/** Upper-case name as the push texts list it, e.g. "EN". */
	public static String getLanguageName(int id) {
		return isLanguageAvailable(id) ? LANGUAGE_CODES[id].toUpperCase(Locale.ROOT) : null;
	}

	public static String getLanguageCode() {
		return LANGUAGE_CODES[language];
	}

	/** As getLanguageCode, with Latin-American Spanish (20) as "latam". */
	public static String getLocaleCode() {
		return language == 20 ? "latam" : LANGUAGE_CODES[language];
	}

	// ---------------------------------------------------------------- text by id
	public static String getString(int id) {
		return GLLib.getText(id);
	}

	public static String getString(int index, int pack) {
		return getString(getInt(index, pack));
	}

	/** Id of string index in text pack. */
	public static int getInt(int index, int pack) {
		return pack << 11 | index;
	}

	public static int toTextIndex(int index, int pack) {
		return getInt(index, pack);
	}

	public static int getStringIndex(int index, int pack) {
		return getInt(index, pack);
	}

	/** The text id for 1, else the plural one, with '#' filled by the number. */
	public static String formatQuantity(int singularId, int pluralId, int n) {
		return fill(getString(n == 1 ? singularId : pluralId), '#', formatNumber(n));
	}

	public static String getLegalText() {
		return getString(getInt(0, 6));
	}

	// ---------------------------------------------------------------- markers
	/**
	 * Fills each marker in text: with value, or with the next element when value is an array of
	 * more than one (markers past the last element stay).
	 */
	private static String fill(String text, char marker, Object value) {
		if (text == null) {
			return null;
		}
		if (value instanceof Object[] && ((Object[]) value).length == 1) {
			value = ((Object[]) value)[0];
		}
		StringBuilder sb = new StringBuilder();
		int arg = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c != marker) {
				sb.append(c);
			} else if (value instanceof Object[]) {
				Object[] args = (Object[]) value;
				sb.append(arg < args.length ? String.valueOf(args[arg++]) : String.valueOf(c));
			} else {
				sb.append(value);
			}
		}
		return sb.toString();
	}

	public static String replace(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replace(String text, Object value, char marker) {
		return fill(text, marker, value);
	}

	public static String replaceTokens(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replaceToken(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replaceToken(String text, Object value, char marker) {
		return fill(text, marker, value);
	}

	public static String replaceToken(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String format(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String substituteVars(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replaceMarker(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replaceMarker(String text, Object value, char marker) {
		return fill(text, marker, value);
	}

	public static String replaceMarkers(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replacePlaceholder(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replacePlaceholders(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String fillPlaceholder(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String fillPlaceholders(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replaceTokenWithInt(String text, char marker, int value) {
		return fill(text, marker, Integer.valueOf(value));
	}

	public static String substitute(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String format(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String getStringReplacing(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String replaceChar(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String replaceParam(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}


	public static String replaceParams(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String formatArgs(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String substitute(String text, Object value, char marker) {
		return fill(text, marker, value);
	}

	public static String substitute(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String formatString(String text, Object value) {
		return fill(text, '#', value);
	}

	public static String formatString(String text, char marker, Object... values) {
		return fill(text, marker, values);
	}

	public static String formatString(int id, Object value) {
		return fill(getString(id), '#', value);
	}

	public static String formatString(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String formatStringId(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String formatMessage(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String formatMessage(String text, Object value, char marker) {
		return fill(text, marker, value);
	}

	public static String formatText(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	/** Text as shown: line breaks written as "\n" become real ones. */
	public static String formatText(String text) {
		return GLLib.unescapeLineBreaks(text);
	}

	public static String formatWithSuffix(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String formatWith(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String getFormatted(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String getStringWith(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String getStringWithToken(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String getStringWithArg(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String getStringReplaced(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	public static String replaceInString(int id, Object value, char marker) {
		return fill(getString(id), marker, value);
	}

	// ---------------------------------------------------------------- numbers and times
	/** Digits in groups of three, e.g. 12500 gives "12,500". */
	public static String formatNumber(long n) {
		String digits = String.valueOf(Math.abs(n));
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0 && (digits.length() - i) % 3 == 0) {
				sb.append(',');
			}
			sb.append(digits.charAt(i));
		}
		return (n < 0 ? "-" : "") + sb;
	}

	public static String formatAmount(long n) {
		return formatNumber(n);
	}

	public static String formatAmount(long n, int unused) {
		return formatNumber(n);
	}

	public static String formatAmount(float f) {
		return formatNumber(Math.round(f));
	}

	public static String formatNumber(long n, int unused) {
		return formatNumber(n);
	}

	public static String formatInt(long n) {
		return formatNumber(n);
	}

	public static String intToString(long n) {
		return String.valueOf(n);
	}

	public static String intToText(long n) {
		return String.valueOf(n);
	}

	/** One decimal place. */
	public static String formatDecimal(float f) {
		return String.valueOf(Math.round(f * 10) / 10.0F);
	}

	/** The percent sign goes before the number in Turkish (11) and Arabic (17), else after it. */
	public static String formatPercent(String number) {
		return language == 11 || language == RTL_LANGUAGE ? "%" + number : number + "%";
	}

	public static String formatDiscount(String number) {
		return "-" + formatPercent(number);
	}

	/** Seconds as h:mm:ss, or m:ss under an hour; withHours always shows the hours. */
	public static String formatTime(long seconds, boolean withHours) {
		long h = seconds / 3600;
		long m = seconds / 60 % 60;
		long s = seconds % 60;
		String ms = (m < 10 && (h > 0 || withHours) ? "0" : "") + m + ":" + (s < 10 ? "0" : "") + s;
		return h > 0 || withHours ? h + ":" + ms : ms;
	}

	public static String formatTime(long seconds) {
		return formatTime(seconds, false);
	}

	/** Milliseconds as h:mm:ss. */
	public static String formatDuration(long ms) {
		return formatTime(Math.max(0, ms) / 1000, true);
	}

	public static String formatRemaining(long ms) {
		return formatDuration(ms);
	}

	/** Today as yyyyMMdd. */
	public static String getDateStamp() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date(GLLib.getCurrentTime()));
	}

	// ---------------------------------------------------------------- names and scripts
	/** At most max characters, the last three of them dots when cut. */
	public static String truncate(String s, int max) {
		if (s == null || s.length() <= max) {
			return s;
		}
		return s.substring(0, Math.max(0, max - 3)) + "...";
	}

	/** Drops the characters the fonts can't show (control characters). */
	public static String sanitize(String s) {
		if (s == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) >= ' ') {
				sb.append(s.charAt(i));
			}
		}
		return sb.toString();
	}

	public static String formatName(String s) {
		return sanitize(s);
	}

	public static String localizeName(String s) {
		return formatRtl(s);
	}

	public static String prepareForLanguage(String s) {
		return formatRtl(s);
	}

	public static String localize(String s) {
		return formatRtl(s);
	}

	/** A name in Arabic text: reversed, so it reads right to left. */
	public static String formatRtl(String s) {
		return language == RTL_LANGUAGE ? convertRightToLeft(s) : s;
	}

	public static String shapeText(String s) {
		return formatRtl(s);
	}

	public static String fixRtlText(String s) {
		return formatRtl(s);
	}

	public static String prepareRightToLeft(String s) {
		return formatRtl(s);
	}

	public static String prepareScript(String s) {
		return formatRtl(s);
	}

	public static String convertRightToLeft(String s) {
		if (s == null) {
			return null;
		}
		char[] chars = s.toCharArray();
		GLLib.transformChars(chars, chars.length, true, true);
		return new String(chars);
	}

	/** True when the text has characters the bitmap fonts don't hold (outside Latin-1). */
	public static boolean needsSystemFont(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (s.charAt(i) > 0xFF) {
				return true;
			}
		}
		return false;
	}

	// ---------------------------------------------------------------- other state callers keep here
	public static int beginWait() {
		return ++waitCount;
	}

	public static void endWait(int requestId) {
		if (requestId == waitCount) {
			waitCount--;
		}
	}

	public static boolean isEnabled() {
		return autoStart;
	}

	/** The cue picked on the level select screen. */
	public static int getCueType() {
		return currentLevel;
	}

	public static int getCurrentLevel() {
		return currentLevel;
	}

	public static void setCurrentLevel(int level) {
		currentLevel = level;
	}

	public static boolean isLevelUnlocked(int level) {
		return level <= currentLevel;
	}

	public static void setAutoStart(boolean on) {
		autoStart = on;
	}

	public static boolean isHintHidden() {
		return !autoStart;
	}
}
