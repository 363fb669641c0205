/*
 * Wraps a byte array with a cursor so quest data can be read as a run of shorts. readShort reads
 * at the cursor through GLLib and moves it on by two bytes, while readShortAt reads any offset
 * without moving it.
 */
package com.solsatra.android.GAND.quest;

import com.solsatra.gllib.GLLib;

public class ByteReader {
    private byte[] data;
    private int position;

    public ByteReader(byte[] data) {
        this.data = data;
        this.position = 0;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public short readShortAt(int offset) {
        return GLLib.readShortAt(this.data, offset);
    }

    public int getPosition() {
        return this.position;
    }

    public int getLength() {
        return this.data.length;
    }

    public short readShort() {
        short readShortAt = readShortAt(this.position);
        this.position += 2;
        return readShortAt;
    }
}
