package com.solsatra.gllib.cloud;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.HttpTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud saves (Seshat storage). Local files live in the app's files dir ("cloud/<name>"); the cloud calls run on their own
 * thread and report through getResponseId()/getResponseError(): 1 upload done, 2 save list
 * received, 4 customer-care file received, 5 cloud save received, 6 operation finished.
 * A saved file is a run of buffers, each stored as a 4-byte length and its bytes.
 */
public class CloudOps {

	/** The DispatchThread operation: 1 create account, 2 delete account, 3 delete, 4 move, 5 create file, 6 delete the temporary save. */
	static int currentOp;

	private static String userId;
	private static int responseId = -1;
	private static int responseError;
	private static Vector cloudSaves = new Vector();

	private static String writeName;
	private static ByteArrayOutputStream writeBuffer;
	private static byte[] readBuffer;
	private static int readOffset;
	private static int readStatus;

	public static void initialize(String account) {
		userId = account;
		responseId = -1;
		responseError = 0;
	}

	public static void setUserId(String id) {
		userId = id;
	}

	public static synchronized int getResponseId() {
		int id = responseId;
		responseId = -1;
		return id;
	}

	public static int getResponseError() {
		return responseError;
	}

	public static Vector getCloudSaveList() {
		return cloudSaves;
	}

	// ---------------------------------------------------------------- server calls

	/** Runs one request on the calling thread; returns the body, or null with responseError set. */
	private static String http(String path, String query, int method) {
		String base = Downloader.getServiceUrl("seshat/");
		if (base == null) {
			responseError = -1;
			return null;
		}
		HttpTask task = new HttpTask();
		task.setTag("cloud");
		String token = Downloader.getAccessToken();
		if (token != null) {
			task.addRequestHeader("Authorization", token);
		}
		String user = "user=" + encode(userId);
		task.open(base + path, query == null ? user : query + "&" + user, method, false);
		task.run();
		if (task.hasError()) {
			responseError = task.responseCode != 0 ? task.responseCode : -1;
			return null;
		}
		responseError = 0;
		return task.response != null ? task.response : "";
	}

	private static String encode(String s) {
		try {
			return java.net.URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	private static synchronized void finish(int id) {
		responseId = id;
	}

	private static void async(final int id, final Runnable job) {
		responseId = -1;
		new Thread("cloud") {
			@Override
			public void run() {
				try {
					job.run();
				} catch (Exception e) {
					GLLib.logException(e);
					responseError = -1;
				}
				finish(id);
			}
		}.start();
	}

	private static boolean upload(String name, byte[] data, String description) {
		String body = "data=" + encode(Base64.getEncoder().encodeToString(data))
				+ "&description=" + encode(description) + "&timestamp=" + System.currentTimeMillis();
		return http("saves/" + encode(name), body, 1) != null;
	}

	private static byte[] fetch(String path, String query) {
		String body = http(path, query, 0);
		if (body == null) {
			return null;
		}
		try {
			return Base64.getDecoder().decode(body.trim());
		} catch (IllegalArgumentException e) {
			responseError = -2;
			return null;
		}
	}

	/** Starts fetching the list of saves; response 2. */
	public static boolean requestCloudSaves() {
		async(2, new Runnable() {
			public void run() {
				String body = http("saves", null, 0);
				Vector list = new Vector();
				if (body != null) {
					try {
						JSONArray array = new JSONArray(body);
						for (int i = 0; i < array.length(); i++) {
							JSONObject o = array.getJSONObject(i);
							CloudRecord record = new CloudRecord();
							record.setFileName(o.getString("name"));
							record.setUri(o.optString("uri"));
							record.setSize(o.optLong("size"));
							record.setAuthor(o.optString("author", "anonymous"));
							record.setTimestamp(o.optLong("timestamp"));
							record.setDescription(o.optString("description"));
							record.addVersion(o.optString("version", "1"));
							list.addElement(record);
						}
					} catch (Exception e) {
						GLLib.logException(e);
						responseError = -2;
					}
				}
				cloudSaves = list;
			}
		});
		return true;
	}

	/** Starts fetching record into the local file name; response 5. */
	public static boolean downloadCloudSave(final String name, final CloudRecord record) {
		if (record == null || record.getFileName() == null) {
			return false;
		}
		async(5, new Runnable() {
			public void run() {
				byte[] data = fetch("saves/" + encode(record.getFileName()), null);
				if (data != null) {
					store(name, data);
				}
			}
		});
		return true;
	}

	/** Starts fetching the customer-care save for key into the local file key; response 4. */
	public static boolean restoreCustomerCareSave(final String trafficType, final String key) {
		if (key == null) {
			return false;
		}
		async(4, new Runnable() {
			public void run() {
				byte[] data = fetch("cc/" + encode(key), "type=" + encode(trafficType));
				if (data != null) {
					store(key, data);
				}
			}
		});
		return true;
	}

	public static void openCustomerCareSave(String key) {
		readStatus = load(key) != null ? 0 : -3;
	}

	public static void closeCustomerCareSave(String key) {
		file(key).delete();
	}

	// ---------------------------------------------------------------- DispatchThread operations

	static void createAccount() {
		http("account", "create=1", 1);
	}

	static void deleteAccount() {
		http("account", null, 2);
	}

	static void deleteFile(String name) {
		http("saves/" + encode(name), null, 2);
	}

	static void moveFile(String from, String to) {
		http("saves/" + encode(from) + "/move", "to=" + encode(to), 1);
	}

	static void createFile(String name, CloudRecord record) {
		byte[] data = record.getContent().data;
		upload(name, data != null ? data : new byte[0], record.getDescription());
	}

	static void deleteCT() {
		closeCustomerCareSave("tempCloudSave");
	}

	static void onOperationFinished() {
		finish(6);
	}

	// ---------------------------------------------------------------- local files

	private static File file(String name) {
		File dir = new File(GLLib.mainContext.getFilesDir(), "cloud");
		dir.mkdirs();
		return new File(dir, name);
	}

	private static int store(String name, byte[] data) {
		try {
			FileOutputStream out = new FileOutputStream(file(name));
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return 0;
		} catch (Exception e) {
			GLLib.logException(e);
			return -4;
		}
	}

	private static byte[] load(String name) {
		try {
			File f = file(name);
			return f.exists() ? Files.readAllBytes(f.toPath()) : null;
		} catch (Exception e) {
			GLLib.logException(e);
			return null;
		}
	}

	public static int openWrite(String name) {
		writeName = name;
		writeBuffer = new ByteArrayOutputStream();
		return 0;
	}

	public static int write(byte[] data, int length) {
		if (writeBuffer == null) {
			return -5;
		}
		writeBuffer.write(data, 0, length);
		return 0;
	}

	/** Stores the file; with upload set it is also sent to the cloud (response 1). */
	public static int closeWrite(String name, boolean upload) {
		if (writeBuffer == null || !name.equals(writeName)) {
			return -5;
		}
		final byte[] data = writeBuffer.toByteArray();
		writeBuffer = null;
		int result = store(name, data);
		if (result == 0 && upload) {
			final String fileName = name;
			async(1, new Runnable() {
				public void run() {
					upload(fileName, data, fileName);
				}
			});
		}
		return result;
	}

	public static int openRead(String name) {
		readBuffer = load(name);
		readOffset = 0;
		readStatus = readBuffer != null ? 0 : -3;
		return readStatus;
	}

	public static byte[] readData() {
		if (readBuffer == null) {
			readStatus = -3;
			return null;
		}
		byte[] data = new byte[readBuffer.length - readOffset];
		System.arraycopy(readBuffer, readOffset, data, 0, data.length);
		readOffset = readBuffer.length;
		return data;
	}

	public static int getReadStatus() {
		return readStatus;
	}

	public static int closeRead() {
		readBuffer = null;
		return 0;
	}

	/** Saving a run of buffers: startSave, writeBuffer for each, endSave. */
	public static int startSave(String name) {
		return openWrite(name);
	}

	public static int writeBuffer(byte[] data, int length) {
		if (writeBuffer == null) {
			return -5;
		}
		writeBuffer.write((length >>> 24) & 0xff);
		writeBuffer.write((length >>> 16) & 0xff);
		writeBuffer.write((length >>> 8) & 0xff);
		writeBuffer.write(length & 0xff);
		return write(data, length);
	}

	/** Stores the buffers under the startSave name and, with upload set, sends them with description (response 1). */
	public static int endSave(final String description, boolean upload) {
		if (writeBuffer == null) {
			return -5;
		}
		final byte[] data = writeBuffer.toByteArray();
		final String name = writeName;
		writeBuffer = null;
		int result = store(name, data);
		if (result == 0 && upload) {
			async(1, new Runnable() {
				public void run() {
					upload(name, data, description);
				}
			});
		}
		return result;
	}

	public static int startLoad(String name) {
		int result = openRead(name);
		responseError = result;
		return result;
	}

	/** The next buffer of the file opened by startLoad; responseError tells whether it was there. */
	public static byte[] readBuffer() {
		if (readBuffer == null || readOffset + 4 > readBuffer.length) {
			responseError = -6;
			return null;
		}
		int length = ((readBuffer[readOffset] & 0xff) << 24) | ((readBuffer[readOffset + 1] & 0xff) << 16)
				| ((readBuffer[readOffset + 2] & 0xff) << 8) | (readBuffer[readOffset + 3] & 0xff);
		readOffset += 4;
		if (length < 0 || readOffset + length > readBuffer.length) {
			responseError = -6;
			return null;
		}
		byte[] data = new byte[length];
		System.arraycopy(readBuffer, readOffset, data, 0, length);
		readOffset += length;
		responseError = 0;
		return data;
	}

	public static int endLoad() {
		return closeRead();
	}
}
