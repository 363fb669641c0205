/*
 * Reads resources out of pack files. Each pack begins with a little-endian header listing entry
 * names, offsets and lengths, and its entries may be split across numbered subpack files
 * ("name.1", "name.2", …). DLC packs listed in a JSON table of contents extend the same tables.
 * All state is static and shared: the open stream, its pack and subpack index, and a tracked
 * stream offset that lets seekToResource skip forward instead of reopening. Callers set pack names
 * with setPackNames, open and index a pack with setBasePath, then read through readResourceBytes
 * or readObject. Entries whose flag byte is 127 or more are LZMA-compressed when
 * GameSettings.enableWidescreen is set, and are unpacked by the range decoder in this class.
 */
package com.solsatra.gllib;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Array;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.solsatra.gllib.dlc.DlcPaths;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.feed.PackManager;

public class PackReader {

	/**
	 * Subpack number of the open stream: 0 is the base file and N is "name.N". It is -1 after
	 * resolveDlcSlot has opened a DLC file, so openPackStream never mistakes that stream for a
	 * base subpack.
	 */
	private static int s_pack_p_index;
	/**
	 * Pack names from setPackNames, extended by addDlcPackNames; findPackIndex gives positions in
	 * this array, and s_entry_names uses the same positions.
	 */
	private static String[] s_pack_filenames;
	private static byte[] sharedBufferResource;
	private static byte[][] spareBuffers;
	private static int s_pack_file_index;
	/**
	 * Entry names per pack position; within one pack, DLC names are appended after the base pack's
	 * names.
	 */
	private static String[][] s_entry_names;
	/**
	 * Stored length of each entry, including its leading flag byte; seekToResource returns this
	 * value minus one.
	 */
	private static int[] s_entry_lengths;
	/**
	 * For each DLC number, the position of that DLC's base file (a name without '.') in dlc_files,
	 * or -1.
	 */
	private static int[] s_file_index;
	/**
	 * Per-DLC start position of that DLC's block in file_offsets, recorded by growIntArray.
	 */
	private static int[] s_offset_index;
	/**
	 * Per-DLC start position of that DLC's names in the current pack's name array; it aliases a
	 * row of s_entry_index_table.
	 */
	private static int[] s_entry_index;
	/**
	 * Name-block starts indexed by [pack position][DLC number].
	 */
	private static int[][] s_entry_index_table;
	/**
	 * Per-DLC start position of that DLC's block in s_entry_lengths.
	 */
	private static int[] s_length_index;
	/**
	 * Per-DLC start position of that DLC's subpack starts in subpack_name_offset.
	 */
	private static int[] s_dlc_subpack_index;
	/**
	 * Entry count declared in each DLC's header.
	 */
	private static int[] s_dlc_count_index;
	/**
	 * One more than the highest DLC number found in the TOC; every per-DLC table has exactly this
	 * length.
	 */
	private static int max_dlc = 0;
	private static String s_rootPath; // BasePackName
	private static String s_pack_filename;
	/**
	 * Stream currently positioned inside a pack file, at the byte given by s_stream_offset.
	 */
	private static InputStream s_pack_stream;
	private static int sourceMode; // 1 resource loader, 2 external file system
	/**
	 * Byte position of s_pack_stream within its file, as tracked by this class; seeks skip by the
	 * difference from this value.
	 */
	private static int s_stream_offset;
	/**
	 * Total entries of the base pack plus every DLC header read so far.
	 */
	private static short entry_count;
	/**
	 * Offset of each entry within the subpack file that holds it.
	 */
	private static int[] file_offsets;
	private static short entry_count_subpack;
	/**
	 * First entry index held by each subpack file: entries from subpack_name_offset[i] up to the
	 * next start live in file i, and the last file runs to entry_count.
	 */
	private static short[] subpack_name_offset;
	private static int numOfPacks;
	/**
	 * Last flag byte read; 127 has been subtracted when it marked compression.
	 */
	static int compressionIsUsedFlag;
	private static boolean isCompressed;
	/**
	 * Adaptive probabilities for the range decoder, on a scale of 0..2048; it exists only while an
	 * entry is being decoded.
	 */
	private static short[] myneedstates;
	private static boolean dlc_toc_loaded = false;
	private static String[] dlc_files;
	private static String[] dlc_file_hashes;
	/**
	 * Range decoder state: the compressed input, the code value i_zwi, the current range, and the
	 * next input byte at b_bufferOffset. Decoded bytes go into b_decodedFileOB.
	 */
	static byte[] b_readBufData;
	static int b_lengthOfTheBuffer;
	static long range;
	static long i_zwi;
	static int b_bufferOffset;
	static byte[] b_decodedFileOB;
	static int fill_p;

	/**
	 * Searches from the last entry backwards, so when names repeat the highest index wins; returns
	 * -1 when no entry matches.
	 */
	public static int indexOfResource(int index_s_p, String fileName) {
		int i = s_entry_names[index_s_p].length - 1;
		while (i >= 0) {
			String resName = s_entry_names[index_s_p][i];
			if (resName.equals(fileName))
				return i;
			i--;
		}
		return -1;
	}

	/**
	 * Any close error is ignored. s_stream_offset and s_pack_p_index are left unchanged, so
	 * callers that reopen must reset them themselves.
	 */
	private static void releaseStream() {
		try {
			if (s_pack_stream != null) {
				try {
					s_pack_stream.close();
				} catch (Throwable e) {
				}
				s_pack_stream = null;
			}
		} catch (Throwable t) {
		}
	}

	public static final String getPackFileName() {
		return s_pack_filename;
	}

	/**
	 * Drops the stream, the DLC tables, and the current pack's offsets and lengths, but keeps
	 * names and subpack starts; the next openPackStream therefore rereads the header in full.
	 */
	public static final void markPackUnloaded() {
		clearPack(true);
	}

	public static final void resetPack() {
		markPackUnloaded();
	}

	private static final void closeInputSource() {
		releaseStream();
		clearDlcTables();
		// No stream is open any more, so position zero matches the next file that gets opened.
		s_stream_offset = 0;
	}

	public static final int getResourceCount() {
		return entry_count;
	}

	private static void clearDlcTables() {
		// The DLC offset tables are cleared only when DLC handling
		// (GameSettings.enableDebugOverlay) is on; otherwise they survive a clear.
		if (GameSettings.enableDebugOverlay) {
			s_dlc_subpack_index = null;
			s_offset_index = null;
			s_entry_index = null;
			s_length_index = null;
			s_file_index = null;
			s_dlc_count_index = null;
		}
	}

	/**
	 * Appends the TOC's base DLC file names to the pack name list so findPackIndex can find them.
	 * TOC names containing '.' (subpack files) leave null slots at their positions.
	 */
	private static void addDlcPackNames() {
		if (s_pack_filenames == null) {
			GLLib.debugLog("[DLC].addPackNames pack Names are null: no original packs");
			return;
		}
		if (dlc_files == null) {
			GLLib.debugLog("[DLC].addPackNames s_dlc_packs==null");
			return;
		}
		// Runs at most once: the check stops early if any pack name already contains "dlc",
		// whether it came from a previous call or from setPackNames.
		if (hasDlcPack())
			return;
		String[] packs_tmp = s_pack_filenames;
		s_pack_filenames = new String[packs_tmp.length
				+ dlc_files.length];
		System.arraycopy(packs_tmp, 0, s_pack_filenames, 0,
				packs_tmp.length);
		int i = 0;
		while (i < dlc_files.length) {
			String file = dlc_files[i];
			if (file.indexOf('.') < 0) {
				s_pack_filenames[packs_tmp.length + i] = file;
			}
			i++;
		}
	}

	private static boolean hasDlcPack() {
		int i = 0;
		while (i < s_pack_filenames.length) {
			if (s_pack_filenames[i].indexOf("dlc") >= 0) {
				return true;
			}
			i++;
		}
		return false;
	}

	/**
	 * Resolves the TOC name to its local path and requires the file to exist on disk. It then
	 * opens it through openStream, which depends on sourceMode (warmDlcStreams sets mode 2 first).
	 * Returns false when the name is missing, the file is absent, the stream fails or the JSON is
	 * malformed; otherwise returns parseToc's result.
	 */
	private static boolean readDlcToc() {
		boolean bool = false;
		String fileName = DlcPaths.getTocFileName();
		if (fileName == null) {
			GLLib.debugLog("[DLC].Pack_Dlc_ReadTocFile:tocName is null");
			return bool;
		}
		fileName = DlcPaths.getLocalPath(fileName);
		try {
			File file = new File(fileName);
			if (!file.exists()) {
				GLLib.debugLog("[DLC].readToc No File : "
						+ fileName);
				return bool;
			}
			InputStream inputStream = openStream(fileName);
			if (inputStream == null) {
				GLLib.debugLog("Error! [DLC].readToc Can't open toc file: "
						+ fileName);
				return bool;
			}
			String infoText = readAllText(inputStream);
			bool = parseToc(infoText);
		} catch (JSONException e) {
			GLLib.debugLog("DLC::Error while parsing toc file: "
					+ fileName);
			GLLib.debugLog("" + e);
			GLLib.printException(e);
		}
		return bool;
	}

	/**
	 * A table is reallocated and filled with -1 only when its length differs from max_dlc, so
	 * block starts recorded for earlier DLCs survive later calls.
	 */
	private static void ensureDlcTables() {
		s_entry_index = resizeDlcTable(s_entry_index);
		s_length_index = resizeDlcTable(s_length_index);
		s_dlc_subpack_index = resizeDlcTable(s_dlc_subpack_index);
		s_offset_index = resizeDlcTable(s_offset_index);
		s_dlc_count_index = resizeDlcTable(s_dlc_count_index);
	}

	/**
	 * Decodes a literal after a match, guided by the byte found at the last match distance. While
	 * decoded bits agree with that byte's bits, probabilities come from the upper part of the
	 * 768-slot block, offset 256 or 512 by the matched bit. At the first disagreement the
	 * remaining bits use the plain 256-slot tree. The result carries a leading 1 (256..511), and
	 * the caller masks it with 0xff.
	 */
	private static int decodeLiteral(int point, byte last) {
		int var = 1;
		do {
			int p = (last >> 7) & 0x1;
			last <<= 1;
			int m = decodeBit((1 + p << 0x8) + point + var);
			var = var << 0x1 | m;
			if (p == m) {
				// Once eight bits are in, var has reached 256 and the loop ends.
				if (var < 256)
					continue;
				break;
			}
			while (var < 256) {
				int tempI = decodeBit(point + var);
				var = var << 0x1 | tempI;
			}
			break;
		} while (true);
		return var;
	}

	// LZMA decoder: unpacks input into b_decodedFileOB using the probability table in myneedstates.
	private static void decodeLzmaBlock(int propLen, int litCount, int leftCount,
			int stateCount, byte[] input, int resultLenThis) {
		int DISTAN0 = 1;
		int DISTAN1 = 1;
		int DISTAN2 = 1;
		int DISTAN3 = 1;
		int POSITION = 0;
		// There are 1846 fixed slots plus one 768-slot literal block per context, and there are 1
		// << (litCount + leftCount) contexts. Example: litCount 3 and leftCount 0 give 1846 + 6144
		// = 7990 slots.
		int PROBABILITIES_NUMBER = 1846 + (768 << litCount + leftCount);
		int pbit_number = (1 << stateCount) - 1;
		int lc_lit_number = (1 << leftCount) - 1;
		short[] probabilities = myneedstates;
		// The caller passes twice the table size, so this check passes; a smaller propLen would
		// leave the output undecoded.
		if (propLen < (PROBABILITIES_NUMBER << 1)) {
			return;
		}
		int i = 0;
		// Every probability starts at 1024, half of the 2048 scale, which gives even odds for each
		// bit.
		while (i < PROBABILITIES_NUMBER) {
			probabilities[i] = 1024;
			i++;
		}
		initRangeDecoder(input, input.length);
		int STATE = 0;
		int prevByte = 0;
		int SAMEBITSNUMBER = 0;
		while (POSITION < resultLenThis) {
			// The low stateCount bits of the output position select per-position models; for
			// example, stateCount 2 gives mask 3.
			int POSITION_BYTE = POSITION & pbit_number;
			// This bit decides between a literal (0) and a match or repeat (1).
			int rc_bit = decodeBit((STATE << 4) + POSITION_BYTE + 0);
			if (rc_bit == 0) {
				// The literal context combines the top litCount bits of the previous byte with the
				// low leftCount position bits. Example: litCount 3, leftCount 0 and previous byte
				// 0xE5 give context 7, so point is 1846 + 7*768 = 7222.
				int pState = ((prevByte & 0xff) >> (8 - litCount));
				int point = 1846 + ((pState + ((POSITION & lc_lit_number) << litCount)) * 768);
				// After a literal, states 0-3 become 0, states 4-9 drop by 3 and states 10-11 drop
				// by 6.
				if (STATE < 4) {
					STATE = 0;
				} else if (STATE < 10) {
					STATE -= 3;
				} else {
					STATE -= 6;
				}
				// SAMEBITSNUMBER is set by every match or repeat, so the first literal after one
				// is decoded against the byte at distance DISTAN0.
				if (SAMEBITSNUMBER != 0) {
					prevByte = decodeLiteral(point, b_decodedFileOB[POSITION - DISTAN0]) & 0xff;
					SAMEBITSNUMBER = 0;
				} else {
					prevByte = decodeLiteralPlain(point) & 0xff;
				}
				b_decodedFileOB[POSITION++] = (byte) prevByte;
			} else {
				int LENGTH0;
				// Slot 192+STATE chooses between a new match (0) and a repeat of a recent distance
				// (1); slot 204+STATE then chooses between the most recent distance and an older
				// one.
				int tempI = decodeBit(STATE + 192);
				if (tempI == 1) {
					tempI = decodeBit(STATE + 204);
					if (tempI == 0) {
						// A 0 here means a one-byte repeat at DISTAN0, with no length to decode.
						tempI = decodeBit((STATE << 4) + 240 + POSITION_BYTE);
						if (tempI == 0) {
							STATE = (STATE < 7) ? 9 : 11;
							prevByte = b_decodedFileOB[POSITION - DISTAN0] & 0xff;
							b_decodedFileOB[POSITION++] = (byte) prevByte;
							SAMEBITSNUMBER = 1;
							continue;
						}
					} else {
						// For an older distance, the chosen one moves to the front and the
						// distances before it shift back by one place.
						int tempDistance;
						tempI = decodeBit(STATE + 216);
						if (tempI == 0) {
							tempDistance = DISTAN1;
						} else {
							tempI = decodeBit(STATE + 228);
							if (tempI == 0) {
								tempDistance = DISTAN2;
							} else {
								tempDistance = DISTAN3;
								DISTAN3 = DISTAN2;
							}
							DISTAN2 = DISTAN1;
						}
						DISTAN1 = DISTAN0;
						DISTAN0 = tempDistance;
					}
					// Repeats use the length model at 1332, and new matches use the one at 818.
					LENGTH0 = decodeLength(1332, POSITION_BYTE);
					STATE = (STATE < 7) ? 8 : 11;
				} else {
					STATE = (STATE < 7) ? 7 : 10;
					LENGTH0 = decodeLength(818, POSITION_BYTE);
					// The distance slot tree is picked by decoded length, with values 3 and above
					// sharing a tree; each tree is 64 slots wide at base 432.
					int index = (LENGTH0 < 4 ? LENGTH0 : 3) << 6;
					int distance = decodeBitTree(432 + index, 6);
					// Slots 4 and above add extra bits. Example: slot 9 gives numDirectBits 3 and
					// base 3<<3 = 24. Slots below 14 read those bits from a reverse tree at 688 +
					// base - slot - 1. Larger slots read all but the low four as direct bits, then
					// four reverse-tree bits at 802.
					if (distance >= 4) {
						int numDirectBits = (distance >> 1) - 1;
						int base = ((distance & 0x1) | 2) << numDirectBits;
						if (distance < 14) {
							distance = decodeReverseBitTree(
									base + 688 - distance - 1, numDirectBits) + base;
						} else {
							distance = (decodeDirectBits(numDirectBits - 4) << 4) + base
									+ decodeReverseBitTree(802, 4);
						}
					}
					DISTAN3 = DISTAN2;
					DISTAN2 = DISTAN1;
					DISTAN1 = DISTAN0;
					// Distances are kept one above the decoded value, so POSITION - DISTAN0 points
					// straight at the source byte.
					DISTAN0 = distance + 1;
				}
				// Decoded lengths are stored minus 2. The copy also stops at resultLenThis, so a
				// match that runs past the output end is cut short.
				LENGTH0 += 2;
				do {
					prevByte = b_decodedFileOB[POSITION - DISTAN0] & 0xff;
					b_decodedFileOB[POSITION++] = (byte) prevByte;
					LENGTH0--;
				} while (LENGTH0 > 0 && POSITION < resultLenThis);
				SAMEBITSNUMBER = 1;
			}
		}
		return;
	}

	/**
	 * Does nothing unless GameSettings.enableWidescreen is set. On return, the unpacked entry is
	 * in b_decodedFileOB for the caller to take; the input buffer and probability table are
	 * released.
	 */
	private static void readCompressedEntry(InputStream s_pack_stream, int size) {
		if (!GameSettings.enableWidescreen)
			return;
		// One spare byte is allocated because initRangeDecoder writes 0xFF into the last slot of
		// the input.
		byte[] input = new byte[size + 1];
		GLLib.readFully(s_pack_stream, input, 0, size);
		// bytes 5..8 of the header hold the unpacked size
		int resultLenThis = 0;
		int x = 0;
		while (x < 4) {
			// Example: bytes 0x10, 0x27, 0x00, 0x00 give 0x2710 = 10000 output bytes.
			resultLenThis += (input[x + 5] & 0xff) << (x << 3);
			x++;
		}
		// The properties byte packs litCount + 9*propLen + 45*propBit. Example: 93 gives propBit
		// 2, remainder 3, propLen 0 and litCount 3.
		int PSLC_BIT_VALUES = input[0] & 0xff;
		int propBit = PSLC_BIT_VALUES / 45;
		int var = PSLC_BIT_VALUES % 45;
		int propLen = var / 9;
		int litCount = var % 9;
		int numberOfStates = 1846 + (768 << litCount + propLen);
		b_decodedFileOB = new byte[resultLenThis];
		myneedstates = new short[numberOfStates];
		decodeLzmaBlock(numberOfStates << 1, litCount, propLen, propBit, input, resultLenThis);
		myneedstates = null;
		b_readBufData = null;
		GLLib.collectGarbage();
		return;
	}

	private static byte[] readResource(String fileName, int fileIndex, boolean savingResources) {
		return readResource(fileName, fileIndex, savingResources, null);
	}

	/**
	 * Positions the pack stream with seekToResource and reads the entry's payload. Compressed
	 * entries are unpacked in full; plain ones are copied into buffer, which is reused when large
	 * enough. Returns null for a negative index and the given buffer unchanged for a non-positive
	 * length. Errors are swallowed, and whatever the buffer holds is returned.
	 */
	private static byte[] readResource(String filePath, int index,
			boolean savingResources, byte[] buffer) {
		InputStream stream;
		try {
			int bufferLen;
			// When DLC 0 has entries, the index is remapped by name to the last entry with the
			// same name, so a DLC entry added later overrides a base entry of that name.
			if (hasDlcResource(0)) {
				int index_s_p = findPackIndex(filePath);
				String resourcename = getResourceName(index_s_p, index);
				index = indexOfResource(index_s_p, resourcename);
			}
			bufferLen = seekToResource(index);
			if (GameSettings.enableNightMode) {
				GLLib.debugLog("resIndex:\t" + index);
			}
			if (index < 0) {
				GLLib.debugLog("Can't find resource " + index + " in pack " + filePath);
				return null;
			}
			if (GameSettings.enableNightMode) {
				GLLib.debugLog("data size:\t" + bufferLen);
			}
			stream = s_pack_stream;
			if (bufferLen <= 0) {
				return buffer;
			}
			if (GameSettings.enableWidescreen
					&& isCompressed) {
				try {
					readCompressedEntry(s_pack_stream, bufferLen);
					s_stream_offset += bufferLen;
					buffer = b_decodedFileOB;
					b_decodedFileOB = null;
				} catch (Exception e) {
					GLLib.printException(e);
				}
			} else {
				int available = stream.available();
				if (buffer == null || buffer.length < bufferLen) {
					buffer = new byte[bufferLen];
				}
				int n = 0;
				while (bufferLen > 0) {
					// Each read is capped by what the current file reports as available.
					int len = readSafe(stream, buffer, n, Math.min(bufferLen, available));
					n += len;
					s_stream_offset += len;
					bufferLen -= len;
					if (bufferLen == 0) {
						break;
					}
					// If a read returned bytes but some are still outstanding, the rest are taken
					// from the next subpack file.
					if (len != -1) {
						// the entry continues in the next subpack file
						stream = openPackStream(filePath,
								s_pack_p_index + 1);
						available = stream.available();
						continue;
					} else if (GameSettings.enableNightMode) {
						GLLib.debugLog("[GLPack].get read ERROR !!!");
					}
					break;
				}
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("[GLPack].get sizeLeft=" + bufferLen + " dataLen="
									+ buffer.length);
				}
			}
		} catch (Throwable e) {
		}
		// Callers that read one resource and stop can pass true to close the stream right away.
		if (savingResources) {
			releaseStream();
		}
		return buffer;
	}

	/**
	 * Appends count empty slots and records in offsets[offsetIdx] where the new block starts: 0
	 * for a fresh array, the old length otherwise. Example: a 50-slot array grown by 20 becomes 70
	 * slots with a block start of 50. With a count of 0 or less, nothing changes.
	 */
	private static int[] growIntArray(int[] array, int[] offsets, int offsetIdx,
			int count) {
		if (count > 0) {
			if (array == null) {
				if (offsets != null && offsets.length > offsetIdx) {
					offsets[offsetIdx] = 0;
				}
				array = new int[count];
			} else {
				if (offsets != null && offsets.length > offsetIdx) {
					offsets[offsetIdx] = array.length;
				}
				int[] temp = new int[array.length + count];
				System.arraycopy(array, 0, temp, 0, array.length);
				array = temp;
			}
		}
		return array;
	}

	/**
	 * Same block-growing rule as growIntArray, applied to String arrays.
	 */
	private static String[] growStringArray(String[] array, int[] offsets, int offsetIdx,
			int count) {
		if (count > 0) {
			if (array == null) {
				if (offsets != null && offsets.length > offsetIdx) {
					offsets[offsetIdx] = 0;
				}
				array = new String[count];
			} else {
				if (offsets != null && offsets.length > offsetIdx) {
					offsets[offsetIdx] = array.length;
				}
				String[] temp = new String[array.length + count];
				System.arraycopy(array, 0, temp, 0, array.length);
				array = temp;
			}
		}
		return array;
	}

	/**
	 * Same block-growing rule as growIntArray, applied to short arrays.
	 */
	private static short[] growShortArray(short[] array, int[] offsets, int offsetIdx,
			int count) {
		if (count > 0) {
			if (array == null) {
				if (offsets != null && offsets.length > offsetIdx) {
					offsets[offsetIdx] = 0;
				}
				array = new short[count];
			} else {
				if (offsets != null && offsets.length > offsetIdx) {
					offsets[offsetIdx] = array.length;
				}
				short[] temp = new short[array.length + count];
				System.arraycopy(array, 0, temp, 0, array.length);
				array = temp;
			}
		}
		return array;
	}

	/**
	 * Returns -1 both at end of stream and when the read throws.
	 */
	private static int readSafe(InputStream stream, byte[] buffer, int offset, int maxReadSize) {
		int canReadSize = -1;
		try {
			canReadSize = stream.read(buffer, offset, maxReadSize);
		} catch (Exception e) {
		}
		return canReadSize;
	}

	/**
	 * closeInputSource always runs; isClear also forgets the current pack name and its offset and
	 * length tables, and garbage collection is then requested.
	 */
	private static final void clearPack(boolean isClear) {
		closeInputSource();
		if (isClear) {
			s_pack_filename = null;
			file_offsets = null;
			s_entry_lengths = null;
		}
		GLLib.collectGarbage();
	}

	public static String getResourceName(int index_s_p, int entryIndex) {
		return s_entry_names[index_s_p][entryIndex];
	}

	/**
	 * Reads value bits, most significant first, walking a probability tree from node 1. The
	 * leading 1 is then removed. Example: value 3 ends with t in 8..15 and returns 0..7.
	 */
	private static int decodeBitTree(int p, int value) {
		int t = 1;
		int var = value;
		int tempI;
		while (var > 0) {
			tempI = decodeBit(p + t);
			t = (t << 1) + tempI;
			var--;
		}
		return t - (1 << value);
	}

	/**
	 * Two choice bits select the length range. Lengths 0-7 come from an 8-slot tree per position
	 * state at j+2, lengths 8-15 from one at j+130, and 16-271 from a shared 8-bit tree at j+258.
	 */
	private static int decodeLength(int j, int posStateIndex) {
		int m;
		m = decodeBit(j + 0);
		if (m == 0) {
			return decodeBitTree(j + 2 + (posStateIndex << 3), 3);
		}
		m = decodeBit(j + 1);
		if (m == 0) {
			return 8 + decodeBitTree(j + 130 + (posStateIndex << 3), 3);
		}
		return 16 + decodeBitTree(j + 258, 8);
	}

	/**
	 * Walks the tree like decodeBitTree but puts each bit at increasing significance, so the first
	 * decoded bit is bit 0 of the result.
	 */
	private static int decodeReverseBitTree(int j, int valueLenthEnc) {
		int t = 1;
		int var = 0;
		for (int i = 0; i < valueLenthEnc; i++) {
			int tempI = decodeBit(j + t);
			t = (t << 1) + tempI;
			var |= tempI << i;
		}
		return var;
	}

	public static void setBasePath(String path) {
		s_rootPath = path;
		// DLC scanning follows GameSettings.enableDebugOverlay.
		openPack(path, GameSettings.enableDebugOverlay);
	}

	/**
	 * Exact, case-sensitive match against the pack names; returns -1 when none matches.
	 */
	public static int findPackIndex(String path) {
		int index = 0;
		while (index < s_pack_filenames.length) {
			if (path.equals(s_pack_filenames[index]))
				return index;
			index++;
		}
		return -1;
	}

	/**
	 * Mode 1 opens through GLLib.resourceLoader and mode 2 from the file system. Any other mode,
	 * or a file-system error, yields null.
	 */
	private static InputStream openStream(String path) {
		InputStream ret = null;
		if (sourceMode == 1) {
			return GLLib.resourceLoader.openResource(path);
		}
		if (sourceMode == 2) {
			try {
				File file = new File(path);
				return new FileInputStream(file);
			} catch (Exception ex) {
				GLLib.debugLog("Exception while reading file from external file system : " + path);
				GLLib.printException(ex);
			}
		}
		return ret;
	}

	/**
	 * Only when DLC handling is on. For each DLC of this pack, it opens the base file and each of
	 * its subpacks once and closes them straight away. The purpose is to let openDlcStream's
	 * header parsing fill the shared tables. The TOC is read only until it has loaded once.
	 * sourceMode is set to 2 for the scan and back to 1 at the end.
	 */
	private static void warmDlcStreams(String path) {
		if (!GameSettings.enableDebugOverlay)
			return;
		sourceMode = 2;
		if (dlc_toc_loaded || readDlcToc()) {
			buildDlcIndex(path);
			addDlcPackNames();
			if (dlc_files != null && s_file_index != null) {
				int dlc = 0;
				while (dlc < s_file_index.length) {
					InputStream is;
					if (s_file_index[dlc] >= 0) {
						String fileName = dlc_files[s_file_index[dlc]];
						// The subpack total is the growth of entry_count_subpack across reading
						// the base file's header.
						int ofs = entry_count_subpack;
						is = openDlcStream(fileName, dlc, 0);
						if (is != null) {
							try {
								is.close();
							} catch (IOException e) {
							}
						}
						int total = entry_count_subpack - ofs;
						int subpack = 1;
						while (subpack < total) {
							is = openDlcStream(fileName, dlc, subpack);
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
								}
							}
							subpack++;
						}
					}
					dlc++;
				}
			}
		}
		sourceMode = 1;
	}

	/**
	 * Expects an object whose "files" array holds objects with "name" and "hash". Text that is
	 * empty after trimming gives empty arrays and returns true, but it does not mark the TOC
	 * loaded. Null text returns false.
	 */
	private static boolean parseToc(String infoText) throws JSONException {
		JSONArray files;
		boolean bool = false;
		if (infoText != null) {
			max_dlc = 0;
			infoText = infoText.trim();
			if (infoText.length() == 0) {
				dlc_files = new String[0];
				dlc_file_hashes = new String[0];
				return true;
			}
			JSONObject json = new JSONObject(infoText);
			files = json.getJSONArray("files");
			int len = files.length();
			dlc_files = new String[len];
			dlc_file_hashes = new String[len];
			int index = 0;
			while (index < len) {
				JSONObject fileObj = files.getJSONObject(index);
				dlc_files[index] = fileObj.getString("name");
				int dlcIndex = dlcNumber(dlc_files[index]);
				// max_dlc ends as the highest DLC number plus one. Example: "levels_dlc3.1" gives
				// number 2, so max_dlc becomes 3.
				if (dlcIndex + 1 > max_dlc) {
					dlcIndex++;
					max_dlc = dlcIndex;
				}
				dlc_file_hashes[index] = fileObj.getString("hash");
				index++;
			}
			bool = true;
			dlc_toc_loaded = true;
		}
		return bool;
	}

	/**
	 * For each base DLC file whose path prefix equals path_pack, it records that file's TOC
	 * position under its DLC number; every other slot stays -1.
	 */
	private static void buildDlcIndex(String path_pack) {
		if (dlc_files == null) {
			s_file_index = null;
			return;
		}
		if (s_file_index == null || s_file_index.length != max_dlc) {
			s_file_index = new int[max_dlc];
		}
		GLLib.fillArray(s_file_index, -1);
		int index = 0;
		while (index < dlc_files.length) {
			if (dlc_files[index] != null) {
				String pathOfDlcFile = dlcPathOf(dlc_files[index]);
				if (pathOfDlcFile.equals(path_pack)) {
					int dlcIndex = dlcNumber(dlc_files[index]);
					if (dlc_files[index].indexOf('.') < 0) {
						s_file_index[dlcIndex] = index;
					}
				}
			}
			index++;
		}
		return;
	}

	/**
	 * Produces "/" plus the text before the first underscore. Example: "levels_dlc3" becomes
	 * "/levels".
	 */
	private static String dlcPathOf(String file) {
		if (file == null) {
			return null;
		}
		return "/" + file.substring(0, file.indexOf("_"));
	}

	/**
	 * Parses the digits between "dlc" and the first '.' (or the end of the name), then subtracts
	 * one. Example: "levels_dlc3" gives 2.
	 */
	private static int dlcNumber(String file) {
		if (file == null) {
			return -1;
		}
		int pos = file.indexOf("dlc");
		int pointPos = file.indexOf(".");
		if (pointPos < 0) {
			pointPos = file.length();
		}
		pos += 3;
		String numStr = file.substring(pos, pointPos);
		return Integer.parseInt(numStr) - 1;
	}

	/**
	 * Keeps the table as is while its length matches max_dlc; otherwise it returns a new table
	 * filled with -1.
	 */
	private static int[] resizeDlcTable(int[] table) {
		if (table == null || table.length != max_dlc) {
			table = new int[max_dlc];
			GLLib.fillArray(table, -1);
		}
		return table;
	}

	/**
	 * Decoding starts after the 13-byte header at offset 13. The code value is primed with five
	 * bytes and the range starts at the full 32-bit value. The spare last input byte is set to
	 * 0xFF.
	 */
	private static void initRangeDecoder(byte[] input, int len) {
		int x = 0;
		b_readBufData = input;
		b_lengthOfTheBuffer = len;
		b_bufferOffset = 13;
		fill_p = 0;
		i_zwi = 0L;
		range = 4294967295L;
		input[b_lengthOfTheBuffer - 1] = -1;
		while (x < 5) {
			i_zwi = i_zwi << 8 | b_readBufData[b_bufferOffset++] & 0xff;
			x++;
		}
		return;
	}

	/**
	 * Reuses the current stream if the same file and subpack are open. Otherwise it opens the
	 * local DLC file ("name" or "name.N"). For subpack 0 it first reads the header and grows the
	 * shared tables by this DLC's counts, recording the block starts. It then reads the name,
	 * offset and length records for this subpack's entry range. On any error the stream is closed
	 * and null is returned; sourceMode is back to 1 on every exit.
	 */
	private static InputStream openDlcStream(String s, int dlcIndex, int subpackIndex) {
		InputStream stream = null;
		if (s_pack_stream != null && s != null && s.compareTo(s_pack_filename) == 0
				&& s_pack_p_index == subpackIndex) {
			return s_pack_stream;
		}
		sourceMode = 2;
		try {
			if (subpackIndex > 0) {
				s += "." + subpackIndex;
			}
			String url = DlcPaths.getLocalPath(s);
			stream = openStream(url);
			if (stream == null) {
				sourceMode = 1;
				return null;
			}
			ensureDlcTables();
			int subpack;
			if (GameSettings.enableNightMode) {
				GLLib.debugLog("Stream dlc Id = " + s);
			}
			if (subpackIndex <= 0) {
				int up = readUShort(stream);
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("read dlc iniex version: " + up);
				}
				// The DLC's entries are added to the global entry count, and the name array is
				// later grown to match.
				int dlcEntryCount = readUShort(stream);
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("read dlc iniex count: " + dlcEntryCount);
				}

				s_dlc_count_index[dlcIndex] = dlcEntryCount;
				entry_count = (short) (entry_count + dlcEntryCount);
				int dlcCountOfSubpacks = readUShort(stream);
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("read dlc iniex subpackCount: "
							+ dlcCountOfSubpacks);
				}
				entry_count_subpack = (short) (entry_count_subpack + dlcCountOfSubpacks);
				if (dlcCountOfSubpacks > 0) {
					subpack_name_offset = growShortArray(subpack_name_offset,
							s_dlc_subpack_index, dlcIndex, dlcCountOfSubpacks);
					int index = 0;
					while (index < dlcCountOfSubpacks) {
						int temp = readUShort(stream);
						// Subpack starts are local to this DLC and are stored after the block
						// start recorded for it.
						subpack_name_offset[s_dlc_subpack_index[dlcIndex] + index] = (short) temp;
						if (GameSettings.enableNightMode) {
							GLLib.debugLog("read dlc iniex subpack start index: " + temp);
						}
						index++;
					}
				}
				file_offsets = growIntArray(file_offsets,
						s_offset_index, dlcIndex, dlcEntryCount);
				if (s_entry_names == null) {
					s_entry_names = new String[s_pack_filenames.length][];
				}
				// A fresh [packs][max_dlc] table is zero-filled, so name-block starts read as 0
				// until growStringArray records them.
				if (s_entry_index_table == null) {
					int[] size = new int[2];
					size[0] = s_pack_filenames.length;
					size[1] = max_dlc;
					s_entry_index_table = (int[][]) Array.newInstance(int.class,
							size);
				}
				s_entry_names[s_pack_file_index] = growStringArray(
						s_entry_names[s_pack_file_index],
						s_entry_index_table[s_pack_file_index],
						dlcIndex, getResourceCount() - (s_entry_names[s_pack_file_index] == null ? 0
								: s_entry_names[s_pack_file_index].length));
				s_entry_index = s_entry_index_table[s_pack_file_index];
				s_entry_lengths = growIntArray(s_entry_lengths,
						s_length_index, dlcIndex, dlcEntryCount);
			}
			// This subpack covers entries from its own start up to the next start in the shared
			// table, or up to the DLC's entry count when no later start exists.
			int index = s_dlc_count_index[dlcIndex];
			int nextpackOffset = s_dlc_subpack_index[dlcIndex];
			if (subpackIndex + 1 + nextpackOffset < subpack_name_offset.length) {
				subpack = subpack_name_offset[subpackIndex + 1 + nextpackOffset];
			} else {
				subpack = index;
			}
			index = subpack_name_offset[subpackIndex + nextpackOffset];
			while (index < subpack) {
				int name_length = stream.read();
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("read dlc iniex nameLength: "
							+ name_length);
				}
				byte[] temp = new byte[name_length];
				int x = 0;
				while (x < name_length) {
					temp[x] = (byte) stream.read();
					x++;
				}
				String name = new String(temp);
				// Each record lands at the DLC's block start plus its local index. Example: a
				// block start of 120 and local index 5 give slot 125.
				s_entry_names[s_pack_file_index][s_entry_index[dlcIndex] + index] = name;
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("read dlc iniex name: " + name);
				}
				int offset = readInt32(stream);
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("read dlc iniex offset: " + offset);
				}
				file_offsets[s_offset_index[dlcIndex] + index] = offset;
				int resLength = readInt32(stream);

				s_entry_lengths[s_length_index[dlcIndex]
						+ index] = resLength;
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("read dlc iniex resLength: "
							+ resLength);
				}
				index++;
			}
			if (GameSettings.enableNightMode) {
				// Pauses six seconds when GameSettings.enableNightMode is set.
				Thread.sleep(6000L);
			}
		} catch (Throwable e) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException ex) {
				}
			}
			sourceMode = 1;
			return null;
		}
		sourceMode = 1;
		return stream;
	}

	/**
	 * Little-endian: bytes 0x34, 0x12 give 0x1234. Because read() returns -1 at end of stream,
	 * each missing byte becomes 0xFF after masking.
	 */
	static int readUShort(InputStream stream) throws IOException {
		return (stream.read() & 0xff) + ((stream.read() & 0xff) << 8);
	}

	/**
	 * Little-endian 32-bit value; a high byte of 0x80 or more makes it negative.
	 */
	static int readInt32(InputStream stream) throws IOException {
		return (stream.read() & 0xff) + ((stream.read() & 0xff) << 8)
				+ ((stream.read() & 0xff) << 16)
				+ ((stream.read() & 0xff) << 24);
	}

	/**
	 * Decodes bits at fixed even odds without probabilities. Each step halves the range and takes
	 * a 1 when the code reaches it. Whenever the range drops below 2^24, the next input byte is
	 * shifted in. The updated range and code are written back.
	 */
	private static int decodeDirectBits(int value) {
		long r = range;
		long code = i_zwi;
		int var = 0;
		while (value > 0) {
			r >>= 1;
			long v = code - r;
			var <<= 1;
			if (v < 0) {
			} else {
				code = v;
				var++;
			}
			if (r < 0x1000000L) {
				code = (code << 8) | (b_readBufData[b_bufferOffset++] & 0xff);
				r <<= 8;
			}
			value--;
		}
		range = r;
		i_zwi = code;
		return var;
	}

	/**
	 * Asserts the index is in range, seeks to the entry and resets GLLib's read counter before
	 * parsing it with GLLib.readArray. Compressed entries are parsed from their unpacked bytes,
	 * which seeks a second time through readResourceBytes. Plain entries are parsed straight from
	 * the stream, and the tracked offset then advances by GLLib.getLastReadSize.
	 */
	public static Object readObject(int entryIndex) {
		GLLib.assertTrue(entryIndex >= 0, "ReadArray::idx is invalid");
		GLLib.assertTrue(entryIndex < entry_count, "ReadArray::idx is invalid");
		seekToResource(entryIndex);
		GLLib.setReadCounter(0);
		Object ret;

		if (GameSettings.enableWidescreen && isCompressed) {
			byte[] buffer = readResourceBytes(entryIndex);
			ret = GLLib.readArray(new ByteArrayInputStream(buffer));
		} else {
			ret = GLLib.readArray(s_pack_stream);
			s_stream_offset += GLLib.getLastReadSize();
		}
		return ret;
	}

	public static int getResourceOffset(int resIndex) {
		return file_offsets[resIndex];
	}

	/**
	 * Positions the stream just past the entry's flag byte and returns the payload length. DLC
	 * entries are handled inside resolveDlcSlot, which returns a single length. Otherwise the
	 * result is either a subpack search range or null, meaning all base subpacks. Any exception
	 * yields 0.
	 */
	public static int seekToResource(int idx) {
		GLLib.assertTrue(s_pack_filename != null,
				"[GLPack].PositionAtData: s_pack_filename is null!");
		try {
			int offset;
			int[] tmp = resolveDlcSlot(idx);
			if (tmp == null || tmp.length != 1) {
				int subpack_n;
				int subpack_n_index = entry_count_subpack - 1;
				if (tmp != null && tmp.length == 2) {
					subpack_n = tmp[0];
					subpack_n_index = tmp[1];
				} else {
					subpack_n = 0;
				}
				// Scans down to the highest subpack whose start is at or below idx. Example:
				// starts {0, 40, 90} and idx 57 select subpack 1, which is file "name.1".
				while (subpack_n_index >= subpack_n) {
					if (subpack_name_offset[subpack_n_index] <= idx) {
						subpack_n_index -= subpack_n;
						break;
					}
					subpack_n_index--;
				}
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("[GLPack].get " + s_pack_filename
							+ "."
							+ subpack_n_index + ","
							+ idx);
				}
				InputStream stream = openPackStream(s_pack_filename, subpack_n_index);
				int streamOffset = s_stream_offset;
				int streamAvailableSize = stream.available();
				offset = getResourceOffset(idx);
				int sizeOftheResource = s_entry_lengths[idx];
				if (GameSettings.enableNightMode) {
					StringBuilder tmp1 = new StringBuilder();
					tmp1.append("[GLPack].get streamPos=");
					tmp1.append(s_stream_offset);
					tmp1.append(", available=");
					GLLib.debugLog(tmp1.toString()
									+ streamAvailableSize
									+ ", offset="
									+ offset
									+ ", size "
									+ sizeOftheResource);
				}
				// The stream moves only forward: an entry behind the tracked position needs a
				// reset to the mark or a fresh open.
				if (streamOffset > offset) {
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("Pack Close BAD READING ORDER");
					}
					if (stream.markSupported()) {
						stream.reset();
						streamOffset = 0;
					} else {
						releaseStream();
						stream = openPackStream(s_pack_filename, subpack_n_index);
						streamOffset = s_stream_offset;
					}
				}
				if (offset != streamOffset) {
					stream.skip(offset - streamOffset);
				}
				isCompressed = false;
				// Every entry begins with one flag byte, which decides whether it is compressed;
				// the tracked offset then points after it.
				int value = (byte) stream.read() & 0xff;
				setEntryFlag(value);
				s_pack_stream = stream;
				s_stream_offset = offset + 1;
				return sizeOftheResource - 1;
			} else {
				return tmp[0];
			}
		} catch (Throwable e) {
			return 0;
		}
	}

	/**
	 * Only when GameSettings.enableWidescreen is set, flag values of 127 or more mark compression
	 * and have 127 removed. Example: 130 becomes a compressed entry with flag 3.
	 */
	private static final void setEntryFlag(int i) {
		compressionIsUsedFlag = i;
		if (!GameSettings.enableWidescreen) {
			return;
		}
		if (compressionIsUsedFlag >= 127) {
			compressionIsUsedFlag = compressionIsUsedFlag - 127;
			isCompressed = true;
		}
	}

	public static final byte[] readResourceBytes(int idx) {
		GLLib.assertTrue(s_pack_filename != null,
				"GLPackManager.ReadData: s_pack_filename is null!");
		GLLib.traceResourceRead(idx);
		return readResource(s_pack_filename, idx, false);
	}

	/**
	 * Returns null when DLC handling is off or no DLC tables exist. It picks the DLC with the
	 * highest subpack start among those whose entries begin at or below idx. If one matches, it
	 * opens that DLC's subpack file, reads the flag byte and returns {length - 1}. If none
	 * matches, it returns {low, high}: the base subpack range below every DLC's subpacks, for
	 * seekToResource to search. On an exception it returns {0}.
	 */
	private static int[] resolveDlcSlot(int idx) {
		if (!GameSettings.enableDebugOverlay) {
			return null;
		}
		try {
			int low_name = 0;
			int high_name = entry_count_subpack - 1;
			if (max_dlc <= 0 || s_entry_index == null || s_dlc_subpack_index == null) {
				return null;
			}
			int dlc_highest_index = -1;
			int dlc_high_offset = low_name;
			int dlc = 0;
			while (dlc < s_entry_index.length) {
				if (s_entry_index[dlc] >= 0 && s_dlc_subpack_index[dlc] >= 0) {
					if ((idx >= s_entry_index[dlc]) && dlc_high_offset < s_dlc_subpack_index[dlc]) {
						dlc_high_offset = s_dlc_subpack_index[dlc];
						dlc_highest_index = dlc;
					} else {
						// Each DLC not chosen lowers the upper bound to just below its subpack
						// block, keeping the base search out of DLC subpacks.
						if (high_name > (s_dlc_subpack_index[dlc] - 1)) {
							high_name = s_dlc_subpack_index[dlc] - 1;
						}
					}
				}
				dlc++;
			}
			if (dlc_highest_index >= 0) {
				int localIdx = idx - s_entry_index[dlc_highest_index];
				low_name = dlc_high_offset;
				while (high_name >= low_name) {
					if (subpack_name_offset[high_name] <= localIdx) {
						// Converts the shared-table position into a subpack number within this
						// DLC's own files.
						high_name -= low_name;
						break;
					}
					high_name--;
				}
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("[GLPack].get " + s_pack_filename
							+ (dlc_highest_index < 0
									? ""
									: "dlc" + dlc_highest_index)
							+ "." + high_name + "," + idx);
				}
				String resourceName = getDlcFileName(dlc_highest_index);
				String resourceNameIndexed = high_name > 0 ? resourceName + "." + high_name
						: resourceName;
				sourceMode = 2;
				InputStream stream = openStream(DlcPaths
						.getLocalPath(resourceNameIndexed));
				sourceMode = 1;
				int streamAvailableSize = stream.available();
				int nameofResource = getResourceOffset(idx);
				int resourceSize = s_entry_lengths[idx];
				if (GameSettings.enableNightMode) {
					StringBuilder tmp = new StringBuilder();
					tmp.append("[GLPack].get streamPos=");
					tmp.append(s_stream_offset);
					tmp.append(", available=");
					GLLib.debugLog(tmp.toString() + streamAvailableSize
							+ ", offset=" + nameofResource + ", size " + resourceSize);
				}
				if (0 > nameofResource) {
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("Pack Close BAD READING ORDER");
					}
					if (!stream.markSupported()) {
						stream = openDlcStream(getDlcFileName(dlc_highest_index),
								dlc_highest_index, high_name);
					} else {
						stream.reset();
					}
				}
				if (nameofResource != 0) {
					stream.skip(nameofResource + 0);
				}
				isCompressed = false;
				int var = (byte) stream.read() & 0xff;
				setEntryFlag(var);
				if (s_pack_stream != stream) {
					releaseStream();
				}
				s_pack_stream = stream;
				// -1 keeps openPackStream from taking this DLC stream for any base subpack, so it
				// gets released on the next base open.
				s_pack_p_index = -1;
				s_stream_offset = nameofResource + 1;
				return new int[]{resourceSize - 1};
			}
			int[] var = new int[2];
			var[0] = low_name;
			var[1] = high_name;
			return var;
		} catch (Throwable e) {
			return new int[1];
		}
	}

	/**
	 * Returns null when no DLC index exists yet or when this DLC number has no base file for the
	 * current pack.
	 */
	private static String getDlcFileName(int index) {
		if (s_file_index == null) {
			return null;
		}
		int resourceIndex = s_file_index[index];
		if (resourceIndex >= 0) {
			return dlc_files[resourceIndex];
		}
		return null;
	}

	/**
	 * True when DLC number idx has a recorded name-block start in the current pack.
	 */
	public static boolean hasDlcResource(int idx) {
		return s_entry_index != null
				&& s_entry_index.length > idx
				&& s_entry_index[idx] >= 0;
	}

	/**
	 * Splits the range at bound = (range >> 11) * probability: a code below it gives 0 and shrinks
	 * the range to bound, otherwise it gives 1. The probability then moves 1/32 of the way toward
	 * 2048 after a 0 or toward 0 after a 1. Example: 1024 becomes 1056 after a 0. The range is
	 * renormalised with the next input byte when it drops below 2^24.
	 */
	private static int decodeBit(int posIndex) {
		int bit;
		int Pz = myneedstates[posIndex];
		long bound = (range >> 11) * Pz;
		long x = i_zwi - bound;
		if (x < 0) {
			bit = 0;
			range = bound;
		} else {
			bit = 1;
			i_zwi = x;
			range -= bound;
		}
		if (bit == 0) {
			myneedstates[posIndex] += (2048 - Pz) >> 5;
		} else {
			myneedstates[posIndex] -= Pz >> 5;
		}
		if (range < 0x1000000L) {
			i_zwi = (i_zwi << 8) | (b_readBufData[b_bufferOffset++] & 0xff);
			range <<= 8;
		}
		return bit;
	}

	/**
	 * Decodes eight bits, most significant first, through the 256-node tree at point; the result
	 * keeps its leading 1 (256..511).
	 */
	private static int decodeLiteralPlain(int point) {
		int var = 1;
		do {
			int tempI = decodeBit(point + var);
			var = var << 0x1 | tempI;
		} while (var < 256);
		return var;
	}

	/**
	 * Reads in 1024-byte chunks using the default charset, then closes the stream. Any error ends
	 * reading silently with the text gathered so far.
	 */
	private static String readAllText(InputStream stream) {
		StringBuffer temp = new StringBuffer();
		try {
			byte[] buffer = new byte[1024];
			int len;
			do {
				len = stream.read(buffer);
				if (len > 0) {
					temp.append(new String(buffer, 0, len));
				}
			} while (len > 0);
			stream.close();
		} catch (Exception ex) {
		}
		return temp.toString();
	}

	/**
	 * PackManager is told first, even when this pack is already open, in which case nothing else
	 * happens. Otherwise the base file is opened to read the header and first names, and each
	 * further subpack is opened in turn to load its names. Each open releases the previous one, so
	 * the last subpack stays open. DLC packs are scanned only when both DLC flags allow it.
	 */
	private static void openPack(String pack_filename, boolean scan_dlc) {
		PackManager.open(pack_filename);
		if (s_pack_stream != null && pack_filename != null
				&& pack_filename.compareTo(s_pack_filename) == 0)
			return;
		sourceMode = 1;
		if (GameSettings.enableNightMode) {
			GLLib.debugLog("[GLPack].Open " + pack_filename);
		}
		s_pack_file_index = findPackIndex(pack_filename);
		openPackStream(pack_filename, 0);
		int index = 1;
		while (index < entry_count_subpack) {
			openPackStream(pack_filename, index);
			index++;
		}
		if (GameSettings.enableDebugOverlay && scan_dlc) {
			warmDlcStreams(pack_filename);
		}
	}

	public static void setPackNames(String[] filenames) {
		// Clears all pack state, but DLC TOC data and max_dlc are kept.
		resetState();
		s_pack_filenames = filenames;
		PackManager.setPackIds(filenames);
	}

	/**
	 * Returns the stream for a pack subpack, opening and indexing it if needed. A different pack
	 * clears everything; the same pack with another subpack only releases the stream; an exact
	 * match is returned as is. After reading this subpack's records, the tracked offset is set to
	 * its first entry's offset. The records are thus taken to end where the data begins. On
	 * failure the error is printed and null is returned.
	 */
	private static InputStream openPackStream(String pack_filename, int index) {
		if (s_pack_stream != null) {
			if (pack_filename == null
					|| pack_filename.compareTo(s_pack_filename) != 0) {
				clearPack(true);
			} else if (s_pack_p_index != index) {
				releaseStream();
			} else {
				return s_pack_stream;
			}
		}
		if (s_pack_stream == null) {
			// When this pack's tables are already loaded, the base header is still read to move
			// past it, but counts, subpack starts and offsets are left as they were.
			boolean keepTables = file_offsets != null && pack_filename != null
					&& pack_filename.equals(s_pack_filename);
			s_pack_filename = pack_filename;
			InputStream iniStream = null;
			try {
				if (index > 0) {
					pack_filename += "." + index;
				}
				iniStream = openStream(pack_filename);
				s_pack_p_index = index;
				if (GameSettings.enableNightMode) {
					GLLib.debugLog("Stream Id = " + s_pack_filename);
				}
				int up;
				int count_names;
				if (index <= 0) {
					up = readUShort(iniStream);
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("read iniex version: " + up);
					}
					count_names = readUShort(iniStream);
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("read iniex count: " + count_names);
					}
					if (!keepTables)
						entry_count = (short) count_names;
					int subpack_names = readUShort(iniStream);
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("read iniex subpackCount: " + subpack_names);
					}
					if (!keepTables)
						entry_count_subpack = (short) subpack_names;
					if (subpack_names > 0) {
						if (!keepTables)
							subpack_name_offset = new short[subpack_names];
						int x = 0;
						while (x < subpack_names) {
							int temp = readUShort(iniStream);
							if (!keepTables)
								subpack_name_offset[x] = (short) temp;
							if (GameSettings.enableNightMode) {
								GLLib.debugLog("read iniex subpack start index: "
												+ temp);
							}
							x++;
						}
					}
					if (!keepTables) {
						file_offsets = new int[count_names];
						s_entry_lengths = new int[count_names];
					}
				}
				if (s_entry_names == null) {
					s_entry_names = new String[s_pack_filenames.length][];
				}
				// The current pack's name array is created on first need, sized to the current
				// entry count.
				if (s_entry_names[s_pack_file_index] == null) {
					s_entry_names[s_pack_file_index] = new String[getResourceCount()];
				}
				count_names = getResourceCount();
				String nameString;
				// The last subpack runs up to the total entry count.
				if (index + 1 < subpack_name_offset.length) {
					count_names = subpack_name_offset[index + 1];
				}
				int n = subpack_name_offset[index];
				while (n < count_names) {
					int name_length;
					name_length = iniStream.read();
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("read iniex nameLength: " + name_length);
					}
					byte[] temp = new byte[name_length];
					int i = 0;
					while (i < name_length) {
						temp[i] = (byte) iniStream.read();
						i++;
					}
					nameString = new String(temp);
					s_entry_names[s_pack_file_index][n] = nameString;
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("read iniex name: " + nameString);
					}
					int offset = readInt32(iniStream);
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("read iniex offset: " + offset);
					}
					file_offsets[n] = offset;
					int resLength = readInt32(iniStream);
					s_entry_lengths[n] = resLength;
					if (GameSettings.enableNightMode) {
						GLLib.debugLog("read iniex resLength: " + resLength);
					}
					n++;
				}
				if (GameSettings.enableNightMode) {
					Thread.sleep(6000L);
				}
				s_stream_offset = file_offsets[subpack_name_offset[index]];
				s_pack_stream = iniStream;
			} catch (Throwable e) {
				GLLib.printException(e);
				if (iniStream != null) {
					try {
						iniStream.close();
					} catch (IOException ex) {
					}
				}
			}
		}
		return s_pack_stream;
	}

	/**
	 * Resets the base-pack state only. DLC tables, TOC data and max_dlc are left as they were.
	 */
	private static void resetState() {
		s_pack_filenames = null;
		s_pack_file_index = 0;
		s_pack_filename = null;
		releaseStream();
		s_stream_offset = 0;
		entry_count = 0;
		file_offsets = null;
		entry_count_subpack = 0;
		subpack_name_offset = null;
		numOfPacks = 0;
		compressionIsUsedFlag = 0;
		isCompressed = false;
		sharedBufferResource = null;
		spareBuffers = (byte[][]) null;
		s_pack_p_index = 0;
		s_entry_names = (String[][]) null;
		s_entry_lengths = null;
		return;
	}
}
