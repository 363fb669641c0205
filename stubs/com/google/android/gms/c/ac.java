// Stand-in for a Google remote-config nano message (outside code): version (1), app id (2), string settings (3),
// flags (4) and a cached blob (5).
package com.google.android.gms.c;
import java.util.Arrays;

public final class ac extends az {
    public Long bsi;
    public String bsj;
    public ad[] bsl = new ad[0];
    public ab[] bsm = new ab[0];
    public String bsn;

    @Override
    public void a(av output) throws aw {
        if (bsi != null) {
            output.e(1, bsi);
        }
        if (bsj != null) {
            output.ac(2, bsj);
        }
        for (ad entry : bsl) {
            output.a(3, entry);
        }
        for (ab entry : bsm) {
            output.a(4, entry);
        }
        if (bsn != null) {
            output.ac(5, bsn);
        }
    }

    @Override
    protected int aaQ() {
        int size = (bsi == null ? 0 : av.f(1, bsi)) + (bsj == null ? 0 : av.ad(2, bsj))
                + (bsn == null ? 0 : av.ad(5, bsn));
        for (ad entry : bsl) {
            size += av.b(3, entry);
        }
        for (ab entry : bsm) {
            size += av.b(4, entry);
        }
        return size;
    }

    @Override
    public az b(au input) throws ay, java.io.UnsupportedEncodingException {
        return i(input);
    }

    public ac i(au input) throws ay, java.io.UnsupportedEncodingException {
        for (int tag = input.abr(); tag != 0; tag = input.abr()) {
            if (tag == 8) {
                bsi = input.abu();
            } else if (tag == 18) {
                bsj = input.readString();
            } else if (tag == 26) {
                ad entry = new ad();
                input.a(entry);
                bsl = Arrays.copyOf(bsl, bsl.length + 1);
                bsl[bsl.length - 1] = entry;
            } else if (tag == 34) {
                ab entry = new ab();
                input.a(entry);
                bsm = Arrays.copyOf(bsm, bsm.length + 1);
                bsm[bsm.length - 1] = entry;
            } else if (tag == 42) {
                bsn = input.readString();
            } else if (!bb.a(input, tag)) {
                break;
            }
        }
        return this;
    }
}
