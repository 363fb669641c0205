/*
 * Holds one record of boxed numbers, strings, booleans and three arrays of nested ag, al and af
 * entries, each tied to a field number. o turns tags from input into field values. a writes each
 * present field in ascending field-number order, and aaQ sums the sizes of the same fields. abm
 * resets every field before reuse. equals and hashCode compare all fields, treating null as
 * absent. abl hands out one shared empty array, which ai uses as its starting list.
 */
package com.google.android.gms.c;

import java.io.UnsupportedEncodingException;

public final class aj extends az {
    /**
     * This is created lazily by abl and shared by every caller. It is volatile so that a thread
     * passing the unlocked null check in abl sees a fully built array.
     */
    private static volatile aj[] bsC;
    /**
     * appId is written and read as field 14 (tag 114). Field numbers 15 and 27 appear in none of
     * a, aaQ or o, so those tags fall to the default branch of o.
     */
    public String appId;
    public Integer bsD;
    public ag[] bsE;
    public al[] bsF;
    public Long bsG;
    public Long bsH;
    public Long bsI;
    /**
     * bsJ is declared among the field 4 to 7 longs, but it is field 26 (tag 208). It is written
     * after bsj rather than beside bsG to bsK.
     */
    public Long bsJ;
    public Long bsK;
    public String bsL;
    public String bsM;
    public String bsN;
    public String bsO;
    public Integer bsP;
    public String bsQ;
    public String bsR;
    public Long bsS;
    public Long bsT;
    public String bsU;
    public Boolean bsV;
    public String bsW;
    public Long bsX;
    public Integer bsY;
    public String bsZ;
    public String bsj;
    public Boolean bta;
    /**
     * These are nested entries under field 29 (tag 234). Like bsE and bsF, abm resets it to a
     * shared empty array rather than null.
     */
    public af[] btb;

    public static aj[] abl() {
        // The first check skips the lock once the array exists. The second check, under the lock
        // on ax.btU, ensures that threads racing here create only one array.
        if (bsC == null) {
            synchronized (ax.btU) {
                if (bsC == null) {
                    bsC = new aj[0];
                }
            }
        }
        return bsC;
    }

    public aj() {
        abm();
    }

    @Override
    public void a(av output) throws aw {
        // Only non-null fields are written, so a null field is absent from the output. The calls
        // pair by type: Integer with cm, Long with e, String with ac, Boolean with z, and nested
        // entries with a. Fields go out in ascending field-number order.
        if (bsD != null) {
            output.cm(1, bsD);
        }
        if (bsE != null && bsE.length > 0) {
            for (ag entry : bsE) {
                if (entry != null) {
                    output.a(2, entry);
                }
            }
        }
        if (bsF != null && bsF.length > 0) {
            for (al entry : bsF) {
                if (entry != null) {
                    output.a(3, entry);
                }
            }
        }
        if (bsG != null) {
            output.e(4, bsG.longValue());
        }
        if (bsH != null) {
            output.e(5, bsH.longValue());
        }
        if (bsI != null) {
            output.e(6, bsI.longValue());
        }
        // bsK is field 7 and is written here, while bsJ waits until field 26 below.
        if (bsK != null) {
            output.e(7, bsK.longValue());
        }
        if (bsL != null) {
            output.ac(8, bsL);
        }
        if (bsM != null) {
            output.ac(9, bsM);
        }
        if (bsN != null) {
            output.ac(10, bsN);
        }
        if (bsO != null) {
            output.ac(11, bsO);
        }
        if (bsP != null) {
            output.cm(12, bsP);
        }
        if (bsQ != null) {
            output.ac(13, bsQ);
        }
        if (appId != null) {
            output.ac(14, appId);
        }
        if (bsR != null) {
            output.ac(16, bsR);
        }
        if (bsS != null) {
            output.e(17, bsS.longValue());
        }
        if (bsT != null) {
            output.e(18, bsT.longValue());
        }
        if (bsU != null) {
            output.ac(19, bsU);
        }
        if (bsV != null) {
            output.z(20, bsV);
        }
        if (bsW != null) {
            output.ac(21, bsW);
        }
        if (bsX != null) {
            output.e(22, bsX.longValue());
        }
        if (bsY != null) {
            output.cm(23, bsY);
        }
        if (bsZ != null) {
            output.ac(24, bsZ);
        }
        if (bsj != null) {
            output.ac(25, bsj);
        }
        if (bsJ != null) {
            output.e(26, bsJ.longValue());
        }
        if (bta != null) {
            output.z(28, bta);
        }
        if (btb != null && btb.length > 0) {
            for (af entry : btb) {
                if (entry != null) {
                    output.a(29, entry);
                }
            }
        }
        // The superclass writes after all of this class's fields.
        super.a(output);
    }

    @Override
    protected int aaQ() {
        // This mirrors a field for field. Each write call has its size counterpart (cm with cn, e
        // with f, ac with ad, z with A, a with b) and the same field number. A field added to one
        // method without the other makes the computed size disagree with what is written.
        int size = super.aaQ();
        if (bsD != null) {
            size += av.cn(1, bsD);
        }
        if (bsE != null && bsE.length > 0) {
            for (ag entry : bsE) {
                if (entry != null) {
                    size += av.b(2, entry);
                }
            }
        }
        if (bsF != null && bsF.length > 0) {
            for (al entry : bsF) {
                if (entry != null) {
                    size += av.b(3, entry);
                }
            }
        }
        if (bsG != null) {
            size += av.f(4, bsG);
        }
        if (bsH != null) {
            size += av.f(5, bsH);
        }
        if (bsI != null) {
            size += av.f(6, bsI);
        }
        if (bsK != null) {
            size += av.f(7, bsK);
        }
        if (bsL != null) {
            size += av.ad(8, bsL);
        }
        if (bsM != null) {
            size += av.ad(9, bsM);
        }
        if (bsN != null) {
            size += av.ad(10, bsN);
        }
        if (bsO != null) {
            size += av.ad(11, bsO);
        }
        if (bsP != null) {
            size += av.cn(12, bsP);
        }
        if (bsQ != null) {
            size += av.ad(13, bsQ);
        }
        if (appId != null) {
            size += av.ad(14, appId);
        }
        if (bsR != null) {
            size += av.ad(16, bsR);
        }
        if (bsS != null) {
            size += av.f(17, bsS);
        }
        if (bsT != null) {
            size += av.f(18, bsT);
        }
        if (bsU != null) {
            size += av.ad(19, bsU);
        }
        if (bsV != null) {
            size += av.A(20, bsV);
        }
        if (bsW != null) {
            size += av.ad(21, bsW);
        }
        if (bsX != null) {
            size += av.f(22, bsX);
        }
        if (bsY != null) {
            size += av.cn(23, bsY);
        }
        if (bsZ != null) {
            size += av.ad(24, bsZ);
        }
        if (bsj != null) {
            size += av.ad(25, bsj);
        }
        if (bsJ != null) {
            size += av.f(26, bsJ);
        }
        if (bta != null) {
            size += av.A(28, bta);
        }
        // Returning early when btb is null or empty gives the same total as an empty loop would.
        if (btb == null || btb.length <= 0) {
            return size;
        }
        for (af entry : btb) {
            if (entry != null) {
                size += av.b(29, entry);
            }
        }
        return size;
    }

    /**
     * Scalars go back to null, so a and aaQ skip them. The three arrays get the shared empty
     * arrays from ag.abg, al.abo and af.abe. Their loops then see length 0, and o allocates new
     * arrays instead of writing into the shared ones.
     */
    public aj abm() {
        bsD = null;
        bsE = ag.abg();
        bsF = al.abo();
        bsG = null;
        bsH = null;
        bsI = null;
        bsJ = null;
        bsK = null;
        bsL = null;
        bsM = null;
        bsN = null;
        bsO = null;
        bsP = null;
        bsQ = null;
        appId = null;
        bsR = null;
        bsS = null;
        bsT = null;
        bsU = null;
        bsV = null;
        bsW = null;
        bsX = null;
        bsY = null;
        bsZ = null;
        bsj = null;
        bta = null;
        btb = af.abe();
        btV = -1;
        return this;
    }

    @Override
    public az b(au input) throws ay, UnsupportedEncodingException {
        // Parsing for the superclass entry point is done by o on this same instance, which is
        // returned.
        return o(input);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof aj)) {
            return false;
        }
        aj other = (aj) o;
        // Each boxed field matches only if both sides are null or both are equal. The three arrays
        // are compared through ax.equals. The first mismatch returns false.
        if (bsD == null) {
            if (other.bsD != null) {
                return false;
            }
        } else if (!bsD.equals(other.bsD)) {
            return false;
        }
        if (!ax.equals(bsE, other.bsE)) {
            return false;
        }
        if (!ax.equals(bsF, other.bsF)) {
            return false;
        }
        if (bsG == null) {
            if (other.bsG != null) {
                return false;
            }
        } else if (!bsG.equals(other.bsG)) {
            return false;
        }
        if (bsH == null) {
            if (other.bsH != null) {
                return false;
            }
        } else if (!bsH.equals(other.bsH)) {
            return false;
        }
        if (bsI == null) {
            if (other.bsI != null) {
                return false;
            }
        } else if (!bsI.equals(other.bsI)) {
            return false;
        }
        if (bsJ == null) {
            if (other.bsJ != null) {
                return false;
            }
        } else if (!bsJ.equals(other.bsJ)) {
            return false;
        }
        if (bsK == null) {
            if (other.bsK != null) {
                return false;
            }
        } else if (!bsK.equals(other.bsK)) {
            return false;
        }
        if (bsL == null) {
            if (other.bsL != null) {
                return false;
            }
        } else if (!bsL.equals(other.bsL)) {
            return false;
        }
        if (bsM == null) {
            if (other.bsM != null) {
                return false;
            }
        } else if (!bsM.equals(other.bsM)) {
            return false;
        }
        if (bsN == null) {
            if (other.bsN != null) {
                return false;
            }
        } else if (!bsN.equals(other.bsN)) {
            return false;
        }
        if (bsO == null) {
            if (other.bsO != null) {
                return false;
            }
        } else if (!bsO.equals(other.bsO)) {
            return false;
        }
        if (bsP == null) {
            if (other.bsP != null) {
                return false;
            }
        } else if (!bsP.equals(other.bsP)) {
            return false;
        }
        if (bsQ == null) {
            if (other.bsQ != null) {
                return false;
            }
        } else if (!bsQ.equals(other.bsQ)) {
            return false;
        }
        if (appId == null) {
            if (other.appId != null) {
                return false;
            }
        } else if (!appId.equals(other.appId)) {
            return false;
        }
        if (bsR == null) {
            if (other.bsR != null) {
                return false;
            }
        } else if (!bsR.equals(other.bsR)) {
            return false;
        }
        if (bsS == null) {
            if (other.bsS != null) {
                return false;
            }
        } else if (!bsS.equals(other.bsS)) {
            return false;
        }
        if (bsT == null) {
            if (other.bsT != null) {
                return false;
            }
        } else if (!bsT.equals(other.bsT)) {
            return false;
        }
        if (bsU == null) {
            if (other.bsU != null) {
                return false;
            }
        } else if (!bsU.equals(other.bsU)) {
            return false;
        }
        if (bsV == null) {
            if (other.bsV != null) {
                return false;
            }
        } else if (!bsV.equals(other.bsV)) {
            return false;
        }
        if (bsW == null) {
            if (other.bsW != null) {
                return false;
            }
        } else if (!bsW.equals(other.bsW)) {
            return false;
        }
        if (bsX == null) {
            if (other.bsX != null) {
                return false;
            }
        } else if (!bsX.equals(other.bsX)) {
            return false;
        }
        if (bsY == null) {
            if (other.bsY != null) {
                return false;
            }
        } else if (!bsY.equals(other.bsY)) {
            return false;
        }
        if (bsZ == null) {
            if (other.bsZ != null) {
                return false;
            }
        } else if (!bsZ.equals(other.bsZ)) {
            return false;
        }
        if (bsj == null) {
            if (other.bsj != null) {
                return false;
            }
        } else if (!bsj.equals(other.bsj)) {
            return false;
        }
        if (bta == null) {
            if (other.bta != null) {
                return false;
            }
        } else if (!bta.equals(other.bta)) {
            return false;
        }
        // btb is checked last. If it matches, every earlier field has already matched.
        if (ax.equals(btb, other.btb)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        int hashCode;
        // Each step multiplies the running value by 31 and adds the next field's hash, with 0 for
        // a null field. It starts from (class-name hash + 527) × 31 and follows the same field
        // order as equals. With every boxed field null, the result depends only on the class name
        // and the three array hashes.
        int hashCode2 = ((((((((((((((((((((((((((((((((((((((((((((((((((bsD == null ? 0 : bsD.hashCode()) + ((getClass().getName().hashCode() + 527) * 31)) * 31) + ax.hashCode(bsE)) * 31) + ax.hashCode(bsF)) * 31) + (bsG == null ? 0 : bsG.hashCode())) * 31) + (bsH == null ? 0 : bsH.hashCode())) * 31) + (bsI == null ? 0 : bsI.hashCode())) * 31) + (bsJ == null ? 0 : bsJ.hashCode())) * 31) + (bsK == null ? 0 : bsK.hashCode())) * 31) + (bsL == null ? 0 : bsL.hashCode())) * 31) + (bsM == null ? 0 : bsM.hashCode())) * 31) + (bsN == null ? 0 : bsN.hashCode())) * 31) + (bsO == null ? 0 : bsO.hashCode())) * 31) + (bsP == null ? 0 : bsP.hashCode())) * 31) + (bsQ == null ? 0 : bsQ.hashCode())) * 31) + (appId == null ? 0 : appId.hashCode())) * 31) + (bsR == null ? 0 : bsR.hashCode())) * 31) + (bsS == null ? 0 : bsS.hashCode())) * 31) + (bsT == null ? 0 : bsT.hashCode())) * 31) + (bsU == null ? 0 : bsU.hashCode())) * 31) + (bsV == null ? 0 : bsV.hashCode())) * 31) + (bsW == null ? 0 : bsW.hashCode())) * 31) + (bsX == null ? 0 : bsX.hashCode())) * 31) + (bsY == null ? 0 : bsY.hashCode())) * 31) + (bsZ == null ? 0 : bsZ.hashCode())) * 31) + (bsj == null ? 0 : bsj.hashCode())) * 31;
        if (bta == null) {
            hashCode = 0;
        } else {
            hashCode = bta.hashCode();
        }
        // bta is added last among the scalars, then the chain is multiplied by 31 once more and
        // btb's hash is added.
        hashCode = ((hashCode2 + hashCode) * 31) + ax.hashCode(btb);
        return hashCode;
    }

    /**
     * This reads tags in a loop until tag 0 or a tag that bb.a does not accept. A repeated scalar
     * tag overwrites the earlier value. Repeated nested tags append to the existing array. Fields
     * with no tag in the input keep their current values, so calling abm first gives a fresh
     * parse.
     */
    public aj o(au input) throws ay, UnsupportedEncodingException {
        while (true) {
            // Each tag combines the field number and the wire type.
            int tag = input.abr();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 with wire type 0 (1 × 8 + 0), the number that a passes to cm
                // for bsD.
                case 8:
                    bsD = input.abv();
                    break;
                // Tag 18 is field 2 with wire type 2 (2 × 8 + 2), matching output.a(2, entry).
                case 18: {
                    // Read the run of repeated entries and append them to the existing ones.
                    int length;
                    // count is how many slots are added to the array for this run of entries.
                    int count = bb.b(input, 18);
                    if (bsE == null) {
                        length = 0;
                    } else {
                        length = bsE.length;
                    }
                    ag[] merged = new ag[(length + count)];
                    if (length != 0) {
                        System.arraycopy(bsE, 0, merged, 0, length);
                    }
                    // Example: with bsE empty and count 1, merged has 1 slot. This loop does not
                    // run, and slot 0 is filled below. With count 2, slot 0 is filled here and
                    // followed by input.abr() to consume the second entry's tag before slot 1 is
                    // read.
                    while (length < merged.length - 1) {
                        merged[length] = new ag();
                        input.a(merged[length]);
                        input.abr();
                        length++;
                    }
                    merged[length] = new ag();
                    input.a(merged[length]);
                    bsE = merged;
                    break;
                }
                // Tag 26 is field 3 with wire type 2 (3 × 8 + 2). It follows the same append
                // pattern for the al entries.
                case 26: {
                    int length;
                    int count = bb.b(input, 26);
                    if (bsF == null) {
                        length = 0;
                    } else {
                        length = bsF.length;
                    }
                    al[] merged = new al[(length + count)];
                    if (length != 0) {
                        System.arraycopy(bsF, 0, merged, 0, length);
                    }
                    while (length < merged.length - 1) {
                        merged[length] = new al();
                        input.a(merged[length]);
                        input.abr();
                        length++;
                    }
                    merged[length] = new al();
                    input.a(merged[length]);
                    bsF = merged;
                    break;
                }
                // Tags 32, 40, 48 and 56 are fields 4 to 7 with wire type 0. Field 7 (56) goes to
                // bsK, matching output.e(7, bsK).
                case 32:
                    bsG = input.abu();
                    break;
                case 40:
                    bsH = input.abu();
                    break;
                case 48:
                    bsI = input.abu();
                    break;
                case 56:
                    bsK = input.abu();
                    break;
                // Tag 66 is field 8 with wire type 2 (8 × 8 + 2). String fields 8 to 11 run 66,
                // 74, 82, 90.
                case 66:
                    bsL = input.readString();
                    break;
                case 74:
                    bsM = input.readString();
                    break;
                case 82:
                    bsN = input.readString();
                    break;
                case 90:
                    bsO = input.readString();
                    break;
                case 96:
                    bsP = input.abv();
                    break;
                case 106:
                    bsQ = input.readString();
                    break;
                case 114:
                    appId = input.readString();
                    break;
                // Tag 130 is field 16 (16 × 8 + 2). No case here is for field 15 (tags 120 to
                // 125).
                case 130:
                    bsR = input.readString();
                    break;
                case 136:
                    bsS = input.abu();
                    break;
                case 144:
                    bsT = input.abu();
                    break;
                case 154:
                    bsU = input.readString();
                    break;
                // Tag 160 is field 20 with wire type 0 (20 × 8), read as a Boolean to match
                // output.z(20, bsV).
                case 160:
                    bsV = input.abw();
                    break;
                case 170:
                    bsW = input.readString();
                    break;
                case 176:
                    bsX = input.abu();
                    break;
                case 184:
                    bsY = input.abv();
                    break;
                case 194:
                    bsZ = input.readString();
                    break;
                case 202:
                    bsj = input.readString();
                    break;
                // Tag 208 is field 26 (26 × 8), which fills bsJ even though that field is declared
                // near bsG.
                case 208:
                    bsJ = input.abu();
                    break;
                // Tag 224 is field 28 (28 × 8). Field 27 has no case.
                case 224:
                    bta = input.abw();
                    break;
                // Tag 234 is field 29 with wire type 2 (29 × 8 + 2), the number used when a writes
                // btb.
                case 234: {
                    int length;
                    int count = bb.b(input, 234);
                    if (btb == null) {
                        length = 0;
                    } else {
                        length = btb.length;
                    }
                    af[] merged = new af[(length + count)];
                    if (length != 0) {
                        System.arraycopy(btb, 0, merged, 0, length);
                    }
                    while (length < merged.length - 1) {
                        merged[length] = new af();
                        input.a(merged[length]);
                        input.abr();
                        length++;
                    }
                    merged[length] = new af();
                    input.a(merged[length]);
                    btb = merged;
                    break;
                }
                default:
                    // Unhandled tags go to bb.a. On true parsing continues with the next tag; on
                    // false o returns this with the fields read so far.
                    if (bb.a(input, tag)) {
                        break;
                    }
                    return this;
            }
        }
    }
}
