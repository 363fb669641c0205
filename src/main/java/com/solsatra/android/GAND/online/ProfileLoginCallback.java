/*
 * First step of joining a room. On success it stores the returned RoomConnection on the manager's
 * ended event, builds a RoomCreatedMessage with the room id, user id and token, addresses it to
 * the contact credential, and sends it with a ProfileSessionCallback for the next step. On error
 * it hides the loading dialog, shows a message and passes the code to the caller's callback.
 */
package com.solsatra.android.GAND.online;

import com.solsatra.android.GAND.messages.RoomCreatedMessage;
import com.solsatra.android.GAND.ui.LayerManager;
import com.solsatra.android.GAND.ui.screens.ChoiceDialog;
import com.solsatra.online.RequestCallback;
import com.solsatra.online.federation.room.RoomConnection;

class ProfileLoginCallback implements RequestCallback
{

    @Override
    public void error(int i) {
        LayerManager.setLayerInactive(loadingIndicator);

        LayerManager.addMessageDefault(3, Strings.getString(4120), Strings.getString(4122));

        callback.error(i);
    }

    @Override
    public void onSuccess(Object obj) {
        // The success object must be a RoomConnection, or this cast throws.
        RoomConnection session = (RoomConnection)obj;
        owner.endedEvent.connection = session;
        RoomCreatedMessage message = new RoomCreatedMessage(session.getRoomId(), userId, token);
        message.setReceiver2(credential);
        message.fillSender();

        message.send(new ProfileSessionCallback(this, session));
        
    }
	final OnlineManager owner;
	
	
	ProfileLoginCallback(OnlineManager manager, String user, String theToken, String contact, ChoiceDialog ck_list, RequestCallback requestCallback) {
		this.owner = manager;
		this.userId = user;
		this.token = theToken;
		this.credential = contact;
		this.loadingIndicator = ck_list;
		this.callback = requestCallback;
	}
	
	
	final String userId;
	final String token;
	final String credential;
	final ChoiceDialog loadingIndicator;
	
	final RequestCallback callback;
}
