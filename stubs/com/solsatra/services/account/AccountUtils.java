// Stand-in for the outside account service the tracking reads (not rebuilt): no credential, tracking off.
package com.solsatra.services.account;

/**
 * Stand-in for the outside account service that the tracking reads: it knows no credential and
 * tracking is off.
 */
public class AccountUtils {
    /** The credential as given; the service that would resolve it is not here. */
    public static String getCredentialId(String id) {
        return id;
    }

    /** No credential type is known without the service. */
    public static String getCredentialType(String id) {
        return null;
    }

    public static boolean isTrackingEnabled() {
        return false;
    }
}
