package com.solsatra.app.facebook;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Download worker started by queuePhotoDownload: takes the ids marked for download whose photo is
 * not stored yet, appends each photo to the shared cache file and records its offset and length.
 * A failed download goes to the failed lists.
 */
final class PhotoDownloadRunnable implements Runnable {
    @Override
    public void run() {
        while (true) {
            String id;
            URL url;
            synchronized (FacebookHelper.lock) {
                int index = FacebookHelper.downloadCounter++;
                if (index >= FacebookHelper.loadedIds.size() || index >= FacebookHelper.loadedUrls.size()) {
                    --FacebookHelper.activeDownloads;
                    return;
                }
                id = FacebookHelper.loadedIds.get(index);
                url = FacebookHelper.loadedUrls.get(index);
                Integer length = FacebookHelper.photoLengths.get(id);
                if (url == null || (length != null && length.intValue() > 0) || FacebookHelper.failedIds.contains(id)) {
                    continue;
                }
            }
            try {
                InputStream in = url.openStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try {
                    byte[] buffer = new byte[4096];
                    for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                        bytes.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                synchronized (FacebookHelper.lock) {
                    FacebookHelper.photoCacheStream.write(bytes.toByteArray());
                    FacebookHelper.photoCacheStream.flush();
                    FacebookHelper.putCacheEntry(id, FacebookHelper.photoFileLength, bytes.size());
                    FacebookHelper.photoFileLength += bytes.size();
                }
            } catch (Exception e) {
                synchronized (FacebookHelper.lock) {
                    FacebookHelper.failedIds.add(id);
                    FacebookHelper.failedUrls.add(url);
                }
            }
        }
    }
}
