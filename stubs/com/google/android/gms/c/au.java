// Stand-in for the nano protobuf coded input over a byte array (outside code): the protobuf wire format.
package com.google.android.gms.c;
import java.nio.charset.StandardCharsets;

public final class au {
    private final byte[] buffer;
    private int position;
    private int limit;
    private int lastTag;

    private au(byte[] buffer) {
        this.buffer = buffer;
        this.limit = buffer.length;
    }

    public static au bh(byte[] buffer) {
        return new au(buffer);
    }

    /** Reads a tag; 0 at the end of the input. */
    public int abr() throws ay {
        if (position == limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = (int) varint();
        if (lastTag == 0) {
            throw new ay("Invalid tag 0");
        }
        return lastTag;
    }

    private int raw() throws ay {
        if (position == limit) {
            throw new ay("Truncated message");
        }
        return buffer[position++];
    }

    private long varint() throws ay {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int b = raw();
            result |= (long) (b & 0x7F) << shift;
            if ((b & 0x80) == 0) {
                return result;
            }
        }
        throw new ay("Malformed varint");
    }

    public long abu() throws ay {
        return varint();
    }

    public int abv() throws ay {
        return (int) varint();
    }

    public boolean abw() throws ay {
        return varint() != 0;
    }

    public String readString() throws ay {
        int length = abv();
        if (length < 0 || length > limit - position) {
            throw new ay("Truncated message");
        }
        String value = new String(buffer, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }

    /** Reads a length-delimited message into the given one. */
    public void a(az message) throws ay, java.io.UnsupportedEncodingException {
        int length = abv();
        if (length < 0 || length > limit - position) {
            throw new ay("Truncated message");
        }
        int outerLimit = limit;
        limit = position + length;
        message.b(this);
        if (lastTag != 0 || position != limit) {
            throw new ay("Message did not end where its length said");
        }
        limit = outerLimit;
    }

    /** Skips the field of the given tag; false for an end-group tag. */
    boolean skipField(int tag) throws ay {
        switch (tag & 7) {
            case 0:
                varint();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(abv());
                return true;
            case 5:
                skip(4);
                return true;
            case 3:
                while (true) {
                    int inner = abr();
                    if (inner == 0 || !skipField(inner)) {
                        return true;
                    }
                }
            case 4:
                return false;
            default:
                throw new ay("Invalid wire type");
        }
    }

    private void skip(int count) throws ay {
        if (count < 0 || count > limit - position) {
            throw new ay("Truncated message");
        }
        position += count;
    }

    int getPosition() {
        return position;
    }

    void rewindTo(int position) {
        this.position = position;
    }
}
