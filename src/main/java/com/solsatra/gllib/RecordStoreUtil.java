/*
 * Saves and loads one byte array as record 1 of a named MIDP record store. Each call opens the
 * store, creating it if absent, and closes it afterwards. String keys become bytes through
 * getBytes, and a null or empty key means no key. With a key and GameSettings.enableFpsCounter
 * set, data goes through GLLib.encrypt on write and GLLib.decrypt on read. The static recordStore
 * handle lives only between openStore and closeStore and is shared by every call.
 */
package com.solsatra.gllib;

import com.solsatra.gllib.config2.GameSettings;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreFullException;

public class RecordStoreUtil {
	private static javax.microedition.rms.RecordStore recordStore;

	public static void writeRecordNoKey(String recordStoreName, byte[] data)
			throws RecordStoreNotFoundException, RecordStoreFullException {
		writeRecordWithKey(recordStoreName, data, "");
	}

	public static void writeRecordWithKey(String recordStoreName, byte[] data,
			String recordKey) throws RecordStoreNotFoundException, RecordStoreFullException {
		writeRecordRange(recordStoreName, data,
				!"".equals(recordKey) && recordKey != null ? recordKey
						.getBytes() : null);
	}

	/**
	 * A close failure is only logged, and the handle is cleared either way so the next open starts
	 * fresh.
	 */
	private static void closeStore() {
		if (recordStore != null) {
			try {
				recordStore.closeRecordStore();
			} catch (RecordStoreException e) {
				GLLib.debugPrint("ERROR! Failed closing RMS: " + e);
			}
			recordStore = null;
		}
	}

	public static void writeRecordRange(String recordStoreName, byte[] data,
			byte[] recordKey) throws RecordStoreNotFoundException, RecordStoreFullException {
		writeRecordBytes(recordStoreName, data, 0, data.length, recordKey);
	}

	private static void writeRecordBytes(String recordStoreName, byte[] data,
			int offset, int length, byte[] recordKey) throws RecordStoreNotFoundException, RecordStoreFullException {
		writeRecordRaw(recordStoreName, data, offset, length, recordKey);
	}

	private static void writeRecordRaw(String recordStoreName, byte[] data,
			int offset, int length, byte[] recordKey) throws RecordStoreNotFoundException, RecordStoreFullException {
		// Encryption can change the size, so length is taken from the result.
		if (GameSettings.enableFpsCounter && recordKey != null) {
			data = GLLib.encrypt(data, recordKey, true);
			length = data.length;
		}
		openStore(recordStoreName);
		// The finally block closes the store even when adding or setting the record throws.
		try {
			// An existing store is overwritten at record 1 rather than growing.
			if (recordStore.getNumRecords() > 0) {
				recordStore.setRecord(1, data, offset, length);
			} else {
				recordStore.addRecord(data, offset, length);
			}
		} finally {
			closeStore();
		}
	}

	public static void deleteRecord(String recordStoreName) throws RecordStoreException {
		// Reading first checks that the store holds a record and also closes it, so a store
		// without records is left in place.
		if (readRecordPlain(recordStoreName) != null) {
			javax.microedition.rms.RecordStore.deleteRecordStore(recordStoreName);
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

	/**
	 * Errors while reading are logged and give null, and the store is closed before returning.
	 */
	private static byte[] readStoreBytes(String recordStoreName,
			byte[] recordKey) {
		byte[] data = null;
		try {
			openStore(recordStoreName);
			if (recordStore.getNumRecords() > 0)
				data = recordStore.getRecord(1);
		} catch (RecordStoreException e) {
			GLLib.debugPrint("ERROR! Failed reading from RMS: " + e);
		}
		if (GameSettings.enableFpsCounter && recordKey != null)
			data = GLLib.decrypt(data, recordKey, true);
		closeStore();
		return data;
	}

	private static void openStore(String recordStoreName) throws RecordStoreNotFoundException {
		GLLib.debugPrint(" Open recordstore : " + recordStoreName);
		recordStore = javax.microedition.rms.RecordStore.openRecordStore(recordStoreName, true);
	}
}
