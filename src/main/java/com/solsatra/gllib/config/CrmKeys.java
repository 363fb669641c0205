/*
 * Holds the string names that CrmManager uses as JSON field names, record fields, event names and
 * status labels. Every field is public, static and not final. Any code can therefore reassign one,
 * and each later lookup that reads the field through this class sees the new value. Most values
 * are lower snake_case, but a few mix in capitals.
 */
package com.solsatra.gllib.config;

/**
 * JSON field names are matched case-sensitively. So the exact spelling of each value here,
 * including the capitals in a few of them, decides which config and saved-state fields are found.
 */
public class CrmKeys{
	public static String keyEmpty = "";
	public static String keyId = "id";
	public static String keyCampaignId = "campaign_id";
	public static String keyImpressions = "impressions";
	public static String keyPriority = "priority";
	public static String keyOffline = "offline";
	public static String keyFatigueGroup = "fatigue_group";
	public static String keyPriorityGroup = "priority_group";
	public static String keyInterstitial="interstitial";
	public static String keyBanner="banner";
	public static String keyFrequency="frequency";
	public static String keyPointcuts="pointcuts";
	public static String keyLimit="limit";
	public static String keyMax="max";
	public static String keyInterval="interval";
	/**
	 * In both callGlotWrapper and the tag action built by loadConfig, this key holds an integer
	 * that selects which action a payload represents.
	 */
	public static String keyType="type";
	public static String keyCategory="category";
	public static String keyCategories="categories";
	public static String keyPopup="popup";
	public static String keyShowNotificationIcon="show_notification_icon";
	public static String keyAdNonGamePopups="ad_non_game_popups";
	public static String keyAd3rdParty="ad_3rd_party";
	public static String keyGiveObject="give_object";
	/**
	 * loadConfig keeps the whole object found under this key in adsConfig without reading inside
	 * it.
	 */
	public static String keyAds="ads";
	public static String keyPayloadInfo="payloadInfo";
	public static String keyLinkInfo="linkInfo";
	public static String keyNotificationEndDate="notification_end_date";
	public static String keyNotificationText="notification_text";
	public static String keyIcon="icon";
	public static String keyRedirectType="redirect_type";
	public static String keyRedirectContent="redirect_content";
	public static String keyIsBanner="is_banner";
	public static String keyCampaigns="campaigns";
	public static String keyShowAdBanner="show_ad_banner";
	public static String keyShowAd="show_ad";
	public static String keyShowAdButton="show_ad_button";
	public static String keyActionArgs="action_args";
	public static String keyLocationType="location_type";
	public static String keyDisplayTime="display_time";
	public static String keyCooldown="cooldown";
	public static String keyAdsLocation="ads_location";
	public static String keyLaunchUrl="launch_url";
	public static String keyLaunchStore="launch_store";
	public static String keyLogEvent="log_event";
	public static String keyLog="log";
	public static String keyLogName="log_name";
	public static String keyLogStats="log_stats";
	public static String keyCrmActionType="crm_action_type";
	public static String keyPopupId="popup_id";
	/**
	 * This value ends in an underscore, so it names a prefix rather than a complete field.
	 */
	public static String keyTagsPrefix="tags_";
	public static String keyItem="item";
	public static String keyQuantity="quantity";
	public static String keyUrl="url";
	/**
	 * The key is read in two shapes. From the config it is a string array, which loadConfig sorts
	 * and joins. In saved state, saveState writes the joined string back under the same name.
	 */
	public static String keyTags="tags";
	public static String keyCheckingOfflineValue="checking_offline_value";
	public static String keyTrue="true";
	public static String keyCheckingPopupAvailable="checking_is_popup_available";
	public static String keyPointcutId="pointcut_id";
	public static String keyPointcutName="pointcut_name";
	public static String keyFatigueGroupLimitFailed="fatigue_group_limit_Failed";
	public static String keyPopupNotAvailable="popup_not_available";
	public static String keyPopupCooldownNotReady="popup_cooldown_not_ready";
	public static String keyPointcutArguments="pointcut_arguments";
	/**
	 * The same key serves three payloads. In the offline-screen record it is an array of {"json":
	 * id} objects. In the saved state it is the array of campaign impression objects. In a
	 * dispatched action it wraps the action's payload.
	 */
	public static String keyData="data";
	public static String keyTimestamp="timestamp";
	public static String keyRewardName="reward_name";
	public static String keyRewardAmount="reward_amount";
	public static String keyName="name";
	public static String keyConditions="conditions";
	public static String keyQuit="quit";
	public static String keyGoto="goto";
	public static String keyClickType="click_type";
	public static String keyRequestShowPopup="request_show_popup";
	public static String keyRequestShowPopupCompleted="request_show_popup_completed";
	public static String keyRequestReturnedCompleted="request_returned_completed";
	/**
	 * This value starts with a capital letter, unlike its neighbours, so only a field spelled
	 * exactly this way matches.
	 */
	public static String keyIsAvailableRequestForId="IsAvailable_request_for_id";
	public static String keyIsAvailableRequest="is_available_request";
	public static String keyIsWsOnScreenRequestForId="is_ws_on_screen_request_for_id";
	public static String keyDownloadRequestForId="download_request_for_id";
	public static String keyDownloadRequest="download_request";
	/**
	 * restoreState reads each saved fatigue group's name with this capitalised key and uses it to
	 * find the live group.
	 */
	public static String keyGroupName="GroupName";
	/**
	 * keyOfflineAlt has the same value as keyOffline, so either field reads the same JSON entry.
	 */
	public static String keyOfflineAlt="offline";
	public static String keyConfigObject="config_object";
	/**
	 * The tag action sends the comma-joined tag string under this key. callGlotWrapper accepts
	 * either a string array or a single value here.
	 */
	public static String keyCampaignList="campaign_list";
	/**
	 * loadConfig parses this array before keyPointcutActions, so that campaigns can find their
	 * fatigue group by name.
	 */
	public static String keyFatigueGroups="fatigue_groups";
	public static String keyPointcutActions="pointcut_actions";
	public static String keySection="section";
	public static String keyLocation="location";
	public static String keyEvent="event";
	public static String keyActionType="action_type";
	public static String keyAction="action";
	public static String keyOldWsLibrary="old_ws_library";
	public static String keyDefaultPrioGroup="default_prio_group";
	public static String keyLaunchedTypes="launched_types";
	/**
	 * Several of these event names, such as launch, pause, enter_section, purchase and level_up,
	 * are the keys of the pointcut definitions that CrmManager parses. Others, such as
	 * exit_section, use and acquire, are not among those keys.
	 */
	public static String keyPause="pause";
	public static String keyEnterSection="enter_section";
	public static String keyExitSection="exit_section";
	public static String keyPurchase="purchase";
	public static String keyLaunch="launch";
	public static String keyLevelUp="level_up";
	public static String keyUse="use";
	public static String keyAcquire="acquire";
	public static String keyNotEnoughResources="not_enough_resources";
	public static String keyResourceEmpty="resource_empty";
	public static String keyFinishMission="finish_mission";
	public static String keyAbortMission="abort_mission";
	public static String keyStartMission="start_mission";
	public static String keySkipMission="skip_mission";
	public static String keyUnlockMission="unlock_mission";
	public static String keyUnlockAchievement="unlock_achievement";
	public static String keyClosePopup="close_popup";
	/**
	 * These values match the "p" parameter names in CrmManager's pointcut definitions. For
	 * example, launch lists first_time and resumed, and finish_mission lists mission and success.
	 */
	public static String keyFirstTime="first_time";
	public static String keyResumed="resumed";
	public static String keyStore="store";
	public static String keyLevel="level";
	public static String keyMission="mission";
	public static String keyTrophy="trophy";
	public static String keySuccess="success";
	public static String keyPointcutPrio="pointcut_prio";
	public static String keyPointcutBatchSize="pointcut_batch_size";
	public static String keyStatsName="stats_name";

}
