/*
 * Downloads content files listed in a manifest, one at a time, through Downloader with the "dlc"
 * tag. start requests the manifest, and onResponse routes each tagged reply to handleResponse or
 * handleNotFound. parseManifest queues every listed file that lies inside the local DLC folder and
 * is missing or fails its MD5 check. Each file reply checks that file's hash and then requests the
 * next queued one. All state is static and shared by every caller, and getStatus exposes the
 * numeric status set along the way.
 */
package com.solsatra.gllib.dlc;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.feed.PackManager;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.RequestType;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DlcDownloader
{
	// Numeric download state code, updated as responses arrive
	private static int status = 0;
	/**
	 * Sum of the "size" values of every queued file; downloadedSize adds the same value as each
	 * file reply arrives.
	 */
	private static int totalSize;
	private static int downloadedSize;
	/**
	 * Each entry is {name, hash, size as text}, built in parseManifest; currentFile holds the very
	 * entry now being fetched.
	 */
	private static ArrayList<String[]> files;
	private static String[] currentFile;
	private static String manifest;
	private static boolean complete;
	private static boolean mandatory;

	/**
	 * Server names are the resolution type plus "_" plus the manifest name. For example, with type
	 * "HD" the file "a.bin" is requested as "HD_a.bin" and saved locally as "a.bin".
	 */
	private static void handleResponse(int requestType, String message)
	{
		final String prefix = DlcPaths.getResolutionType() + "_";

		if (requestType == RequestType.MANIFEST)
		{
			try
			{
				manifest = message;
				// Status is set to 3 before parsing, so a manifest that queues nothing leaves 3,
				// while any queued file moves it to 2.
				status = 3;
				parseManifest(new JSONObject(message));
				if (status == 2)
				{
					// Reached only when a file was queued, so files is non-null and nextFile(null)
					// takes its first entry.
					currentFile = nextFile(null);
					Downloader.download(prefix + currentFile[0], DlcPaths.getLocalPath(currentFile[0]), "dlc");
				}
			}
			catch (JSONException e)
			{
				fail(e);
			}
		}
		else if (requestType == RequestType.FILE)
		{
			// The size is counted before the hash check, so a file that then fails verification is
			// still included in downloadedSize.
			downloadedSize += Integer.parseInt(currentFile[2]);
			String localPath = DlcPaths.getLocalPath(message.startsWith(prefix) ? message.substring(prefix.length()) : message);
			// A hash mismatch sets 7 and stops the chain, because no further download is
			// requested.
			if (!verifyHash(localPath, currentFile[1]))
			{
				status = 7;
			}
			else
			{
				String[] next = nextFile(currentFile);
				if (next == null)
				{
					status = 9;
				}
				else if (complete)
				{
					status = 10;
				}
				else
				{
					status = 8;
					localPath = DlcPaths.getLocalPath(next[0]);
					Downloader.download(prefix + next[0], localPath, "dlc");
				}
				// currentFile advances even when no download starts, so it becomes null after the
				// last file.
				currentFile = next;

			}
		}
	}

	/**
	 * Reads the whole file, computes its MD5 as hex and compares it to the expected hash
	 * case-insensitively; any exception, such as a missing file, yields false.
	 */
	private static boolean verifyHash(String path, String hash)
	{
		try
		{
			InputStream is = PackManager.openInputStream(path);
			byte[] data = GLLib.readAllBytes(is);
			is.close();
			String fileHash = GLLib.md5Hex(data).toLowerCase();
			hash = hash.toLowerCase();
			GLLib.errorLog("FileHash:" + path + ";" + fileHash);
			GLLib.errorLog("Hash:" + hash);
			return fileHash.equals(hash);
		}
		catch (Exception e)
		{
			GLLib.errorLog("Error! [DLC].Pack_VerifyHash " + path + ";" + e);

		}
		return false;
	}

	/**
	 * is_mandatory is optional. A missing files array or a malformed entry calls fail, which sets
	 * 6 and keeps any entries already queued.
	 */
	private static void parseManifest(JSONObject json)
	{
		try
		{
			if (json.has("is_mandatory"))
			{
				mandatory = json.getBoolean("is_mandatory");
			}
			JSONArray jsonFiles = json.getJSONArray("files");
			for (int i = 0; i < jsonFiles.length(); i++)
			{
				JSONObject child = jsonFiles.getJSONObject(i);
				String path = child.getString("name");
				String hash = child.getString("hash");
				int size = child.getInt("size");
				// An entry whose path leaves the local folder is logged and skipped rather than
				// failing the whole manifest.
				if (!isInsideDlcFolder(path))
				{
					GLLib.errorLog("Error! [DLC] invalid file name in manifest: " + path);
					continue;
				}
				// Queue the file when it is missing locally or its hash does not match
				boolean download = !GLLib.fileExists(DlcPaths.getLocalPath(path)) || !verifyHash(DlcPaths.getLocalPath(path), hash);
				if (download)
				{
					if (files == null)
					{
						files = new ArrayList<String[]>();
					}
					files.add(new String[]{path, hash, "" + size});
					totalSize += size;
					status = 2;
				}
			}
		}
		catch (JSONException e)
		{
			fail(e);
		}
	}

	/**
	 * Asks the content service for the manifest of this build (the TOC name); the files it lists
	 * are then fetched one after the other.
	 */
	public static void start()
	{
		Downloader.download(DlcPaths.getTocFileName(), null, "dlc");
	}

	public static int getStatus()
	{
		return status;
	}

	/**
	 * Replies whose tag does not start with "dlc" are ignored. HTTP 200 and 202 count as success,
	 * and every other code goes to handleNotFound.
	 */
	public static void onResponse(int requestType, String message, String tag, int errorCode)
	{
		if ((tag != null) && (tag.startsWith("dlc")))
		{
			if ((errorCode == HttpURLConnection.HTTP_OK) || (errorCode == HttpURLConnection.HTTP_ACCEPTED))
			{
				handleResponse(requestType, message);
			}
			else
			{
				handleNotFound(requestType, errorCode);
			}
		}
	}

	/**
	 * Only 404 changes the status: 3 for the manifest, 4 for a file, 5 for any other request type.
	 * Other error codes leave it unchanged.
	 */
	private static void handleNotFound(int requestType, int errorCode)
	{
		if (errorCode == HttpURLConnection.HTTP_NOT_FOUND)
		{
			if (requestType == RequestType.MANIFEST)
			{
				status = 3;
			}
			else if (requestType == RequestType.FILE)
			{
				status = 4;
			}
			else
			{
				status = 5;
			}

		}
	}

	/**
	 * Compares canonical paths, so a name whose "../" resolves outside the folder fails. The
	 * trailing separator stops a sibling folder such as "HD2" from matching base "HD", and an
	 * empty name, which resolves to the folder itself, fails too.
	 */
	private static boolean isInsideDlcFolder(String path)
	{
		try
		{
			String base = new File(DlcPaths.getLocalPath("")).getCanonicalPath();
			String target = new File(DlcPaths.getLocalPath(path)).getCanonicalPath();
			return target.startsWith(base + File.separator);
		}
		catch (IOException e)
		{
			return false;
		}
	}

	private static void fail(Exception e)
	{
		status = 6;
		GLLib.logException(e);
	}

	/**
	 * indexOf matches arrays by reference, so item must be the very array held in files; the last
	 * entry or an unknown item gives null.
	 */
	private static String[] nextFile(String[] item)
	{
		String[] next = null;
		if (item == null)
		{
			next = files.get(0);
		}
		else
		{
			int index = files.indexOf(item);
			if (index != -1 && index < files.size() - 1)
			{
				next = files.get(index + 1);
			}
		}
		return next;
	}
}
