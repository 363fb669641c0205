/*
 * Holds a list of aj entries under field number 1 and converts it to and from a tagged field
 * stream. n reads tags until it gets tag 0 or a tag that is not handled, and it appends each run
 * of entries to the list. a writes every non-null entry and then calls the superclass. aaQ adds up
 * the sizes of the same entries. equals and hashCode look only at the list.
 */
package com.google.android.gms.c;

import java.io.UnsupportedEncodingException;

public final class ai extends az {
    /**
     * After construction this is never null. abk sets it to the shared empty array from aj.abl,
     * and n replaces it with a newly allocated array, so the shared array is never written into.
     */
    public aj[] bsB;

    public ai() {
        abk();
    }

    @Override
    public void a(av output) throws aw {
        if (bsB != null && bsB.length > 0) {
            for (aj entry : bsB) {
                if (entry != null) {
                    output.a(1, entry);
                }
            }
        }
        super.a(output);
    }

    @Override
    protected int aaQ() {
        int size = super.aaQ();
        // This must count the same non-null entries under the same field number that a writes, or
        // the total will not match the output.
        if (bsB != null && bsB.length > 0) {
            for (aj entry : bsB) {
                if (entry != null) {
                    size += av.b(1, entry);
                }
            }
        }
        return size;
    }

    public ai abk() {
        bsB = aj.abl();
        btV = -1;
        return this;
    }

    @Override
    public az b(au input) throws ay, UnsupportedEncodingException {
        return n(input);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ai)) {
            return false;
        }
        ai other = (ai) o;
        if (!ax.equals(bsB, other.bsB)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // The hash is (class-name hash + 527) × 31 + list hash. It depends only on the list, as
        // equals does, so two equal ai objects hash alike.
        return (((getClass().getName().hashCode() + 527) * 31)
                + ax.hashCode(bsB));
    }

    public ai n(au input) throws ay, UnsupportedEncodingException {
        while (true) {
            // Each tag combines the field number and the wire type.
            int tag = input.abr();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1 × 8 + 2). This matches the field number
                // that a writes the entries under.
                case 10: {
                    // Read the run of repeated entries and append them to the existing ones.
                    int length;
                    int count = bb.b(input, 10);
                    if (bsB == null) {
                        length = 0;
                    } else {
                        length = bsB.length;
                    }
                    aj[] merged = new aj[(length + count)];
                    if (length != 0) {
                        System.arraycopy(bsB, 0, merged, 0, length);
                    }
                    // Example: with 2 entries held and count 3, merged has 5 slots. This loop
                    // fills slots 2 and 3, and after each one calls input.abr() to step past the
                    // next entry's tag. Slot 4 is filled below without that call, so the outer
                    // loop reads the tag that follows.
                    while (length < merged.length - 1) {
                        merged[length] = new aj();
                        input.a(merged[length]);
                        input.abr();
                        length++;
                    }
                    merged[length] = new aj();
                    input.a(merged[length]);
                    bsB = merged;
                    break;
                }
                default:
                    // Any other tag goes to bb.a. On true the loop keeps reading; on false parsing
                    // stops and returns this as far as it got.
                    if (bb.a(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }
}
