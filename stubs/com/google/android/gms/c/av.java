// Stand-in for the nano protobuf coded output over a byte array (outside code): the protobuf wire format.
package com.google.android.gms.c;
import java.nio.charset.StandardCharsets;

public final class av {
    private final byte[] buffer;
    private int position;

    private av(byte[] buffer) {
        this.buffer = buffer;
    }

    public static av bi(byte[] buffer) {
        return new av(buffer);
    }

    private void raw(int b) throws aw {
        if (position == buffer.length) {
            throw new aw(position, buffer.length);
        }
        buffer[position++] = (byte) b;
    }

    private void varint(long value) throws aw {
        while ((value & ~0x7FL) != 0) {
            raw((int) ((value & 0x7F) | 0x80));
            value >>>= 7;
        }
        raw((int) value);
    }

    private void tag(int field, int wireType) throws aw {
        varint((field << 3) | wireType);
    }

    /** Message field. */
    public void a(int field, az message) throws aw {
        tag(field, 2);
        varint(message.btV >= 0 ? message.btV : message.abP());
        message.a(this);
    }

    /** int32 field. */
    public void cm(int field, int value) throws aw {
        tag(field, 0);
        varint(value);
    }

    /** String field. */
    public void ac(int field, String value) throws aw {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        tag(field, 2);
        varint(bytes.length);
        for (byte b : bytes) {
            raw(b);
        }
    }

    /** int64 field. */
    public void e(int field, long value) throws aw {
        tag(field, 0);
        varint(value);
    }

    /** bool field. */
    public void z(int field, boolean value) throws aw {
        tag(field, 0);
        raw(value ? 1 : 0);
    }

    static int varintSize(long value) {
        int size = 1;
        while ((value & ~0x7FL) != 0) {
            size++;
            value >>>= 7;
        }
        return size;
    }

    private static int tagSize(int field) {
        return varintSize(field << 3);
    }

    public static int b(int field, az message) {
        int size = message.abP();
        return tagSize(field) + varintSize(size) + size;
    }

    public static int ad(int field, String value) {
        int length = value.getBytes(StandardCharsets.UTF_8).length;
        return tagSize(field) + varintSize(length) + length;
    }

    public static int f(int field, long value) {
        return tagSize(field) + varintSize(value);
    }

    public static int cn(int field, int value) {
        return tagSize(field) + varintSize(value);
    }

    public static int A(int field, boolean value) {
        return tagSize(field) + 1;
    }
}
