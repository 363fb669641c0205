/*
 * Keeps an ordered list of ProductOffer entries. parseAll empties the list, then parses and
 * appends one offer per JSON object in array order, whatever parse returns. getOffer returns null
 * for an index at or past size.
 */
package com.solsatra.gllib.config;

import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferList {

  private Vector offers;

  public OfferList() {
    offers = new Vector();
  }

  public int size() {
    return offers.size();
  }

  public int parseAll(JSONObject[] jo) throws JSONException {
    offers.removeAllElements();
    for (int i = 0; i < jo.length; ++i) {
      ProductOffer o = new ProductOffer();
      o.parse(jo[i]);
      offers.addElement(o);
    }

    return 0;
  }

  public ProductOffer getOffer(int i) {
    return i < offers.size() ? (ProductOffer) offers.elementAt(i) : null;
  }
}
