/*
 * Locates resources inside binary pack files and positions one shared stream at them, so callers
 * can read raw bytes or decoded objects. Opening a pack reads its header (version, resource count,
 * subpack start indices), then each subpack's name/offset/size table, into an ItemList kept per
 * pack id. When GameSettings.enableDebugOverlay is set, entries from external DLC packs listed in
 * a JSON table of contents are merged in and replace base entries that have the same title. All
 * state is static and shared: the open stream, its name, the current pack, and the openMode flag
 * that openStream consults. Callers set openMode per call and restore it to 1 afterwards.
 * setPackIds must run before open, and open must run before positionAtData, readDataBytes,
 * readObject or readFully.
 */
package com.solsatra.gllib.feed;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.dlc.DlcPaths;
import com.solsatra.gllib.io.PackReader;
import com.solsatra.gllib.lzma.LzmaDecoder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackManager {

	// Data
	// 1: read from packaged resources, 2: read from external file system
	private static int							openMode;

	/**
	 * Pack ids in index order; a pack's position here is its index into packs. Set by setPackIds,
	 * which first clears all other state.
	 */
	private static String[]						packIds;
	/**
	 * Index of the pack opened last; it is -1 when open was given an id that is not in packIds.
	 */
	private static int							currentPackIndex;
	/**
	 * Resource count from the header of the DLC pack read most recently by openDlc;
	 * readPackResources reads exactly that many entries.
	 */
	private static int							dlcResourceCount;
	/**
	 * One ItemList per pack id, created lazily by getPack and discarded by reset.
	 */
	private static ArrayList<ItemList>	packs;

	// Item to easily access list from current pack
	private static ItemList						currentPack;

	// Name of the currently opened pack
	private static String						packFileName;

	/**
	 * Stream that positionAtData, readFully and skipBytes read from; getStreamFor replaces it when
	 * a different file is needed.
	 */
	private static PackReader									stream;
	/**
	 * Name passed to the last openStream call. getStreamFor reuses the stream when asked for this
	 * name, and the name tags packs whose entries from this file are already read.
	 */
	private static String						currentStreamName;
	/**
	 * First resource index of each subpack, taken from the most recent header that listed any
	 * subpacks; a header with zero subpacks leaves the previous array in place.
	 */
	private static short[]						subpackStarts;
	/**
	 * Set by positionAtData when the current resource's marker byte is 127 or more and
	 * enableWidescreen is on; it selects LZMA decoding in readData and readObject.
	 */
	private static boolean						compressed;
	/**
	 * Scratch buffer of textureSize bytes, allocated on the first skip when textureSize is
	 * nonzero.
	 */
	private static byte[]						skipBuffer;

	/**
	 * Set once the DLC table of contents has been parsed, so preloadDlc does not read it again;
	 * cleared by reset.
	 */
	private static boolean	dlcLoaded;

	/**
	 * Closes the shared stream and swallows any failure; the finally block nulls the field even
	 * when close throws.
	 */
	private static void closeStream() {
		if (stream != null) {
			try {
				stream.close();
			} catch (Throwable e) {
			} finally {
				stream = null;
			}
		}
	}

	/**
	 * @return filename if opened pack or NULL
	 */
	public static final String getPackFileName() {
		return packFileName;
	}

	/**
	 * Closes file
	 */
	public static final void close() {
		closeStream();

		// Clearing the name makes the next open of the same id read the pack again instead of
		// being skipped by openPack's check.
		packFileName = null;
		currentStreamName = null;

		GLLib.onPackClosed();
	}

	/**
	 * @return the resource count of the current pack
	 */
	public static final int getResourceCount() {
		// Counts the entries of the pack last opened with open, including any merged DLC entries.
		return currentPack.itemCount();
	}


	/**
	 * Reads the DLC table of contents from the local DLC path and parses it. It returns false when
	 * the name is unknown, the file is absent, the file can't be opened or the JSON is malformed;
	 * otherwise it returns parseToc's result.
	 */
	private static boolean loadDlcToc() {

		boolean ret = false;
		String tocName = DlcPaths.getTocFileName();
		if (null == tocName) {
			GLLib.logError("[DLC].Pack_Dlc_ReadTocFile:tocName is null");
		} else {
			String fullTocName = DlcPaths.getLocalPath(tocName);
			PackReader input = null;
			try {
				File fl = new File(fullTocName);
				if (!fl.exists()) {
					GLLib.logError("[DLC].readToc No File : " + fullTocName);
				} else {
					input = openStream(fullTocName);

					if (null == input) {
						GLLib.logError("Error! [DLC].readToc Can't open toc file: " + fullTocName);
					} else {
						String tocContent = readAll(input);
						ret = parseToc(tocContent);
					}
				}
			} catch (JSONException e) {
				GLLib.logError("DLC::Error while parsing toc file: " + fullTocName);
				GLLib.logError( e + "");
				GLLib.logException(e);
			}
		}
		return ret;
	}


	/**
	 * @return true if pack list is initialized or false otherwise
	 */
	private static boolean isPacksInitialized() {
		return packs != null;
	}

	/**
	 * Creates one empty ItemList per pack id. packIds must already be set, and nothing happens if
	 * the list already exists.
	 */
	private static void initPacks() {
		if (packs == null) {
			packs = new ArrayList<ItemList>(packIds.length);
			for (int i = 0; i < packIds.length; ++i) {
				packs.add(new ItemList());
			}
		}
	}

	/**
	 * A quick way to get to the stream in progress
	 */
	public static PackReader getStream() {
		return stream;
	}

	/**
	 * Searches linearly from the last entry down, so with duplicate titles the highest index wins;
	 * returns -1 when the title is absent.
	 */
	public static int indexOfResource(ItemList pack, String title) {
		int index;
		GLLib.assertTrue(title != null, "GetResourceIndex() for null resource!");
		for (index = pack.itemCount() - 1; index >= 0; --index) {
			if (title.equals(pack.titleAt(index))) {
				return index;
			}
		}
		return -1;
	}
	
	public static int findResourceIndex(int packIndex, String title){
		return indexOfResource(getPack(packIndex), title);
	}
	
	/**
	 * Reads one table entry from the shared stream: a one-byte name length, that many name bytes
	 * decoded with the platform charset, then two ints. The first int goes to setQuantity and
	 * later serves as the data offset; the second goes to setBonus as the stored size. Example: 03
	 * 'a' 'b' 'c', then 100 and 21, gives title "abc", quantity 100 and bonus 21.
	 */
	private static void readResourceInfo(ItemEntry rs) throws IOException {
		PackReader in = getStream();
		byte buffer[];
		log("ReadResourceInfo");

		int nameLength = in.read();
		log("  Name length: " + nameLength);

		buffer = new byte[nameLength];

		GLLib.assertTrue(in.read(buffer, 0, nameLength) == nameLength, "Error on reading resource name");
		String itemName = new String(buffer);
		rs.setTitle(itemName);
		log("  Name: " + itemName);

		int offset;
		offset = in.readInt();
		log("  Offset: " + offset);
		rs.setQuantity(offset);

		int size;
		size = in.readInt();
		rs.setBonus(size);
		log("  Size: " + size);
	}

	private static void log(String str) {
	}

	/**
	 * Reads resources names and offsets from a dlc pack stream
	 */
	private static void readPackResources(PackReader istream, String packId, int subpack) {
		if (subpack > 0) {
			packId += "." + subpack;
		}

		openMode = 2;
		try {
			log("Stream dlc Id = " + packId);
			int dlcRc = dlcResourceCount;

			// Each stream name is tagged on the pack once its entries are read, so reading the
			// same DLC file again does not add its entries twice.
			if (currentPack.hasTag(currentStreamName)) {
				return;
			}
			// The stream must sit just after the header that openDlc read, since that read set
			// dlcResourceCount.
			for (int i = 0; i < dlcRc; ++i) {
				ItemEntry rs = new ItemEntry();

				readResourceInfo(rs);

				// Price 2 marks the entry as living in an external file, so positionAtData opens
				// it with openMode 2 under this stream name.
				rs.setPrice(2);
				rs.setName(currentStreamName);

				int resIndex;
				// A DLC entry whose title already exists replaces that entry in place, so its
				// index stays the same; new titles are appended.
				resIndex = indexOfResource(currentPack, rs.getTitle());
				if (resIndex != -1) {
					currentPack.setItem(resIndex, rs);
				} else {
					currentPack.addItem(rs);
				}
			}
			currentPack.addTag(currentStreamName);
		} catch (Throwable e) {
			GLLib.logError("Error while reading dlc resource infos of " + packId + ": " + e);
		} finally {
			openMode = 1;
		}
	}

	/**
	 * Positions the stream at resource index and returns its bytes. They are LZMA-decoded when the
	 * marker said compressed; otherwise they are read raw into buffer, which is reused only when
	 * it is large enough and may be longer than the data. Returns null on a positioning error, a
	 * read error or an early end of stream.
	 */
	private static byte[] readData(String filename, int index, byte[] buffer) {

		log("ReadData for resource " + index);
		GLLib.assertTrue(index >= 0, "Invalid resource index " + index);

		int size = positionAtData(index);
		GLLib.assertTrue(size >= 0, "Invalid resource size received " + size);
		if (size < 0) {
			return null;
		}

		InputStream st = getStream();
		int position = 0;
		if (GameSettings.enableWidescreen && compressed) {
			try {
				// The decoder gets the payload size (stored size minus the marker byte), and its
				// output array replaces buffer.
				buffer = LzmaDecoder.decompress(stream, size);
			} catch (Exception ex) {
				GLLib.logException(ex);
				return null;
			}
		} else {
			int actualRead;
			int available;

			try {
				available = st.available();
			} catch (IOException e) {
				GLLib.logException(e);
				return null;
			}

			if (buffer == null || buffer.length < size) {
				buffer = new byte[size];
			}

			// Reads repeat until the whole resource is read or EOF is hit.
			actualRead = 0;
			while (size > 0) {
				actualRead = readBytes(st, buffer, position, size);
				if (actualRead == -1) {
					break;
				}
				position += actualRead;
				size -= actualRead;
			}

			// actualRead is -1 only when the last read hit end of stream or threw, because the
			// loop breaks at that point.
			if (actualRead == -1) {
				// Error
				log("Error! Unexpected EOF!");
				buffer = null;
			} else {
				GLLib.assertTrue(size == 0, "Error! Can't read whole data for unknow reason!");
			}
		}

		return buffer;
	}

	/**
	 * Turns an exception into -1, so readData treats it the same as end of stream.
	 */
	private static int readBytes(InputStream stream, byte[] buffer, int position, int size) {
		int actualRead;

		try {
			actualRead = stream.read(buffer, position, size);
		} catch (Exception e) {
			GLLib.logException(e);
			actualRead = -1;
		}
		return actualRead;
	}

	/**
	 * Moves the shared stream forward to offset. A stream can only move forward, so when it is
	 * already past offset the entry's file is reopened with the entry's stored open mode and
	 * offset bytes are skipped from the start; otherwise only the difference is skipped. Example:
	 * position 400 with offset 1000 skips 600; position 1200 with offset 1000 reopens and skips
	 * 1000.
	 */
	private static PackReader seekTo(int index, int offset) {
		PackReader st = getStream();
		int position = st.getPosition();

		if (position != offset) {
			if (position > offset) {
				log("Pack Close BAD READING ORDER");
				// Stream is past the offset: reopen it to read from the start
				closeStream();

				// openMode takes the entry's mode only for this open and is put back to 1 right
				// after.
				openMode = currentPack.priceAt(index);
				st = openStream(currentPack.nameAt(index));
				stream = st;
				openMode = 1;

				GLLib.assertTrue(st != null, "GLPackManager: Seek internal error!");
			} else {
				offset -= position;
			}

			skipBytes(offset);
		}

		return st;
	}

	/**
	 * Opens packId, allowing DLC merging whenever enableDebugOverlay is set.
	 */
	public static void open(String packId) {
		openPack(packId, GameSettings.enableDebugOverlay);
	}

	/**
	 * Looks for the pack with the same name given and returns its index.
	 * 
	 * @param packId
	 * @return PackIndex, or -1 if not found
	 */
	public static int packIndex(String packId) {
		// Uses exact string matching; a null packId throws.
		for (int i = 0; i < packIds.length; ++i) {
			if (packId.equals(packIds[i])) {
				return i;
			}
		}

		return -1;
	}


	/**
	 * Reads the DLC table of contents once. Then, for each DLC file listed for the current pack,
	 * it opens the file, reads its header and merges its entries into currentPack. The
	 * do/while(false) is a breakable block: a missing TOC or an empty listener list skips straight
	 * to marking the pack loaded, so openPack does not try again for this pack.
	 */
	private static void preloadDlc(String packId){

		if(!GameSettings.enableDebugOverlay)
			return;

		openMode = 2;
		do {
			if (dlcLoaded || loadDlcToc()) {
				ArrayList<PackFileEntry> dlcs = currentPack.getListeners();
				if (null == dlcs) {
					break;
				}

				for (int i = 0; i < dlcs.size(); ++i) {
					PackFileEntry toc = dlcs.get(i);
					PackReader input = openDlc(toc.getName(), i);

					readPackResources(input, toc.getName(), 0);

				}
			} else {
				break;
			}
		} while (false);
		currentPack.setLoaded(true);
		openMode = 1;
	}

	/**
	 * Opens name as a packaged resource when openMode is 1, or as a file when it is 2, and wraps
	 * it in a PackReader. A missing external file returns null; other modes or failures wrap a
	 * null stream. The local stream shadows the field, so each caller decides whether to store the
	 * result.
	 */
	private static PackReader openStream(String name) {
		InputStream in = null;
		PackReader stream = null;

		if (openMode == 1) {
			in = GLLib.resourceLoader.getResourceAsStream(name);
		} else if (openMode == 2) {
			try {
				File file = new File(name);
				if (!file.exists()) {
					GLLib.logError("GLPackManager::GetInputStream: " + name + " is missing");
					return null;
				}
				in = new FileInputStream(file);
			} catch (Exception ex) {
				GLLib.logError("Exception while reading file from external file system : " + name);
				GLLib.logException(ex);
				in = null;
			}
		} else
		{
			in = null;
		}

		currentStreamName = name;
		stream = new PackReader(in);
		stream.setMode(1);
		return stream;
	}

	/**
	 * Reuses the shared stream, keeping its position, when name matches the last opened name;
	 * otherwise closes it and opens name with the current openMode.
	 */
	private static final PackReader getStreamFor(String name) {
		if (name.equals(currentStreamName)) {
			return stream;
		} else {
			closeStream();
			stream = openStream(name);
		}

		return stream;
	}

	/**
	 * Expects JSON with a "files" array of objects, each with a "name". Each name is attached as a
	 * listener to the pack that dlcIndex maps it to, and then trimListeners is called on every
	 * pack. Content that is empty or only whitespace succeeds without setting dlcLoaded, so it is
	 * read again on the next preload. Null content fails, and malformed JSON throws JSONException
	 * to loadDlcToc.
	 */
	private static boolean parseToc(String tocContent) throws JSONException {
		boolean ret = false;
		do {
			if (null == tocContent) {
				break;
			}

			tocContent = tocContent.trim();
			if (0 == tocContent.length()) {
				ret = true;
				break;
			}
			JSONObject jsonRoot = new JSONObject(tocContent);
			JSONArray files = jsonRoot.getJSONArray("files");

			int count = files.length();
			for (int i = 0; i < count; ++i) {
				JSONObject f = files.getJSONObject(i);
				String fName = f.getString("name");
				int dlcIdx = dlcIndex(fName);
				PackFileEntry toc = new PackFileEntry(fName);
				getPack(dlcIdx).addListener(toc);
			}

			for (int i = 0; i < packs.size(); ++i) {
				getPack(i).trimListeners();
			}

			dlcLoaded = true;

			ret = true;
		} while (false);

		return ret;

	}

	/**
	 * Opens packId as an external file path rather than a resource; the result is null if the file
	 * is missing.
	 */
	public static InputStream openInputStream(String packId) {
		openMode = 2;
		InputStream result = openStream(packId);
		openMode = 1;

		return result;
	}

	/**
	 * Maps a DLC file name to a pack index by keeping the text before "_dlc" and prefixing "/":
	 * "level1_dlc2.pak" becomes "/level1". A name without "_dlc" makes substring throw, and an
	 * unknown prefix gives -1.
	 */
	private static int dlcIndex(String tocName) {
		return null == tocName ? -1 : packIndex("/" + tocName.substring(0, tocName.indexOf("_dlc")));
	}

	/**
	 * Reads exactly length bytes from the shared stream into array, looping over short reads.
	 * offsetInResource is a position in array, not in the resource.
	 */
	public static int readFully(byte[] array, int offsetInResource, int length) {

		GLLib.assertTrue(array != null, "Pack_ReadFully::array is null");
		GLLib.assertTrue(offsetInResource >= 0, "Pack_ReadFully::offset is negative");
		GLLib.assertTrue(length >= 0, "Pack_ReadFully::length is negative");
		GLLib.assertTrue(offsetInResource + length <= array.length, "Pack_ReadFully::offset+length is bigger than array size");

		int toRead = length;
		int finished = 0;
		while (toRead > 0) {
			try {
				finished = stream.read(array, offsetInResource, toRead);
				GLLib.assertTrue(finished >= 0, "ReadFully::EOF");
				toRead -= finished;
				offsetInResource += finished;
			} catch (Exception e) {
				GLLib.assertTrue(false, "ReadFully::IO exception occured");
				break;
			}
		}
		return length;
	}

	public static Object readObject(int index) {

		GLLib.assertTrue(index >= 0, "ReadArray::idx is invalid");
		GLLib.assertTrue(index < getResourceCount(), "ReadArray::idx is invalid");

		log("ReadArray(" + index + ")");

		if (positionAtData(index) < 0) {
			return null;
		}

		GLLib.setReadOffset(0);
		Object returned;
		if (GameSettings.enableWidescreen && compressed) {
			// readDataBytes positions the stream again on its own, because the marker byte has
			// been consumed and seekTo must reopen the file to get back to the offset.
			byte[] buffer = readDataBytes(index);
			InputStream istream = new ByteArrayInputStream(buffer);
			returned = GLLib.readArray(istream);
		} else {
			returned = GLLib.readArray(stream);
		}
		return returned;
	}


	/**
	 * The first byte at the offset is a compression marker, so the returned size is one less than
	 * the stored size: a stored size of 1001 returns 1000, positioned just past the marker. Any
	 * error returns -1.
	 */
	public static int positionAtData(int index) {

		GLLib.assertTrue(packFileName != null, "PositionAtData: s_pack_filename is null!");
		log("Positioning to resource: " + index);

		int size = 0;
		try {
			String itemFileName = currentPack.nameAt(index);
			int itemOpenMode = currentPack.priceAt(index);

			// The entry's stored mode (1 resource, 2 external file) decides how its file is opened
			// if it is not already the shared stream.
			openMode = itemOpenMode;
			PackReader st = getStreamFor(itemFileName);
			openMode = 1;

			int currentStreamPos = st.getPosition();
			int available = st.available();
			int offset = currentPack.quantityAt(index);
			int itemSize = currentPack.bonusAt(index);

			log("Current stream pos: " + currentStreamPos + ", available: " + available + ", resource offset: " + offset + ", size: " + itemSize);

			st = seekTo(index, offset);

			// Ignore compressed info in case compression is disabled
			compressed = false;
			// The marker byte is read even when compression is disabled, so the stream always ends
			// up past it.
			int extra = st.read() & 0xFF;
			checkCompressed(extra);

			size = itemSize - 1;
		} catch (Throwable e) {
			size = -1;
		}
		return size;
	}

	/**
	 * Only ever sets the flag, never clears it, which is why positionAtData resets it first.
	 */
	private static final void checkCompressed(int i) {
		if (GameSettings.enableWidescreen && i >= 127) {
			compressed = true;
		}
	}

	/**
	 * Reads the data of a resource of the opened pack
	 * 
	 * @param idx
	 *            resource index
	 */
	public static final byte[] readDataBytes(int idx) {
		GLLib.assertTrue(packFileName != null, "GLPackManager.ReadData: s_pack_filename is null!");

		GLLib.onResourceRead(idx);

		return readPackData(packFileName, idx);
	}

	/**
	 * Creates the per-pack lists on first use. packId is an index, so -1 or a value beyond packIds
	 * makes ArrayList.get throw.
	 */
	public static ItemList getPack(int packId) {

		if (!isPacksInitialized()) {
			initPacks();
		}


		return packs.get(packId);
	}

	/**
	 * @param id
	 * @return true if the Pack with the given id is in memory
	 */
	private static boolean hasPack(int id) {
		// A pack counts as present only once its list holds entries; an empty list makes
		// readPackInfo read the header again.
		return packs != null && packs.get(id) != null && packs.get(id).itemCount() > 0;
	}

	/**
	 * Advances the shared stream by skipAmount bytes. With textureSize 0 it calls skip and loops
	 * over partial skips; otherwise it reads through the scratch buffer in chunks. Example:
	 * textureSize 4096 and 10000 bytes reads 4096, 4096, then 1808.
	 */
	private static void skipBytes(int skipAmount) {
		if (skipAmount != 0) {
			log("Skip " + skipAmount + " bytes");

			if (GameSettings.textureSize == 0) {
				while (skipAmount > 0) {
					long skipped = 0;
					try {
						skipped = stream.skip(skipAmount);
					} catch (Exception e) {
						GLLib.assertTrue(false, "Pack_Skip::IO exception occured");
						break;
					}
					skipAmount -= (int) skipped;
				}
			} else {
				if (skipBuffer == null) {
					skipBuffer = new byte[GameSettings.textureSize];
				}

				while (skipAmount > GameSettings.textureSize) {
					readFully(skipBuffer, 0, GameSettings.textureSize);
					skipAmount -= GameSettings.textureSize;
				}
				if (skipAmount > 0) {
					readFully(skipBuffer, 0, skipAmount);
				}
			}
		}
	}

	/**
	 * reset drops all loaded lists and closes the stream, so indices from earlier ids no longer
	 * apply.
	 */
	public static void setPackIds(String[] packIds) {
		reset();

		PackManager.packIds = packIds;
	}

	/**
	 * Reads three unsigned shorts (version, resource count, subpack count), then one start index
	 * per subpack. For a DLC pack only the count is kept, and currentPack is returned. For a base
	 * pack the list is sized to the count and the subpack count is stored as its selected index,
	 * which openPack reads back. Example: 1, 50, 2, 0, 30 gives 50 resources split as 0..29 and
	 * 30..49.
	 */
	private static ItemList readPackHeader(String packId, boolean isDlcPack) throws IOException {
		log("ReadPackHeader. packId: " + packId + ", subPack: " + ", isDlcPack: " + isDlcPack);

		PackReader stream = getStream();

		// Version Header
		int version = stream.readUnsignedShort();
		log("Read pack system version: " + version);

		// Resource count.
		int rc = stream.readUnsignedShort();
		log("Resources count: " + rc);
		// Subpacks count
		int numSubpacks = stream.readUnsignedShort();
		log("Subpacks count: " + rc);

		// Subpack starts
		if (numSubpacks > 0) {
			subpackStarts = new short[numSubpacks];
		}
		for (int i = 0; i < numSubpacks; ++i) {
			int start = stream.readUnsignedShort();
			subpackStarts[i] = (short) start;
			log("Subpack start index: " + start);
		}

		ItemList ret = null;
		// Let's reserve space for resources offsets
		if (isDlcPack) {
			dlcResourceCount = rc;
			ret = currentPack;
		} else {
			ret = getPack(currentPackIndex);
			ret.reserve(rc);
			ret.setSelectedIndex(numSubpacks);
		}

		return ret;
	}

	private static byte[] readPackData(String packId, int idx) {
		return readData(packId, idx, null);
	}

	/**
	 * Reads the resource infos of a subpack of packId
	 * 
	 * @param packId
	 */
	private static PackReader readPackInfo(String packId, int subPack) {
		// Subpack k above 0 lives in a file named packId.k, for example "/items.2"; subpack 0 is
		// packId itself.
		if (subPack > 0) {
			packId += "." + subPack;
		}

		PackReader input = getStreamFor(packId);

		log("Read pack info from " + packId);

		try {
			ItemList pack;
			// The header is read only from the first file of a pack whose list is still empty;
			// later subpack files are read directly as entry tables.
			if (hasPack(currentPackIndex)) {
				pack = packs.get(currentPackIndex);
			} else {
				pack = readPackHeader(packId, false);
				packs.set(currentPackIndex, pack);
			}

			if (pack.hasTag(currentStreamName)) {
				return input;
			}
			int rc = pack.itemCount();
			// Subpack k fills indices from its start up to the next subpack's start, or up to the
			// resource count for the last one: with starts {0,30} and 50 resources, subpack 1
			// fills 30..49.
			int subpackIndexStart = subPack + 1 < subpackStarts.length ? subpackStarts[subPack + 1] : rc;

			for (int i = subpackStarts[subPack]; i < subpackIndexStart; ++i) {
				ItemEntry rs = new ItemEntry();

				readResourceInfo(rs);

				// Price 1 marks the entry as a packaged resource, reopened with openMode 1.
				rs.setPrice(1);
				rs.setName(packId);

				pack.setItem(i, rs);
			}
			pack.addTag(currentStreamName);
		} catch (Throwable e) {
			GLLib.logError("Error while reading pack info of " + packId + ": " + e);
		}
		return input;
	}

	/**
	 * Opens the DLC file under the local DLC path as the shared stream and reads its header,
	 * leaving the stream at the entry table for readPackResources.
	 */
	private static PackReader openDlc(String dlcId, int dlcIndex) {
		openMode = 2;

		String fullDlcName = DlcPaths.getLocalPath(dlcId);
		PackReader input = getStreamFor(fullDlcName);
		try {
			log("Stream dlc Id = " + dlcId);

			readPackHeader(dlcId, true);
		} catch (Exception e) {
			GLLib.logException(e);
		} 
		finally {
			openMode = 1;
		}
		return input;
	}

	/**
	 * Does nothing if the same pack is already open on a live stream. Otherwise it reads subpack
	 * 0, which loads the header and so the subpack count, then each further subpack file, and
	 * finally merges DLC entries once per pack when allowed.
	 */
	private static void openPack(String packId, boolean isDynamic) {
		if (stream == null || packId == null || !packId.equals(packFileName)) {
			openMode = 1;

			log("Open " + packId);
			packFileName = packId;

			currentPackIndex = packIndex(packId);

			// Read all subpacks
			PackManager.readPackInfo(packId, 0);

			// base pack loaded
			int subpacks = getPack(currentPackIndex).getSelectedIndex();

			for (int k = 1; k < subpacks; ++k) {
				PackManager.readPackInfo(packId, k);
			}

			// currentPack is set only after all subpacks are read, because readPackInfo works
			// through packs and currentPackIndex directly.
			currentPack = packs.get(currentPackIndex);

			if (GameSettings.enableDebugOverlay && isDynamic && !currentPack.isLoaded()) {
				preloadDlc(packId);
			}
		}
	}

	/**
	 * reads all of the string available to an InputStream
	 * 
	 * @param is
	 * @return the content read
	 */
	private static String readAll(InputStream is) {
		// Reads until read returns 0 or -1, decoding each chunk of up to 1024 bytes with the
		// platform charset, then closes the stream. On error it returns whatever text was read so
		// far.
		StringBuffer output = new StringBuffer();
		int charsRead = 0;

		try {
			byte[] buffer = new byte[1024];
			while ((charsRead = is.read(buffer)) > 0) {
				output.append(new String(buffer, 0, charsRead));
			}
			is.close();
		} catch (Exception e) {
			GLLib.logException(e);
		}

		return output.toString();

	}

	/**
	 * Resets the pack manager state.
	 */
	public static void reset() {
		packIds = null;
		currentPackIndex = 0;
		packFileName = null;
		closeStream();
		currentStreamName = null;
		dlcLoaded = false;
		subpackStarts = null;
		compressed = false;
		skipBuffer = null;

		// Dropping packs makes getPack rebuild empty lists sized from the next packIds.
		packs = null;
	}
}
