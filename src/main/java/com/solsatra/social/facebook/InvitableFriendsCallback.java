/*
 * Wraps a caller's RequestCallback together with its FacebookWorker;
 * FacebookWorker.loadInvitableFriendsPage registers it as the basic-data callback for friends type
 * 2.
 */
package com.solsatra.social.facebook;

import com.solsatra.online.DelegatingCallback;
import com.solsatra.online.RequestCallback;

class InvitableFriendsCallback extends DelegatingCallback
{
    final FacebookWorker worker;
    
    InvitableFriendsCallback(final FacebookWorker worker, final RequestCallback delegate) {
        super(delegate);
        this.worker = worker;
    }
    
    @Override
    public void onSuccess(final Object obj) {
    }
}
