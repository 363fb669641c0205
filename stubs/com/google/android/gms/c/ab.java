// Stand-in for a Google remote-config nano message (outside code): a flag, name (1) and value (2).
package com.google.android.gms.c;

public final class ab extends az {
    public String name;
    public Boolean bsh;

    @Override
    public void a(av output) throws aw {
        if (name != null) {
            output.ac(1, name);
        }
        if (bsh != null) {
            output.z(2, bsh);
        }
    }

    @Override
    protected int aaQ() {
        return (name == null ? 0 : av.ad(1, name)) + (bsh == null ? 0 : av.A(2, bsh));
    }

    @Override
    public az b(au input) throws ay {
        for (int tag = input.abr(); tag != 0; tag = input.abr()) {
            if (tag == 10) {
                name = input.readString();
            } else if (tag == 16) {
                bsh = input.abw();
            } else if (!bb.a(input, tag)) {
                break;
            }
        }
        return this;
    }
}
