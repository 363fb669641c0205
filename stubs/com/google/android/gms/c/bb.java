// Stand-in for the nano protobuf wire-format helpers (outside code).
package com.google.android.gms.c;
public final class bb {
    /** Skips an unknown field; false when the tag ends a group. */
    public static boolean a(au input, int tag) throws ay {
        return input.skipField(tag);
    }

    /** How many fields of this tag follow in a run, the current one included; the input is left where it was. */
    public static int b(au input, int tag) throws ay {
        int start = input.getPosition();
        int count = 1;
        input.skipField(tag);
        while (input.abr() == tag) {
            input.skipField(tag);
            count++;
        }
        input.rewindTo(start);
        return count;
    }
}
