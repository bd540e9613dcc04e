package com.cynonex.asan.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A horizontal progress dialog driven by messages to {@link #handler}, so background work can
 * show, update and close it: 1 shows it, 2 applies the values of the setters, 3 closes it.
 */
public class ProgressBarClass {

    private final ProgressDialog progressDialog;

    private volatile int progressBarMax;
    private volatile int progressCurrent;
    private volatile String titleMessage = "Loading";
    private volatile String updateMessage = "Please wait...";

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (!progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    break;
                case 2:
                    progressDialog.setMax(progressBarMax);
                    progressDialog.setProgress(progressCurrent);
                    progressDialog.setTitle(titleMessage);
                    progressDialog.setMessage(updateMessage);
                    break;
                case 3:
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    break;
            }
        }
    };

    public ProgressBarClass(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        // A title and message are set from the start so that later updates have views to show in.
        progressDialog.setTitle(titleMessage);
        progressDialog.setMessage(updateMessage);
    }

    public void setProgressBarMax(int max) {
        progressBarMax = max;
    }

    public void setProgressCurrent(int current) {
        progressCurrent = current;
    }

    public void setTitleMessage(String title) {
        titleMessage = title;
    }

    public void setUpdateMessage(String message) {
        updateMessage = message;
    }
}
