/*
 * Stand-in for the outside "extras features" service that tells whether the featured-content
 * button of the top bar may be shown. No such service is reachable here, so it reports no feature.
 */
package com.solsatra.extras.features;

public class FeatureStatus {

    public static boolean isEnabled() {
        return false;
    }
}
