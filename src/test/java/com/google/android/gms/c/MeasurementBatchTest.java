package com.google.android.gms.c;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class MeasurementBatchTest {
    @Test
    public void batchWithRepeatedBundlesAndEventsReadsBackAsWritten() throws Exception {
        aj first = new aj();
        first.appId = "app";
        first.bsD = 1;
        ag event = new ag();
        event.bsv = 7200000L;
        first.bsE = new ag[] {event, new ag()};
        first.bsV = true;
        aj second = new aj();
        second.bsS = 300L;
        ai batch = new ai();
        batch.bsB = new aj[] {first, null, second};

        byte[] bytes = new byte[batch.abP()];
        batch.a(av.bi(bytes));
        ai read = new ai().n(au.bh(bytes));

        assertEquals(2, read.bsB.length);
        assertEquals("app", read.bsB[0].appId);
        assertEquals(Integer.valueOf(1), read.bsB[0].bsD);
        assertEquals(Boolean.TRUE, read.bsB[0].bsV);
        assertEquals(2, read.bsB[0].bsE.length);
        assertEquals(Long.valueOf(7200000L), read.bsB[0].bsE[0].bsv);
        assertNull(read.bsB[0].bsE[1].bsv);
        assertEquals(Long.valueOf(300L), read.bsB[1].bsS);
        assertNull(read.bsB[1].appId);
    }
}
