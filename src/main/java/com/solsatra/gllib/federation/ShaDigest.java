/*
 * Computes SHA-1 (algorithm 0) or SHA-256 (algorithm 1) digests incrementally. Bytes from
 * updateByte or updateBytes are packed into big-endian 32-bit words, and each 16-word block is
 * compressed into the running state as soon as it fills. writeDigest pads the message, appends its
 * bit length, writes the 20- or 32-byte state into the caller's array and resets, so one instance
 * can hash message after message. State, word buffer and schedule are per-instance, so each
 * message must be fed in full before writeDigest is called.
 */
package com.solsatra.gllib.federation;

import com.solsatra.gllib.GLLib;

public class ShaDigest
{
	/**
	 * Staging for the bytes of one word; bufferLength stays between 0 and 3 between calls.
	 */
	private byte[] buffer;
	private int bufferLength;
	/**
	 * SHA-1 uses stateA to stateE, SHA-256 all eight.
	 */
	private int stateA, stateB, stateC, stateD, stateE;
	private int stateF, stateG, stateH;
	/**
	 * Bytes hashed so far, not counting padding; padMessage turns this into the bit length.
	 */
	private long byteCount;
	private int algorithm;
	/**
	 * Words 0 to 15 hold the current block and the rest are filled by expansion; blockWordIndex is
	 * the next free block slot.
	 */
	private int[] schedule;
	private int blockWordIndex;
	
	/**
	 * One entry per SHA-256 round, read in order as rounds 0 to 63.
	 */
	private static final int[] roundConstants = {
			1116352408, 1899447441, -1245643825, -373957723,
			961987163, 1508970993, -1841331548, -1424204075,
			-670586216, 310598401, 607225278, 1426881987,
			1925078388, -2132889090, -1680079193, -1046744716,
			-459576895, -272742522, 264347078, 604807628,
			770255983, 1249150122, 1555081692, 1996064986,
			-1740746414, -1473132947, -1341970488, -1084653625,
			-958395405, -710438585, 113926993, 338241895,
			666307205, 773529912, 1294757372, 1396182291,
			1695183700, 1986661051, -2117940946, -1838011259,
			-1564481375, -1474664885, -1035236496, -949202525,
			-778901479, -694614492, -200395387, 275423344,
			430227734, 506948616, 659060556, 883997877,
			958139571, 1322822218, 1537002063, 1747873779,
			1955562222, 2024104815, -2067236844, -1933114872,
			-1866530822, -1538233109, -1090935817, -965641998
	};
	
	/**
	 * 0 gives 80 schedule words for SHA-1's 80 rounds, 1 gives 64 for SHA-256.
	 */
	public ShaDigest(int algorithm)
	{
		this.algorithm = algorithm;
		
		if (this.algorithm == 0)
		{
			this.schedule = new int[80];
		}
		else if (this.algorithm == 1)
		{
			this.schedule = new int[64];
		}
		
		this.buffer = new byte[4];
		this.bufferLength = 0;
		
		this.reset();
	}
	
	/**
	 * Takes y's bit where x is 1 and z's where x is 0; select gets the same result with XOR
	 * because the two terms never share a set bit.
	 */
	private int choose(int x, int y, int z)
	{
		return x & y | ~x & z;
	}
	
	private int parity(int x, int y, int z)
	{
		return x ^ y ^ z;
	}
	
	/**
	 * Each result bit is 1 when at least two inputs have it; majorityBits gets the same result
	 * with XOR.
	 */
	private int majority(int x, int y, int z)
	{
		return x & y | x & z | y & z;
	}
	
	private int select(int x, int y, int z)
	{
		return x & y ^ ~x & z;
	}
	
	private int majorityBits(int x, int y, int z)
	{
		return x & y ^ x & z ^ y & z;
	}
	
	private void processBlock()
	{
		if (this.algorithm == 0)
		{
			this.compressSha1();
		}
		else if (this.algorithm == 1)
		{
			this.compressSha256();
		}
	}
	
	private void appendLength(long length)
	{
		// Words 14 and 15 must be free for the length. Example: a 56-byte message fills words 0 to
		// 13, and 0x80 plus three zeros fill word 14, leaving the index at 15, so that block is
		// compressed first and the length goes into a fresh zeroed block. With 55 bytes the index
		// is 14 and everything fits in one block.
		if( this.blockWordIndex > 14 )
		{
			this.processBlock();
		}
		
		this.schedule[14] = (int)( length >>> 32 );
		this.schedule[15] = (int)( length & 0xFFFFFFFF );
	}
	
	/**
	 * Packs bytes big-endian, so 0x12 0x34 0x56 0x78 becomes 0x12345678. The first byte needs no
	 * mask because the shift by 24 drops its sign bits, while the other bytes are masked so the
	 * sign does not spill upward.
	 */
	private void loadWord(byte[] buffer, int bufferOffset)
	{
		int m1 = buffer[bufferOffset] << 24;
		
		m1 |= (255 & buffer[bufferOffset + 1]) << 16;
		m1 |= (255 & buffer[bufferOffset + 2]) << 8;
		m1 |= 255 & buffer[bufferOffset + 3];
		
		this.schedule[this.blockWordIndex] = m1;
		this.blockWordIndex++;
		
		// Compression also resets blockWordIndex through clearBlock.
		if (this.blockWordIndex == 16)
		{	
			this.processBlock();
		}
	}

	// Always clears the first 16 words of the block; the argument is not used
	private void clearBlock(int i)
	{
		this.blockWordIndex = 0;
		
		for (int j = 0; j < 16; ++j)
		{
			this.schedule[j] = 0;
		}
	}
		
	/**
	 * Rotations are made from shift pairs; x >>> 2 | x << 30 rotates right by 2.
	 */
	private int bigSigma0(int x)
	{
		return (x >>> 2 | x << 30) ^ (x >>> 13 | x << 19) ^ (x >>> 22 | x << 10);
	}
	
	private int bigSigma1(int x)
	{
		return (x >>> 6 | x << 26) ^ (x >>> 11 | x << 21) ^ (x >>> 25 | x << 7);
	}
	
	private int smallSigma0(int x)
	{
		// Unlike the big sigmas, the last term is a plain shift.
		return (x >>> 7 | x << 25) ^ (x >>> 18 | x << 14) ^ x >>> 3;
	}
	
	private int smallSigma1(int x)
	{
		return (x >>> 17 | x << 15) ^ (x >>> 19 | x << 13) ^ x >>> 10;
	}
	
	public void padMessage()
	{
		// Taken before the padding bytes raise byteCount, so 3 message bytes give 24.
		long needed_zero_bits = (this.byteCount << 3) ;
				
		this.updateByte((byte) 0x80);
		
		// Zeros complete the current word. Unused words after it are already zero from clearBlock.
		while (this.bufferLength != 0)
		{
			this.updateByte((byte) 0);
		}
		
		this.appendLength(needed_zero_bits);
		this.processBlock();
	}
	
	protected void compressSha256()
	{
		int a, b, c, d, e, f, g, h, i;
		
		// Expands the 16 block words into 64.
		for (i = 16; i <= 63; i++)
		{
			schedule[i] = smallSigma1(schedule[i - 2]) + schedule[i - 7] + smallSigma0(schedule[i - 15]) + schedule[i - 16];
		}
		
		a = stateA;
		b = stateB;
		c = stateC;
		d = stateD;
		e = stateE;
		f = stateF;
		g = stateG;
		h = stateH;
		i = 0;
		
		// Eight passes of eight rounds give 64 rounds. The variables trade roles each round
		// instead of being shifted, and after eight rounds they are back in place.
		for (int j = 0; j < 8; j++)
		{
			h += bigSigma1(e) + select(e, f, g) + roundConstants[i] + schedule[i];
			d += h;
			h += bigSigma0(a) + majorityBits(a, b, c);
			i++;
			g += bigSigma1(d) + select(d, e, f) + roundConstants[i] + schedule[i];
			c += g;
			g += bigSigma0(h) + majorityBits(h, a, b);
			i++;
			f += bigSigma1(c) + select(c, d, e) + roundConstants[i] + schedule[i];
			b += f;
			f += bigSigma0(g) + majorityBits(g, h, a);
			i++;
			e += bigSigma1(b) + select(b, c, d) + roundConstants[i] + schedule[i];
			a += e;
			e += bigSigma0(f) + majorityBits(f, g, h);
			i++;
			d += bigSigma1(a) + select(a, b, c) + roundConstants[i] + schedule[i];
			h += d;
			d += bigSigma0(e) + majorityBits(e, f, g);
			i++;
			c += bigSigma1(h) + select(h, a, b) + roundConstants[i] + schedule[i];
			g += c;
			c += bigSigma0(d) + majorityBits(d, e, f);
			i++;
			b += bigSigma1(g) + select(g, h, a) + roundConstants[i] + schedule[i];
			f += b;
			b += bigSigma0(c) + majorityBits(c, d, e);
			i++;
			a += bigSigma1(f) + select(f, g, h) + roundConstants[i] + schedule[i];
			e += a;
			a += bigSigma0(b) + majorityBits(b, c, d);
			i++;
		}
		
		// The block's result is added to the running state.
		this.stateA += a;
		this.stateB += b;
		this.stateC += c;
		this.stateD += d;
		this.stateE += e;
		this.stateF += f;
		this.stateG += g;
		this.stateH += h;
		
		this.clearBlock( 16 );
	}
	
	protected void compressSha1()
	{
		// Each new word is the XOR of four earlier words, rotated left by 1.
		for (int i = 16; i < 80; ++i)
		{
			int t = schedule[i - 3] ^ schedule[i - 8] ^ schedule[i - 14] ^ schedule[i - 16];
			
			schedule[i] = t << 1 | t >>> 31;
		}
		
		int a = stateA;
		int b = stateB;
		int c = stateC;
		int d = stateD;
		int e = stateE;
		
		int idx = 0;
		
		// Four passes of five rounds give 20 rounds for each function, and the four groups
		// together give 80. b << 30 | b >>> 2 rotates left by 30.
		for( int j = 0; j < 4; j++ )
		{
			e += (a << 5 | a >>> 27) + choose(b, c, d) + schedule[idx++] + 0x5A827999;
			b = b << 30 | b >>> 2;
			d += (e << 5 | e >>> 27) + choose(a, b, c) + schedule[idx++] + 0x5A827999;
			a = a << 30 | a >>> 2;
			c += (d << 5 | d >>> 27) + choose(e, a, b) + schedule[idx++] + 0x5A827999;
			e = e << 30 | e >>> 2;
			b += (c << 5 | c >>> 27) + choose(d, e, a) + schedule[idx++] + 0x5A827999;
			d = d << 30 | d >>> 2;
			a += (b << 5 | b >>> 27) + choose(c, d, e) + schedule[idx++] + 0x5A827999;
			c = c << 30 | c >>> 2;
		}
		
		for( int j = 0; j < 4; j++ )
		{
			e += (a << 5 | a >>> 27) + parity(b, c, d) + schedule[idx++] + 0x6ED9EBA1;
			b = b << 30 | b >>> 2;
			d += (e << 5 | e >>> 27) + parity(a, b, c) + schedule[idx++] + 0x6ED9EBA1;
			a = a << 30 | a >>> 2;
			c += (d << 5 | d >>> 27) + parity(e, a, b) + schedule[idx++] + 0x6ED9EBA1;
			e = e << 30 | e >>> 2;
			b += (c << 5 | c >>> 27) + parity(d, e, a) + schedule[idx++] + 0x6ED9EBA1;
			d = d << 30 | d >>> 2;
			a += (b << 5 | b >>> 27) + parity(c, d, e) + schedule[idx++] + 0x6ED9EBA1;
			c = c << 30 | c >>> 2;
		}
		
		for( int j = 0; j < 4; j++ )
		{
			// Subtracting this constant equals adding its 32-bit two's complement, since int
			// arithmetic wraps.
			e += (a << 5 | a >>> 27) + majority(b, c, d) + schedule[idx++] - 0x70E44324;
			b = b << 30 | b >>> 2;
			d += (e << 5 | e >>> 27) + majority(a, b, c) + schedule[idx++] - 0x70E44324;
			a = a << 30 | a >>> 2;
			c += (d << 5 | d >>> 27) + majority(e, a, b) + schedule[idx++] - 0x70E44324;
			e = e << 30 | e >>> 2;
			b += (c << 5 | c >>> 27) + majority(d, e, a) + schedule[idx++] - 0x70E44324;
			d = d << 30 | d >>> 2;
			a += (b << 5 | b >>> 27) + majority(c, d, e) + schedule[idx++] - 0x70E44324;
			c = c << 30 | c >>> 2;
		}
		
		for( int j = 0; j <= 3; j++ )
		{
			e += (a << 5 | a >>> 27) + parity(b, c, d) + schedule[idx++] - 0x359D3E2A;
			b = b << 30 | b >>> 2;
			d += (e << 5 | e >>> 27) + parity(a, b, c) + schedule[idx++] - 0x359D3E2A;
			a = a << 30 | a >>> 2;
			c += (d << 5 | d >>> 27) + parity(e, a, b) + schedule[idx++] - 0x359D3E2A;
			e = e << 30 | e >>> 2;
			b += (c << 5 | c >>> 27) + parity(d, e, a) + schedule[idx++] - 0x359D3E2A;
			d = d << 30 | d >>> 2;
			a += (b << 5 | b >>> 27) + parity(c, d, e) + schedule[idx++] - 0x359D3E2A;
			c = c << 30 | c >>> 2;
		}
		
		this.stateA += a;
		this.stateB += b;
		this.stateC += c;
		this.stateD += d;
		this.stateE += e;
		
		this.clearBlock(16);
	}
	
	public int getDigestSize()
	{				
		if( this.algorithm == 0 )
		{
			return 20;
		}
		else if( this.algorithm == 1 )
		{
			return 32;
		}
		
		//This should never happen
		return -1;
	}
	
	/**
	 * Two lowercase hex digits per byte, zero-padded: 0x0A gives "0a" and -1 gives "ff", because &
	 * 255 maps negative bytes to 0..255.
	 */
	public String toHex(byte digest[])
	{
		String hexdigest = "";
		
		for (int i = 0; i < digest.length; i++)
		{
			if ((digest[i] & 255) > 15)
			{	
				hexdigest += Integer.toHexString(digest[i] & 255);
			}
			else
			{
				hexdigest += "0" + Integer.toHexString(digest[i] & 255);
			}
		}
		
		return hexdigest;
	}
	
	public void updateByte(byte digest)
	{
		// Every fourth byte completes a word and loads it into the block.
		buffer[this.bufferLength++] = digest;
		
		if (this.bufferLength == this.buffer.length)
		{
			this.loadWord(this.buffer, 0);
			this.bufferLength = 0;
		}
		
		this.byteCount++;
	}
	
	/**
	 * Finishes any partly filled word byte by byte, copies whole words straight from the caller's
	 * array, then stages what is left.
	 */
	public void updateBytes(byte[] buffer, int offset, int length)
	{
		while ((this.bufferLength != 0) && (length > 0))
		{
			this.updateByte(buffer[offset]);
			
			offset += 1;
			length -= 1;
		}
		
		// Example: 10 bytes with an empty buffer load words at offsets 0 and 4, and the last 2
		// bytes are staged. byteCount is raised here because loadWord does not count bytes.
		while (length > this.buffer.length)
		{
			this.loadWord(buffer, offset);
			
			offset += this.buffer.length;
			length -= this.buffer.length;
			this.byteCount += this.buffer.length;
		}
		
		while (length > 0)
		{
			this.updateByte(buffer[offset]);
			
			offset += 1;
			length -= 1;
		}
	}
	
	/**
	 * Needs 20 or 32 bytes of room from offset, and returns the count written or -1 for an unknown
	 * algorithm.
	 */
	public int writeDigest(byte[] out, int offset)
	{
		if (this.algorithm == 0)
		{
			return this.writeSha1(out, offset);
		}
		else if (this.algorithm == 1)
		{
			return this.writeSha256(out, offset);
		}
		
		return -1;
	}
	
	public int writeSha256(byte[] out, int offset)
	{
		// Padding compresses the last block, so the state now holds the final hash.
		this.padMessage();
		
		GLLib.intToBytes(stateA, out, offset);
		GLLib.intToBytes(stateB, out, offset + 4);
		GLLib.intToBytes(stateC, out, offset + 8);
		GLLib.intToBytes(stateD, out, offset + 12);
		GLLib.intToBytes(stateE, out, offset + 16);
		GLLib.intToBytes(stateF, out, offset + 20);
		GLLib.intToBytes(stateG, out, offset + 24);
		GLLib.intToBytes(stateH, out, offset + 28);
		
		// Lets the same instance start a new message.
		this.reset();
		
		return 32;
	}
	
	public int writeSha1(byte[] out, int offset)
	{
		this.padMessage();
		
		GLLib.intToBytes(stateA, out, offset);
		GLLib.intToBytes(stateB, out, offset + 4);
		GLLib.intToBytes(stateC, out, offset + 8);
		GLLib.intToBytes(stateD, out, offset + 12);
		GLLib.intToBytes(stateE, out, offset + 16);
		
		reset();
		
		return 20;
	}
	
	public void reset()
	{
		// Clears counters and staging, then loads the selected algorithm's fixed initial state.
		this.byteCount = 0;
		this.bufferLength = 0;
		
		for (int i = 0; i < buffer.length; i++)
		{
			buffer[i] = 0;
		}
		
		if (this.algorithm == 0)
		{
			this.stateA = 0x67452301;
			this.stateB = 0xEFCDAB89;
			this.stateC = 0x98BADCFE;
			this.stateD = 0x10325476;
			this.stateE = 0xC3D2E1F0;
		}
		else if (this.algorithm == 1)
		{
			this.stateA = 0x6A09E667;
			this.stateB = 0xBB67AE85;
			this.stateC = 0x3C6EF372;
			this.stateD = 0xA54FF53A;
			this.stateE = 0x510E527F;
			this.stateF = 0x9B05688C;
			this.stateG = 0x1F83D9AB;
			this.stateH = 0x5BE0CD19;
		}
		
		this.clearBlock(this.schedule.length);
	}
}
