package com.solsatra.android.GAND.messages;

/**
 * Ends a customer-care restore once its save has been loaded: the message is read, no longer
 * pending, its secured copy is deleted on the server and it leaves the inbox.
 */
final class Platform
{
    static void finishRestore(GlCloudMessage message)
    {
        message.markRead();
        message.pending = false;
        message.deleteSecured();
        MessengerManager.removeMessage(message);
    }
}
