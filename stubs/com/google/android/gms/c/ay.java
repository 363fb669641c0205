// Stand-in for the nano protobuf invalid-input exception (outside code).
package com.google.android.gms.c;

public class ay extends java.io.IOException {
    public ay(String message) {
        super(message);
    }
}
