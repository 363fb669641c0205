// Stand-in for a Google measurement nano message (outside code) with no fields the project reads.
package com.google.android.gms.c;

public final class af extends az {
    private static final af[] EMPTY = new af[0];

    public static af[] abe() {
        return EMPTY;
    }

    @Override
    public az b(au input) throws ay {
        for (int tag = input.abr(); tag != 0; tag = input.abr()) {
            if (!bb.a(input, tag)) {
                break;
            }
        }
        return this;
    }
}
