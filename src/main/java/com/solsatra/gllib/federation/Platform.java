/*
 * Receiver thread that reads an InputStream and appends each packet as a byte array to a shared
 * Vector, locking on it. In framed mode run takes a two-byte big-endian length, then that many
 * bytes; readChunk appends input to buffer, and readShort and getBytes consume it from readOffset.
 * Otherwise each chunk from readChunk is a packet, cut according to GameSettings flags. The loop
 * ends once running drops: on end of stream, a read error or a short frame.
 */
package com.solsatra.gllib.federation;

import android.util.Log;

import com.solsatra.gllib.FixedMath;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.config2.GameSettings;

import java.io.InputStream;
import java.util.Vector;

class Platform extends Thread
{
	private InputStream input;
	private Vector packets;
	private boolean framed;
	private byte[] readBuf;
	private byte[] buffer;
	private int readOffset;
	private int len;
	boolean running;
	final Connection connection;
	private Connection status;

	public Platform(Connection conn, InputStream is, Vector v, boolean framed, Connection status)
	{
		connection = conn;
		input = is;
		packets = v;
		readBuf = new byte[2048];
		this.framed = framed;
		this.status = status;
	}

	void readChunk()
	{
		// Starting at -2 means a read that throws before assigning len leaves it negative, which
		// stops the thread below.
		len = -2;
		byte control = 0;

		try
		{
			if (framed)
			{
				if (GameSettings.enableShare)
				{
					// The first byte gives how many bytes to read; it is later kept as the head of
					// the chunk.
					control = (byte)input.read();
					len = input.read(readBuf, 0, control);
				}
				else
				{
					len = input.read(readBuf, 0, readBuf.length);
				}
			}
			else if (GameSettings.enableGifts)
			{
				byte tmp = (byte)input.read();
				// A zero or high-bit byte ends reading, just like the -1 of end of stream.
				if (tmp > 0)
				{
					readBuf[0] = tmp;
					len = input.read(readBuf, 1,
							FixedMath.minInt(input.available(), readBuf.length - 1))
							+ 1;
				}
				else
					len = -1;
			}
			else if (GameSettings.enableVoice)
			{
				byte tmp = (byte)input.read();
				if (tmp > 0)
				{
					int i = 0;
					// Copies one byte at a time while more are available, storing the last one
					// after the loop; the bound keeps i inside readBuf.
					while (input.available() > 0 && i < readBuf.length - 1)
					{
						readBuf[i++] = tmp;
						tmp = (byte)input.read();
					}
					readBuf[i++] = tmp;
					len = i;
				}
				else
					len = -1;
			}
			else if (GameSettings.enableChat)
			{
				byte tmp = (byte)input.read();
				if (tmp > 0)
				{
					readBuf[0] = tmp;
					if (tmp == '{')
					{
						len = input.read(readBuf, 1,
								FixedMath.minInt(input.available(), readBuf.length - 1))
								+ 1;
					}
					else
					{
						// messages are prefixed with up to four length digits followed by '|'
						String s = new String();
						// Connection.pending is static, so a long chat message split across chunks
						// is tracked for every receiver at once.
						if (Connection.pending > 0)
						{
							if (Connection.pending > readBuf.length)
							{
								len = input.read(readBuf, 1, readBuf.length - 1) + 1;
								Connection.pending -= readBuf.length;
							}
							else
							{
								len = input.read(readBuf, 1, Connection.pending - 1) + 1;
								Connection.pending = -1;
							}
						}
						else
						{
							// For input starting "12|", the loop puts '2' and '|' in readBuf 1 and
							// 2, leaving s "12" and i 2.
							int i = 0;
							while (tmp != '|' && i < 4 && input.available() > 0)
							{
								s += (char)tmp;
								tmp = (byte)input.read();
								readBuf[++i] = tmp;
							}
							if (tmp != '|')
							{
								// Four bytes with no separator: the rest of the available data is
								// taken as-is.
								if (i == 4)
								{
									len = input.read(readBuf, i + 1, FixedMath.minInt(input.available(), readBuf.length - i - 1)) + i + 1;
								}
								else
									len = i + 1;
							}
							else
							{
								int chatlength = Integer.parseInt(s);
								// Bytes that do not fit readBuf are left in Connection.pending for
								// later chunks.
								if (chatlength + i > readBuf.length)
									Connection.pending = chatlength + i - readBuf.length;
								else
									Connection.pending = -1;
								len = input.read(readBuf, i + 1, FixedMath.minInt(chatlength - 1, readBuf.length - i - 1)) + i + 1;
							}
						}
					}
				}
				else
					len = -1;
			}
			else
			{
				len = input.read(readBuf, 0, readBuf.length);
			}
		}
		catch (Exception e)
		{
			// Failures after the connection was closed are not recorded.
			if (connection.closed == false)
			{
				connection.failed = true;
				status.lastError = e;

				if (GameSettings.enableVideo)
					connection.errorMessage = "Recv: " + (e.getMessage() == null ? e.toString() : e.getMessage());
				running = false;

				if (GameSettings.enableVideo)
				{
					GLLib.log("TCP: recv exception: " + e.toString(), "TCP", Log.ERROR);
					GLLib.logException(e);
				}
			}
		}
		if (len < 0)
		{
			running = false;
		}
		else if (len != 0)
		{
			if (framed)
			{
				if (GameSettings.enableShare)
					len++;

				// copy the left-over bytes
				int tmpLen = len + buffer.length - readOffset;
				// Unread bytes stay ahead of the new data and readOffset returns to 0: buffer
				// length 10, offset 7 and len 5 give 8 bytes.
				byte[] tmp = new byte[tmpLen];
				System.arraycopy(buffer, readOffset, tmp, 0, buffer.length - readOffset);
				if (GameSettings.enableShare)
				{
					tmp[buffer.length - readOffset] = control;
					System.arraycopy(readBuf, 0, tmp, buffer.length - readOffset + 1, len - 1);
				}
				else
					System.arraycopy(readBuf, 0, tmp, buffer.length - readOffset, len);
				readOffset = 0;

				buffer = tmp;
			}

			Thread.yield();
		}
	}

	int readShort()
	{
		// Bytes 0x01 0x2C give 300, high byte first; -1 means the thread stopped before two bytes
		// arrived.
		while (running && buffer.length - readOffset < 2)
		{
			readChunk();
		}

		if (!running) return -1;

		int value = 0;
		value |= (buffer[readOffset++] & 0xff) << 8;
		value |= (buffer[readOffset++] & 0xff);
		return value;
	}

	byte[] getBytes(int length)
	{
		while (running && buffer.length - readOffset < length)
		{
			readChunk();
		}

		// Null when the thread stopped short of length bytes, which run treats as the end.
		if (length < 0 || buffer.length - readOffset < length)
			return null;

		byte[] v = new byte[length];
		System.arraycopy(buffer, readOffset, v, 0, length);
		readOffset += length;

		return v;
	}

	@Override
	public void run()
	{
		int length;
		byte[] packet;

		// buffer is created here, so readShort and getBytes rely on run having begun.
		buffer = new byte[0];
		readOffset = 0;

		if (GameSettings.enableVideo)
			GLLib.log("TCPRecv: Starting receiver", "TCP", Log.DEBUG);

		while (running)
		{
			if (framed)
			{
				length = readShort();
				if (length == -1)
				{
					running = false;
					continue;
				}
				if (length <= 0)
					continue;
				packet = getBytes(length);
				if (packet == null)
				{
					running = false;
					continue;
				}
			}
			else
			{
				readChunk();
				if (len <= 0)
					continue;
				// Copied because readBuf is reused by the next chunk.
				packet = new byte[len];
				System.arraycopy(readBuf, 0, packet, 0, len);
				length = len;
			}

			synchronized (packets)
			{
				packets.addElement(packet);
			}

			if (GameSettings.enableVideo)
				GLLib.log("TCPRecv: Received " + length + " bytes packet:" + new String(packet),
						"TCP", Log.DEBUG);

			// An interrupt only cuts the pause short; the loop keeps going while running is set.
			try
			{
				sleep(GameSettings.receiveDelay);
			}
			catch (InterruptedException ie)
			{}
		}
	}

	@Override
	public void start()
	{
		// Set before the thread starts so the run loop is entered.
		running = true;
		super.start();
	}
}
