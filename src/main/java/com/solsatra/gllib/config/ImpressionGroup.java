/*
 * Holds a named set of frequency limits and the list of impression values recorded for that group.
 * The constructor passes its JSON to parseLimits, which sets the name, collects each limit and
 * marks the group loaded. loadImpressions replaces the impression list from an object whose
 * GroupName matches. toJson writes the same GroupName and ImpressionArray shape back, so its
 * output can be passed to loadImpressions again.
 */
package com.solsatra.gllib.config;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named group of frequency limits together with its recorded impressions.
 */
 public class ImpressionGroup {

  private String groupName;
  private Vector limits;
  private Vector<Long> impressions;
  private long maxInterval;
  private boolean loaded;

  public ImpressionGroup(JSONObject json) {
    maxInterval = 0;
    loaded = false;
    limits = new Vector();
    impressions = new Vector<Long>();

    // Parse errors are swallowed here, so malformed config yields a group whose loaded flag stays
    // false; callers can check isLoaded.
    try {
      this.parseLimits(json);
    } catch (JSONException e) {
    }
  }

  public String getGroupName() {
    return groupName;
  }

  public int loadImpressions(JSONObject oj) throws JSONException {
    // The list is replaced only when GroupName matches this group's name; otherwise -34 is
    // returned and the existing impressions are kept.
    if (oj.has("GroupName") && oj.getString("GroupName").equals(this.groupName)) {
      JSONArray ia = oj.getJSONArray("ImpressionArray");
      int sz = ia.length();
      impressions.clear();
      for (int i = 0; i < sz; ++i) {
        impressions.add(ia.getLong(i));
      }
    } else {
      return -34;
    }
    return 0;
  }

  public JSONObject toJson() {
    JSONObject json = new JSONObject();
    int i;

    try {
      json.put("GroupName", this.getGroupName());
    } catch (JSONException ignored) {
    }

    JSONArray ja = new JSONArray();
    for (i = 0; i < this.impressions.size(); ++i) {
      ja.put(Long.parseLong(this.impressions.elementAt(i).toString()));
    }

    try {
      json.put("ImpressionArray", ja);
    } catch (JSONException ignored) {
    }

    return json;
  }

  public boolean isLoaded() {
    return this.loaded;
  }

  public int parseLimits(JSONObject oj) throws JSONException {
    if (oj.has("name")) {
      this.groupName = oj.getString("name");
      JSONArray limits_json = oj.getJSONArray("limit");
      if (limits_json.length() > 0) {
        for (int i = 0; i < limits_json.length(); ++i) {
          JSONObject o = limits_json.getJSONObject(i);
          // A limit lacking max or interval stops parsing with -34, leaving earlier limits in the
          // list and loaded false.
          if (!o.has("max") || !o.has("interval")) {
            return -34;
          }
          int max = o.getInt("max");
          int interval = o.getInt("interval");
          FrequencyLimit limit = new FrequencyLimit();
          limit.interval = interval;
          limit.max = max;
          // maxInterval keeps the largest interval seen, e.g. limits of 60 and 3600 leave it at
          // 3600.
          if (limit.interval > this.maxInterval) {
            this.maxInterval = limit.interval;
          }

          this.limits.add(limit);
        }
      }
      this.loaded = true;
    } else {
      return -34;
    }
    return 0;
  }
}
