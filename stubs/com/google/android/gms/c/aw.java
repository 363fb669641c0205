// Stand-in for the nano protobuf output's out-of-space exception (outside code).
package com.google.android.gms.c;

public class aw extends java.io.IOException {
    public aw(int position, int limit) {
        super("Out of space: position " + position + ", limit " + limit);
    }
}
