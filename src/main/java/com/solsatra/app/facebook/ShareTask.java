package com.solsatra.app.facebook;

/**
 * Runnable for posting Facebook stories.
 */
final class ShareTask implements Runnable {
    final String gameId;
    final String title;
    final String message;
    final String link;
    final String caption;
    final String description;
    final String picture;
    final String actionName;
    final String actionLink;

    ShareTask(String gameId, String title, String message, String link, String caption, String description, String picture, String actionName, String actionLink) {
        this.gameId = gameId;
        this.title = title;
        this.message = message;
        this.link = link;
        this.caption = caption;
        this.description = description;
        this.picture = picture;
        this.actionName = actionName;
        this.actionLink = actionLink;
    }

    /**
     * Queued on the UI thread by postStory. mode is read again here, so a change after queuing
     * turns the share into a no-op.
     */
    @Override
    public void run() {
        if (FacebookFacade.mode == 1) {
            FacebookHelper.shareLink(this.gameId, this.title, this.message, this.link, this.caption, this.description, this.picture, this.actionName, this.actionLink);
        }
    }
}
