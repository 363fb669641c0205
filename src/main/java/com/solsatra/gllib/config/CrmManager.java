/*
 * Loads a CRM JSON config into in-memory campaigns, fatigue groups and a sorted tag string. It
 * persists impression counts and a list of offline welcome-screen ids through RecordStoreUtil and
 * forwards actions either to GLLib's listener or to GameBridge. loadConfig is the entry point: it
 * reads the ads and tags, then the fatigue groups, then the pointcut campaigns, which attach to
 * their groups by name. It then reconciles the stored offline screens and restores saved
 * impressions onto the new objects. reset saves state and clears everything so that loadConfig can
 * run again; the static loaded flag decides which of the two acts.
 */
package com.solsatra.gllib.config;

import android.util.Pair;

import com.solsatra.android2d.welcomescreen.WelcomeScreen;
import com.solsatra.app.config.GameBridge;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.RecordStoreUtil;
import com.solsatra.gllib.federation.JsonUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrmManager {

	/**
	 * This value is passed as the mode argument to WelcomeScreen.downloadWS and isWSReady. It is
	 * public and static, so it must be set before the offline lists are processed.
	 */
	public static int offlineWsMode = 0;

	/**
	 * While this flag is false, saveOfflineWs, loadOfflineWs, deleteOfflineList and
	 * downloadOfflineList skip their work and return 0.
	 */
	private boolean enabled = false;
	/**
	 * The flag is static, so it is shared by every instance. loadConfig only acts while it is
	 * false, and reset only acts while it is true.
	 */
	private static boolean loaded = false;

	private static CrmManager instance = null;

	/**
	 * The list is static, so it outlives the instance. clearCampaigns and reset empty it, and
	 * parseCampaigns appends to it.
	 */
	private static Vector<PromoItem> campaigns = new Vector<PromoItem>();

	Vector<Pair<Integer, JSONObject>> pendingPairs = new Vector<Pair<Integer, JSONObject>>();
	/**
	 * parseCampaigns keeps only the stored offline ids that also appear in this list, then makes
	 * this list the new pendingOffline.
	 */
	private Vector offlineReady = new Vector();
	/**
	 * Holds the offline screen ids read from the popupStorageKey record. Each id is saved there as
	 * the "json" field of one array entry.
	 */
	private Vector pendingOffline = new Vector();

	/**
	 * Maps a group name to its ImpressionGroup. A later group with the same name replaces the
	 * earlier one.
	 */
	private Map<String, ImpressionGroup> fatigueGroups = new HashMap<String, ImpressionGroup>();
	private static int codeShowPopup = 207942;
	private static int codeIsAvailable = 207941;
	private static int codeDownload = 207943;
	private static int codeIsWsOnScreen = 207944;
	private static int codeCompleted = 207945;
	private static int codeFatigue = 207955;
	private static int codeCampaign = 207954;
	private static int codeTags = 207956;

	private static int codeOldLibrary = 182344;
	private static int codeOffline = 182346;
	private static int codeCrm = 182345;

	private static int stateIdle = 0;
	private static int stateActive = 1;

	/**
	 * Record name for the offline screen id list, used by both saveOfflineWs and loadOfflineWs.
	 */
	private static String popupStorageKey = "CRMPopup";
	/**
	 * Holds the last tag string that hasTagsChanged accepted. Being static, it survives reset, so
	 * reloading identical tags does not resend them.
	 */
	private static String lastTags = "";

	private Map<Pair<String, Integer>, JSONObject> popupConfigs = new HashMap<Pair<String, Integer>, JSONObject>();
	private Map<Pair<String, Integer>, Map<String, String>> popupParams = new HashMap<Pair<String, Integer>, Map<String, String>>();

	/**
	 * Record name for the saved tags, campaign impressions and fatigue group state.
	 */
	private static String actionStorageKey = "CRMActionData";

	/**
	 * Holds the case-insensitively sorted tags joined with ", ". saveState persists it.
	 */
	private String tagsString;
	private JSONObject adsConfig;

	/**
	 * The instance is created on the first call and returned on every later one.
	 */
	public static CrmManager getInstance() {
		if (instance == null) {
			instance = new CrmManager();
		}
		return instance;
	}

	private void clearCampaigns() {
		campaigns.clear();
	}

	/**
	 * Parses a fixed literal that maps each event name to a list of parameter objects, each named
	 * by "p". If parsing fails, the exception is logged and the field keeps its previous value.
	 */
	private void loadPointcutDefinitions() {
		try
		{
			pointcutDefinitions = new JSONObject(JsonUtils.stripBrackets("{\"pointcut_definitions\":{ \"launch\":[{\"p\":\"first_time\"}, {\"p\":\"resumed\"}],\"pause\":[],\"enter_section\":[{\"p\":\"section\"}],\"purchase\":[{\"p\":\"item\"}, {\"p\":\"quantity\"}, {\"p\":\"store\"}],\"level_up\":[{\"p\":\"level\"}],\"start_mission\":[{\"p\":\"mission\"}],\"abort_mission\":[{\"p\":\"mission\"}],\"finish_mission\":[{\"p\":\"mission\"},{\"p\":\"success\"}],\"unlock_achievement\":[{\"p\":\"trophy\"},{\"p\":\"first_time\"}],\"resource_empty\":[{\"p\":\"item\"}]}}"));		
		} catch(JSONException e) {
			GLLib.logException(e);
		}
	}

	private JSONObject pointcutDefinitions;




	/**
	 * Writes {"data":[{"json":id},…]} for every pending id. If the list is empty, nothing is
	 * written, so any older record stays. Returns -32 if building or writing fails.
	 */
	private int saveOfflineWs() {
		int rc = 0;
		if (enabled == true) {
			if (pendingOffline.size() > 0) {
				byte[] data = null;
				try {
					JSONObject dataSave = new JSONObject();
					JSONObject[] saveOffline = new JSONObject[pendingOffline
							.size()];
					for (int z = 0; z < pendingOffline.size(); z++) {
						saveOffline[z] = new JSONObject();
						saveOffline[z].put("json",
								(String) pendingOffline.elementAt(z));
					}
					dataSave.put(CrmKeys.keyData, new JSONArray(Arrays.asList(saveOffline)));
					data = dataSave.toString().getBytes();
					RecordStoreUtil.writeRecordNoKey(popupStorageKey, data);
				} catch (Exception e) {
					rc = -32;
				}
			}
		}
		return rc;
	}

	/**
	 * Appends the stored ids to pendingOffline without clearing it first. Returns -33 if the
	 * record is missing or is not valid JSON. If the "data" array is missing or unreadable, the
	 * list is left unchanged and 0 is returned.
	 */
	private int loadOfflineWs() {
		int rc = 0;
		if (enabled == true) {
			byte[] buffer = RecordStoreUtil.readRecordPlain(popupStorageKey);
			if (buffer == null) {
				rc = -33;
			} else {
				try {
					JSONObject data = new JSONObject(JsonUtils.stripBrackets(new String(buffer)));
					if (data.has(CrmKeys.keyData)) {
						JSONObject[] loadOffline = null;
						try {
							loadOffline = JsonUtils.getObjectArray(data,
									CrmKeys.keyData);
						} catch (Exception l) {
							loadOffline = null;
						}
						if (loadOffline != null) {
							String offItem;
							for (int z = 0; z < loadOffline.length; z++) {
								// Each "json" value must be a string for this cast to succeed.
								offItem = (String) loadOffline[z]
										.get("json");
								pendingOffline.addElement(offItem);
							}
						}
					}
				} catch (JSONException e) {
					rc = -33;
				}
			}
		}
		return rc;
	}

	/**
	 * Builds {"tags", "data", "fatigue_groups"} and writes it under actionStorageKey. A failed put
	 * is swallowed, so the rest is still written. Campaigns and groups whose toJson returns null
	 * are left out. Returns -32 only when the write throws.
	 */
	private int saveState() {
		int rc = 0;
		JSONObject dataSave = new JSONObject();

		try {
			dataSave.put(CrmKeys.keyTags,
					tagsString);
		} catch (JSONException e) {
		}

		JSONArray saveData = new JSONArray();
		JSONObject retJson;
		PromoItem pi;
		for (int z = 0; z < campaigns.size(); z++) {
			pi = campaigns.elementAt(z);
			retJson = pi.toJson();
			if (retJson != null) {
				saveData.put(retJson);
			}
		}

		try {
			dataSave.put(CrmKeys.keyData, saveData);
		} catch (JSONException e) {
		}

		JSONArray groupData = new JSONArray();
		JSONObject impressionData;
		for (Iterator<Entry<String, ImpressionGroup>> it = fatigueGroups
				.entrySet().iterator(); it.hasNext();) {
			ImpressionGroup igc = it.next().getValue();
			impressionData = igc.toJson();
			if (impressionData != null) {
				groupData.put(impressionData);
			}
		}

		try {
			dataSave.put(CrmKeys.keyFatigueGroups, groupData);
		} catch (JSONException e) {
		}

		try {
			RecordStoreUtil.writeRecordNoKey(actionStorageKey, dataSave
					.toString().getBytes());
		} catch (Exception e) {
			rc = -32;
		}
		return rc;
	}

	/**
	 * Applies the saved state only to campaigns and groups already in memory, so it must run after
	 * parseFatigueGroups and parseCampaigns. Returns -33 for a missing record or a JSON error.
	 */
	private int restoreState() {
		int rc = 0;
		JSONObject data;
		JSONObject impressionData;
		byte[] buffer = RecordStoreUtil.readRecordPlain(actionStorageKey);
		if (buffer == null) {
			rc = -33;
		} else {
			try {
				data = new JSONObject(JsonUtils.stripBrackets(new String(buffer)));
				if (data.has(CrmKeys.keyData)) {
					int z, y;
					JSONArray saveData = null;
					PromoItem item;

					try {
						saveData = data.getJSONArray(CrmKeys.keyData);
					} catch (Exception l) {
						saveData = null;
					}
					if (saveData != null) {
						// Every saved entry is offered to every campaign, and
						// PromoItem.updateImpressions decides which entries match. For example, 3
						// campaigns and 5 saved entries make 15 calls.
						for (z = 0; z < campaigns.size(); z++) {
							item = campaigns.elementAt(z);
							for (y = 0; y < saveData.length(); y++) {
								impressionData = saveData.getJSONObject(y);
								item.updateImpressions(impressionData);
							}
							campaigns.set(z, item);
						}
					}
				}

				if (data.has(CrmKeys.keyFatigueGroups)) {
					JSONArray impressionGroupData = null;
					JSONObject impressionGroupItem;
					ImpressionGroup groupItem;
					String groupName;
					try {
						impressionGroupData = data
								.getJSONArray(CrmKeys.keyFatigueGroups);
					} catch (Exception l) {
					}
					for (int y = 0; y < impressionGroupData.length(); y++) {
						impressionGroupItem = impressionGroupData
								.getJSONObject(y);
						groupName = impressionGroupItem
								.getString(CrmKeys.keyGroupName);
						// A saved group whose name is not among the current fatigue groups is
						// ignored.
						if (fatigueGroups.containsKey(groupName)) {
							groupItem = fatigueGroups.get(groupName);
							groupItem.loadImpressions(impressionGroupItem);
							fatigueGroups.put(groupName, groupItem);
						}
					}
				}
			} catch (JSONException e) {
				GLLib.logException(e);
				rc = -33;
			}
		}
		return rc;
	}

	/**
	 * Deletes each id in turn and always returns 0.
	 */
	private int deleteOfflineList(Vector ids) {
		int rc = 0, i;
		if (enabled == true) {
			for (i = 0; i < ids.size(); i++) {
				deleteOfflineWs((String) ids.elementAt(i));
			}
		}
		return rc;
	}

	/**
	 * Joins the ids whose screen is not yet ready into one comma-separated string and issues a
	 * single download. For example, with ids [a, b, c] where only b is ready, it downloads "a,c".
	 * If every screen is ready, nothing is downloaded.
	 */
	private int downloadOfflineList(Vector ids) {
		int rc = 0, i;
		String offline = "";
		if (enabled == true) {
			if (ids.size() > 0) {
				for (i = 0; i < ids.size(); i++) {
					String rx = (String) ids.elementAt(i);
					if (isOfflineWsAvailable(rx) == false) {
						if (offline == "") {
							offline = offline + rx;
						} else {
							offline = offline + ",";
							offline = offline + rx;
						}
					}
				}
				if (offline.length() > 0) {
					rc = downloadOfflineWs(offline);
				}
			}
		}
		return rc;
	}

	/**
	 * Returns -34 for a null array, for a null entry, or for a group that fails to load. It stops
	 * at that entry, and any groups already added stay in the map.
	 */
	private int parseFatigueGroups(JSONObject[] groupObjects) {
		if (groupObjects != null) {
			for (JSONObject object : groupObjects) {
				if (object != null) {
					ImpressionGroup group = new ImpressionGroup(object);
					if (group.isLoaded()) {
						fatigueGroups.put(group.getGroupName(), group);
					} else {
						return -34;
					}
				} else {
					return -34;
				}
			}
			return 0;
		}
		return -34;
	}

	/**
	 * Returns false if GameBridge is unavailable or its class is absent at runtime, if "type" is
	 * missing, or if "data" is missing. isPopup is not read. Any other type, and a JSON error,
	 * which is logged, still returns true.
	 */
	private boolean callGlotWrapper(boolean isPopup, JSONObject data) {
		boolean success = false;
		GLLib.logDebug("Call function: GlotWrapperCallback. Param: "
				+ data.toString());
		try {
			if (GameBridge.getInstance() == null) {
				GLLib.logDebug("TrackingManager.GetManager(): null");
				return false;
			}
		} catch (NoClassDefFoundError e) {
			GLLib.logDebug(e.toString());
			GLLib.logDebug("Call function: GlotWrapperCallback: Please enable GLOTv3 feature in Java-Android Wrapper(SET USE_GLOT3=1).");
			return false;
		}
		if (data.has(CrmKeys.keyType) == true) {
			try {
				int action = data.getInt(CrmKeys.keyType);
				if (data.has(CrmKeys.keyData) == false) {
					return false;
				}

				JSONObject subData = data
						.getJSONObject(CrmKeys.keyData);
				switch (action) {
				case 51852:
					if (subData.has(CrmKeys.keyCampaignList) == true) {
						// A string array is forwarded as it is. Otherwise, the single value's
						// toString is wrapped in a one-element array, which is the form the tag
						// action from loadConfig takes.
						if (JsonUtils
								.hasStringArray(subData,
										CrmKeys.keyCampaignList)) {
							try {
								GameBridge
										.getInstance()
										.invokeWithStrings(
												action,
												JsonUtils
														.getStringArray(
																subData,
																CrmKeys.keyCampaignList));
							} catch (Exception l) {
								l.printStackTrace();
								return false;
							}
						} else {
							GameBridge.getInstance().invokeWithStrings(
									action,
									new String[] { subData.get(
											CrmKeys.keyCampaignList)
											.toString() });
						}
					} else {
						return false;
					}
					break;
				default:
					break;
				}
			} catch (JSONException e) {
				GLLib.logException(e);
			}
			success = true;
		}
		return success;
	}

	/**
	 * Parses each non-null entry into a PromoItem and attaches it to the fatigue group of the same
	 * name when one exists. The first nonzero parse result is returned at once without adding that
	 * item, and earlier items stay in the list. A null array returns -34.
	 */
	private int parseCampaigns(JSONObject[] jsonCampaigns) {
		int rc = 0;
		if (jsonCampaigns == null) {
			rc = -34;
		} else {
			int i;
			for (i = 0; i < jsonCampaigns.length; i++) {
				if (jsonCampaigns[i] != null) {
					PromoItem item = new PromoItem();
					rc = item.parse(jsonCampaigns[i]);
					if (item.getGroupName().isEmpty() == false) {
						String groupName = item.getGroupName();
						if (fatigueGroups.containsKey(groupName)) {
							item.attachImpressionGroup(fatigueGroups
									.get(groupName));
						}
					}
					if (rc != 0) {
						return rc;
					} else {
						campaigns.addElement(item);
						if (item.getType() == 6) {
						}
						if (item.getType() == 7) {
						}
					}
				}
			}
			// Delete stored offline screens that are no longer listed
			Vector cleanOffline = new Vector();
			// Example: with stored ids [a, b] and ready ids [b, c], screen a is deleted,
			// pendingOffline becomes [b, c] and is saved, then whichever of b and c is not ready
			// is downloaded.
			boolean toDelete = false;
			loadOfflineWs();
			for (i = 0; i < pendingOffline.size(); i++) {
				String loaded = (String) pendingOffline.elementAt(i);
				toDelete = false;
				for (int j = 0; j < offlineReady.size(); j++) {
					if (loaded.equals((String) offlineReady.elementAt(j)))
						toDelete = true;
				}
				if (toDelete == false) {
					cleanOffline.addElement(loaded);
				}
			}
			deleteOfflineList(cleanOffline);
			pendingOffline = offlineReady;
			saveOfflineWs();
			// The method's final result is the download result, replacing the last parse code.
			rc = downloadOfflineList(offlineReady);
		}
		return rc;
	}

	/**
	 * The method updates lastTags as a side effect, so a second call with the same string returns
	 * false.
	 */
	private boolean hasTagsChanged(String s) {
		boolean changed = false;
		if (lastTags.equals(s) == false) {
			changed = true;
			lastTags = s;
		}
		return changed;
	}

	/**
	 * The welcome screen type is switched to 0 for the call and set back to 1 afterwards. If the
	 * WelcomeScreen class is missing, the error is only logged. The method returns 0 in every case
	 * that reaches the return.
	 */
	private int downloadOfflineWs(String id) {
		GLLib.logDebug("Call function: DownloadOfflineWS. Param: " + id);
		try {
			WelcomeScreen
					.SetWSType(0);
			WelcomeScreen.downloadWS(id, offlineWsMode);
			WelcomeScreen.SetWSType(1);
		} catch (NoClassDefFoundError e) {
			GLLib.logDebug(e.toString());
			GLLib.logDebug("Call function: DownloadOfflineWS: Please enable Welcome Screen feature in Java-Android Wrapper(SET USE_WELCOME_SCREEN=1).");
		}
		return 0;
	}

	private int deleteOfflineWs(String id) {
		GLLib.logDebug("Call function: DeleteOfflineWS. Param: " + id);
		try {
			WelcomeScreen
					.SetWSType(0);
			WelcomeScreen.deleteWS(id);
			WelcomeScreen.SetWSType(1);
		} catch (NoClassDefFoundError e) {
			GLLib.logDebug(e.toString());
			GLLib.logDebug("Call function: DeleteOfflineWS: Please enable Welcome Screen feature in Java-Android Wrapper(SET USE_WELCOME_SCREEN=1).");
		}
		return 0;
	}

	/**
	 * A screen counts as ready only when isWSReady returns 1. A missing WelcomeScreen class makes
	 * the result false.
	 */
	private boolean isOfflineWsAvailable(String id) {
		boolean result = false;
		GLLib.logDebug("Call function: IsOfflineWSAvailable. Param: " + id);
		try {
			WelcomeScreen
					.SetWSType(0);
			result = WelcomeScreen.isWSReady(id, offlineWsMode) == 1;
			WelcomeScreen.SetWSType(1);
		} catch (NoClassDefFoundError e) {
			GLLib.logDebug(e.toString());
			GLLib.logDebug("Call function: IsOfflineWSAvailable: Please enable Welcome Screen feature in Java-Android Wrapper(SET USE_WELCOME_SCREEN=1).");
		}
		return result;
	}

	/**
	 * State is saved before the clears so that impression counts survive the next loadConfig.
	 */
	public void reset() {
		if (loaded == true) {
			saveState();
			clearCampaigns();
			offlineReady.clear();
			pendingOffline.clear();
			fatigueGroups.clear();
			loaded = false;
		}
	}

	/**
	 * Type 12 goes to the GLOT wrapper. Every other type is passed to crmListener as an object
	 * holding the action type and jData.
	 */
	void dispatchAction(int actionType, boolean isPopup, JSONObject jData) {
		// Action type 12 is handled by the GLOT wrapper
		if (actionType == 12) {
			callGlotWrapper(isPopup, jData);
		} else {
			// A failed put is logged, and the partly built object is still sent. GLLib.crmListener
			// must be non-null here.
			JSONObject ja = new JSONObject();
			try {
				ja.put(CrmKeys.keyActionType, actionType);
				ja.put(CrmKeys.keyData, jData);
			} catch (JSONException e) {
				GLLib.logException(e);
			}
			GLLib.crmListener.onCrmAction(isPopup, ja);
		}
	}

	/**
	 * Does nothing and returns 0 once the config is loaded. Returns -34 if the tags are not a
	 * string array and -44 on a JSON parse error. A failed campaign parse returns its own code,
	 * and in each of these cases loaded stays false, so the load can be retried.
	 */
	public int loadConfig(String config, boolean ready) {
		int rc = 0;
		if (loaded == false) {
			offlineReady.clear();
			pendingOffline.clear();
			JSONObject jo;
			try {
				jo = new JSONObject(JsonUtils.stripBrackets(config));
				if (jo.has(CrmKeys.keyAds)) {
					adsConfig = jo.getJSONObject(CrmKeys.keyAds);
				}
				if (jo.has(CrmKeys.keyTags)) {
					String tags[] = null;
					try {
						tags = JsonUtils.getStringArray(jo, CrmKeys.keyTags);
					} catch (Exception e) {
						tags = null;
						rc = -34;
						return rc;
					}
					if (tags != null) {
						if (tags.length > 0) {
							// Sort tags case-insensitively
							int i, j;
							for (i = 0; i < tags.length - 1; i++) {
								for (j = i + 1; j < tags.length; j++) {
									if (tags[i].compareToIgnoreCase(tags[j]) > 0) {
										String temp = tags[i];
										tags[i] = tags[j];
										tags[j] = temp;
									}
								}
							}
							// Example: tags ["b", "A", "c"] sort to "A, b, c".
							tagsString = "";
							for (i = 0; i < tags.length; i++) {
								if (i != 0) {
									tagsString = tagsString + ", ";
								}
								tagsString = tagsString + tags[i];
							}
							// Because of &&, hasTagsChanged runs only when ready is true, so
							// lastTags is not updated by a load that is not ready.
							if (ready == true && hasTagsChanged(tagsString)) {
								JSONObject jData = null;
								JSONObject jTags = new JSONObject();
								jTags.put(CrmKeys.keyType, 51852);
								jData = new JSONObject();
								jData.put(CrmKeys.keyCampaignList, tagsString);
								jTags.put(CrmKeys.keyData, jData);
								dispatchAction(12, true, jTags);
							}
						}
					}
				}
				if (jo.has(CrmKeys.keyFatigueGroups)) {
					clearCampaigns();
					JSONObject[] fatigueGroups = null;
					try {
						fatigueGroups = JsonUtils.getObjectArray(jo,
								CrmKeys.keyFatigueGroups);
					} catch (Exception l) {
						fatigueGroups = null;
					}
					// The result is not checked. A failed group stops group parsing, but loading
					// goes on to the campaigns.
					parseFatigueGroups(fatigueGroups);
				}
				if (jo.has(CrmKeys.keyPointcutActions)) {
					loadPointcutDefinitions();
					clearCampaigns();
					JSONObject[] jCampaigns = null;
					try {
						jCampaigns = JsonUtils.getObjectArray(jo,
								CrmKeys.keyPointcutActions);
					} catch (Exception l) {
						jCampaigns = null;
					}
					rc = parseCampaigns(jCampaigns);
					if (rc != 0) {
						return rc;
					}
					// Runs after the new campaigns exist so that saved counts land on them. Its
					// result is not checked, so a missing record just leaves the fresh counts.
					restoreState();
				}
				// This is reached even when the config has no pointcut actions, but it is skipped
				// by the early returns above.
				loaded = true;
			} catch (JSONException e) {
				GLLib.logException(e);
				rc = -44;
			}
		}
		return rc;
	}
}
