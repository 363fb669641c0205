/*
 * Static helpers over org.json objects: copying out values, merging one object into another,
 * pulling typed arrays, testing what a key holds, and trimming brackets from a string. The has*
 * checks call the typed getter and return false when it throws.
 */
package com.solsatra.gllib.federation;

import com.solsatra.gllib.GLLib;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

	/**
	 * Values are placed in key iteration order; a value that cannot be read leaves a null in its
	 * place.
	 */
	public static Object[] values(JSONObject obj) {
		Object[] vals = new Object[obj.length()];
		Iterator<String> iter = obj.keys();
		int i = 0;
		while (iter.hasNext()) {
			try {
				vals[i] = obj.get(iter.next());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			i++;
		}
		return vals;
	}

	/**
	 * Each key of back ends up in old with back's value; keys found only in old are kept.
	 */
	public static void merge(JSONObject old, JSONObject back) {

		Iterator<String> keyItr = back.keys();

		while (keyItr.hasNext()) {
			old.remove(keyItr.next());
		}

		keyItr = back.keys();

		while (keyItr.hasNext()) {
			String key = keyItr.next();
			try {
				old.put(key, back.get(key));
			} catch (JSONException e) {
				GLLib.logException(e);
			}
		}

	}

	public static String[] getStringArray(JSONObject json, String key)
			throws Exception {
		Object obj = json.get(key);
		if (obj == null) {
			throw new Exception("Key not found: " + key);
		}
		if (!(obj instanceof JSONArray)) {
			throw new Exception("There is no array for this key: " + key);
		}
		JSONArray ja = (JSONArray) obj;
		String[] array = new String[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			array[i] = ja.getString(i);
		}
		return array;
	}

	public static JSONObject[] getObjectArray(JSONObject json, String key)
			throws org.json.JSONException {
		// Fails with a JSONException when the key is missing or its value is not an array.
		JSONArray ja = json.getJSONArray(key);
		JSONObject[] result = new JSONObject[ja.length()];
		for (int i = 0; i < result.length; i++) {
			result[i] = ja.getJSONObject(i);
		}
		return result;
	}

	public static boolean hasInt(JSONObject json, String name) {
		boolean result = true;
		try {
			json.getInt(name);
		} catch (org.json.JSONException e) {
			result = false;
		}
		return result;
	}

	public static boolean hasString(JSONObject json, String name) {
		boolean result = true;
		try {
			json.getString(name);
		} catch (org.json.JSONException e) {
			result = false;
		}
		return result;
	}

	/*
	 * Trims the string and, if it starts with '[', drops the first and last characters.
	 */
	public static String stripBrackets(String str) {
		// The length test is made before trimming; example: " [a,b] " becomes "a,b", while null or
		// a one-character string is returned as is.
		if (str != null && str.length() > 1) {
			String ret = str.trim();
			if (!ret.isEmpty() && ret.charAt(0) == '[') {
				ret = ret.substring(1, ret.length() - 1);
			}
			return ret;
		}
		return str;
	}

	public static boolean hasArray(JSONObject json, String key) {
		boolean result = true;
		try {
			json.getJSONArray(key);
		} catch (Exception x) {
			x.printStackTrace();
			result = false;
		}
		return result;
	}

	/**
	 * Only the first element is tested, so an empty array returns false.
	 */
	public static boolean hasStringArray(JSONObject json, String key) {
		boolean result = true;
		try {
			json.getJSONArray(key).getString(0);
		} catch (Exception x) {
			x.printStackTrace();
			result = false;
		}
		return result;
	}

}
