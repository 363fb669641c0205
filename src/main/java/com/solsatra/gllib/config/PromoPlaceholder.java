/*
 * Declares an empty package-private class with no members.
 */
package com.solsatra.gllib.config;

class PromoPlaceholder {
}
