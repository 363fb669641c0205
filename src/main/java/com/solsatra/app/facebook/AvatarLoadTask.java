package com.solsatra.app.facebook;

import java.io.InputStream;
import java.net.URL;

import javax.microedition.lcdui.Image;

final class AvatarLoadTask implements Runnable {
    final String imageKey;

    AvatarLoadTask(String imageKey) {
        this.imageKey = imageKey;
    }

    @Override
    public void run() {
        boolean needsDownload;
        InputStream cached;
        FacebookHelper.preloadPendingPhotos();
        // The key is added only while fewer than two ids are queued.
        if (FacebookHelper.queuedIds.size() < 2) {
            FacebookHelper.queuedIds.add(this.imageKey);
        }
        synchronized (FacebookHelper.lock) {
            // A cache entry counts only with a positive length. Unreadable cached data resets the
            // entry to 0, 0.
            if (FacebookHelper.photoOffsets.containsKey(this.imageKey) && FacebookHelper.photoLengths.get(this.imageKey).intValue() > 0) {
                needsDownload = false;
                cached = FacebookHelper.openCachedPhoto(this.imageKey);
                if (cached == null) {
                    needsDownload = true;
                } else {
                    try {
                        Image img = Image.createScaled(cached, FacebookHelper.photoWidth, FacebookHelper.photoHeight);
                        cached.close();
                        needsDownload = img == null;
                        img.recycle();
                    } catch (Exception e) {
                        needsDownload = true;
                        try {
                            cached.close();
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (needsDownload) {
                    FacebookHelper.putCacheEntry(this.imageKey, 0, 0);
                }
            }
        }
        // A download is queued whenever a URL is known, even when the cached entry was readable.
        URL photoUrl = FacebookHelper.getPhotoUrl(this.imageKey);
        if (photoUrl != null) {
            FacebookHelper.queuePhotoDownload(this.imageKey, photoUrl);
        }
    }
}
