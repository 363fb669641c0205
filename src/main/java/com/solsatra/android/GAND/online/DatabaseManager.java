/*
 * Loads 37 data sheets from a resource pack into memory and answers lookups by sheet, column and
 * row. Each column is stored in at most one of three parallel arrays, chosen by its type code (1
 * or 8 byte, 2 or 16 short, 4 or 32 int) and indexed [sheet][column][row]. getValue reads
 * whichever array holds the column, and the search methods scan up to getRowCount. loadDatabase
 * must run first: it sets the pack path, fills every sheet, decodes resource 33 into the int table
 * lastTable and resets the pack.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.PackReader;

public class DatabaseManager {
	private static byte[][][] byteSheets;
	private static short[][][] shortSheets;
	private static int[][][] intSheets;

	private static int currentSheet;
	private static int[] sheetFlags;
	/**
	 * Holds the latest loadTable result, or null when that resource had no rows.
	 */
	static int[][] lastTable;

	static
	{
		DatabaseManager.byteSheets = new byte[37][][];
		DatabaseManager.shortSheets = new short[37][][];
		DatabaseManager.intSheets = new int[37][][];

		DatabaseManager.lastTable = null;
		
		DatabaseManager.currentSheet = -1;
		
		DatabaseManager.sheetFlags = new int[8];
	}
	
	/**
	 * Returns the first row whose three columns equal the three values, or -1; the sheet must be
	 * loaded, since getRowCount indexes it directly.
	 */
	public static int findRow(int sheet, int col1, int value1, int col2, int value2, int col3, int value3)
	{
		MiscUtils.logEvent((sheet >= 0 && sheet < 37) && (DatabaseManager.byteSheets[sheet] != null), "DatabaseManager.FindRow1: Sheet is not set or database not in memory.");

		int count = DatabaseManager.getRowCount(sheet);

		for (int i = 0; i < count; i++)
		{
			if ((DatabaseManager.getValue(sheet, col1, i) == value1) && (DatabaseManager.getValue(sheet, col2, i) == value2) && (DatabaseManager.getValue(sheet, col3,
					i) == value3))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Counts rows matching both column/value pairs; 0 for a sheet with no rows.
	 */
	public static int countRows(int sheet, int col1, int value1, int col2, int value2)
	{
		MiscUtils.logEvent((sheet >= 0 && sheet < 37) && (DatabaseManager.byteSheets[sheet] != null), "DatabaseManager.FindRow1: Sheet is not set or database not in memory.");

		int count = DatabaseManager.getRowCount(sheet);
		
		int result = 0;

		for (int i = 0; i < count; i++)
		{
			if ((DatabaseManager.getValue(sheet, col1, i) == value1) && (DatabaseManager.getValue(sheet, col2, i) == value2))
			{
				result++;
			}
		}

		return result;
	}

	public static int findRowIndex(int sheet, int col1, int value1, int col2, int value2)
	{
		MiscUtils.logEvent((sheet >= 0 && sheet < 37) && (DatabaseManager.byteSheets[sheet] != null), "DatabaseManager.FindRow1: Sheet is not set or database not in memory.");

		int count = DatabaseManager.getRowCount(sheet);
		
		for (int i = 0; i < count; i++)
		{
			if ((DatabaseManager.getValue(sheet, col1, i) == value1) && (DatabaseManager.getValue(sheet, col2, i) == value2))
			{
				return i;
			}
		}

		return -1;
	}

	/**
	 * Takes the length of column 0 from whichever typed array holds it, so a sheet loaded with
	 * zero rows, whose columns were never allocated, reports 0.
	 */
	public static int getRowCount(int sheet)
	{
		int r = 0;

		if(DatabaseManager.byteSheets[sheet][0] != null){
			r = DatabaseManager.byteSheets[sheet][0].length;
		}else if(DatabaseManager.shortSheets[sheet][0] != null){
			r  = DatabaseManager.shortSheets[sheet][0].length;
		}else if(DatabaseManager.intSheets[sheet][0] != null){
			r = DatabaseManager.intSheets[sheet][0].length;
		}
		
		return r;
	}
	
	// Reads a whole table into lastTable; the header holds column and row counts at offsets 4 and 6
	private static int[][] loadTable(int i)
	{
		// Reads the same header as loadAllSheets but decodes into one int matrix. With layout 'H'
		// the matrix is rows by columns and each column's type drives the read. Any other layout
		// swaps the two counts, and with 'V' the k-th type byte applies to all of matrix row k, so
		// data stored column by column becomes matrix rows. Bytes widen with their sign, and an
		// unknown type stores -1.
		int size = 0;
		int iterator = 0;
		
		char type = '\0';
		
		short rows = 0;
		short columns = 0;
		
		byte[] bytes = null;
		byte[] columnTypes = null;

		bytes = PackReader.readResourceBytes(i);
		GLLib.readShort(bytes, size);
		size += 2;
		GLLib.readShort(bytes, size);
		size += 2;
		columns = GLLib.readShort(bytes, size);
		size += 2;
		rows = GLLib.readShort(bytes, size);
		size += 2;
		DatabaseManager.lastTable = null;

		MiscUtils.logMessage("ROWS = " + rows);

		if (rows > 0)
		{
			columnTypes = new byte[columns];

			for (int j = 0; j < columns; j++)
			{
				columnTypes[j] = bytes[size++];
			}

			type = (char) bytes[size++];

			if (type != 'H')
			{
				short temp = rows;
				rows = columns;
				columns = temp;
			}

			DatabaseManager.lastTable = new int[rows][columns];

			for (int k = 0; k < rows; k++)
			{
				if (type == 'V')
				{
					iterator = columnTypes[k];
				}

				for (int l = 0; l < columns; l++)
				{
					if (type == 'H')
					{
						iterator = columnTypes[l];
					}

					switch (iterator)
					{
					case 1:
						DatabaseManager.lastTable[k][l] = bytes[size];
						size++;
						break;

					case 2:
						DatabaseManager.lastTable[k][l] = GLLib.readShort(bytes, size);
						size += 2;
						break;
						
					case 4:
						DatabaseManager.lastTable[k][l] = GLLib.readInt(bytes, size);
						size += 4;
						break;

					default:
						DatabaseManager.lastTable[k][l] = -1;
						break;
					}
				}
			}
		}

		return DatabaseManager.lastTable;
	}

	public static int getValue(int sheet, int col, int row)
	{
		// Checked in byte, short, int order; a column is allocated in only one of them, so at most
		// one branch applies, and a column with no array reads as 1.
		if (DatabaseManager.byteSheets[sheet] != null
				&& DatabaseManager.byteSheets[sheet][col] != null)
		{
			return DatabaseManager.byteSheets[sheet][col][row];
		}

		if (DatabaseManager.shortSheets[sheet] != null
				&& DatabaseManager.shortSheets[sheet][col] != null)
		{
			return DatabaseManager.shortSheets[sheet][col][row];
		}

		if (DatabaseManager.intSheets[sheet] != null
				&& DatabaseManager.intSheets[sheet][col] != null)
		{
			return DatabaseManager.intSheets[sheet][col][row];
		}

		return 1;
	}

	public static int countValue(int sheet, int col, int value)
	{
		MiscUtils.logEvent((sheet >= 0 && sheet < 37) && (DatabaseManager.byteSheets[sheet] != null), "DatabaseManager.FindRow1: Sheet is not set or database not in memory.");

		int count = 0;

		int vCount = DatabaseManager.getRowCount(sheet);

		for (int j = 0; j < vCount; j++)
		{
			if (DatabaseManager.getValue(sheet, col, j) == value)
			{
				count++;
			}
		}

		return count;
	}

	public static int indexOfValue(int sheet, int col, int value)
	{
		MiscUtils.logEvent((sheet >= 0 && sheet < 37) && (DatabaseManager.byteSheets[sheet] != null), "DatabaseManager.FindRow1: Sheet is not set or database not in memory.");

		int count = DatabaseManager.getRowCount(sheet);
		
		for (int i = 0; i < count; i++)
		{
			if (DatabaseManager.getValue(sheet, col, i) == value)
			{
				return i;
			}
		}

		return -1;
	}
	
	public static void loadDatabase()
	{
		PackReader.setBasePath("/18");
		
		DatabaseManager.loadAllSheets();
		DatabaseManager.loadTable(33);
		
		PackReader.resetPack();
	}

	private static void loadAllSheets()
	{
		int size = 0;
		
		char type = '\0';
		
		short rows = 0;
		short columns = 0;
		
		byte[] bytes = null;
		
		byte[] columnTypes = null;

		// Resource i fills sheet i: the first 4 bytes are skipped, then come the column and row
		// counts, one type byte per column and a layout byte.
		for (int i = 0; i < 37; i++)
		{
			MiscUtils.logMessage("Loading ODS " + i);

			size = 0;

			bytes = PackReader.readResourceBytes(i);
			size += 4;
			columns = GLLib.readShort(bytes, size);
			size += 2;
			rows = GLLib.readShort(bytes, size);
			size += 2;

			DatabaseManager.byteSheets[i] = new byte[columns][];
			DatabaseManager.shortSheets[i] = new short[columns][];
			DatabaseManager.intSheets[i] = new int[columns][];

			if (rows > 0)
			{
				MiscUtils.logMessage("Rows, cols = " + rows + "," + columns);

				columnTypes = new byte[columns];

				// Each column gets the array matching its type before any value is read.
				for (int j = 0; j < columns; j++)
				{
					columnTypes[j] = bytes[size++];

					switch (columnTypes[j])
					{
					case 8:
					case 1:
						DatabaseManager.byteSheets[i][j] = new byte[rows];
						break;

					case 16:
					case 2:
						DatabaseManager.shortSheets[i][j] = new short[rows];
						break;

					case 32:
					case 4:
						DatabaseManager.intSheets[i][j] = new int[rows];
						break;

					default:
						MiscUtils.logMessage("Variable type does not exist.");
						break;
					}
				}

				type = (char) bytes[size++];

				// With layout 'H' values are stored row by row, one per column in column order.
				// Example: types 1 and 4 with 3 rows start data at offset 11 (8 header bytes, 2
				// type bytes, 1 layout byte) and take 5 bytes per row, 15 in all.
				for (int t = 0; t < rows; t++)
				{
					if (type == 'H')
					{
						for (int k = 0; k < columns; k++)
						{
							switch (columnTypes[k])
							{
							case 8:
							case 1:
								DatabaseManager.byteSheets[i][k][t] = bytes[size];
								size++;
								break;

							case 16:
							case 2:
								DatabaseManager.shortSheets[i][k][t] = GLLib.readShort(bytes, size);
								size += 2;
								break;

							case 32:
							case 4:
								DatabaseManager.intSheets[i][k][t] = GLLib.readInt(bytes, size);
								size += 4;
								break;

							default:
								break;
							}
						}
					}
				}
			}
		}
	}
}
