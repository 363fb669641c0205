/*
 * Builds one product offer from JSON. parse stores the type and name strings and loads the price
 * array into prices. Only if prices then holds at least one entry does it load an optional
 * replaced_price array into replacedPrices. reset swaps every field for an empty string or a new
 * PriceList, and the getters return the current PriceList objects.
 */
package com.solsatra.gllib.config;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductOffer {

  private String itemName;
  private String itemType;
  private PriceList prices;
  private PriceList replacedPrices;

  public ProductOffer() {
    itemName = "";
    itemType = "";
    prices = new PriceList();
    replacedPrices = new PriceList();

  }

  public int parse(JSONObject json) throws JSONException {
    Object o = json.get("type");
    if (o != null) {
      itemType = (String) o;
    } else {
      reset();
    }

    o = json.get("name");
    if (o != null) {
      itemName = (String) o;
    } else {
      reset();
    }

    o = json.get("price");
    if (o != null) {
      if (o instanceof JSONArray) {
        JSONArray array = (JSONArray) o;
        JSONObject[] po = new JSONObject[array.length()];
        for (int i = 0; i < po.length; ++i) {
          po[i] = array.getJSONObject(i);
        }
        prices.load(po);
      }
    } else {
      reset();
    }

    // With no price entries, parse returns -2147483646 before replaced_price is read; a price
    // value that is not an array is skipped without loading.
    if (prices.getCount() < 1) {
      return -2147483646;
    }

    o = json.get("replaced_price");
    if (o != null && o instanceof JSONArray) {
      JSONArray array = (JSONArray) o;
      JSONObject[] po = new JSONObject[array.length()];
      for (int i = 0; i < po.length; ++i) {
        po[i] = array.getJSONObject(i);
      }
      replacedPrices.load(po);
    }

    return 0;
  }

  public void reset() {
    itemName = new String();
    itemType = new String();
    prices = new PriceList();
    replacedPrices = new PriceList();
  }

  public PriceList getPrices() {
    return prices;
  }

  public PriceList getReplacedPrices() {
    return replacedPrices;
  }
}
