// Stand-in for a Google measurement nano message (outside code): an event, with its time in ms (field 1).
package com.google.android.gms.c;

public final class ag extends az {
    private static final ag[] EMPTY = new ag[0];
    public Long bsv;

    public static ag[] abg() {
        return EMPTY;
    }

    @Override
    public void a(av output) throws aw {
        if (bsv != null) {
            output.e(1, bsv);
        }
    }

    @Override
    protected int aaQ() {
        return bsv == null ? 0 : av.f(1, bsv);
    }

    @Override
    public az b(au input) throws ay {
        for (int tag = input.abr(); tag != 0; tag = input.abr()) {
            if (tag == 8) {
                bsv = input.abu();
            } else if (!bb.a(input, tag)) {
                break;
            }
        }
        return this;
    }
}
