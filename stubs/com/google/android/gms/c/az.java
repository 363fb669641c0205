// Stand-in for Google's nano protobuf message base (outside code, not served by any registry here).
package com.google.android.gms.c;

public abstract class az {
    protected volatile int btV = -1;

    /** Writes the fields; subclasses write theirs and call super. */
    public void a(av output) throws aw {
    }

    /** Size of the fields; subclasses add theirs to super's. */
    protected int aaQ() {
        return 0;
    }

    /** Merges fields read from the input. */
    public abstract az b(au input) throws ay, java.io.UnsupportedEncodingException;

    public int abP() {
        int size = aaQ();
        btV = size;
        return size;
    }
}
