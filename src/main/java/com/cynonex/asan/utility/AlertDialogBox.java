package com.cynonex.asan.utility;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonex.asan.R;

/**
 * Message dialogs of a screen. The context is the screen's Activity. Many messages are raised
 * from background work, so every method shows its dialog on the main thread itself.
 */
public class AlertDialogBox {

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AlertDialogBox(Context context) {
        this.context = context;
    }

    /** An "Error" dialog with an OK button. */
    public void showError(final String message) {
        runOnMain(() -> new AlertDialog.Builder(context)
                .setTitle("Error")
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show());
    }

    /** A dialog with the given title and message and an OK button. */
    public void showAlertDialog(final String title, final String message) {
        runOnMain(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", (dialog, which) -> dialog.dismiss())
                .show());
    }

    /** Like showAlertDialog, but OK also closes the screen (the host Activity). */
    public void showAlertDialogFinish(final String title, final String message) {
        runOnMain(() -> new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", (dialog, which) -> {
                    dialog.dismiss();
                    ((Activity) context).finish();
                })
                .show());
    }

    /** A message over the screen of the anchor view, closed with OK. */
    public void showViewMessage(final View anchorView, final String message) {
        runOnMain(() -> showPopup(context, anchorView, "Message", message));
    }

    /** Shows the member code given to a new member, over the screen of the anchor view. */
    public void showView(final Context viewContext, final View anchorView, final String memberCode) {
        runOnMain(() -> showPopup(viewContext, anchorView, "New Member", "Member Code : " + memberCode));
    }

    private void showPopup(Context popupContext, View anchorView, String header, String message) {
        View view = LayoutInflater.from(popupContext).inflate(R.layout.member_number_display, null);
        final PopupWindow popupWindow = new PopupWindow(popupContext);
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ((TextView) view.findViewById(R.id.header)).setText(header);
        ((TextView) view.findViewById(R.id.textMessage)).setText(message);
        RelativeLayout okLayout = (RelativeLayout) view.findViewById(R.id.NormalLayout);
        okLayout.setOnClickListener(v -> popupWindow.dismiss());
        RelativeLayout cancelLayout = (RelativeLayout) view.findViewById(R.id.cancelLayout);
        cancelLayout.setVisibility(View.GONE);
        popupWindow.showAtLocation(anchorView, Gravity.FILL, 0, 0);
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
