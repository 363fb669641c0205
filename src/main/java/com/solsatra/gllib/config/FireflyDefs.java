package com.solsatra.gllib.config;

/**
 * Names used in the CRM (Firefly) part of the remote config: the JSON keys of a promo entry and
 * the values its action type may take; where CrmKeys names the same thing, the same text. The
 * stand-in server's config uses these names.
 */
public class FireflyDefs {
   public static final String CAMPAIGN_ID = "campaign_id";
   public static final String CATEGORIES = "categories";
   public static final String CONDITIONS = "conditions";
   public static final String CONDITION_MAX = "max";
   public static final String CONDITION_PERIOD = "interval";
   public static final String COOLDOWN = "cooldown";
   public static final String DEFAULT_PRIORITY_GROUP = "default_prio_group";
   public static final String DISPLAY_TIME = "display_time";
   public static final String ENABLED = "enabled";
   public static final String FREQUENCY = "frequency";
   public static final String GROUP_NAME = "fatigue_group";
   public static final String ICON = "icon";
   public static final String IMPRESSIONS = "impressions";
   public static final String IS_BANNER = "is_banner";
   public static final String ITEM = "item";
   public static final String NOTIFICATION_ACTION = "notification_action";
   public static final String NOTIFICATION_TEXT = "notification_text";
   public static final String NOTIFICATION_URL = "notification_url";
   public static final String POPUP_ID = "popup_id";
   public static final String PRIORITY = "priority";
   public static final String PRIORITY_GROUP_NAME = "priority_group";
   public static final String PROMO_TYPE = "crm_action_type";
   public static final String QUANTITY = "quantity";
   public static final String SCHEDULE_END_DATE = "notification_end_date";
   public static final String STAT_NAME = "stats_name";
   public static final String SUBTITLE = "subtitle";
   public static final String TAGS = "tags";
   public static final String TYPE = "type";
   public static final String TYPE_GIVE_ITEM = "give_object";
   public static final String TYPE_LAUNCH_STORE = "launch_store";
   public static final String TYPE_LAUNCH_URL = "launch_url";
   public static final String TYPE_LOG = "log";
   public static final String TYPE_LOG_EVENT = "log_event";
   public static final String TYPE_LOG_NAME = "log_name";
   public static final String TYPE_LOG_STATS = "log_stats";
   public static final String TYPE_OPEN_AD = "show_ad";
   public static final String TYPE_OPEN_ADS = "ad_3rd_party";
   public static final String TYPE_OPEN_AD_BANNER = "show_ad_banner";
   public static final String TYPE_OPEN_AD_POPUP = "ad_non_game_popups";
   public static final String TYPE_SHOW_AD_BUTTON = "show_ad_button";
   public static final String TYPE_SHOW_NOTIFICATION_ICON = "show_notification_icon";
   public static final String TYPE_SHOW_POPUP = "popup";
   public static final String URL = "url";
   public static final String WIDGET = "widget";
}
