/*
 * Wraps the federation client behind one object that queues each outgoing request under a tag,
 * forwards it to Downloader or a service manager, and later routes the reply to the caller's
 * RequestCallback. Most public send methods follow the same path: check a permission code, queue a
 * FederationRequest in pendingRequests through queueRequest, hand the tag to Downloader and return
 * it, or report error 1008 and return null on an exception. Downloader replies arrive in
 * onServiceResponse, while ConfigManager, ProfileManager, CloudOps and HTTP task results are
 * polled by update(), which the regular timer must call so that replies are delivered and expired
 * requests fail. Save game work runs one CloudOps operation at a time, its callback held in
 * saveGameCallback until a polled response completes or fails it. Session credentials, the
 * credential list and the static environment parsed from the Pandora URL are shared state used to
 * build credential strings and content URLs.
 */
package com.solsatra.federation.worker;

import com.solsatra.app.push.PushNotificationHandler;
import com.solsatra.online.Online;
import com.solsatra.online.OnlineException;
import com.solsatra.online.RequestCallback;
import com.solsatra.social.OnlineUtils;
import com.solsatra.social.SocialConstants;
import com.solsatra.parser.errors.JsonValidator;
import com.solsatra.online.federation.workers.ControllerConnectWorker;
import com.solsatra.online.federation.workers.ControllerRoomWorker;
import com.solsatra.online.federation.workers.RoomJoinWorker;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.cloud.CloudOps;
import com.solsatra.gllib.cloud.CloudRecord;
import com.solsatra.gllib.cloud.ProfileManager;
import com.solsatra.gllib.config.ConfigManager;
import com.solsatra.gllib.config2.GameSettings;
import com.solsatra.gllib.federation.Connection;
import com.solsatra.gllib.federation.Downloader;
import com.solsatra.gllib.federation.HttpResult;
import com.solsatra.gllib.federation.HttpTask;
import com.solsatra.gllib.federation.RequestType;
import com.solsatra.gllib.federation.ServerRegistry;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class FederationWorker
{

   boolean                              initialized;

   /**
    * User's account id
    */
   String                               accountId;

   /**
    * The pending federation requests will be added to this vector
    */
   private Vector                       pendingRequests      = new Vector();

   /**
    * List of callbacks that will be called when each request finishes. 
    */
   private Hashtable                    httpCallbacks        = new Hashtable();

   /**
    * Set to true when the Savegame manager is properly initiated 
    */
   private boolean                      saveGameReady        = false;

   /**
    * When a save game request is made, the callback is stored here until the request is completed
    */
   private RequestCallback              saveGameCallback     = null;

   private long                         lastHttpPoll         = 0;

   /**
    * Session credentials; connectFederation replaces all three of type, username and password with
    * generated anonymous values when any of them is empty, and buildCredentialString joins type
    * and username as "type:username".
    */
   private String                       username;
   private String                       password;
   private String                       credentialType;
   private String                       deviceId;
   /**
    * Key of the Customer Care save being restored, set by restoreFromCustomerCare and used by
    * restoreCustomerCareSave to open, load and close that same save.
    */
   private String                       ccSaveTag;
   /**
    * Every credential known for this user, such as "anonymous:u1"; addCredential keeps entries
    * unique, findCredentialForType matches them by a "type:" prefix, and registerPushCredentials
    * registers each of them, or the session's own credential string when the list is empty.
    */
   private ArrayList<String>            credentials;
   /**
    * Time before a pending request expires and its callback gets an error
    */
   private long                         requestTimeout       = 35000;
   /**
    * GLLib.getTime() of the first busy save game call in a row; checkSaveGameReady compares it
    * with the current time to decide when a stuck operation may be taken over.
    */
   private long                         busySince;

   /**
    * Number of save game calls made while another save game operation was running
    */
   private int                          busyRetryCount;

   /**
    * Shared by all instances and set by updateEnvironmentFromUrl: 1 alpha, 2 beta, 3 gold, or -666
    * while no environment has been parsed; both URL builders choose their base from it.
    */
   private static int                   currentEnvironment   = -666;

   /**
    * Extra time given to timed requests
    */
   private long                         longRequestTimeout   = 25000;

   /**
    * When true, queueRequestWithTimeout and onServiceResponse log each request and response
    * through logDebug; being static, it applies to every instance at once.
    */
   public static boolean                debugLogging         = false;

   /**
    * Anonymous worker: the null username and password make connectFederation generate anonymous
    * credentials later, and the device id comes from GLLib.
    */
   public FederationWorker()
   {
      this(null, null, "anonymous");
   }

   public FederationWorker(String username, String password, String credentialType)
   {
      this(username, password, credentialType, GLLib.getDeviceId());
   }

   /**
    * Only stores the values; nothing connects until connectFederation, connectDefault or
    * connectWithCredentials is called.
    */
   public FederationWorker(String username, String password, String credentialType, String deviceId)
   {
      this.username = username;
      this.password = password;
      this.credentialType = credentialType; 
      this.deviceId = deviceId;
      this.credentials = new ArrayList<String>();

   }

   /**
    * Polling SaveGames responses, it's called with the regular timer.
    */
   private void pollSaveGame()
   {
      // Nothing is polled until initSaveGameManager has run, which connectFederation does on both
      // its enabled and its disabled path.
      if (saveGameReady)
      {
         // CloudOps reports one finished operation per poll, with -1 meaning none; error 0 sends
         // the id on to handleSaveGameResponse, any other error to handleSaveGameError, so a 404
         // on the list request (id 2) ends the callback with null instead of an error.
         int responseId = CloudOps.getResponseId();
         int responseError = CloudOps.getResponseError();

         if (responseId != -1)
         {
            if (responseError == 0)
            {
               handleSaveGameResponse(responseId);
            }
            else
            {
               handleSaveGameError(responseId, responseError);
            }
         }
      }
   }

   // Callback on the downloading of records from GLCLoud
   // This method will get and download from the list of records the one
   // that's the most recent one (biggest timestamp)
   private void requestSavegameDownload()
   {
      try
      {
         // Only reached after the list request (response id 2) succeeded; a null or empty list
         // means the user has no saves, and the callback gets null as a success rather than an
         // error.
         if (CloudOps.getCloudSaveList() != null && CloudOps.getCloudSaveList().size() > 0)
         {
            CloudRecord newest_CloudRecord = (CloudRecord) CloudOps.getCloudSaveList().elementAt(0);
            CloudRecord currentCloudRecord;

            // Linear scan for the largest timestamp; only a strictly larger value replaces the
            // pick, so with timestamps 100, 300, 200 the record with 300 is chosen, and with 100,
            // 300, 300 the first 300 wins.
            for (int i1 = 1; i1 < CloudOps.getCloudSaveList().size(); i1++)
            {
               currentCloudRecord = (CloudRecord) CloudOps.getCloudSaveList().elementAt(i1);
               if (currentCloudRecord.getTimestamp() > newest_CloudRecord.getTimestamp())
               {
                  newest_CloudRecord = currentCloudRecord;
               }
            }

            GLLib.debugPrint("FederationWorker: Requesting savegame with timestamp: " + newest_CloudRecord.getTimestamp() + " and description: " + newest_CloudRecord.getDescription());

            // The download goes to the fixed key "tempCloudSave", which restoreCloudSave reads
            // once response id 5 arrives; if the download cannot start, the waiting callback fails
            // with 4001 at once and saveGameCallback is cleared.
            if (!CloudOps.downloadCloudSave("tempCloudSave", newest_CloudRecord))
            {
               failSaveGameCallback(4001);
            }
         }
         else
         {
            GLLib.debugPrint("FederationWorker: No Savegames found for current user");
            completeSaveGameCallback(null);
         }

      }
      catch (Exception e)
      {
         // Any exception while reading the list or starting the download fails the callback with
         // 4001 and clears saveGameCallback.
         e.printStackTrace();
         failSaveGameCallback(4001);
      }

   }

   // Callback for when a cloud save gets downloaded, this will initiate the process of restoring this save game.
   // It reads the number of buffers, then each buffer, and calls completeSaveGameCallback() with the buffers as a parameter.
   private void restoreCloudSave()
   {
      try
      {
         // Reads back the layout that storeSaveGameChunks writes under "tempCloudSave": one buffer
         // holding the chunk count as decimal text, then that many chunk buffers, then endLoad.
         // Every error check uses request type 5, so handleSaveGameError fails the callback with
         // 4001, or completes it with null on -10.
         int error = CloudOps.startLoad("tempCloudSave");
         if (!handleSaveGameError(5, error))
         {
            // Savegame data
            byte[][] saveGameBuffers;
            int numberOfBuffersToLoad = 0;

            // Read one buffer that contains the number of buffers to load
            GLLib.debugPrint("FederationWorker: Begin to restore savegame from downloaded file....");
            // For a save of three chunks this buffer holds the bytes of "3"; text that is not a
            // whole number throws NumberFormatException, which is rethrown and turned into error
            // 4001 by the outer catch.
            byte[] auxByteArray = CloudOps.readBuffer();
            error = CloudOps.getResponseError();
            if (handleSaveGameError(5, error))
            {
               return;
            }

            try
            {
               numberOfBuffersToLoad = Integer.parseInt(new String(auxByteArray));
            }
            catch (NumberFormatException nfe)
            {
               GLLib.debugPrint("FederationWorker: FORMAT ERROR when loading Savegame from cloud: The first buffer must be the number of buffers to load but it's: " + (new String(auxByteArray)));
               throw nfe;
            }

            GLLib.debugPrint("FederationWorker: Loading SaveGame from GLCloud. Number of buffers to load: " + numberOfBuffersToLoad);
            // A count of 0 gives an empty array, which is still delivered as a success once
            // endLoad returns 0.
            saveGameBuffers = new byte[numberOfBuffersToLoad][];

            // Read buffers...
            for (int i1 = 0; i1 < numberOfBuffersToLoad; i1++)
            {
               byte[] buffer = CloudOps.readBuffer();
               error = CloudOps.getResponseError();

               // handleSaveGameError has already reported and cleared the callback, so returning
               // here just leaves the remaining buffers unread.
               if (handleSaveGameError(5, error))
               {
                  // An error has occured
                  return;
               }

               saveGameBuffers[i1] = buffer;
               GLLib.debugPrint("FederationWorker: Buffer " + i1 + " loaded successfully from GLCloud with size of " + buffer.length);
            }

            // endLoad must also return 0 before the buffers are delivered; a failing endLoad is
            // reported through handleSaveGameError instead of onSuccess.
            if (!handleSaveGameError(5, CloudOps.endLoad()))
            {
               GLLib.debugPrint("FederationWorker: Savegame loaded from Cloud successfully");
               completeSaveGameCallback(saveGameBuffers);
            }
            return;
         }
         else
         {
            error = CloudOps.endLoad();
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
         failSaveGameCallback(4001);
      }

   }

   // Callback for when a CC save gets downloaded, this will initiate the process of restoring this save game.
   // It reads the number of buffers, then each buffer, and calls completeSaveGameCallback() with the buffers as a parameter.
   private void restoreCustomerCareSave()
   {
      GLLib.debugPrint("FederationWorker: Callback received CC cloud....");

      try
      {
         // Same layout as restoreCloudSave, but read from the Customer Care save named by
         // ccSaveTag, which has to be opened before startLoad; errors are reported under request
         // type 4.
         CloudOps.openCustomerCareSave(ccSaveTag);
         int error = CloudOps.startLoad(ccSaveTag);

         if (!handleSaveGameError(4, error))
         {
            // Savegame data
            byte[][] saveGameBuffers;
            int numberOfBuffersToLoad = 0;

            // Read one buffer that contains the number of buffers to load
            GLLib.debugPrint("FederationWorker: Begin to restore savegame from downloaded CC file....");
            byte[] auxByteArray = CloudOps.readBuffer();

            error = CloudOps.getResponseError();

            if (handleSaveGameError(4, error))
               return;

            try
            {
               numberOfBuffersToLoad = Integer.parseInt(new String(auxByteArray));
            }
            catch (NumberFormatException nfe)
            {
               GLLib.debugPrint("FederationWorker: FORMAT ERROR when loading Savegame from CC: The first buffer must be the number of buffers to load but it's: " + (new String(auxByteArray)));
               throw nfe;
            }

            
         
            GLLib.debugPrint("FederationWorker: Loading SaveGame from CC. Number of buffers to load: " + numberOfBuffersToLoad);
            saveGameBuffers = new byte[numberOfBuffersToLoad][];

            // Read buffers...
            for (int i1 = 0; i1 < numberOfBuffersToLoad; i1++)
            {
               byte[] buffer = CloudOps.readBuffer();

               error = CloudOps.getResponseError();

               if (handleSaveGameError(4, error))
                  // An error has occured
                  return;

               saveGameBuffers[i1] = buffer;
               GLLib.debugPrint("FederationWorker: Buffer " + i1 + " loaded successfully from CC with size of " + buffer.length);
            }

            if (!handleSaveGameError(4, CloudOps.endLoad()))
            {
               GLLib.debugPrint("FederationWorker: Savegame loaded from CC successfully");
               completeSaveGameCallback(saveGameBuffers);
            }

            return;
         }
         else
         {
            // When startLoad failed, the Customer Care save opened above is closed again; the
            // error has already reached the callback through handleSaveGameError.
            CloudOps.closeCustomerCareSave(ccSaveTag);
         }

      }
      catch (Exception e)
      {
         // Exceptions here, including a count that is not a number, fail the callback with 4001
         // and then close the Customer Care save.
         e.printStackTrace();
         GLLib.debugPrint("FederationWorker: Error getting CC savegame");
         failSaveGameCallback(4001);
         CloudOps.closeCustomerCareSave(ccSaveTag);
      }
   }

   /**
    * Polling HESTIA responses, it's called with the regular timer.
    * When a response is found it calls the appropiate listener and removes it from the list
    */
   private void pollHestiaResponses()
   {
      // Without a federation connection no completed operation is taken from ConfigManager on this
      // poll.
      if (!isConnected())
      {
         return;
      }

      ConfigManager hestia = ConfigManager.getInstance();
      // At most one completed operation is handled per call; its id is matched against the tag
      // "HESTIA_<id>" stored by queueInternalRequest, so id 1 from checkAndRequestHestia finds
      // "HESTIA_1" and id 0 from setHestiaData finds "HESTIA_0".
      int responseId = hestia.takeCompletedOp();

      if (responseId != -1)
      {
         FederationRequest req = findRequestByTag(buildHestiaTag(responseId));
         if (req == null)
         {
            GLLib.debugPrint("FederationWorker: ERROR after receiving Hestia Response of type " + responseId + ". Didn't find any request corresponding to this response");
         }
         else
         {
            // Result 0 is a success and the callback gets null; any other code is passed unchanged
            // to error(). Either way the request then leaves pendingRequests, so the expiry sweep
            // in update() cannot fail it a second time.
            int errorCode = hestia.getResultCode();

            if (errorCode != 0)
            {
               req.getCallback().error(errorCode);
            }
            else
            {
               req.getCallback().onSuccess(null);
            }
            pendingRequests.removeElement(req);
         }
      }
   }

   /**
    * Polling STANDARDPROFILE responses, it's called with the regular timer.
    * When a response is found it calls the appropiate listener and removes it from the list
    */
   private void pollStandardProfileResponses()
   {
      if (!isConnected())
      {
         return;
      }

      //Polls Standard Profile responses 
      ProfileManager profileSession = ProfileManager.getInstance();
      // Works like pollHestiaResponses with tags "STD_PROFILE_<id>": id 0 answers
      // initStandardProfile, 1 requestStandardProfileSave and 4 sendStandardProfileJson.
      int responseId = profileSession.takeCompletedOp();

      if (responseId != -1)
      {
         // Update user profile server response
         FederationRequest request = findRequestByTag(buildStandardProfileTag(responseId));

         if (request == null)
         {
            GLLib.debugPrint("FederationWorker: ERROR after receiving StandardProfile Response of type " + responseId + ". Didn't find any request corresponding to this response");

         }
         else
         {
            // A nonzero result reaches error() as it is, zero gives onSuccess(null), and in both
            // cases the matched request is removed from pendingRequests.
            int errorCode = profileSession.getResult();

            if (errorCode != 0)
            {
               request.getCallback().error(errorCode);
            }
            else
            {
               request.getCallback().onSuccess(null);
            }
            pendingRequests.removeElement(request);
         }
      }
   }

   /**
    * Delivers finished HttpTask results held in httpCallbacks: each task no longer in progress is
    * removed together with its callback, which gets error(responseCode) when the task has an error
    * and onSuccess(task) otherwise. Tasks still in progress stay for a later sweep.
    */
   private void pollHttpResponses()
   {
      // An empty table skips the sweep, and OnlineUtils.hasElapsed with 50 against lastHttpPoll
      // limits how often it runs; lastHttpPoll is reset to GLLib.getTime() at the start of each
      // sweep.
      if (!OnlineUtils.isEmpty(httpCallbacks) && OnlineUtils.hasElapsed(lastHttpPoll, 50))
      {
         // Keep track of last http poll run
         lastHttpPoll = GLLib.getTime();

         // Iterate through all the requests
         for (Enumeration e = httpCallbacks.keys(); e.hasMoreElements();)
         {
            HttpTask httpTask = (HttpTask) e.nextElement();

            // If given request finished
            if (!httpTask.isInProgress())
            {
               // Get and remove callback from queue
               RequestCallback requestCallback = (RequestCallback) httpCallbacks.get(httpTask);
               // The entry leaves the table before its callback runs, so a finished task is
               // delivered at most once even if the next sweep comes while the callback is still
               // working.
               httpCallbacks.remove(httpTask);

               // If callback exists, process the result
               if (requestCallback != null)
               {
                  if (httpTask.hasError())
                  {
                     requestCallback.error(httpTask.responseCode);
                  }
                  else
                  {
                     requestCallback.onSuccess(httpTask);
                  }
               }
               else
               {
                  // If no callback found, nothing to do
                  GLLib.debugPrint("FederationWorker: Error. HTTP request finished: " + httpTask + " but not callback to call.");
               }

            }
         }
      }

   }

   /**
    * Updates the environment var that determines which Pandora section to access,
    * parsed from the Pandora URL.
    */
   private void updateEnvironmentFromUrl()
   {
      // The checks run in order alpha, beta, gold and the first substring found wins, so a URL
      // containing "vbeta" sets 2. A URL with none of the three resets the value to -666, while no
      // URL at all leaves the previous value untouched.
      if (!OnlineUtils.isEmpty(Downloader.getPandoraUrl()))
      {
         String url = Downloader.getPandoraUrl();
         if (url.indexOf("valpha") >= 0)
         {
            GLLib.debugPrint("FederationWorker: Setting current environment to Alpha");
            currentEnvironment = 1;
         }
         else if (url.indexOf("vbeta") >= 0)
         {
            GLLib.debugPrint("FederationWorker: Setting current environment to Beta");
            currentEnvironment = 2;
         }
         else if (url.indexOf("vgold") >= 0)
         {
            GLLib.debugPrint("FederationWorker: Setting current environment to Gold");
            currentEnvironment = 3;
         }
         else
         {
            GLLib.debugPrint("FederationWorker: ****************** WARNING : Pandora URL set successfully in Eve, but no Environment was parsed ************");
            currentEnvironment = -666;
         }
      }
      else
      {
         GLLib.debugPrint("OnlineUtils: WARNING: TRYING TO SET ENVIRONMENT BUT NO URL FOR PANDORA YET STABLISHED");
      }
   }

   /**
    * Static, so every instance and both URL builders read the value last parsed by any instance;
    * -666 means not yet known.
    */
   public static int getEnvironment()
   {
      return currentEnvironment;
   }

   /**
    * Common handling of different requests by this method.
    * 1.- Check that there is a connection available
    * 2.- Generate a tag
    * 3.- Add the request tag to the pending requests vector, so it's waiting until the timeout or a reply
    */
   private String queueRequest(int requestId, String tag, RequestCallback callback) throws OnlineException
   {
      // A timeout of 0 gives the standard window: the request expires requestTimeout milliseconds
      // after it was queued.
      return queueRequestWithTimeout(requestId, tag, callback, 0);
   }

   /**
    * Same as queueRequest(), but with a timeout
    */
   private String queueRequestWithTimeout(int requestId, String tag, RequestCallback callback, long timeout) throws OnlineException
   {
      // OnlineException(0) is thrown before anything is queued; the public senders catch it with
      // their catch of Exception, so their callback gets 1008 and they return null.
      if (!Online.isOnlineEnabled())
      {
         // Check that there is an available Connection
         throw new OnlineException(0);
      }

      // Generate a tag for the request (it will be needed for TimeOut)
      String localTag = (tag == null || tag.length() < 1) ? generateRequestTag(requestId) : tag;

      // A null or empty tag is replaced by generateRequestTag(requestId), while a caller's tag is
      // used as given; two requests queued with the same tag are both stored, and findRequestByTag
      // returns the older one first.
      if (debugLogging)
         logDebug("REQUEST " + requestId + " - " + localTag);

      // The stored time is now plus the extra timeout, and isRequestExpired fails the request once
      // now passes that time plus requestTimeout: with the defaults a plain request expires after
      // 35000 ms and a timed request after 35000 + 25000 = 60000 ms.
      FederationRequest request = new FederationRequest(requestId, localTag, callback, System.currentTimeMillis() + timeout);
      pendingRequests.addElement(request);
      return localTag;
   }

   /**
    * Shared catch handler of the public senders: it logs, reports 1008 when a callback is given,
    * and always returns null, so a sender's result is null for any failure.
    */
   private String handleException(Exception e, RequestCallback callback)
   {
      GLLib.debugPrint("FederationWorker: Internal Error : " + e.getMessage());
      e.printStackTrace();
      if (callback != null)
      {
         callback.error(1008);
      }
      return null;
   }

   /**
    * Returns true if a request has expired.
    */
   private boolean isRequestExpired(FederationRequest request)
   {
      // KAIROS_ALERTS requests never expire, so an alert stream stays pending until it is
      // answered, cancelled or failed. Expiry calls error(1) here; removing the request and
      // cancelling its tag are left to update().
      boolean ret = false;
      long timeout = requestTimeout;

      if (request.getRequestType() != RequestType.KAIROS_ALERTS)
      {
         if (System.currentTimeMillis() > timeout + request.getTime())
         {
            ret = true;
         }

         if (ret)
         {
            GLLib.debugPrint("FederationWorker: Request expired without receiving response: Tag:" + request.getTag() + " Federation Request Type (RequestId): " + request.getRequestType());
            request.getCallback().error(1);
         }
      }
      return ret;
   }

   /**
    * Called when onServiceResponse finds no pending request by tag or by type; the response is
    * only logged and no callback runs.
    */
   private void logUnhandledResponse(int responseType, String result, String tag, int httpCode, String url, Exception exception)
   {

      StringBuffer message = new StringBuffer();
      message.append("FederationWorker => Federation Response received but not processed directly by this worker (Maybe processed directly by SavegameManager, UserProfile ... etc) : ");
      message.append("Federation Request Type (RequestId): ").append(responseType).append(", Tag: ").append(tag);
      message.append(", Result: ").append(result);
      message.append(", HttpCode: ").append(httpCode);
      message.append(", HTTPMessage: ").append(url);

      GLLib.debugPrint("FederationWorker: " + message.toString());
   }

   /**
    * hostType 1 prefixes urlPart with the static content base and 2 with the content base from
    * Downloader; any other value returns null without reading either base.
    */
   private String buildBaseUrl(String urlPart, int hostType, boolean override)
   {
      String ret = null;
      switch (hostType)
      {
         case 1: // Static content host
            ret = buildStaticUrl(override) + urlPart;
            break;
         case 2: // Content base URL received from Eve
            ret = buildPandoraUrl(override) + urlPart;
            break;
      }
      return ret;
   }

   /**
    * For all SaveGame request except download, this method will return true if an error was found.
    * @param requestType
    * @param responseError
    * @return True if an error was found, false otherwise
    */
   private boolean handleSaveGameError(int requestType, int responseError)
   {
      // Decision table, with 0 meaning no error: 404 on the list request (type 2) completes the
      // callback with null and still returns false; -10 completes it with null and returns true;
      // every other code fails it with 4001 and returns true. Callers stop their sequence only
      // when true comes back.
      boolean ret = false;
      if (responseError != 0)
      {
         GLLib.debugPrint("FederationWorker: SavegameManager internal error for request type " + requestType + " with errorId " + responseError);

         // If no savegames found, call callback with null
         if (responseError == 404 && requestType == 2)
         {
            GLLib.debugPrint("FederationWorker: SavegameManager. TOC not found. This is not an error, it just means that there is not any Savegame yet.");
            completeSaveGameCallback(null);
         }
         else
         {
            if (responseError == -10)
            {
               // Request cancelled, complete callback but with null data
               completeSaveGameCallback(null);
            }
            else
            {
               failSaveGameCallback(4001);
            }
            ret = true;
         }
      }

      return ret;
   }

   private String buildStaticUrl(boolean override)
   {
      // One base per environment. Alpha always uses base + productId + "/"; beta and gold insert
      // the platform and "/" before the product id when override is set, so gold with override and
      // product 42 gives the gold base + platform + "/42/". Any other environment, -666 included,
      // logs a warning and returns null.
      final String PANDORA_BETA_BASE_URL = "http://static01.example/beta-games/";
      final String PANDORA_GOLD_BASE_URL = "http://static01.example/games/";
      final String PANDORA_ALPHA_BASE_URL = "http://static-alpha.example/games/";

      String ret = null;

      switch (getEnvironment())
      {
         case 1: // Alpha
            ret = PANDORA_ALPHA_BASE_URL + OnlineUtils.getProductId() + "/";
            break;
         case 2: // Beta
            ret = PANDORA_BETA_BASE_URL + (override ? OnlineUtils.getPlatform() + "/" : "") + OnlineUtils.getProductId() + "/";
            break;
         case 3: // Gold
            ret = PANDORA_GOLD_BASE_URL + (override ? OnlineUtils.getPlatform() + "/" : "") + OnlineUtils.getProductId() + "/";
            break;
         default:
            GLLib.debugPrint("OnlineUtils: WARNING: NO URL FOR PANDORA YET STABLISHED BUT TRYING TO ACCESS STATIC CONTENT");
      }
      return ret;
   }

   private String buildPandoraUrl(boolean override)
   {
      String ret;
      // Built from Downloader.getContentBaseUrl() and null when that base is empty. Only
      // environment 1 ignores override, so beta, gold and the unparsed -666 all insert the
      // platform when override is true.
      if (!OnlineUtils.isEmpty(Downloader.getContentBaseUrl()))
      {
         String baseURL = Downloader.getContentBaseUrl();

         if (currentEnvironment == 1)
         {
            ret = baseURL + OnlineUtils.getProductId() + "/";
         }
         else
         {
            ret = baseURL + (override ? (OnlineUtils.getPlatform() + "/") : "") + OnlineUtils.getProductId() + "/";
         }
      }
      else
      {
         ret = null;

      }

      return ret;
   }

   /**
    * Some requests don't need internal handling and just pass the information from the client
    * to the server.
    */
   private String sendTrackedRequest(String tag, String data, RequestCallback callback)
   {
      // Queues a TRACKING request under the given or a generated tag and sends data through
      // Downloader.sendTrackingData; requestOwnProfile uses it with the data "me".
      String ret;
      try
      {
         // Each sender first calls OnlineUtils.checkPermissions with its own code; an exception
         // from it goes to the catch before anything is queued, so the callback gets 1008.
         OnlineUtils.checkPermissions(103);
         String localTag = queueRequest(RequestType.TRACKING, tag, callback);
         Downloader.sendTrackingData(data);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   private static void logDebug(String msg)
   {
      GLLib.debugPrint("FederationWorker - Debug: " + msg);
   }

   /**
    * Marks the save game path ready and initializes CloudOps for the account, which
    * connectFederation passes as the credential string such as "anonymous:u1"; pollSaveGame and
    * checkSaveGameReady both depend on saveGameReady.
    */
   private void initSaveGameManager(String account)
   {
      try
      {
         saveGameReady = true;
         CloudOps.initialize(account);
      }
      catch (Exception e)
      {
         handleException(e, null);
      }
   }

   /**
    * Linear search by exact tag; a null or empty tag never matches, and with duplicate tags the
    * earliest queued request is returned.
    */
   private FederationRequest findRequestByTag(String tag)
   {
      if (tag != null && tag.length() > 0)
      {
         for (int i1 = 0; i1 < pendingRequests.size(); i1++)
         {
            FederationRequest req = (FederationRequest) pendingRequests.elementAt(i1);

            if (req.getTag().equals(tag))
            {
               return req;
            }
         }
      }
      return null;
   }

   /**
    * Handles a successful response sent by the SaveGameManager.
    * @param responseId 
    *    1: upload finished, 2: savegame list downloaded, 4: Customer Care file downloaded,
    *    5: cloud savegame downloaded, 6: remove accepted
    */
   private void handleSaveGameResponse(int responseId)
   {
      GLLib.debugPrint("FederationWorker: Nice Savegame thing " + responseId);

      // With no callback waiting, for example after failAllRequests, a busy takeover or an earlier
      // error, the response is dropped without further steps.
      if (saveGameCallback == null)
      {
         GLLib.debugPrint("FederationWorker: Returning now as the callback was removed previously");
         return;
      }

      // Ids 2, 5 and 4 continue a multi-step load: the list leads to a download and a downloaded
      // file to restoring its buffers, so saveGameCallback stays set until the restore ends. Id 1
      // ends an upload with null, and id 6 is accepted without touching the callback.
      switch (responseId)
      {
         case 1: // Savegame uploaded or request made
            GLLib.debugPrint("FederationWorker: Upload to cloud successful");
            completeSaveGameCallback(null); // Call callback, nothing to return
            break;
         case 2: // Savegame download request made
            GLLib.debugPrint("FederationWorker: List of SaveGames downloaded from GLCloud successfully");
            requestSavegameDownload();
            break;
         case 5: // File downloaded from cloud saves
            GLLib.debugPrint("FederationWorker: SaveGame downloaded from GLCloud successfully");
            restoreCloudSave();
            break;
         case 4: // File downloaded from Customer Care
            GLLib.debugPrint("FederationWorker: Received restore Savegame file from Customer Care");
            restoreCustomerCareSave();
            break;
         case 6: // If accepted
            break;
         default:
            GLLib.debugPrint("FederationWorker: SaveGame Server response not recognized with id " + responseId);
      }

   }

   /**
    * Clears the pending save game callback and then reports the error to it
    */
   private void failSaveGameCallback(int errorCode)
   {
      // The field is cleared before error() runs, so a callback that starts a new save operation
      // from inside error() is not refused by the busy check in checkSaveGameReady.
      RequestCallback callbackAux = saveGameCallback;
      saveGameCallback = null;

      if (callbackAux != null)
      {
         callbackAux.error(errorCode);
      }
   }

   /**
    * Tag shared by queueInternalRequest and pollHestiaResponses; 1 gives "HESTIA_1".
    */
   private String buildHestiaTag(int requestType)
   {
      return "HESTIA_" + requestType;
   }

   /**
    * Tag shared by queueInternalRequest and pollStandardProfileResponses; 4 gives "STD_PROFILE_4".
    */
   private String buildStandardProfileTag(int requestType)
   {
      return "STD_PROFILE_" + requestType;
   }

   /**
    * Produces "REQUEST_TAG_<type>_<millis>_<random>": type 7 gives "REQUEST_TAG_7_" followed by
    * the current time in milliseconds and a value from OnlineUtils.randomInt(10000), so tags made
    * in the same millisecond differ only in that random part.
    */
   private String generateRequestTag(int requestType)
   {
      return String.valueOf("REQUEST_TAG_" + requestType + "_" + new Date().getTime() + "_" + OnlineUtils.randomInt(10000));
   }

   /**
    * Same clear-then-call order as failSaveGameCallback; data is null for uploads, missing saves
    * and cancellations, or the byte[][] of restored buffers.
    */
   private void completeSaveGameCallback(Object data)
   {
      RequestCallback callbackAux = saveGameCallback;
      saveGameCallback = null;

      if (callbackAux != null)
      {
         callbackAux.onSuccess(data);
      }
   }

   /**
    * Requests served by ConfigManager or ProfileManager are queued with type -5 under a fixed tag
    * rather than a generated one, so the polling methods can find them by that tag.
    */
   private String queueInternalRequest(String data, RequestCallback callback) throws OnlineException
   {
      return queueRequest(-5, data, callback);
   }

   /**
    * Check that everything is set up correctly to do any save game operation
    */
   private boolean checkSaveGameReady(RequestCallback callback)
   {
      // Checks in order: all five GameSettings flags (else 1007), saveGameReady (else 4002), a
      // federation connection (else 4003), and no other operation in progress (else 4004). Each
      // failure reports to the callback and returns false, so callers simply stop.
      boolean ret = false;

      if (!(GameSettings.useJanusAuthorize
            && GameSettings.useSeshatStorage
            && GameSettings.useSeshatStandardProfile
            && GameSettings.useHermesMessages
            && GameSettings.useSaveGameLib))
      {
         GLLib.debugPrint("FederationWorker: ERROR: Don't have the correct permissions enabled in GLLibConfig:   federation_useJanus_Authorize, federation_useSeshat_Storage, federation_useSeshat_StandardProfile, federation_useHermes_Messages, useSaveGameLib_ANDROID");
         callback.error(1007);
      }
      else if (!saveGameReady)
      {
         GLLib.debugPrint("FederationWorker: Error: SaveGameManager not initialized !!. Are you connected to Federation?");
         callback.error(4002);
      }
      else if (!isConnected())
      {
         GLLib.debugPrint("FederationWorker: Error when calling Savegamemanager: Federation not initialized !!");
         callback.error(4003);
      }
      else if (saveGameCallback != null)
      {
         GLLib.debugPrint("FederationWorker: Error when calling Savegamemanager: Another operation is still running !!");

         // Trace: the first busy call records busySince and sets the count to 1; the second and
         // third raise it to 2 and 3 and fail with 4004. From the fourth busy call on, once more
         // than 20000 ms have passed since busySince, the old callback is dropped without being
         // told and the new operation proceeds.
         if (busyRetryCount < 1)
         {
            busySince = GLLib.getTime();
         }

         busyRetryCount++;

         if (busyRetryCount > 3 && (GLLib.getTime() - busySince > 20000l))
         {
            busyRetryCount = 0; // Busy for too long: drop the pending
                                 // callback and go on
            saveGameCallback = null;
            ret = true;
         }
         else
         {
            // The busy counter is reset by the takeover above, or when a later call finds no
            // operation running.
            callback.error(4004);
         }
      }
      else
      {
         // An idle check resets the busy counter, so a later busy streak starts its timing afresh.
         busyRetryCount = 0;
         ret = true;
      }

      return ret;
   }

   /**
    * When no request has the tag, the first pending request of the same type is used instead, so a
    * response with a missing or unknown tag still reaches the oldest caller of that type; with no
    * match of either kind the result is null.
    */
   private FederationRequest findRequestByTagOrType(String requestTag, int responseType)
   {
      FederationRequest confirmedRequest = findRequestByTag(requestTag);
      if (confirmedRequest == null)
      {
         for (int i1 = 0; i1 < pendingRequests.size(); i1++)
         {
            confirmedRequest = (FederationRequest) pendingRequests.elementAt(i1);
            if (confirmedRequest.getRequestType() == responseType)
            {
               return confirmedRequest;
            }
         }
         confirmedRequest = null;
      }
      return confirmedRequest;
   }

   public String getAccountId()
   {
      return accountId;
   }

   /**
    * With an empty credential list the session's own credential string is registered; otherwise
    * each stored credential is, and the session string only when it is in the list.
    */
   protected void registerPushCredentials()
   {
      List<String> listCredentials = getCredentials();

      if (listCredentials == null || listCredentials.size() < 1)
      {
         GLLib.debugPrint("FederationWorker: Recording credentials to PushNotifications: " + buildCredentialString());
         PushNotificationHandler.registerCredential(buildCredentialString());
      }
      else
      {
         for (int i = 0; i < listCredentials.size(); i++)
         {
            GLLib.debugPrint("FederationWorker: Recording credentials to PushNotifications: " + listCredentials.get(i));
            PushNotificationHandler.registerCredential(listCredentials.get(i));
         }
      }
   }

   /**
    * Each type is unregistered in its own try, so a failure for "anonymous" still lets "facebook"
    * be unregistered.
    */
   protected void unregisterPushCredentials()
   {
      try
      {
         PushNotificationHandler.unregisterCredential("anonymous");
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }

      try
      {
         PushNotificationHandler.unregisterCredential("facebook");
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   /**
    * Empties the list in place; getCredentials hands out this same list object, so any holder of
    * it sees it empty too.
    */
   protected void clearCredentials()
   {
      GLLib.debugPrint("FederationWorker: Cleared the credentials set");
      this.credentials.clear();
   }

   /**
    * Returns the list with all the credentials of the current Federation connection
    * @return
    * The list of String with the credentials
    */
   public List<String> getCredentials()
   {
      // The live list is returned, not a copy, so callers that change it change this worker's
      // credentials.
      return credentials;
   }

   /**
    * Retuns the facebook credential String stored in this app
    */
   public String getFacebookCredential()
   {
      // Matches "facebook" anywhere in an entry and keeps the last match, whereas
      // findCredentialForType keeps the first entry starting with "type:"; with entries
      // "facebook:1" and "facebook:2" this returns "facebook:2".
      String facebookCredential = null;
      if (credentials != null)
      {
         for (int i1 = 0; i1 < credentials.size(); i1++)
         {
            String credential = credentials.get(i1);
            if (credential.indexOf("facebook") > -1)
            {
               facebookCredential = credential;
            }
         }
      }
      return facebookCredential;
   }

   /**
    * Returns the JSONObject built from the StandardProfileData stored locally.
    * @return
    * The JSONObject with the data, or null if it is empty or an error occurs
    */
   public JSONObject getStandardProfileJson()
   {
      // Reads the locally stored profile into a fresh JSONObject; a permission failure or read
      // error is logged through handleException without a callback and yields null.
      JSONObject retJson = null;

      try
      {
         OnlineUtils.checkPermissions(500);

         if (ProfileManager.getInstance() != null)
         {
            JSONObject json = new JSONObject();
            ProfileManager.getInstance().readProfile(json);
            if (!OnlineUtils.isEmpty(json))
            {
               retJson = json;
            }
         }
      }
      catch (Exception e)
      {
         handleException(e, null);
      }

      return retJson;
   }

   /**
    * Credential key used for this session
    * @return
    *    A string with the credential type and username of this session
    */
   public String buildCredentialString()
   {
      // For credentialType "anonymous" and username "u1" this gives "anonymous:u1"; a null part is
      // written as "null" by string concatenation.
      return getCredentialType() + ":" + getUsername();
   }

   public String getCredentialType()
   {
      return this.credentialType;
   }

   /**
    * Drains pendingRequests from the front: each request gets error(1002) and its tag is cancelled
    * in Downloader before removal. Then any Kairos stream is stopped and a waiting save game
    * callback also gets 1002.
    */
   public void failAllRequests()
   {

      // Calling error() for all the remaining requests
      GLLib.debugPrint("FederationWorker: Calling error() for all requests");
      FederationRequest request;
      while (!pendingRequests.isEmpty())
      {
         // The loop reads firstElement until the vector is empty, so a request that a callback
         // queues during this loop is failed as well before the loop ends.
         request = (FederationRequest) pendingRequests.firstElement();
         GLLib.debugPrint("FederationWorker: Calling error() for request " + request.getTag());

         request.getCallback().error(1002);

         // Even if a response is received, it won't be processed since it's not in the
         // list of pending messages
         Downloader.cancelRequest(request.getTag());
         pendingRequests.remove(request);
      }

      GLLib.debugPrint("FederationWorker: All requests are now stopped");

      // Stop Kairos request if any
      try
      {
         Downloader.stopKairos();
      }
      catch (Exception e)
      {
         // No Kairos request running. Ignore exception
         GLLib.debugPrint("FederationWorker: Error stopping Kairos");
      }

      // Stop any call to SavegameManager if any
      if (saveGameCallback != null)
      {
         failSaveGameCallback(1002);
      }
   }

   /**
    * Zero or negative appId and loggingPolicy are sent as null and positive values as decimal
    * text, so appId 12 becomes "12"; the async argument is the request tag.
    */
   public String sendSocialMessage(String async, int appId, String deviceId, int loggingPolicy, String tag, String root, String uTag, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(804);
         String localTag = queueRequest(RequestType.SOCIAL_MESSAGE, async, callback);
         Downloader.sendSocialMessage(appId > 0 ? "" + appId : null, 
               deviceId, 
               loggingPolicy > 0 ? "" + loggingPolicy : null, 
                     tag, 
                     root, 
                     uTag, 
                     localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Runs through sendAliasRequest with a null tag and alias; the ControllerRoomWorker receives
    * the reply in place of the caller's callback and holds this worker and the room settings.
    */
   public String createRoom(String key, int maxConnections, String[] data, String[] data2, RequestCallback callback)
   {
      String ret = null;
      try
      {
         OnlineUtils.checkPermissions(200);

         sendAliasRequest(null, null, new ControllerRoomWorker(callback, this, key, maxConnections, data, data2));

      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * ConfigManager starts the refresh itself, and the request queued as "HESTIA_1" only waits for
    * pollHestiaResponses to match it. If the refresh cannot start, the callback gets 5001 and
    * nothing is queued.
    */
   public String checkAndRequestHestia(String key, RequestCallback callback, int typeData)
   {
      String ret = null;
      try
      {
         OnlineUtils.checkPermissions(300);

         if (!ConfigManager.getInstance().startRefresh(typeData))
         {
            callback.error(5001);
         }
         else
         {
            ret = queueInternalRequest(buildHestiaTag(1), callback);
         }
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Updates user profile data.
    * @param userId
    *           Tag of the request
    * @param connection
    *           The profile data to send.
    * @param callback
    */
   public String updateStandardProfileData(String userId, Connection connection, RequestCallback callback)
   {
      // userId serves as the request tag, and the final tag is passed to Downloader.updateProfile
      // so the reply can be matched in onServiceResponse.
      String ret;
      try
      {
         String localTag = queueRequest(RequestType.UPDATE_PROFILE, userId, callback);
         Downloader.updateProfile(connection, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Queues under UPDATE_PROFILE_FIELD with userId as the tag, then sends only the connection and
    * the field name to Downloader.
    */
   public String updateProfileField(String userId, Connection connection, String fieldName, RequestCallback callback)
   {
      String ret;
      try
      {
         String localTag = queueRequest(RequestType.UPDATE_PROFILE_FIELD, userId, callback);
         Downloader.updateProfileField(connection, fieldName);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Values of zero or less go out as null and sessionInfo false as null, so points 50 is sent as
    * "50"; requestDefaultAlert, which passes zeros, null and false, sends the default climb id
    * with every other value null.
    */
   public String postAchievement(String achievementId, String climbId, int points, int cash, String message, int minPayloadSize, boolean sessionInfo, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(801);
         String localTag = queueRequest(RequestType.POST_ACHIEVEMENT, achievementId, callback);
         Downloader.postAchievement(climbId, 
               points > 0 ? "" + points : null, 
                     cash > 0 ? "" + cash : null, 
                           message, 
                           minPayloadSize > 0 ? "" + minPayloadSize : null, 
                                 sessionInfo ? "true" : null, 
                                       localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Queued with longRequestTimeout, so with the defaults it expires 60000 ms after queueing
    * instead of 35000; the timeout argument is a separate value sent to the server as text, 30
    * becoming "30".
    */
   public String sendTimedRequest(String tag, 
         String controllerTag, 
         int timeout, 
         String param, 
         String path, 
         RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequestWithTimeout(RequestType.TIMED_REQUEST, tag, callback, longRequestTimeout);
         String localPath = "Request now: " + System.currentTimeMillis();
         Downloader.sendTimedRequest(controllerTag,
               null,
               param,
               path,
               null,
               Integer.toString(timeout),
                     null,
                     null,
                     null,
                     null,
                     null,
                     null,
                     null,
                     null,
                     localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendMultiTargetRequest(String tag, 
         String collection, 
         int maxRecords, 
         String[] names, 
         String[] values, 
         RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.MULTI_TARGET_REQUEST, tag, callback);
         Downloader.sendMultiTargetRequest(collection,
               maxRecords,
               names,
               values,
               localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendTextRequest(String tag, String token, String gameName, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(400);
         String localTag = queueRequest(RequestType.TEXT_REQUEST, tag, callback);
         Downloader.sendTextRequest(token,
               gameName,
               null,
               localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * The LINK_ACCOUNT reply is handled by a LinkAccountCallback wrapping the caller's callback and
    * the registration name; the inner try catches everything from queueing and linkAccount, so the
    * outer catch only sees checkPermissions failures.
    */
   public String sendParamRequest(String tag, String regName, String method, String userName, RequestCallback callback)
   {

      String ret;
      try
      {
         OnlineUtils.checkPermissions(101);
         try
         {
            LinkAccountCallback linkAccountCallback = new LinkAccountCallback(this, callback, regName, callback);
            String localTag = queueRequest(RequestType.LINK_ACCOUNT, tag, linkAccountCallback);
            Downloader.linkAccount(regName,
                  method,
                  userName);
            ret = localTag;
         }
         catch (Exception e)
         {
            ret = handleException(e, callback);
         }
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * The message text passes through Downloader.formatMessage together with this session's
    * credential string, and ver is sent as decimal text.
    */
   public String sendFlaggedMessageExtended(String uTag, 
         String userId, 
         String product, 
         String message, 
         String option, 
         int ver, 
         String cat, 
         boolean hidden, 
         RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(700);
         String async = queueRequest(RequestType.SEND_MESSAGE, uTag, callback);
         Downloader.sendMessageExtended(userId,
               product,
               Downloader.formatMessage(buildCredentialString(), message),
               option,
               String.valueOf(ver),
               cat,
               hidden,
               async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * A push to another player rides on a message to its credential: the payload names the transport,
    * the action, the texts and their localisation keys, and the params as key/value pairs.
    */
   public String sendPushNotification(String uTag, String transport, String action, String toCredential, String title, String body, String titleLocKey, String bodyLocKey, String[] params, RequestCallback callback)
   {
      try
      {
         JSONObject payload = new JSONObject();
         payload.put("transport", transport).put("action", action).put("title", title).put("body", body);
         payload.put("title_loc_key", titleLocKey).put("body_loc_key", bodyLocKey);
         // params are read as key/value pairs: {"a","1","b","2"} adds a=1 and b=2, while an odd
         // last element, as in a five-element array, is skipped because its pair is incomplete.
         for (int i = 0; params != null && i + 1 < params.length; i += 2)
         {
            payload.put(params[i], params[i + 1]);
         }
         // Sent as a SEND_MESSAGE with category "push" and no product, option or version; an
         // exception while building the JSON also ends in error 1008 and null.
         return sendVersionedMessage(uTag, toCredential, null, payload.toString(), null, null, "push", callback);
      }
      catch (Exception e)
      {
         return handleException(e, callback);
      }
   }

   /**
    * A null ver is sent as null, otherwise as decimal text; sendFriendNotification and
    * sendPushNotification both deliver through this method.
    */
   public String sendVersionedMessage(String uTag, 
         String userId, 
         String product, 
         String message, 
         String option, 
         Integer ver, 
         String cat, 
         RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(700);
         String async = queueRequest(RequestType.SEND_MESSAGE, uTag, callback);
         Downloader.sendMessage(userId,
               product,
               message,
               option,
               ver != null ? String.valueOf(ver) : null,
                     cat,
                     async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Carrier and device name come from the system properties "microedition.device.carrier" and
    * "microedition.device"; System.getProperty yields null where they are not defined.
    */
   public String sendDeviceEvent(String uTag, String userId, String lang, String flags, String os, String product, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(103);
         String localTag = queueRequest(RequestType.DEVICE_EVENT, uTag, callback);
         Downloader.sendDeviceEvent(userId,
               System.getProperty("microedition.device.carrier"),
               lang,
               System.getProperty("microedition.device"),
               flags,
               os,
               product,
               localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Passes every field unchanged to Downloader.sendLongMessage under a LONG_MESSAGE request; no
    * field is checked here.
    */
   public String sendLongMessage(String uTag, 
         String userId, 
         String regId, 
         String flags, 
         String account, 
         String addr, 
         String city, 
         String country, 
         String challenge, 
         String max, 
         String[] data, 
         RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(400);
         String localTag = queueRequest(RequestType.LONG_MESSAGE, uTag, callback);
         Downloader.sendLongMessage(userId,
               regId,
               flags,
               account,
               addr,
               city,
               country,
               challenge,
               max,
               data,
               localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendFriendNotification(String uTag,
         String userId,
         String messageType,
         String sender,
         String subject,
         String sound,
         String androidTitleLoc,
         String androidBodyLoc,
         String[] extParams,
         int nidType,
         RequestCallback callback)
   {

      String ret;
      try
      {
         // A null sender is replaced by this session's credential string, which
         // sendVersionedMessage then receives in its product position.
         if (sender == null)
         {
            sender = buildCredentialString();
         }

         String[] tmp1 = new String[]
         { "type", messageType, "subject", subject, "receive", "user" };
         String[] tmp2 = new String[]
         { "type", messageType, "subject", subject, "receive", "user", "title_loc", androidTitleLoc, "body_loc", androidBodyLoc };
         // The base key/value array has six entries, or ten when both loc keys are non-empty; if
         // either loc key is empty, both are left out.
         String[] tmp3 = OnlineUtils.isEmpty(androidTitleLoc) || OnlineUtils.isEmpty(androidBodyLoc) ? tmp1 : tmp2;
         String[] extParamsArr = null;

         // extParams are appended after the base entries: with both loc keys and extParams
         // {"k","v"} the array has 10 + 2 = 12 entries.
         if (!OnlineUtils.isEmpty(extParams))
         {
            extParamsArr = new String[tmp3.length + extParams.length];
            int i1 = 0;
            for (; i1 < tmp3.length; i1++)
            {
               extParamsArr[i1] = tmp3[i1];
            }
            int j2 = 0;
            for (; j2 < extParams.length && i1 < extParamsArr.length; j2++, i1++)
            {
               extParamsArr[i1] = extParams[j2];
            }
         }
         else
         {
            extParamsArr = tmp3;
         }

         // The "Friend" notification goes out through sendVersionedMessage, which queues and
         // reports on its own, so its tag or null becomes this method's result.
         ret = sendVersionedMessage(uTag, userId, sender, Downloader.buildNotification("Friend", 
               sound, 
                     null, 
                     null, 
                     null, 
                     null, 
                     null, 
                     extParamsArr
                     ), null, null, null, callback);

      }
      catch (Exception e)
      {
         // Only errors from building the notification land here. The callback gets 1008, and the
         // result is null.
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendFriendNotificationSimple(String uTag, 
         String userId, 
         String messageType, 
         String sender, 
         String subject, 
         String sound, 
         String androidTitleLoc, 
         String androidBodyLoc, 
         String[] extParams, 
         RequestCallback callback)
   {
      // Same as sendFriendNotification with nidType fixed at 0.
      return sendFriendNotification(
            uTag, 
            userId, 
            messageType, 
            sender, 
            subject, 
            sound, 
            androidTitleLoc, 
            androidBodyLoc, 
            extParams, 
            0, 
            callback);
   }

   /**
    * Queued under FLAGGED_MESSAGE; all fields pass through unchanged along with the tag.
    */
   public String sendFlaggedMessage(String uTag, 
         String userId, 
         String recipientUser, 
         String product, 
         boolean hidden, 
         String option, 
         String notes, 
         RequestCallback callback)
   {

      String ret;
      try
      {
         OnlineUtils.checkPermissions(400);
         String async = queueRequest(RequestType.FLAGGED_MESSAGE, uTag, callback);
         Downloader.sendFlaggedMessage(userId,
               recipientUser,
               product,
               hidden,
               option,
               notes,
               async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * The fields reach Downloader.sendStatusMessage in a different order from the parameters: lang
    * comes before birthdate, and retMetas follows them.
    */
   public String sendStatusMessage(String uTag, String userId, String origin, String coupon, boolean retMetas, String platform, String birthdate, String lang, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(400);
         String localTag = queueRequest(RequestType.STATUS_MESSAGE, uTag, callback);
         Downloader.sendStatusMessage(userId, 
               origin, 
               coupon, 
               lang, 
               birthdate, 
               retMetas, 
               localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendCommaSeparatedList(String uTag, String localization, String[] metas, RequestCallback callback)
   {
      String async;
      try
      {
         OnlineUtils.checkPermissions(700);
         async = queueRequest(RequestType.LIST_REQUEST, uTag, callback);
         String flush = null;
         // metas {"a","b","c"} becomes "a,b,c"; null or empty metas send null as the list.
         if (metas != null && metas.length > 0)
         {
            StringBuilder sb = new StringBuilder();
            sb.append(metas[0]);
            for (int i1 = 1; i1 < metas.length; i1++)
            {
               sb.append(',').append(metas[i1]);
            }
            flush = sb.toString();
         }
         Downloader.sendList(localization, flush, async);
      }
      catch (Exception e)
      {
         async = handleException(e, callback);
      }
      return async;
   }

   /**
    * Joins types and keys with OnlineUtils.joinStrings and sends them as region and key of a
    * REMOVE_REQUEST through sendRemoveRequest, which does the queueing and error handling.
    */
   public String sendKeyValueRequest(String uTag, String[] types, String[] keys, RequestCallback callback)
   {

      String ret;
      String cmd = OnlineUtils.joinStrings(types);
      String data = OnlineUtils.joinStrings(keys);
      ret = sendRemoveRequest(uTag, cmd, data, callback);

      return ret;
   }

   public String sendStandardProfileJson(JSONObject json, String userId, RequestCallback callback)
   {
      String ret;
      try 
      {
         OnlineUtils.checkPermissions(500);

         // updateProfileAsync starts the upload inside ProfileManager, and the queued
         // "STD_PROFILE_4" request only waits for pollStandardProfileResponses. A false result
         // gives 3001 and nothing is queued.
         if (!ProfileManager.getInstance().updateProfileAsync(json, userId))
         {
            callback.error(3001); // Returns false if something went wrong
            ret = null;
         }
         else
         {
            String requestTag = queueInternalRequest(buildStandardProfileTag(4), callback);
            ret = requestTag;
         }
      }
      catch (Exception e) 
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Stores the given chunks as a savegame in the cloud: first the number of chunks, then each chunk,
    * and finally the description.
    * @param saveGameChunks
    *    The data to store in GLCloud
    * @param description
    *    description of the savegame to upload
    * @param callback
    *    Called with null when the upload finishes, or with an error code on failure
    */
   public void storeSaveGameChunks(byte[][] saveGameChunks, String description, RequestCallback callback)
   {
      try
      {
         // The callback is registered before writing so a failing write can report through
         // handleSaveGameError; on success it stays set until pollSaveGame sees response id 1 and
         // completes it with null.
         boolean initSucceed = checkSaveGameReady(callback);

         if (initSucceed)
         {
            saveGameCallback = callback;
            int responseError;
            int numberChunks = saveGameChunks.length;

            // The data necessary for the storing process of a savegame will be stored
            // in the key "tempCloudSave"
            responseError = CloudOps.startSave("tempCloudSave");
            if (handleSaveGameError(1, responseError)) return;

            GLLib.debugPrint("FederationWorker: SaveGameManager: storing number of byte[] " + numberChunks);
            
            // The count is written first as decimal text so restoreCloudSave knows how many
            // buffers follow: two chunks are stored as the bytes of "2", then each chunk, then the
            // description through endSave.
            byte[] sgNumberOfBuffers = String.valueOf(numberChunks).getBytes();
            responseError = CloudOps.writeBuffer(sgNumberOfBuffers, sgNumberOfBuffers.length);

            if (handleSaveGameError(1, responseError)) return;

            for (int i1 = 0; i1 < numberChunks; i1++)
            {
               responseError = CloudOps.writeBuffer(saveGameChunks[i1], saveGameChunks[i1].length);
               if (handleSaveGameError(1, responseError)) return;
            }

            // This info is gonna be stored as a savegame in the cloud
            responseError = CloudOps.endSave(description, true);
            if (handleSaveGameError(1, responseError)) return;
         }
      }
      catch (Exception e)
      {
         // Exceptions, such as a null chunk, fail the callback with -7 rather than the 4001 used
         // for CloudOps errors.
         e.printStackTrace();
         failSaveGameCallback(-7);
      }
   }

   /**
    * Registers a title template for every language and title name.
    */
   public boolean registerTitleTemplates(String[] languages, String[] titleIds, String[][] templateValues)
   {
      // templateValues is indexed [language][title], so it needs at least languages.length rows of
      // titleIds.length entries; 2 languages and 3 titles register 6 templates. A shorter array
      // throws out of this method; otherwise it returns true.
      for (int i1 = 0; i1 < languages.length; i1++)
      {
         String language = languages[i1];
         for (int j2 = 0; j2 < titleIds.length; j2++)
         {
            GLLib.debugPrint("FederationWorker: Registering Title Template for language " + language + " TitleName: " + titleIds[j2] + ", Value: " + templateValues[i1][j2]);
            PushNotificationHandler.registerTitleTemplate(titleIds[j2], language, templateValues[i1][j2]);
         }

      }
      return true;
   }

   /**
    * isRequestExpired reads this value on every check, so a new timeout also applies to requests
    * that are already queued.
    */
   public void setRequestTimeout(long timeout)
   {
      requestTimeout = timeout;
   }

   /**
    * Queued under CALLBACK_REQUEST; only the connection is handed to Downloader.
    */
   public String sendCallbackRequest(String tag, Connection connection, RequestCallback callback)
   {
      String ret;
      try
      {
         String localTag = queueRequest(RequestType.CALLBACK_REQUEST, tag, callback);
         Downloader.sendCallbackRequest(connection);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String registerPushEndpoint(String tag, String urlPart, String origin, RequestCallback callback)
   {
      String ret = null;
      try
      {

         // Without a connection or with online disabled, the thrown exception goes to
         // handleException, so the callback gets 1008 and null is returned.
         if (!isConnected() || !Online.isOnlineEnabled())
         {
            throw new Exception("FederationWorker: Couldn't initialize Push Notification service: Federation not initialized");
         }

         GLLib.debugPrint("FederationWorker: PushNotification.IsEnable()" + PushNotificationHandler.isEnabled()
               + "PushNotification.IsEnableOnline()" + PushNotificationHandler.isEnabledOnline());

         OnlineUtils.checkPermissions(701);
         String endpoint = PushNotificationHandler.getEndpoint();
         GLLib.debugPrint("FederationWorker: Registering endpoint for this device: " + endpoint);

         // Push is enabled locally and online before the endpoint check; the EnablePushCallback
         // wraps the caller's callback for the REGISTER_ENDPOINT reply, and onServiceResponse
         // registers this session's credential when that reply has a body and local push is
         // enabled.
         PushNotificationHandler.setEnabled(true);
         PushNotificationHandler.setEnabledOnline(true);
         EnablePushCallback enablePushCallback = new EnablePushCallback(this, callback, callback);

         if (OnlineUtils.isEmpty(endpoint))
         {
            throw new Exception("Couldn't generate an endpoint for current device. Only Android devices are supported.");
         }
         else
         {
            String localTag = queueRequest(RequestType.REGISTER_ENDPOINT, tag, enablePushCallback);
            Downloader.registerEndpoint(urlPart,
                  endpoint,
                  localTag);
            ret = localTag;
         }
      }
      catch (Exception e)
      {
         handleException(e, callback);
      }
      return (ret);
   }

   public String sendProfileRecord(String uTag, String region, String section, String key, RequestCallback callback)
   {
      String ret;
      try
      {
         // The record is addressed by this session's credential string together with region,
         // section and key.
         OnlineUtils.checkPermissions(901);

         String async = queueRequest(RequestType.PROFILE_RECORD, uTag, callback);
         Downloader.sendProfileRecord(buildCredentialString(),
               region,
               section,
               key,
               async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Exact, case-sensitive match against the stored list, unlike the substring search in
    * getFacebookCredential.
    */
   public boolean hasCredential(String credential)
   {
      return credentials.contains(credential);

   }

   public String getProfileString(Connection local)
   {
      return Downloader.getProfileString(local);
   }

   public String sendPrivateRequest(String uTag, String region, String nickname, RequestCallback callback)
   {
      String ret;
      try 
      {
         OnlineUtils.checkPermissions(804);
         String localTag = queueRequest(RequestType.PRIVATE_REQUEST, uTag, callback);
         Downloader.sendPrivateRequest(region,
               nickname,
               localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String setHestiaData(String key, String section, String name, String value, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(300);

         // ConfigManager.start begins the write, and the request queued as "HESTIA_0" is answered
         // by pollHestiaResponses. If start fails, the callback gets 5001 and null is returned.
         if (!ConfigManager.getInstance().start(section, name, value))
         {
            callback.error(5001);
            ret = null;
         }
         else
         {
            ret = queueInternalRequest(buildHestiaTag(0), callback);
         }
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * No request is sent: the room JSON is wrapped in a one-element JSONArray and handed straight
    * to a RoomJoinWorker as if it were a server reply, keyed by the object's "id" (optString gives
    * "" when absent). The fixed string "JoinGameRoom" is returned in place of a tag.
    */
   public String joinGameRoom(JSONObject json, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);

         RoomJoinWorker roomWorker = new RoomJoinWorker(callback, this, json.optString("id"));

         JSONArray roomArray = new JSONArray();
         roomArray.put(json);

         roomWorker.onSuccess(roomArray);

         ret = "JoinGameRoom";
      }

      catch (Exception e)
      {
         ret = handleException(e, callback);

      }
      return ret;

   }

   /**
    * Queued under REMOVE_REQUEST; region and key go to Downloader with the tag.
    */
   public String sendRemoveRequest(String uTag, String region, String key, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(901);
         String async = queueRequest(RequestType.REMOVE_REQUEST, uTag, callback);
         Downloader.sendRemoveRequest(region, key, async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendPostRequest(String uTag, String gameId, String userId, RequestCallback callback)
   {
      String ret;
      try 
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.POST_REQUEST, uTag, callback);
         Downloader.sendPostRequest(gameId,
               userId,
               localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendQueryRequest(String tag, String name, RequestCallback callback)
   {
      String ret;
      try
      {
         // Queues a QUERY_REQUEST and sends the name with its tag.
         String localTag = queueRequest(RequestType.QUERY_REQUEST, tag, callback);
         Downloader.sendQuery(name, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Main method for processing responses from HttpTasks.
    * @param result
    */
   public void onServiceResponse(HttpResult result)
   {
      // Fields of the finished task: kind is the request type, tag identifies the queued request,
      // code is the HTTP status, and a non-null exception marks a transport failure.
      int api = result.getKind();
      String res = result.getBody();
      String reqTag = result.getTag();
      int code = result.getCode();
      String codeMsg = result.getHttpMessage();
      Exception e = result.getException();

      // ---------------------
      // - PROCESS RESPONSE -
      // ---------------------

      // Find event listener for processing the result
      FederationRequest request = findRequestByTagOrType(reqTag, api);

      if (debugLogging)
         logDebug("RESPONSE " + api + " - " + reqTag + " - " + code);

      // If this is a response to Eve's Pandora request we need to know the Environment as well
      if (api == RequestType.PANDORA_URL)
      {
         // The environment is parsed for every PANDORA_URL response before the lookup result is
         // checked, so it is updated even when no request waits for that reply.
         updateEnvironmentFromUrl();
      }

      if (api == RequestType.KAIROS_ALERTS || api == -3)
      {
         GLLib.debugPrint("FederationWorker: Received message from Kairos Alert service " + api + ". Response code: " + res);
      }

      // If there were no listener found, nothing to process
      if (request == null)
      {
         // A response with no waiting request is logged and dropped; no callback runs.
         logUnhandledResponse(api, res, reqTag, code, codeMsg, e);
         return;
      }

      // Removed before the callback runs, so the expiry sweep in update() cannot also fail this
      // request.
      pendingRequests.removeElement(request);

      // Get callback to the finished request
      RequestCallback requestCallback = request.getCallback();

      // Debug logging
      if (debugLogging && requestCallback != null)
         logDebug("RESPONSE " + api + " - " + reqTag + " - " + code);

      // Set when the callback has to receive an error code instead of a result
      boolean requestError = false;
      Object responseData = null;

      // If there was an exception return an error message
      if (e != null)
      {
         requestError = true;
         try
         {
            e.printStackTrace();
            // Exception mapping by class name and message: UnknownHost, Connect, Security and
            // Socket exceptions, an IOException with a message, and the listed network messages
            // become 1002; SocketTimeoutException 1003; the null-challenge message 1004; a message
            // with "room with id", or a POST_REQUEST message ending in "is full", 1005. Anything
            // else is rethrown into the catch and becomes 1008, as does a null message reaching
            // the later message checks.
            if ("java.net.UnknownHostException".equals(e.getClass().getName())
                  || "java.net.ConnectException".equals(e.getClass().getName())
                  || "java.lang.SecurityException".equals(e.getClass().getName())
                  || "java.net.SocketException".equals(e.getClass().getName())
                  || (e.getMessage() != null
                  && ("Network not available".equals(e.getMessage())
                        || "java.io.IOException".equals(e.getClass().getName())
                        || e.getMessage().startsWith("Unknown error")
                        || e.getMessage().startsWith("Could not initialize network"))))
            {
               code = 1002;
            }

            else if ("java.net.SocketTimeoutException".equals(e.getClass().getName()))
            {
               code = 1003;
            }
            else if ("Received authentication challenge is null".equals(e.getMessage()))
            {
               code = 1004;
            }
            else if (e.getMessage().indexOf("room with id") != -1 || ((api == RequestType.POST_REQUEST) && e.getMessage().endsWith("is full")))
            {
               code = 1005;
            }

            else
            {
               throw e;
            }
         }
         catch (Exception ex2)
         {
            GLLib.debugPrint("FederationWorker: Internal Error when processing request of type " + api);
            String errorTime = "Error now: " + System.currentTimeMillis();
            ex2.printStackTrace();
            code = 1008;
         }
      }
      else
      {
         // If everything was ok and answer was received
         if (code == HttpURLConnection.HTTP_OK || code == HttpURLConnection.HTTP_ACCEPTED)
         {
            // Only 200 and 202 count as success; an empty or null body still succeeds, with null
            // data.
            try
            {
               // If a valid response was received
               if (res != null && res.length() > 0)
               {
                  GLLib.debugPrint("FederationWorker: Result string received: " + res);
                  // A successful endpoint registration also records this session's credential with
                  // the push handler when local push is enabled.
                  if (api == RequestType.REGISTER_ENDPOINT)
                  {
                     if (OnlineUtils.isLocalPushEnabled())
                     {
                        GLLib.debugPrint("FederationWorker: Device Registration Successful. Adding the current user account to the app preferences: " + buildCredentialString());
                        PushNotificationHandler.registerCredential(buildCredentialString());
                     }
                  }

                  // JSON results are parsed, anything else is passed on as received
                  Object interpretedResult = res;
                  try
                  {
                     // Text that JsonValidator treats as JSON becomes a JSONObject or JSONArray,
                     // depending on its first non-blank character. Any other text is passed on
                     // unchanged as a String.
                     if (JsonValidator.isValidJson(res))
                     {
                        if (res.trim().startsWith("{"))
                        {
                           interpretedResult = new JSONObject(res);
                        }
                        else if (res.trim().startsWith("["))
                        {
                           interpretedResult = new JSONArray(res);
                        }
                        else
                        {
                           interpretedResult = null;
                        }
                     }
                  }
                  catch (Exception parseError)
                  {
                     // A result that can't be parsed is passed on as received
                  }
                  // Examples: "[1,2]" arrives as a JSONArray and {"a":1} as a JSONObject, while
                  // text the validator rejects, or that fails to parse, stays the same String.
                  responseData = interpretedResult;
               }
            }
            catch (Exception ex2)
            {
               requestError = true;
               GLLib.debugPrint("FederationWorker: Internal Error when processing request of type " + api);
               String errorTime = "Error now: " + System.currentTimeMillis();
               ex2.printStackTrace();
               code = 1008;
            }
         }
         else
         {
            // If there's no error exception, and the http code is other than 200 (OK)
            requestError = true;
            try
            {
               // Every other status reaches the callback as it is, so a 404 arrives as error(404);
               // only an exception while logging turns it into 1008.
               GLLib.debugPrint("FederationWorker: HTTP Error Response: " + code + " => " + codeMsg);

               // A 404 on SEND_MESSAGE or SEND_USER_MESSAGE only gets an extra log line about the
               // target's endpoint registration; the callback still receives 404.
               if (code == 404
                     && (api == RequestType.SEND_MESSAGE || api == RequestType.SEND_USER_MESSAGE))
               {
                  GLLib.debugPrint("FederationWorker: Error 404 when trying to send a message to user. If you are sending a Push Notification, have you previously registered other's endpoint calling initRemotePushNotificationForCurrentDevice() on the other device ?");
               }
            }
            catch (Exception e2)
            {
               GLLib.debugPrint("FederationWorker: Internal Error when processing request of type " + api);
               String errorTime = "Error now: " + System.currentTimeMillis();
               e2.printStackTrace();
               code = 1008;
            }
         }
      }
      // In case of error, call the corresponding listener with error code
      if (requestError)
      {
         // Exactly one of error() or onSuccess() runs for each matched request.
         requestCallback.error(code);
      }
      else
      {
         requestCallback.onSuccess(responseData);
      }
   }

   public void setStoredString(Connection toStore, String propName)
   {
      Downloader.setStoredString(toStore, propName);
   }

   /**
    * Queues a CUSTOMER_CARE_REQUEST and asks Downloader for the file by dir and key; this path is
    * separate from restoreFromCustomerCare, which works through CloudOps.
    */
   public String requestCustomerCareFile(String tag, String dir, String key, RequestCallback callback)
   {

      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String async = queueRequest(RequestType.CUSTOMER_CARE_REQUEST, tag, callback);
         Downloader.requestCustomerCareFile(dir, key);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Retrieves the list of stored games in the remote cloud. The most recent one is then downloaded and restored.
    * @param callback
    *    Called with the savegame buffers (or null if there is no savegame) on success, or with an error code on failure
    */
   public void loadCloudSaves(RequestCallback callback)
   {
      // The callback is stored only after requestCloudSaves succeeds, so a refused start fails it
      // with 4001 directly and leaves no operation marked busy. The load then moves through the
      // list (id 2), the download of the newest save (id 5) and the restore of its buffers.
      boolean initSucceed = checkSaveGameReady(callback);

      if (initSucceed)
      {
         if (!CloudOps.requestCloudSaves())
         {
            GLLib.debugPrint("FederationWorker: Error when calling Savegamemanager: Error when calling GetCloudSaves(). EndLoad " + CloudOps.endLoad());
            callback.error(4001);
         }
         else
         {
            saveGameCallback = callback;
         }
      }
   }

   public void restoreFromCustomerCare(String trafficType, String key, RequestCallback callback)
   {
      boolean initSucceed = checkSaveGameReady(callback);

      if (initSucceed)
      {
         // ccSaveTag is set before the request so restoreCustomerCareSave opens the same save when
         // response id 4 arrives; a refused request gets 4001 and leaves saveGameCallback unset.
         ccSaveTag = key;
         // Ask savegamemanager to get the save game
         if (!CloudOps.restoreCustomerCareSave(trafficType, key))
         {
            GLLib.debugPrint("FederationWorker: Error when calling Savegamemanager: Error when calling RestoreCustomerCareSave()");
            callback.error(4001);
         }
         else
         {
            saveGameCallback = callback;
         }
      }
   }

   /**
    * Returns the first credential of the given type, null otherwise
    * @return
    *    A string with the appropiate credential for the type indicated
    */
   public String findCredentialForType(String credentialType)
   {
      // The type is matched with a trailing colon, so "face" does not match "facebook:1"; the
      // first match in list order wins.
      String appropiateCredential = null;
      List<String> listCredentials = getCredentials();

      if (listCredentials != null)
      {
         for (int i1 = 0; i1 < listCredentials.size(); i1++)
         {
            String credential = listCredentials.get(i1);
            if (credential.startsWith(credentialType + ":"))
            {
               appropiateCredential = credential;
               break;
            }
         }
      }
      return appropiateCredential;

   }

   /**
    * Adds a new credential for the current user, unless it is already in the list.
    * @param credential
    *           New credential String
    */
   protected void addCredential(String credential)
   {
      // contains compares with equals, so a duplicate is skipped only on an exact match.
      if (credentials.contains(credential))
      {
         GLLib.debugPrint("FederationWorker: The credentials were already in the list: " + credential);
      }
      else
      {
         GLLib.debugPrint("FederationWorker: Added new credentials: " + credential);
         credentials.add(credential);
      }

   }

   public Connection getLocalProfile(String profile)
   {
      return Downloader.getLocalProfile(profile);
   }

   public void setCredentialType(String credentialType)
   {
      this.credentialType = credentialType;
   }

   public void setDeviceId(String deviceId)
   {
      this.deviceId = deviceId;
   }

   /**
    * Push is disabled locally and online first, whatever the connection state. Offline, the
    * callback gets onSuccess(null) at once and null is returned; otherwise an UNREGISTER_ENDPOINT
    * request with a DisablePushCallback is queued, and an empty endpoint ends in error 1008.
    */
   public String unregisterPushEndpoint(String tag, String urlPart, RequestCallback callback)
   {
      String ret = null;
      try
      {
         GLLib.debugPrint("FederationWorker: PushNotification.IsEnable()" + PushNotificationHandler.isEnabled()
               + "PushNotification.IsEnableOnline()" + PushNotificationHandler.isEnabledOnline());
         PushNotificationHandler.setEnabled(false);
         PushNotificationHandler.setEnabledOnline(false);

         if (!isConnected() || !Online.isOnlineEnabled())
         {
            callback.onSuccess(null);
         }
         else
         {
            OnlineUtils.checkPermissions(701);

            String endpoint = PushNotificationHandler.getEndpoint();
            GLLib.debugPrint("FederationWorker: Unregistering endpoint for this device: " + endpoint);

            if (OnlineUtils.isEmpty(endpoint))
            {
               throw new Exception("Couldn't generate an endpoint for current device. Only Android devices are supported.");
            }
            else
            {
               DisablePushCallback socialPushHelper = new DisablePushCallback(this, callback, callback);
               String localTag = queueRequest(RequestType.UNREGISTER_ENDPOINT, tag, socialPushHelper);
               Downloader.unregisterEndpoint(urlPart, localTag);
               ret = localTag;
            }
         }
      }
      catch (Exception e)
      {
         handleException(e, callback);
      }
      return ret;
   }

   public String sendSettingRequest(String async, boolean normal, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(700);
         String localTag = queueRequest(RequestType.SETTING_REQUEST, async, callback);
         Downloader.sendSetting(normal, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * The new values replace the stored ones before connecting; if any of them is empty,
    * connectFederation still switches all three to generated anonymous credentials.
    */
   public void connectWithCredentials(String credType, String username, String password, RequestCallback callback)
   {
      setCredentialType(credType);
      setUsername(username);
      setPassword(password);

      connectDefault(callback);
   }

   public String getPassword()
   {
      return this.password;
   }

   public String getUsername()
   {
      return this.username;
   }

   /**
    * Here nickname is the request tag, and uTag is sent to Downloader together with "me".
    */
   public String sendUserRequest(String nickname, String uTag, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(804);
         String async = queueRequest(RequestType.USER_REQUEST, nickname, callback);
         Downloader.sendUserRequest(uTag, "me", async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendBoolRequest(String async, boolean password, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(700);
         String localTag = queueRequest(RequestType.BOOL_REQUEST, async, callback);
         Downloader.sendBoolRequest(password, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendPrivateUserRequest(String uTag, String nickname, RequestCallback callback)
   {
      String ret;
      try 
      {
         OnlineUtils.checkPermissions(804);
         String localTag = queueRequest(RequestType.PRIVATE_USER_REQUEST, uTag, callback);
         Downloader.sendPrivateUserRequest(nickname, "me", localTag);
         ret = localTag;
      }

      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Delegates to Downloader; the service polls, checkSaveGameReady and both push endpoint methods
    * gate on it.
    */
   public boolean isConnected()
   {
      return Downloader.isConnected();
   }

   /**
    * achievementId is the request tag; points goes to Downloader as given, with "me" as the
    * target.
    */
   public String requestAwards(String achievementId, String points, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(804);
         String async = queueRequest(RequestType.AWARDS_AFTER_EVENT, achievementId, callback);
         GLLib.trace(false, "Called getAwardsAfterEvent");
         Downloader.requestAwards(points, "me", async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendBatchRequest(String uTag, String context, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(805);
         String localTag = queueRequest(RequestType.BATCH_REQUEST, uTag, callback);
         Downloader.sendBatchRequest(context, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String connectFederation(String tag, RequestCallback callback)
   {
      String ret = null;

      String initLog = "FedID: " + Downloader.getFederationId();
      // If any of credential type, username or password is empty, all three are replaced by an
      // anonymous set from Downloader; failing to create it reports 1006 and returns null before
      // anything is queued.
      if (OnlineUtils.isEmpty(credentialType) || OnlineUtils.isEmpty(username) || OnlineUtils.isEmpty(password))
      {
         try
         {
            GLLib.debugPrint("FederationWorker: Connecting with Federation: All or part of the credential data was empty, creating anonymous credentials");
            credentialType = "anonymous";
            username = Downloader.createAnonymousUsername();
            password = Downloader.createAnonymousPassword(username);
         }
         catch (Exception e)
         {
            GLLib.debugPrint("FederationWorker: Problem when creating Anonymous credentials");
            e.printStackTrace();
            callback.error(1006);
            return ret;
         }
      }

      // With federation or online disabled nothing is queued: the save game manager is still
      // initialized with the credential string and the callback gets 1001.
      if (Downloader.isFederationEnabled() && Online.isOnlineEnabled())
      {

         try
         {

            OnlineUtils.checkPermissions(100);

            StringBuffer loginLogBuffer = new StringBuffer();
            loginLogBuffer.append("Connecting with Federation with the following data: ");
            loginLogBuffer.append("CredentialType: ").append(credentialType).append(", ");
            loginLogBuffer.append("Username: ").append(username).append(", ");
            // The password is masked in this log line.
            loginLogBuffer.append("Pass: ").append("****").append(", ");
            loginLogBuffer.append("DeviceId: ").append(deviceId).append(", ");
            loginLogBuffer.append("ClientId: ").append(Downloader.getClientId());

            GLLib.debugPrint("FederationWorker: " + loginLogBuffer.toString());

            try
            {
               // Resetting first clears any previous session; an exception here is only logged and
               // the connection attempt continues.
               Downloader.reset(); // Reset the Federation session before starting
            }
            catch (Exception e)
            {
               GLLib.debugPrint("Caught an exception while Federation_Reset. Hopefully everything under control");
            }
            // Set up the necessary fields to prepare for the Federation startup
            Downloader.setUsername(username);
            Downloader.setPassword(password);

            Downloader.setCredentialType(credentialType);
            Downloader.setDeviceId(deviceId, false);
            DataCenterCallback helper = new DataCenterCallback(this, callback, callback);
            // The CONNECT request is queued before Downloader.connect() so its reply, handled
            // through the DataCenterCallback wrapper, finds a waiting request.
            String localTag = queueRequest(RequestType.CONNECT, tag, helper);
            Downloader.connect();
         
            String afterInit = "FedID4:" + Downloader.getFederationId();

            GLLib.debugPrint("FederationWorker: Initing SaveGameManager with " + buildCredentialString());
            // Save game setup follows the connect call and is keyed by the credential string, so
            // CloudOps operations belong to this account from the next poll on.
            initSaveGameManager(buildCredentialString());

            ret = localTag;

         }

         catch (Exception e)
         {
            ret = handleException(e, callback);
         }
      }

      else
      {
         GLLib.debugPrint("FederationWorker: ERROR connecting with Federation: Online not enabled for the app. Initing SaveGameManager with " + buildCredentialString());
         initSaveGameManager(buildCredentialString());
         callback.error(1001);
      }
      return ret;
   }

   /**
    * Queued under ALIAS_REQUEST; createRoom uses it with a null alias and a room worker as the
    * callback.
    */
   public String sendAliasRequest(String tag, String alias, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String async = queueRequest(RequestType.ALIAS_REQUEST, tag, callback);
         Downloader.sendAliasRequest(alias, async);
         ret = async;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendRecordRequest(String uTag, String metric, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.RECORD_REQUEST, uTag, callback);
         Downloader.sendRecordRequest(metric, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Not queued in pendingRequests, so this search never expires and is not failed by
    * failAllRequests; the DataCenterRefreshListener reports to helper.
    */
   public void sendRemoteSearch(String metric, RequestCallback helper)
   {
      ServerRegistry.fetchServers(metric, null, new DataCenterRefreshListener(this, helper));
   }

   public String requestOwnProfile(String nickname, RequestCallback callback)
   {
      return sendTrackedRequest(nickname, "me", callback);
   }

   public String sendRemoveItem(String uTag, String nickname, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.REMOVE_ITEM, uTag, callback);
         Downloader.sendRemoveItem(nickname, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendReportRequest(String query, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(100);
         String localTag = queueRequest(RequestType.REPORT_REQUEST, query, callback);
         Downloader.sendReportRequest(localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String sendDirectRequest(String uTag, String value, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.DIRECT_REQUEST, uTag, callback);
         Downloader.sendDirectRequest(value, localTag);
         ret = localTag;
      }
      
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * ProfileManager starts the profile load for "me", and the queued "STD_PROFILE_0" request is
    * answered by pollStandardProfileResponses. A false start gives 3001 and null.
    */
   public String initStandardProfile(String uTag, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(500);
         if (!ProfileManager.getInstance().initProfile("me", uTag))
         {
            GLLib.debugPrint("FederationWorker: initStandardProfile fails due to false Initialize");
            callback.error(3001);
            ret = null;
         }
         else
         {
            String localTag = queueInternalRequest(buildStandardProfileTag(0), callback);
            GLLib.debugPrint("FederationWorker: I just enqueued " + localTag);
            ret = localTag;
         }
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * The local profile for key is sent through updateStandardProfileData with a generated tag, and
    * the ControllerConnectWorker, holding key, value and the connection, receives the reply in the
    * caller's place.
    */
   public String updateLocalProfile(String key, String value, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);

         Connection connection = getLocalProfile(key);
         ControllerConnectWorker controller = new ControllerConnectWorker(callback, key, value, connection, this);

         ret = updateStandardProfileData(null, connection, controller);
      }

      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;

   }

   /**
    * Queued as KAIROS_ALERTS, which isRequestExpired never expires, so the request stays pending
    * until a reply, cancelRequestForCallback or failAllRequests removes it. The check against
    * GameSettings.availableConnections only logs.
    */
   public String startKairosAlerts(String uTag, String fmt, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(301);
         GLLib.debugPrint("FederationWorker: I will request kairos alerts. Warning: this can totally stop all the requests.");

         if (GameSettings.availableConnections < 2)
         {
            GLLib.debugPrint("FederationWorker: I have less than 2 available connections. Probably nothing more than Kairos will be online");
         }
         String kairosTag = queueRequest(RequestType.KAIROS_ALERTS, uTag, callback);
         GLLib.debugPrint("FederationWorker: Created new KairosAlert request tag: " + kairosTag);
         Downloader.startKairosAlerts(fmt, kairosTag);
         ret = kairosTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String requestDefaultAlert(String name, RequestCallback callback)
   {
      return postAchievement(name, SocialConstants.DEFAULT_CLIMB_ID, 0, 0, null, 0, false, callback);
   }

   /**
    * Logs in with this session's credential string and stored password under a LOGIN request.
    */
   public String requestLogin(String name, RequestCallback helper)
   {
      String ret;
      try 
      {
         OnlineUtils.checkPermissions(801);
         String postTag = queueRequest(RequestType.LOGIN, name, helper);
         Downloader.login(SocialConstants.LOGIN_TYPE,
               buildCredentialString(),
               getPassword(),
               postTag);
         ret = postTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, helper);
      }
      return ret;
   }

   public String requestDeleteOwn(String name, RequestCallback callback)
   {
      return sendBatchRequest(name, "me", callback);
   }

   /**
    * Uses the static content host (type 1); with force set, beta and gold URLs include the
    * platform.
    */
   public String buildGameUrl(String relPath, boolean force)
   {
      return buildBaseUrl(relPath, 1, force);
   }

   public void setPassword(String password)
   {
      this.password = password;
   }

   public void setUsername(String username)
   {
      this.username = username;
   }

   public String requestStatusUpdate(String name, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.STATUS_UPDATE, name, callback);
         Downloader.requestStatusUpdate((String[]) null, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * A null tag lets queueRequest generate one.
    */
   public void connectDefault(RequestCallback callback)
   {
      connectFederation(null, callback);
   }

   public String requestSessionReset(String name, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.SESSION_RESET, name, callback);
         Downloader.resetSession();
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public void fetchServerList(RequestCallback callback)
   {
      sendRemoteSearch(OnlineUtils.getServerListUrl(), callback);
   }

   /**
    * Polls all the services and expires the requests that waited too long, called with the regular timer.
    */
   public void update()
   {
      // Service polls run before the expiry sweep, so a reply polled in this call is delivered
      // even if its request would expire in the same call. The three service polls are each gated
      // by a GameSettings flag, while the HTTP sweep always runs.
      if (GameSettings.useHestia)
      {
         pollHestiaResponses();
      }
      if (GameSettings.useStandardProfile)
      {
         pollStandardProfileResponses();
      }
      if (GameSettings.useSaveGameLib)
      {
         pollSaveGame();
      }
      pollHttpResponses();

      // Expired requests have already received error(1) inside isRequestExpired; here they are
      // removed and their tag cancelled in Downloader.
      for (int i1 = 0; i1 < pendingRequests.size(); i1++)
      {
         FederationRequest request = (FederationRequest) pendingRequests.elementAt(i1);
         if (isRequestExpired(request))
         {
            pendingRequests.removeElementAt(i1);
            Downloader.cancelRequest(request.getTag());
         }
      }
   }

   /**
    * Sends a DIRECT_REQUEST with the value "id=<token>", so token R7 gives "id=R7", and lets a
    * RoomJoinWorker handle the reply for the caller.
    */
   public String requestRoomById(String token, RequestCallback helper)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         RoomJoinWorker roomWorker = new RoomJoinWorker(helper, this, token);
         ret = sendDirectRequest(null, "id=" + token, roomWorker);
      }
      catch (Exception e)
      {
         ret = handleException(e, helper);
      }
      return ret;
   }

   /**
    * Requests the own profile through sendTrackedRequest with a generated tag; the
    * CredentialsCallback wraps the caller's callback.
    */
   public void requestFriendList(RequestCallback helper)
   {
      requestOwnProfile(null, new CredentialsCallback(this, helper, helper));
   }

   /**
    * refreshProfileAsync starts the operation, and "STD_PROFILE_1" waits for
    * pollStandardProfileResponses. A false start gives 3001 and null.
    */
   public String requestStandardProfileSave(RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(500);
         if (!ProfileManager.getInstance().refreshProfileAsync())
         {
            callback.error(3001); //Returns false if something went wrong
            ret = null;
         }
         else
         {
            String localTag = queueInternalRequest(buildStandardProfileTag(1), callback);
            ret = localTag;
         }
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Queues a request of type -3 so the stop reply has a waiting callback, then stops the stream;
    * onServiceResponse logs responses of type -3 as Kairos messages.
    */
   public void stopKairos(String uTag, RequestCallback callback)
   {
      try
      {
         queueRequest(-3, uTag, callback);
         Downloader.stopKairos();
      }
      catch (Exception e)
      {
         handleException(e, callback);
      }
   }

   /**
    * Cancel any outstanding request for the provided callback
    * Returns true if the request was found and cancelled, false otherwise
    */
   public boolean cancelRequestForCallback(RequestCallback callback)
   {
      // Callbacks are compared by identity, and only the first pending request holding that
      // callback is cancelled: it gets error(1010), its tag is cancelled in Downloader, and it is
      // removed.
      boolean ret = false;

      for (int i1 = 0; i1 < pendingRequests.size(); i1++)
      {
         FederationRequest request = (FederationRequest) pendingRequests.get(i1);

         if (request.getCallback() == callback)
         {
            GLLib.debugPrint("FederationWorker: Request found and cancelled: " + request);

            request.getCallback().error(1010);

            Downloader.cancelRequest(request.getTag());
            pendingRequests.remove(i1);

            ret = true;
            break;
         }
      }
      return ret;
   }

   /**
    * Logs in to a room's lobby: later lobby requests go to lobbyUrl, starting with its nonce.
    */
   public String connectFederation(String tag, String lobbyUrl, RequestCallback callback)
   {
      // Shares the CONNECT type with the federation login, so findRequestByTagOrType falls back to
      // the oldest CONNECT request when a reply's tag is unknown.
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.CONNECT, tag, callback);
         Downloader.connectLobby(lobbyUrl, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Launches the room (when needed) and answers with the "host:port" of its controller.
    */
   public String getControllerUrl(String tag, String roomId, RequestCallback callback)
   {
      // Queued under ROOM; Downloader receives the room id and the tag.
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.ROOM, tag, callback);
         Downloader.requestController(roomId, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   public String leaveRoom(String tag, String roomId, String userId, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.LEAVE_ROOM, tag, callback);
         Downloader.leaveRoom(roomId, userId, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Ends the lobby session opened by connectFederation(tag, lobbyUrl, callback).
    */
   public String closeSession(String tag, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(200);
         String localTag = queueRequest(RequestType.CLOSE_SESSION, tag, callback);
         Downloader.closeLobby(localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Logs in with another credential and its password (for example a linked Facebook account).
    */
   public String loginWith(String tag, String credential, String password, String loginType, RequestCallback callback)
   {
      String ret;
      try
      {
         // Unlike requestLogin, the credential, password and login type all come from the
         // arguments.
         OnlineUtils.checkPermissions(100);
         String localTag = queueRequest(RequestType.LOGIN, tag, callback);
         Downloader.login(loginType, credential, password, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Deletes the messages with the given ids from the inbox box.
    */
   public String delete(String tag, String box, String[] ids, RequestCallback callback)
   {
      String ret;
      try
      {
         OnlineUtils.checkPermissions(700);
         String localTag = queueRequest(RequestType.DELETE_MESSAGE, tag, callback);
         Downloader.deleteMessages(box, ids, localTag);
         ret = localTag;
      }
      catch (Exception e)
      {
         ret = handleException(e, callback);
      }
      return ret;
   }

   /**
    * Queues a request of requestType under tag and sends it to a service path (method 0 GET, 1 POST,
    * 2 DELETE); the reply reaches callback through onServiceResponse().
    */
   private String sendServiceRequest(int requestType, int reportingCode, String tag, RequestCallback callback, int method, String path, String... params)
   {
      // params alternate names and values, such as "score", "12.5". localTag starts as null so the
      // catch removes a queued entry only when queueing got that far.
      String ret;
      String localTag = null;
      try
      {
         OnlineUtils.checkPermissions(reportingCode);
         localTag = queueRequest(requestType, tag, callback);
         Downloader.call(requestType, method, path, localTag, params);
         ret = localTag;
      }
      catch (Exception e)
      {
         // If Downloader.call throws after queueing, the entry is removed so it does not later
         // expire and give the callback error(1) after it already had 1008.
         if (localTag != null)
         {
            removeQueuedRequest(localTag);
         }
         ret = handleException(e, callback);
      }
      return ret;
   }

   private void removeQueuedRequest(String tag)
   {
      // Searches from the newest entry back and removes at most one, the most recently queued
      // request with that tag.
      for (int i1 = pendingRequests.size() - 1; i1 >= 0; i1--)
      {
         if (((FederationRequest) pendingRequests.elementAt(i1)).getTag().equals(tag))
         {
            pendingRequests.removeElementAt(i1);
            break;
         }
      }
   }

   /** The player's Osiris friends (connections): a JSONArray of {name, credential, online, credentials}. */
   public String requestConnections(RequestCallback callback)
   {
      // GET with reporting code 801 and a generated tag.
      return sendServiceRequest(RequestType.CONNECTIONS, 801, null, callback, 0, "osiris/connections/me");
   }

   /** The events of the game (JSONArray). */
   public String requestEvents(String tag, RequestCallback callback)
   {
      return sendServiceRequest(RequestType.EVENTS, 804, tag, callback, 0, "osiris/events");
   }

   public String requestEvent(String tag, String eventId, RequestCallback callback)
   {
      // The event id is appended to the path as given.
      return sendServiceRequest(RequestType.EVENT, 804, tag, callback, 0, "osiris/events/" + eventId);
   }

   /** Joins an event; 409 when already in it. */
   public String participate(String tag, String eventId, String params, RequestCallback callback)
   {
      // POST with the single parameter pair "params".
      return sendServiceRequest(RequestType.PARTICIPATE, 804, tag, callback, 1, "osiris/events/" + eventId + "/participants", "params", params);
   }

   public String unparticipate(String tag, String eventId, RequestCallback callback)
   {
      // DELETE on the event's participants path.
      return sendServiceRequest(RequestType.UNPARTICIPATE, 804, tag, callback, 2, "osiris/events/" + eventId + "/participants");
   }

   public String postScore(String tag, String leaderboard, float score, String[] params, RequestCallback callback)
   {
      // The score is sent as String.valueOf(float), so 12.5f becomes "12.5" and 100f becomes
      // "100.0"; params are joined with OnlineUtils.joinStrings.
      return sendServiceRequest(RequestType.POST_SCORE, 400, tag, callback, 1, "olympus/leaderboards/" + leaderboard,
            "score", String.valueOf(score), "params", OnlineUtils.joinStrings(params));
   }

   /** This player's entry of a leaderboard: {"data":[{credential, rank, score}]}. */
   public String requestScore(String tag, String leaderboard, RequestCallback callback)
   {
      return sendServiceRequest(RequestType.SCORE, 400, tag, callback, 0, "olympus/leaderboards/" + leaderboard + "/me");
   }

   /** The entries of a leaderboard ({"data":[...]}), of friends only, or around this player's rank. */
   public String requestLeaderboard(String tag, String leaderboard, boolean friendsOnly, int around, RequestCallback callback)
   {
      // Options that are off are passed as null values: friendsOnly false gives a null "friends"
      // value and around 0 or less a null "around", while around 25 is sent as "25".
      return sendServiceRequest(RequestType.LEADERBOARD, 400, tag, callback, 0, "olympus/leaderboards/" + leaderboard,
            "friends", friendsOnly ? "true" : null, "around", around > 0 ? String.valueOf(around) : null);
   }

   /** The game's online settings (Iris config, a JSONObject). */
   public String refreshConfig(String tag, RequestCallback callback, int type)
   {
      // type is sent as decimal text; unlike checkAndRequestHestia, this read goes through
      // Downloader and onServiceResponse rather than ConfigManager polling.
      return sendServiceRequest(RequestType.IRIS_CONFIG, 300, tag, callback, 0, "iris/config", "type", String.valueOf(type));
   }

   /** The gifts in this player's inbox (JSONArray); with remove set they are taken out of it. */
   public String getGiftMessages(String tag, boolean remove, RequestCallback callback)
   {
      // Gift and inbox reads share the GET_MESSAGES type, so a reply whose tag is unknown is
      // matched to the oldest pending request of either kind.
      return sendServiceRequest(RequestType.GET_MESSAGES, 700, tag, callback, 0, "hermes/messages/gifts", "remove", remove ? "true" : null);
   }

   /** The other messages of this player's inbox (JSONArray); with remove set they are taken out of it. */
   public String getInboxMessages(String tag, boolean remove, RequestCallback callback)
   {
      return sendServiceRequest(RequestType.GET_MESSAGES, 700, tag, callback, 0, "hermes/messages/inbox", "remove", remove ? "true" : null);
   }

}
