package com.solsatra.gllib.federation;

/**
 * Request kinds. Each HttpResult carries one, and FederationWorker matches replies by it when the tag
 * does not match.
 */
public class RequestType {
   public static final int CONNECT = 1;
   public static final int LOGIN = 2;
   public static final int GET_PROFILE = 3;
   public static final int SET_PROFILE = 4;
   public static final int DELETE_PROFILE = 5;
   public static final int UPDATE_PROFILE = 6;
   public static final int UPDATE_PROFILE_FIELD = 7;
   public static final int MANIFEST = 8;
   public static final int FILE = 9;
   public static final int ROOM = 10;
   public static final int CHANNEL = 11;
   public static final int SUBSCRIBE = 12;
   public static final int SERVER_LIST = 13;
   public static final int PANDORA_URL = 14;
   public static final int KAIROS_ALERTS = 15;
   public static final int REFRESH_CONFIG = 16;
   public static final int SET_DEVICE_INFO = 17;
   public static final int GENERIC = 18;
   public static final int SEND_MESSAGE = 19;
   public static final int SEND_USER_MESSAGE = 20;
   public static final int REGISTER_ENDPOINT = 21;
   public static final int UNREGISTER_ENDPOINT = 22;
   public static final int POST_REQUEST = 23;
   public static final int USER_REQUEST = 24;
   public static final int TRACKING = 25;
   public static final int TIMED_REQUEST = 26;
   public static final int TEXT_REQUEST = 27;
   public static final int STATUS_UPDATE = 28;
   public static final int STATUS_MESSAGE = 29;
   public static final int SOCIAL_MESSAGE = 30;
   public static final int SETTING_REQUEST = 31;
   public static final int SESSION_RESET = 32;
   public static final int REPORT_REQUEST = 33;
   public static final int REMOVE_REQUEST = 34;
   public static final int REMOVE_ITEM = 35;
   public static final int RECORD_REQUEST = 36;
   public static final int QUERY_REQUEST = 37;
   public static final int PROFILE_RECORD = 38;
   public static final int PRIVATE_USER_REQUEST = 39;
   public static final int PRIVATE_REQUEST = 40;
   public static final int POST_ACHIEVEMENT = 41;
   public static final int MULTI_TARGET_REQUEST = 42;
   public static final int LONG_MESSAGE = 43;
   public static final int LIST_REQUEST = 44;
   public static final int LINK_ACCOUNT = 45;
   public static final int FLAGGED_MESSAGE = 46;
   public static final int DIRECT_REQUEST = 47;
   public static final int DEVICE_EVENT = 48;
   public static final int CUSTOMER_CARE_REQUEST = 49;
   public static final int CALLBACK_REQUEST = 50;
   public static final int BOOL_REQUEST = 51;
   public static final int BATCH_REQUEST = 52;
   public static final int AWARDS_AFTER_EVENT = 53;
   public static final int ALIAS_REQUEST = 54;
   public static final int LEAVE_ROOM = 55;
   public static final int CLOSE_SESSION = 56;
   public static final int DELETE_MESSAGE = 57;
   public static final int EVENTS = 58;
   public static final int EVENT = 59;
   public static final int PARTICIPATE = 60;
   public static final int UNPARTICIPATE = 61;
   public static final int POST_SCORE = 62;
   public static final int SCORE = 63;
   public static final int LEADERBOARD = 64;
   public static final int IRIS_CONFIG = 65;
   public static final int GET_MESSAGES = 66;
   public static final int CONNECTIONS = 67;
   /** The version check's kinds (GameLifecycle.onFederationResponse); the check itself answers as PANDORA_URL. */
   public static final int UPDATE_CHECK = 68;
   public static final int ACQUIRE_ASSET_URL = 69;
   public static final int DOWNLOAD = 70;
}
