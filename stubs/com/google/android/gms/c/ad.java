// Stand-in for a Google remote-config nano message (outside code): a string setting, key (1) and value (2).
package com.google.android.gms.c;

public final class ad extends az {
    public String key;
    public String value;

    @Override
    public void a(av output) throws aw {
        if (key != null) {
            output.ac(1, key);
        }
        if (value != null) {
            output.ac(2, value);
        }
    }

    @Override
    protected int aaQ() {
        return (key == null ? 0 : av.ad(1, key)) + (value == null ? 0 : av.ad(2, value));
    }

    @Override
    public az b(au input) throws ay {
        for (int tag = input.abr(); tag != 0; tag = input.abr()) {
            if (tag == 10) {
                key = input.readString();
            } else if (tag == 18) {
                value = input.readString();
            } else if (!bb.a(input, tag)) {
                break;
            }
        }
        return this;
    }
}
