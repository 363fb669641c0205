/*
 * Holds the game's global configuration as public static fields with built-in defaults: screen
 * size, feature switches, input key codes, timeouts, buffer, font and texture sizes, and flags for
 * online services. There are no methods. Other code reads the fields directly, and since none is
 * final, any code can reassign one at runtime and every later reader sees the new value. Nothing
 * here checks a range or ties two fields together, so similar pairs such as maxFps and targetFps,
 * or enableCache and enableCache2, are separate values that must be changed one by one.
 */
package com.solsatra.gllib.config2;

public class GameSettings {
   /**
    * With the height below, the default is 1280 by 720, a 16:9 ratio; changing one without the
    * other changes that ratio.
    */
   public static int screenWidth = 1280;
   public static int screenHeight = 720;
   /**
    * Separate from enableFullscreenToggle further down; setting one does not set the other.
    */
   public static boolean useFullscreen = false;
   public static boolean enableSound = true;
   public static boolean enableMusic = true;
   public static boolean enableVibration = true;
   public static boolean enableAds = true;
   public static boolean enableAnalytics = true;
   public static boolean enableNetwork = true;
   public static boolean enableSaves = true;
   public static boolean debugMode = false;
   public static boolean enableTouch = true;
   /**
    * Independent of targetFps, which has the same default of 60; a change to one leaves the other
    * at its own value.
    */
   public static int maxFps = 60;
   public static boolean enableShadows = true;
   public static boolean enableParticles = true;
   public static boolean enableBloom = false;
   public static boolean enableReplay = false;
   /**
    * Time in milliseconds, so 2000 is two seconds; connectTimeoutMs and sessionTimeoutMs are
    * larger, separate limits.
    */
   public static int requestTimeoutMs = 2000;
   public static boolean enableCheats = false;
   public static boolean enableTutorial = true;
   public static boolean enableHints = true;
   public static boolean enableLogging = false;
   public static boolean enableProfiling = false;
   public static boolean enableCompression = true;
   public static boolean enableEncryption = false;
   public static boolean enableAutoSave = false;
   public static boolean enableAchievements = true;
   /**
    * An int level number that starts at 1, while startLevel starts at 0 and targetLevel2 is a
    * boolean; the three share no value.
    */
   public static int targetLevel = 1;
   public static boolean enableCache = true;
   public static boolean enableLoadingScreen = true;
   public static boolean enableSplash = false;
   public static int bufferSize = 20;
   /**
    * The eight key codes run from -1 to -8 with no value used twice, so a key event can match at
    * most one of them. Any code comparing against them must use the same negative numbers.
    */
   public static int keyLeftSoft = -6;
   public static int keyRightSoft = -7;
   public static int keyFire = -5;
   public static int keyUp = -1;
   public static int keyDown = -2;
   public static int keyLeft = -3;
   public static int keyRight = -4;
   public static int keyBack = -8;
   public static boolean enableKeypadNav = false;
   /**
    * Both font sizes default to 14, so small and medium text look alike until one of them is
    * changed.
    */
   public static int fontSizeSmall = 14;
   public static int fontSizeMedium = 14;
   public static boolean enableTextInput = true;
   public static boolean enableSubtitles = true;
   public static int spriteSize = 32;
   public static int animationSpeed = 11;
   public static boolean enableRumble = false;
   public static boolean enableHaptics = true;
   public static int maxPlayers = 10;
   public static int maxRetries = 10;
   /**
    * Defaults to true while enableAutoSave above is false; they are two separate fields, so
    * setting one leaves the other as it was.
    */
   public static boolean enableAutoSave2 = true;
   public static boolean enableOnlineMode = true;
   public static boolean enableLeaderboards = false;
   public static int textureSize = 256;
   public static boolean enableNightMode = false;
   public static boolean enableWidescreen = false;
   public static boolean enableDebugOverlay = false;
   public static boolean enableFpsCounter = false;
   public static int audioChannels = 4;
   public static boolean enableReconnect = true;
   public static boolean enableOffline = false;
   public static boolean enableDemo = false;
   public static boolean enableRatePrompt = true;
   public static int targetFps = 60;
   public static boolean enableFrameSkip = false;
   public static int anisotropy = 16;
   /**
    * A plain int, so values up to 2147483647 fit; the default 4194304 is 4 × 1024 × 1024.
    */
   public static int heapLimit = 4194304;
   public static boolean enableGc = true;
   public static int threadCount = 16;
   public static boolean enableBackground = false;
   public static boolean enablePause = false;
   public static boolean enableResume = true;
   public static boolean enableNetworkSync = true;
   public static boolean enableCrashReport = false;
   public static boolean enableLicenseCheck = true;
   public static boolean enableDrm = true;
   public static boolean enablePush = true;
   public static boolean enableLocalization = true;
   /**
    * A boolean with no link in type or value to the int targetLevel. The same holds for
    * enableCache2 and enableLoadingScreen2, which stand apart from enableCache and
    * enableLoadingScreen although all four default to true.
    */
   public static boolean targetLevel2 = true;
   public static boolean enableCache2 = true;
   public static boolean enableLoadingScreen2 = true;
   public static boolean enableMotionBlur = true;
   public static boolean enableVsync = false;
   public static boolean enableFullscreenToggle = false;
   public static boolean enableLowPowerMode = true;
   public static boolean enableBatching = true;
   public static boolean enableSoftwareRender = false;
   public static boolean enableMipmaps = true;
   public static boolean enableMultisampling = true;
   public static boolean enableTestMode = false;
   public static boolean enableDevMenu = false;
   public static boolean enableUpdateCheck = true;
   public static boolean enableRemoteConfig = false;
   public static boolean enableExperiments = false;
   public static boolean enableSandbox = false;
   public static boolean enableBetaFeatures = false;
   public static boolean enableTelemetry = false;
   public static boolean enableCrashLog = false;
   public static boolean enablePerfLog = false;
   public static boolean enableNetLog = false;
   public static boolean enableVerboseLog = false;
   public static boolean enableSocial = true;
   /**
    * 3000 ms gives a three-second splash; enableSplash defaults to false, and nothing here links
    * the two fields.
    */
   public static int splashDurationMs = 3000;
   public static boolean enableGuestLogin = false;
   public static boolean enableFacebook = false;
   /**
    * 30000 ms is 30 seconds, fifteen times requestTimeoutMs and three times connectTimeoutMs.
    */
   public static int sessionTimeoutMs = 30000;
   public static boolean enableInvites = false;
   public static boolean enableShare = false;
   public static boolean enableGifts = false;
   public static boolean enableChat = false;
   public static boolean enableVoice = false;
   public static boolean enableVideo = false;
   /**
    * The default slot is 1 with at most 2 slots, and neither value is checked against the other,
    * so raising defaultSlot past maxSaveSlots is not caught here.
    */
   public static int defaultSlot = 1;
   public static boolean enableSaveSlots = true;
   public static boolean enableCloudSave = false;
   public static int maxSaveSlots = 2;
   public static boolean enableRestore = false;
   public static int startLevel = 0;
   public static boolean enableSkipIntro = false;
   public static int gridColumns = 4;
   public static boolean enableScoreboard = false;
   public static int scoreLimit = 20;
   /**
    * A decimal 32000, not the power of two 32768, so anything sized from it gets exactly 32000.
    */
   public static int maxPacketSize = 32000;
   public static boolean enableGameCenter = true;
   public static boolean enableAnalyticsEvents = true;
   public static boolean enableBilling = true;
   public static boolean enableRewards = true;
   public static boolean enableBanners = false;
   public static boolean enableIap = true;
   public static boolean enableRewardedVideo = false;
   public static boolean enableOptOut = false;
   public static boolean enableAgeGate = true;
   public static boolean enableConsent = true;
   public static boolean enablePrivacyPolicy = true;
   public static boolean enableLocation = true;
   public static boolean enableNotifications = true;
   public static boolean enableContacts = false;
   public static boolean enableSync = true;
   public static boolean enableBackup = false;
   public static boolean enableRestoreOnLaunch = false;
   /**
    * Counted in seconds, unlike the millisecond timeouts: 900 seconds is 15 minutes, and mixing it
    * with a ms value without converting is off by a factor of 1000.
    */
   public static int idleTimeoutSec = 900;
   public static boolean enableAutoLogin = true;
   public static boolean enableRememberMe = true;
   public static boolean enableSecureStore = false;
   public static boolean enableDataCompression = true;
   public static boolean enableCdn = true;
   public static boolean enablePatching = true;
   public static boolean enableDownloads = true;
   public static boolean enableResumeDownloads = true;
   public static boolean enableVerifyChecksum = true;
   public static boolean enableStrictMode = false;
   public static boolean enableLegacyMode = false;
   public static boolean enableHighRes = true;
   public static boolean enableLowRes = false;
   public static boolean enableWifiOnly = true;
   public static boolean enableRoaming = true;
   public static boolean enableProxy = false;
   public static boolean enableCertPinning = true;
   /**
    * 10000 ms is ten seconds, five times requestTimeoutMs.
    */
   public static int connectTimeoutMs = 10000;
   public static boolean enableKeepAlive = true;
   public static int layoutWidth = 400;
   public static boolean enableLandscape = false;
   public static boolean enablePortrait = false;
   /**
    * Unlike the timeouts, the name carries no unit, so check how the value is read before changing
    * 20.
    */
   public static int reconnectDelay = 20;
   public static boolean enableFastForward = false;
   public static boolean enableSlowMotion = false;
   public static boolean enableCheatCodes = false;
   /**
    * 500 ms between ticks gives two ticks per second.
    */
   public static int tickIntervalMs = 500;
   public static int volumeSteps = 5;
   /**
    * 65280 is 0xFF00, bits 8 to 15 of an int; masking a packed int with it keeps only those bits.
    */
   public static int colorMaskGreen = 65280;
   public static int defaultVariant = 0;
   public static boolean enableGhostMode = false;
   public static boolean enableAiOpponent = false;
   public static boolean enableMultiplayer = false;
   public static boolean enableCoop = false;
   public static int maxAudioSources = 16;
   public static boolean enableSpatialAudio = false;
   public static boolean enableReverb = false;
   public static boolean enableEqualizer = false;
   public static boolean enableSubtitleOutline = false;
   public static int debugLevel = 0;
   public static boolean enableLagCompensation = false;
   public static boolean enablePrediction = false;
   /**
    * Kept as one comma-separated string rather than an array, so every reader has to split it on
    * commas before comparing ids. Adding an id means appending a comma and the number with no
    * spaces, to match the current form.
    */
   public static String blockedAppIds = "5517,5518";
   public static boolean enableRegionLock = false;
   public static boolean enableAgeRating = false;
   public static boolean enableUpsell = false;
   public static boolean enableDailyBonus = true;
   public static boolean enableWeeklyEvents = true;
   public static boolean enableRankedMode = false;
   public static boolean enableTournament = false;
   public static boolean enableLeagues = true;
   public static boolean enablePremiumPack = false;
   public static boolean enableRefunds = true;
   public static boolean enableMailbox = true;
   public static boolean enableDebugPanel = false;
   public static boolean enableTrace = false;
   public static boolean enableLogViewer = false;
   public static boolean enableProfilerUi = false;
   public static boolean enableExperimentalUi = false;
   /**
    * Online services the game uses. The online front end refuses a request whose service flag is
    * off (OnlineUtils.checkPermissions).
    */
   public static boolean useJanusAuthorize = true;
   public static boolean useJanusLink = true;
   public static boolean useJanusAccountInfo = true;
   public static boolean useAnubis = true;
   public static boolean useHestia = true;
   public static boolean useHestiaConfig = true;
   public static boolean useKairos = true;
   public static boolean useOlympusMyScores = true;
   public static boolean useSeshatStorage = true;
   public static boolean useSeshatStandardProfile = true;
   public static boolean useStandardProfile = true;
   public static boolean useStandardProfileAndroid = true;
   public static boolean useSaveGameLib = true;
   public static boolean useSaveGameLibAndroid = true;
   public static boolean useHermesMessages = true;
   public static boolean useHermesRegisterDevice = true;
   public static boolean useOsirisConnections = true;
   public static boolean useOsirisRequests = true;
   public static boolean useOsirisGroups = true;
   public static boolean useOsirisEvents = true;
   public static boolean useOsirisProfile = true;
   public static boolean enableSocialNetwork = true;
   /**
    * HTTP connections the platform allows at once, and the pause in ms between two lobby socket
    * reads.
    */
   public static int availableConnections = 4;
   public static int receiveDelay = 10;
   /**
    * Text layout: fixed-width fonts, the special-character renderer and the size of the line-wrap
    * buffer (in wrap entries).
    */
   public static boolean enableFixedWidth = false;
   public static boolean enableSpecialChars = false;
   public static int wrapBufferSize = 200;
}
