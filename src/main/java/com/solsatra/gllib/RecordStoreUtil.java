package com.solsatra.gllib;

import com.solsatra.gllib.config2.GameSettings;
import javax.microedition.c.c;
import javax.microedition.c.e;
import javax.microedition.c.f;

/**
 * Every call opens the named store, works on it and closes it. The open store lives in one static
 * field, so calls must not overlap.
 */
public class RecordStoreUtil {
	private static javax.microedition.c.b_2 recordStore;

	public static void writeRecordNoKey(String recordStoreName, byte[] data)
			throws e, f {
		writeRecordWithKey(recordStoreName, data, "");
	}

	public static void writeRecordWithKey(String recordStoreName, byte[] data,
			String recordKey) throws e, f {
		// An empty or null key means no key is used.
		writeRecordRange(recordStoreName, data,
				!"".equals(recordKey) && recordKey != null ? recordKey
						.getBytes() : null);
	}

	private static void closeStore() {
		if (recordStore != null) {
			try {
				recordStore.afW();
			} catch (c e) {
				GLLib.debugPrint("ERROR! Failed closing RMS: " + e);
			}
			// The field is cleared even when closing fails, so the next open starts fresh.
			recordStore = null;
		}
	}

	public static void writeRecordRange(String recordStoreName, byte[] data,
			byte[] recordKey) throws e, f {
		writeRecordBytes(recordStoreName, data, 0, data.length, recordKey);
	}

	private static void writeRecordBytes(String recordStoreName, byte[] data,
			int offset, int length, byte[] recordKey) throws e, f {
		writeRecordRaw(recordStoreName, data, offset, length, recordKey);
	}

	private static void writeRecordRaw(String recordStoreName, byte[] data,
			int offset, int length, byte[] recordKey) throws e, f {
		// Encrypts only when GameSettings.enableFpsCounter is set and a key is given. The length
		// then covers the whole encrypted array, and callers here always pass offset 0.
		if (GameSettings.enableFpsCounter && recordKey != null) {
			data = GLLib.encrypt(data, recordKey, true);
			length = data.length;
		}
		openStore(recordStoreName);
		try {
			if (recordStore.afX() > 0) {
				recordStore.b(1, data, offset, length);
			} else {
				recordStore.k(data, offset, length);
			}
		} finally {
			closeStore();
		}
	}

	/**
	 * Deletes only when readRecordPlain returns data; that read ignores any key.
	 */
	public static void deleteRecord(String recordStoreName) throws c {
		if (readRecordPlain(recordStoreName) != null) {
			javax.microedition.c.b_2.hz(recordStoreName);
		}
	}

	public static byte[] readRecordPlain(String recordStoreName) {
		return readRecordWithKey(recordStoreName, "");
	}

	public static byte[] readRecordWithKey(String recordStoreName,
			String recordKey) {
		return readRecord(recordStoreName, !"".equals(recordKey)
				&& recordKey != null ? recordKey.getBytes() : null);
	}

	public static byte[] readRecord(String recordStoreName, byte[] recordKey) {
		return readStoreBytes(recordStoreName, recordKey);
	}

	private static byte[] readStoreBytes(String recordStoreName,
			byte[] recordKey) {
		byte[] data = null;
		try {
			openStore(recordStoreName);
			// A failed read is logged and leaves data null. With a key set, decrypt still receives
			// that null.
			if (recordStore.afX() > 0)
				data = recordStore.pa(1);
		} catch (c e) {
			GLLib.debugPrint("ERROR! Failed reading from RMS: " + e);
		}
		if (GameSettings.enableFpsCounter && recordKey != null)
			data = GLLib.decrypt(data, recordKey, true);
		// Runs after failed reads too, so the store is never left in the field.
		closeStore();
		return data;
	}

	private static void openStore(String recordStoreName) throws e {
		GLLib.debugPrint(" Open recordstore : " + recordStoreName);
		// Replaces the static field without closing any store already held there.
		recordStore = javax.microedition.c.b_2.x(recordStoreName, true);
	}
}
