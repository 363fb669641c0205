/*
 * Parses one promotion entry from config JSON and tracks its impression list. parse runs
 * parseFields, which reads the campaign id, optional settings, priority group and conditions. It
 * then runs parseType, which maps the type name to a numeric code and checks the fields that type
 * needs; each step returns -34 when a required value is missing. Along the way the item copies
 * accepted values into its own json object, which updateImpressions and toJson later read for the
 * campaign id. The static priorityGroups map collects priority-group names across all parsed
 * items.
 */
package com.solsatra.gllib.config;

import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.federation.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PromoItem {

  /**
   * Shared by all instances: each parsed item adds its priority-group name with value 0, so the
   * key set lists every group seen so far.
   */
  static private Map<String, Integer> priorityGroups = new HashMap<String, Integer>();
  private String groupName, promoId, typeName, firstValue, subtitle;
  private Vector<PromoCondition> conditions = new Vector<PromoCondition>();
  private Vector<Long> impressions = new Vector<Long>();
  private int type;
  private boolean flag = false;
  private JSONArray extras;
  /**
   * Copy of the accepted input values, filled during parsing; updateImpressions and toJson read
   * the campaign id from it.
   */
  private JSONObject json = new JSONObject();
  private double amount;

  private int priority;
  private String priorityGroup;
  private boolean enabled;
  private int startTime, endTime;
  private long timestamp;
  private ImpressionGroup impressionGroup;

  public PromoItem() {
    promoId = "";
    conditions.clear();
    priorityGroup = "";
    priority = 0;
    enabled = true;
    // startTime and endTime stay -2 unless COOLDOWN and DISPLAY_TIME are present.
    startTime = -2;
    endTime = -2;
    timestamp = 0;
    impressionGroup = null;
  }

  private int parseFields(JSONObject json) throws JSONException {
    try {
      // Only a missing campaign id fails at once; for each later field a missing or mistyped value
      // keeps the constructor default.
      this.promoId = json.getString(FireflyDefs.CAMPAIGN_ID);
      this.json.put(FireflyDefs.CAMPAIGN_ID, promoId);
    } catch (Exception e) {
      return -34;
    }
    try {
      this.subtitle = json.getString(FireflyDefs.SUBTITLE);
      this.json.put(FireflyDefs.SUBTITLE, subtitle);
    } catch (Exception e) {

    }
    try {
      this.priority = json.getInt(FireflyDefs.PRIORITY);
      this.json.put(FireflyDefs.PRIORITY, priority);
    } catch (Exception e) {

    }
    try {
      this.enabled = json.getBoolean(FireflyDefs.ENABLED);
      this.json.put(FireflyDefs.ENABLED, enabled);
    } catch (Exception e) {

    }
    try {
      this.groupName = json.getString(FireflyDefs.GROUP_NAME);
      this.json.put(FireflyDefs.GROUP_NAME, groupName);
    } catch (Exception e) {

    }
    this.priorityGroup = "";
    try {
      this.priorityGroup = json.getString(FireflyDefs.PRIORITY_GROUP_NAME);
      // The literal no-prio-group is stored as the empty group name.
      if ("no-prio-group".equals(this.priorityGroup)) {
        this.priorityGroup = "";
      }
      this.json.put(FireflyDefs.PRIORITY_GROUP_NAME, priorityGroup);
      priorityGroups.put(priorityGroup, 0);
    } catch (Exception e) {
      // With no readable group name, resolvePriorityGroup picks the default group when PRIORITY
      // holds an int and otherwise the empty name; the result is recorded the same way.
      resolvePriorityGroup(json);
      this.json.put(FireflyDefs.PRIORITY_GROUP_NAME, priorityGroup);
      priorityGroups.put(priorityGroup, 0);
    }
    try {
      this.startTime = json.getInt(FireflyDefs.COOLDOWN);
      this.json.put(FireflyDefs.COOLDOWN, startTime);
    } catch (Exception e) {

    }
    try {
      this.endTime = json.getInt(FireflyDefs.DISPLAY_TIME);
      this.json.put(FireflyDefs.DISPLAY_TIME, endTime);
    } catch (Exception e) {

    }

    // Success needs valid conditions and a FREQUENCY key; a non-numeric frequency leaves amount
    // unchanged, and WIDGET is kept only when it is an array.
    if (parseConditions(json) != -34 && json.has(FireflyDefs.FREQUENCY)) {
      try {
        amount = json.getDouble(FireflyDefs.FREQUENCY);
      } catch (JSONException e) {

      }

      if (json.has(FireflyDefs.WIDGET)) {
        if (JsonUtils.hasArray(json, FireflyDefs.WIDGET)) {
          try {
            extras = json.getJSONArray(FireflyDefs.WIDGET);
          } catch (JSONException e) {
          }
        }
      }
      return 0;
    }

    return -34;

  }

  /**
   * Appends one PromoCondition per entry; an entry missing CONDITION_MAX or CONDITION_PERIOD
   * returns -34 after earlier entries were already appended. A missing or non-array CONDITIONS
   * value counts as success with no conditions.
   */
  private int parseConditions(JSONObject json) throws JSONException {
    if (json.has(FireflyDefs.CONDITIONS)) {
      if (JsonUtils.hasArray(json, FireflyDefs.CONDITIONS)) {
        JSONArray cs = json.getJSONArray(FireflyDefs.CONDITIONS);
        for (int i = 0; i < cs.length(); ++i) {
          JSONObject c = cs.getJSONObject(i);
          if (c.has(FireflyDefs.CONDITION_MAX) && c.has(FireflyDefs.CONDITION_PERIOD)) {
            PromoCondition pcond = new PromoCondition(this);
            pcond.maxCount = c.getInt(FireflyDefs.CONDITION_MAX);
            pcond.windowSeconds = c.getInt(FireflyDefs.CONDITION_PERIOD);
            conditions.addElement(pcond);
          } else {
            return -34;
          }
        }
      }
    }

    return 0;
  }

  private void resolvePriorityGroup(JSONObject json) {
    if (json.has(FireflyDefs.PRIORITY)) {
      if (JsonUtils.hasInt(json, FireflyDefs.PRIORITY)) {
        priorityGroup = FireflyDefs.DEFAULT_PRIORITY_GROUP;
      } else {
        priorityGroup = "";
      }
    } else {
      priorityGroup = "";
    }
  }

  /**
   * Requires PROMO_TYPE, matched ignoring case; an unrecognized name leaves type unchanged (0 for
   * a new item) and reaches the default case, so it still succeeds.
   */
  private int parseType(JSONObject json) throws JSONException {
    JSONArray cats = null;
    if (json.has(FireflyDefs.PROMO_TYPE)) {
      typeName = json.getString(FireflyDefs.PROMO_TYPE);

      if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_SHOW_POPUP)) {
        type = 6;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_OPEN_AD_POPUP)) {
        type = 7;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_OPEN_ADS)) {
        type = 8;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_GIVE_ITEM)) {
        type = 9;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_LAUNCH_URL)) {
        type = 10;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_LAUNCH_STORE)) {
        type = 11;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_LOG_EVENT)) {
        type = 12;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_LOG)) {
        type = 13;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_LOG_NAME)) {
        type = 14;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_LOG_STATS)) {
        type = 15;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_OPEN_AD_BANNER)) {
        type = 17;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_OPEN_AD)) {
        type = 18;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_SHOW_AD_BUTTON)) {
        type = 19;
      } else if (typeName.equalsIgnoreCase(FireflyDefs.TYPE_SHOW_NOTIFICATION_ICON)) {
        type = 16;
      }

      // The code is stored before the per-type checks, so this.json holds it even when a check
      // then returns -34.
      this.json.put(FireflyDefs.TYPE, type);

      // Each case copies the fields its type needs into this.json and returns -34 when a required
      // one is absent; codes 11 to 14 need nothing extra.
      switch (type) {
        case 6:
          if (json.has(FireflyDefs.POPUP_ID)) {
            String popup_id = json.getString(FireflyDefs.POPUP_ID);
            this.json.put(FireflyDefs.POPUP_ID, popup_id);

            boolean is_banner = false;
            if (json.has(FireflyDefs.IS_BANNER)) {
              is_banner = json.getBoolean(FireflyDefs.IS_BANNER);
            }
            this.json.put(FireflyDefs.IS_BANNER, is_banner);

          } else {
            return -34;
          }
          break;
        case 8:
          if (parseTags(json) == null) {
            return -34;
          }
          break;
        case 7:
          if (parseTags(json) == null) {
            return -34;
          }
          break;

        // Codes 17, 18 and 19 keep the first CATEGORIES entry in firstValue; only 19 also requires
        // tags.
        case 17:
          cats = json.has(FireflyDefs.CATEGORIES) ? json.getJSONArray(FireflyDefs.CATEGORIES) : null;
          parseFirstValue(cats);
          break;
        case 18:
          cats = json.has(FireflyDefs.CATEGORIES) ? json.getJSONArray(FireflyDefs.CATEGORIES) : null;
          parseFirstValue(cats);
          break;
        case 19:
          cats = json.has(FireflyDefs.CATEGORIES) ? json.getJSONArray(FireflyDefs.CATEGORIES) : null;
          parseFirstValue(cats);
          if (parseTags(json) == null) {
            return -34;
          }
          break;

        case 9:
          if (json.has(FireflyDefs.ITEM)) {
            String item = json.getString(FireflyDefs.ITEM);
            this.json.put(FireflyDefs.ITEM, item);

            if (json.has(FireflyDefs.QUANTITY)) {
              int num = json.getInt(FireflyDefs.QUANTITY);
              this.json.put(FireflyDefs.QUANTITY, num);
            } else {
              return -34;
            }
          } else {
            return -34;
          }
          break;
        case 16:
          // SCHEDULE_END_DATE and NOTIFICATION_TEXT are optional, while ICON, NOTIFICATION_URL and
          // NOTIFICATION_ACTION are all required, checked in that order.
          if (json.has(FireflyDefs.SCHEDULE_END_DATE)) {
            String date = json.getString(FireflyDefs.SCHEDULE_END_DATE);
            this.json.put(FireflyDefs.SCHEDULE_END_DATE, date);
          }
          if (json.has(FireflyDefs.NOTIFICATION_TEXT)) {
            String notification_text = json.getString(FireflyDefs.NOTIFICATION_TEXT);
            this.json.put(FireflyDefs.NOTIFICATION_TEXT, notification_text);
          }
          if (json.has(FireflyDefs.ICON)) {

            String iconUrl = json.getString(FireflyDefs.ICON);
            this.json.put(FireflyDefs.ICON, iconUrl);
            if (json.has(FireflyDefs.NOTIFICATION_URL)) {

              String url = json.getString(FireflyDefs.NOTIFICATION_URL);
              this.json.put(FireflyDefs.NOTIFICATION_URL, url);
              if (json.has(FireflyDefs.NOTIFICATION_ACTION)) {
                String action = json.getString(FireflyDefs.NOTIFICATION_ACTION);
                this.json.put(FireflyDefs.NOTIFICATION_ACTION, action);
              } else {
                return -34;
              }
            } else {
              return -34;
            }
          } else {
            return -34;
          }

          break;
        case 10:
          if (json.has(FireflyDefs.URL)) {
            String url = json.getString(FireflyDefs.URL);
            this.json.put(FireflyDefs.URL, url);
          } else {
            return -34;
          }
          break;
        case 15:
          if (json.has(FireflyDefs.STAT_NAME)) {

            String stat_name = json.getString(FireflyDefs.STAT_NAME);
            this.json.put(FireflyDefs.STAT_NAME, stat_name);
          } else {
            return -34;
          }

          break;
        default:
          break;
      }
    } else {
      return -34;
    }

    return 0;
  }

  /**
   * Joins the TAGS array with hyphens, e.g. ["a","b"] becomes "a-b", and stores it in this.json.
   * Returns null when TAGS is missing or empty, which parseType treats as failure; a read error
   * midway returns the partial join without storing it.
   */
  private String parseTags(JSONObject json) {
    String tags = null;
    if (json.has(FireflyDefs.TAGS)) {
      try {
        JSONArray tagsJson = json.getJSONArray(FireflyDefs.TAGS);
        int sz = tagsJson.length();
        for (int i = 0; i < sz; ++i) {
          if (i != 0) {
            tags += "-";
          }
          tags = i == 0 ? tagsJson.getString(i) : tags + tagsJson.getString(i);
        }
        this.json.put(FireflyDefs.TAGS, tags);

      } catch (JSONException e) {
      }

    }
    return tags;
  }

  /**
   * Keeps the first element as a string, or the empty string for a null or empty array; an
   * unreadable first element leaves firstValue as it was.
   */
  private void parseFirstValue(JSONArray someJSonArray) {
    if (someJSonArray != null && someJSonArray.length() > 0) {
      try {
        firstValue = someJSonArray.getString(0);
      } catch (JSONException e) {
      }
    } else {
      firstValue = "";
    }
  }

  /**
   * parseType runs only after parseFields succeeds; -34 from either makes parse return -34.
   */
  public int parse(JSONObject json) {
    try {
      if (parseFields(json) == -34) {
        return -34;
      }
      if (parseType(json) == -34) {
        return -34;
      }
    } catch (JSONException e) {
    }

    return 0;
  }

  /**
   * Returns -33 when the input's string campaign id differs, ignoring case, from this item's; an
   * item with an empty promoId accepts any input. Otherwise the list is cleared and refilled from
   * IMPRESSIONS, each element read as a string and turned into a Long. A bad element stops the
   * loop and keeps the values before it, and 0 is still returned.
   */
  public int updateImpressions(JSONObject json) throws JSONException {
    if (json.has(FireflyDefs.CAMPAIGN_ID) && JsonUtils.hasString(json, FireflyDefs.CAMPAIGN_ID) && promoId.length() > 0 && !this.json.getString(FireflyDefs.CAMPAIGN_ID).equalsIgnoreCase(json.getString(FireflyDefs.CAMPAIGN_ID))) {
      return -33;
    }
    impressions.clear();
    if (json.has(FireflyDefs.IMPRESSIONS)) {
      if (JsonUtils.hasArray(json, FireflyDefs.IMPRESSIONS)) {
        try {
          JSONArray impressions_array = json.getJSONArray(FireflyDefs.IMPRESSIONS);
          for (int i = 0; i < impressions_array.length(); i++) {
            impressions.addElement(new Long(impressions_array.getString(i)));
          }
        } catch (Exception ex) {
          ex.printStackTrace();
        }
      }
    }
    return 0;
  }

  public String getGroupName() {
    return groupName;
  }

  /**
   * Returns null when there are no impressions; otherwise emits the campaign id and the
   * impressions as an array.
   */
  public JSONObject toJson() {
    JSONObject json;
    if (impressions.size() == 0) {
      return null;
    }

    json = new JSONObject();
    try {
      json.put(FireflyDefs.CAMPAIGN_ID, this.json.getString(FireflyDefs.CAMPAIGN_ID));
    } catch (JSONException e1) {
    }

    int sz = impressions.size();
    long[] impressionsList = new long[sz];
    // Each value is taken off the front into a plain array and then appended back, so the vector
    // ends with the same values in the same order; e.g. [5, 9] yields the array [5, 9] and leaves
    // the vector [5, 9].
    for (int i = 0; i < sz; ++i) {
      impressionsList[i] = Long.parseLong(impressions.firstElement().toString());
      impressions.removeElementAt(0);
    }

    JSONArray imprArr = new JSONArray();
    for (int i = 0; i < impressionsList.length; i++) {
      impressions.addElement(new Long(impressionsList[i]));
      imprArr.put(impressionsList[i]);
    }

    try {
      json.put(FireflyDefs.IMPRESSIONS, imprArr);
    } catch (JSONException e) {
      GLLib.logException(e);
    }

    return json;
  }

  public int getType() {
    return type;
  }

  /**
   * Links the group only when its name equals this item's GROUP_NAME, replacing any earlier link,
   * and reports whether it did.
   */
  public boolean attachImpressionGroup(ImpressionGroup impressionGroup) {
    if (impressionGroup.getGroupName().equals(this.groupName)) {
      this.impressionGroup = impressionGroup;
      return true;
    }

    return false;
  }
}
