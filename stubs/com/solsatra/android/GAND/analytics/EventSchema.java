// Stand-in for the outside tracking service's event schema (not rebuilt).
package com.solsatra.android.GAND.analytics;

/**
 * Stand-in for the outside tracking service's event schema: there is no schema to hand over.
 */
public class EventSchema {
    public static String getEventSchema() {
        return "";
    }
}
