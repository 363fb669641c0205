/*
 * Drives the Facebook login. The constructor shows a loading dialog and records whether the user
 * asked for it, and checkFacebookLogin compares the Facebook credential stored on the federation
 * account with the one just logged in. A match connects on the UI thread through
 * FacebookLoginTask; a mismatch goes through requestLogin with a MergeAccountCallback; a missing
 * credential tries a soft login with FacebookLinkCallback. The static requestedManually and
 * startTime are shared with companion classes: LoginDismissCallback reads the flag, and
 * InvitableFriendsCallback measures elapsed time from startTime. As a RequestCallback, onSuccess
 * stores the friend list and schedules a FriendsRefreshTask, while error either returns to a state
 * or shows a dialog.
 */
package com.solsatra.android.GAND.online2;

import com.solsatra.android.GAND.states2.FacebookManager;
import com.solsatra.android.GAND.states2.GameStateManager;
import com.solsatra.android.GAND.online.OnlineManager;
import com.solsatra.android.GAND.online.SoundManager;
import com.solsatra.android.GAND.online.Strings;
import com.solsatra.android.GAND.analytics.AnalyticsTracker;
import com.solsatra.android.GAND.ui.upgrade.listener.FacebookImportAction;
import com.solsatra.android.GAND.tween.MiscUtils;
import com.solsatra.android.wrapper.DeviceInfo;
import com.solsatra.gllib.GLLib;
import com.solsatra.gllib.social.FriendProfile;
import com.solsatra.online.RequestCallback;

/**
 * Callback of the Facebook login; checks the linked accounts and loads the
 * Facebook friends.
 */
public class FacebookLoginHandler implements RequestCallback
{
    /**
     * Static, so every constructor call overwrites it and the value always reflects the most
     * recent handler. It is read by checkFacebookLogin, by error, and by LoginDismissCallback.
     */
    static boolean requestedManually;

    /**
     * Shows a loading dialog as soon as the handler is created, before any request result arrives.
     */
    public FacebookLoginHandler( boolean manual )
    {
        FacebookManager.showLoadingDialog( 4178 );
        requestedManually = manual;
    }

    /**
     * Runs when the linked credential differs from the logged-in one. It goes through requestLogin
     * with a MergeAccountCallback that holds both the old and the new credentials.
     */
    private static void showAccountConflict( String cloudSavecr,
        String oldCredential, String oldUsername, String oldPassword,
        String newCredential, String fpwd, boolean isFb )
    {
        FacebookManager.showLoadingDialog( 4258 );

        MiscUtils
            .logMessage( "MidnightPool => CONFLICT: The current FB credentials="
                + cloudSavecr
                + " are different from those found after logging in FB="
                + OnlineManager.facebookWorker.getPrefixedUserId()
                + ". Ask the user if wants to switch to that other account" );

        Strings.format( 4312, OnlineManager.formatName( OnlineManager.facebookWorker
            .getUserName() ), '#' );

        // From checkFacebookLogin, oldCredential is the federation credential and newCredential is
        // the prefixed Facebook one. cloudSavecr only appears in the log. MergeAccountCallback
        // receives both credential sets so it can act on either account.
        requestLogin( newCredential, isFb, new MergeAccountCallback( oldCredential,
            oldUsername, oldPassword, newCredential, fpwd ) );
    }

    /**
     * Connects the Facebook user id and token to the federation account. The result reaches an
     * RelinkAccountCallback through FacebookImportAction.
     */
    static void connectFacebook( 
        String credential, String username, String password, String fcr,
        String fpwd, boolean isFb )
    {
        // Only credential and password reach the RelinkAccountCallback. The Facebook user id is
        // read from facebookWorker rather than from the parameters.
        RequestCallback callback = new RelinkAccountCallback( credential, password );
        FacebookManager.showLoadingDialog( 4261 );
        // isFb is forwarded to FacebookImportAction; when called from connectFacebookOrFallback,
        // it is the static requestedManually flag.
        OnlineManager.federationWorker.connectWithCredentials( "facebook",
            OnlineManager.facebookWorker.getUserId(), fpwd,
            new FacebookImportAction( callback, isFb ) );
    }

    /**
     * With accountConflict set it connects directly. Otherwise it tries a login with the Facebook
     * credential and leaves the outcome to FacebookLinkCallback.
     */
    static void connectFacebookOrFallback( String cr,
        String username, String password, String fcr, String fpwd,
        boolean ownAccount, boolean accountConflict )
    {
        RequestCallback callback;
        // checkFacebookLogin always passes accountConflict as false, so calls from there always
        // take the soft-login branch.
        if ( accountConflict )
        { // connect directly
            FacebookManager.showLoadingDialog( 4260 );
            connectFacebook( cr, username, password, fcr, fpwd,
                requestedManually );

        }
        else
        {
            // Or attempt "soft login"
            callback = new FacebookLinkCallback( ownAccount, fcr,
                accountConflict, cr, username, password, fpwd );

            // The soft login uses the prefixed Facebook credential and token. FacebookLinkCallback
            // receives both credential sets plus the two flags to decide what follows.
            OnlineManager.federationWorker.loginWith( "", fcr, fpwd, "error",
                callback );
        }
    }

    /**
     * Marks the given Facebook credential as consulted, then passes the
     * result on to the callback.
     */
    static void requestLogin( String fcr, boolean isFb, RequestCallback callback )
    {
        // ConflictDataCallback wraps the caller's callback together with isFb, so the result of
        // markConsulted reaches the caller through it.
        OnlineManager.getInstance().markConsulted( fcr,
            new ConflictDataCallback( callback, isFb ) );
    }

    /**
     * Posts a FacebookLoginTask to the activity's UI thread, so the connect call runs there
     * instead of on the caller's thread. Its result reaches a fresh FacebookFriendsCallback.
     */
    protected static void connectOnUiThread( String fpwd,
        boolean requestedManually2 )
    {
        RequestCallback callback = new FacebookFriendsCallback();

        Runnable task = new FacebookLoginTask( fpwd, callback,
            requestedManually2 );
        DeviceInfo.getActivity().runOnUiThread( task );
    }

    /**
     * Compares the Facebook account linked to the current account with the
     * logged-in one, then connects, asks the user or falls back to a login.
     */
    public static void checkFacebookLogin()
    {
        // Recorded here so that InvitableFriendsCallback can log the time from this login check to
        // the invitable friends load.
        startTime = GLLib.getCurrentTime();
        String cr = OnlineManager.federationWorker.buildCredentialString(); // original
                                                                    // credential
        String username = OnlineManager.federationWorker.getUsername();
        String password = OnlineManager.federationWorker.getPassword();
        String fcr = OnlineManager.facebookWorker.getPrefixedUserId();
        String fpwd = OnlineManager.facebookWorker.getPassword();
        MiscUtils.logTagged( "Facebook", "Logged in Facebook: credential = "
            + fcr );
        FacebookManager.showLoadingDialog( 4257 );

        boolean ownAccount, accountConflict;

        MiscUtils.logMessage( "Checking my sets of credentials" );
        String cloudSavecr = OnlineManager.federationWorker.getFacebookCredential();
        MiscUtils.logMessage( "My account was connected to the facebook account: "
            + cloudSavecr );
        // There are three outcomes. A stored credential equal to the logged-in one connects on the
        // UI thread; a different one takes the conflict path; null leads to a soft login.
        if ( cloudSavecr != null )
        {
            // Compares against a fresh getPrefixedUserId call, which is the same source as fcr
            // above.
            if ( !cloudSavecr.equals( OnlineManager.facebookWorker
                .getPrefixedUserId() ) )
            {
                MiscUtils.logMessage( "Should show the \"Is this you?\" popup" );
                showAccountConflict( cloudSavecr, cr, username, password, fcr,
                    fpwd, true );
            }
            else
            {
                MiscUtils
                    .logMessage( "Should simply connect to the other account" );
                // If popups are not allowed and the manager is not in its login state, the pending
                // connect is cancelled first. The connection below still runs either way.
                if ( !FacebookManager.popupAllowed
                    && !FacebookManager.isLoginState() )
                {
                    FacebookManager.cancelConnect();
                }
                // Cleared before connecting so that FacebookFriendsCallback finishes directly
                // rather than showing the name confirmation box.
                FacebookManager.loginPending = false;
                connectOnUiThread( fpwd, requestedManually );
            }
        }
        else
        {
            MiscUtils
                .logMessage( "Problematic situation... Fight!!" );
            // ownAccount true with accountConflict false sends connectFacebookOrFallback into its
            // soft-login branch.
            ownAccount = true;
            accountConflict = false;
            FacebookManager.showLoadingDialog( 4263 );
            connectFacebookOrFallback( cr, username, password, fcr, fpwd,
                ownAccount, accountConflict );
        }

    }

    @ Override
    public void error( int code )
    {
        final int friend = code;

        String trackingMessage = "HHHHHHHHHHHHHHHHHHHHHHHHHHHHHH TRACKING Callback_FacebookCompleted error: "
            + code
            + ", s_requestedManually: " + requestedManually;
        
        AnalyticsTracker.trackConnectToFacebookFailed( requestedManually, code );
        
        MiscUtils.logTagged( "ONLINE: ", "Facebook Load Completed error " + code); 
        FacebookManager.closePendingDialog();
        // Codes 2005 and 2002 skip the error dialog. The flow returns to the Facebook state if its
        // popup was shown, and otherwise to the previous state.
        if ( friend == 2005 || friend == 2002 )
        {
            if ( FacebookManager.popupShown )
            {
                GameStateManager.getInstance().requestSwitch(
                    FacebookManager.getInstance() );
            }
            else
            {
                FacebookManager.resumePreviousState();
            }
        }
        else
        {
            // For any other code, a sound is played and a two-action dialog opens.
            // LoginDismissCallback reloads friends with the stored flag, and LoginFailureCallback
            // resumes the previous state.
            SoundManager.playSoundId( 113 );
            // negative feedback message dialog
            FacebookManager.showDialogWithCallbacks( 4,
                Strings.getString( 4105 ),
                Strings.getString( 4102 ),
                new LoginDismissCallback( this ),
                new LoginFailureCallback( this ) );
        }
    }

    @ Override
    public void onSuccess( Object response )
    {

        OnlineManager.setMultiplayerOpen( false );
        FriendProfile[] playingFriends = null;
        playingFriends = OnlineManager.facebookWorker.getFriendList();
        // A null list becomes an empty array, so the length log, setFacebookFriends and the loop
        // below never receive null.
        if ( playingFriends == null )
        {
            playingFriends = new FriendProfile[0];
        }
        MiscUtils.logTagged( "Facebook", "Number of friends loaded: "
            + playingFriends.length );
        OnlineManager.setFacebookFriends( playingFriends );
        OnlineManager.getInstance().loadFacebookFriendsList();
        for ( FriendProfile friend : playingFriends )
        {
            MiscUtils.logTagged( "Callback_FacebookCompleted",
                "Playing friend: " + " " + friend.getName() + " with ID "
                    + friend.getId() );
        }

        MiscUtils.logTagged( "Callback_FacebookCompleted",
            "FB PLAYING FRIENDS UPDATED TO: " + playingFriends );
        // Schedules a FriendsRefreshTask with delay 0 and period 1000; each run requests invitable
        // friends through an InvitableFriendsCallback.
        MiscUtils.getTaskQueue().schedule(
            new FriendsRefreshTask( this, 0, 1000 ) );
        OnlineManager.resetFriendTime();
    }

    /**
     * Time at which checkFacebookLogin started
     */
    static long startTime = 0;
}
