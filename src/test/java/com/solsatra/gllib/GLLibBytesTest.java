package com.solsatra.gllib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class GLLibBytesTest {

	/** A record as the save layouts write it (int, long, short, byte under their several names), read back. */
	@Test
	public void recordRoundTripIsBigEndian() {
		byte[] data = new byte[19];
		GLLib.writeIntAt(data, 0, 0x12345678);
		GLLib.writeLongAt(data, 4, -2L);
		GLLib.writeShortAt(data, 12, (short) -300);
		GLLib.writeByteAt(data, 14, (byte) 1);
		GLLib.intToBytes(-5, data, 15);

		assertArrayEquals(new byte[] { 0x12, 0x34, 0x56, 0x78 }, java.util.Arrays.copyOf(data, 4));
		assertEquals(0x12345678, GLLib.readIntAt(data, 0));
		assertEquals(0x12345678, GLLib.readInt(data, 0));
		assertEquals(-2L, GLLib.readLongAt(data, 4));
		assertEquals(-2L, GLLib.getLong(data, 4));
		assertEquals(-300, GLLib.readShortAt(data, 12));
		assertEquals(-300, GLLib.readShort(data, 12));
		assertEquals(1, GLLib.readByteAt(data, 14));
		assertEquals(-5, GLLib.getInt(data, 15));
	}
}
