package com.solsatra.app.facebook;

/**
 * Runnable for sending an app request to non-users.
 */
final class MessageTask implements Runnable {
    final String titleText;
    final String bodyText;

    MessageTask(String titleText, String bodyText) {
        this.titleText = titleText;
        this.bodyText = bodyText;
    }

    @Override
    public void run() {
        // Mode is read at run time; titleText and bodyText are forwarded unchanged.
        if (FacebookFacade.mode == 1) {
            FacebookHelper.sendAppNonUsersRequest(this.titleText, this.bodyText);
        }
    }
}
