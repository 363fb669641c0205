/*
 * Runnable that builds and shows an alert titled with the app's MIDlet_Name string, whose message
 * is SdkManager.exceptionText rendered as HTML. The Ok button and a cancel both call the
 * callback's onCancel, so onSuccess is never called from here. It creates and shows a dialog, so
 * it belongs on the UI thread.
 */
package com.solsatra.android.GAND.GloftMPMP;

import android.app.AlertDialog;
import android.text.Html;

import com.solsatra.android.wrapper.DeviceInfo;

class ShowMessageDialogTask implements Runnable {
    final SdkManager owner;
    final ResultCallback callback;

    ShowMessageDialogTask(final SdkManager sdkManager, final ResultCallback callback) {
        this.owner = sdkManager;
        this.callback = callback;
    }

    @Override
    public void run() {
        final AlertDialog.Builder dialog = new AlertDialog.Builder(DeviceInfo.getContext());
        dialog.setTitle(SdkManager.activity.getString(R.string.MIDlet_Name));
        // exceptionText is read when run executes, not when the task is constructed.
        dialog.setMessage(Html.fromHtml(SdkManager.exceptionText));
        dialog.setNeutralButton("Ok", new MessageDialogOkListener(this));
        dialog.setOnCancelListener(new MessageDialogCancelListener(this));
        dialog.create().show();
    }
}
