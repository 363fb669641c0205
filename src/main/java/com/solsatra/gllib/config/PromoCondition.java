/*
 * Holds one promo condition's maximum count and window, tied to its owning item.
 */
package com.solsatra.gllib.config;

class PromoCondition {

  long maxCount;
  long windowSeconds;
  final PromoItem owner;

  PromoCondition(final PromoItem parentItem) {
    owner = parentItem;
  }
}
