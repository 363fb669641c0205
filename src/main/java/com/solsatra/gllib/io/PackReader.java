package com.solsatra.gllib.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stream over one pack file that counts its position and reads the pack's numbers. Mode 1 reads
 * them little-endian, as the pack tables are written; mode 0 big-endian. A null stream reads as
 * empty.
 */
public class PackReader extends InputStream
{
	private final InputStream in;

	private int mode;

	private int position;

	public PackReader(InputStream in)
	{
		this.in = in;
	}

	public void setMode(int mode)
	{
		this.mode = mode;
	}

	public int getPosition()
	{
		return position;
	}

	@Override
	public int read() throws IOException
	{
		if (in == null)
		{
			return -1;
		}
		int b = in.read();
		if (b >= 0)
		{
			position++;
		}
		return b;
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException
	{
		if (in == null)
		{
			return -1;
		}
		int n = in.read(b, off, len);
		if (n > 0)
		{
			position += n;
		}
		return n;
	}

	@Override
	public long skip(long n) throws IOException
	{
		if (in == null)
		{
			return 0;
		}
		long skipped = in.skip(n);
		position += (int) skipped;
		return skipped;
	}

	@Override
	public int available() throws IOException
	{
		return in == null ? 0 : in.available();
	}

	@Override
	public void close() throws IOException
	{
		if (in != null)
		{
			in.close();
		}
	}

	private int readByte() throws IOException
	{
		int b = read();
		if (b < 0)
		{
			throw new IOException("End of pack stream");
		}
		return b;
	}

	public int readUnsignedShort() throws IOException
	{
		int b0 = readByte();
		int b1 = readByte();
		return mode == 1 ? (b1 << 8) | b0 : (b0 << 8) | b1;
	}

	public int readInt() throws IOException
	{
		int b0 = readByte();
		int b1 = readByte();
		int b2 = readByte();
		int b3 = readByte();
		return mode == 1 ? (b3 << 24) | (b2 << 16) | (b1 << 8) | b0 : (b0 << 24) | (b1 << 16) | (b2 << 8) | b3;
	}
}
