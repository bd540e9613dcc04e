/*
 * Shows the printer settings screen, with one button that opens the Bluetooth printer activity and
 * one that opens a dialog for choosing the printer page width. The chosen width (2, 4 or 8) is
 * stored under the "printerPageWidth" key in SharedPre. The dialog reads the same key to preselect
 * a radio button. Any exception is logged to Logcat and Crashlytics and recorded through db.ErIst.
 */
package com.cynonex.asan.setting;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.bluetooth.Activity_Main;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.SharedPre;

public class SettingUpPrinterActivity extends BaseActivity {

    /**
     * Tag passed to Log and written as the first argument of every ErIst error entry from this
     * screen.
     */
    private static final String TAG = SettingUpPrinterActivity.class.getSimpleName();
    private DataBase db;
    private SharedPre sharedPre;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_up_printer);

        //TOOLBAR
        setHeader(R.id.toolbar, R.id.titletool, getResources().getString(R.string.PrinterSettings));
        // In this class db is used only to record errors through ErIst; sharedPre holds the
        // persisted page width.
        db = DataBase.getInstanceDB(this);
        sharedPre = new SharedPre(this);
    }

    /**
     * The public void (View) signature is the form Android needs for a click handler named in a
     * layout's onClick attribute; setPrinterPageWidth follows the same form.
     */
    public void connectToPrinter(View view) {
        try {
            Intent intent = new Intent(this, Activity_Main.class);
            startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "connectToPrinter: exception while navigating to activity printer:\n", e);
            Crashlytics.logException(e);
            // Single quotes are removed from the message before it goes to ErIst, together with
            // the method name so the entry can be traced to this handler.
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "connectToPrinter", "", "");
        }
    }

    public void setPrinterPageWidth(View view) {
        try {
            // The dialog is shown before its widgets are looked up; the listeners are attached
            // afterwards, on the same views.
            final View myView = View.inflate(this, R.layout.set_printer_page_width_dialog, null);
            final Dialog myDialog = new Dialog(this, R.style.NewDialog);
            myDialog.setContentView(myView);
            myDialog.setCancelable(true);
            myDialog.show();

            final RadioButton rdBtnTwoInches = myView.findViewById(R.id.rdBtnTwoInches);
            final RadioButton rdBtnFourInches = myView.findViewById(R.id.rdBtnFourInches);
            final RadioButton rdBtnEightInches = myView.findViewById(R.id.rdBtnEightInches);
            Button btnSetPageWidth = myView.findViewById(R.id.btnSetPageWidth);
            Button btnCancel = myView.findViewById(R.id.btnCancel);

            // an unset width (0) defaults to two inches
            if (sharedPre.getIntValues("printerPageWidth") == 0 || sharedPre.getIntValues("printerPageWidth") == 2) {
                rdBtnTwoInches.setChecked(true);
            } else if (sharedPre.getIntValues("printerPageWidth") == 4) {
                rdBtnFourInches.setChecked(true);
            } else if (sharedPre.getIntValues("printerPageWidth") == 8) {
                rdBtnEightInches.setChecked(true);
            }

            btnSetPageWidth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Four inches is tested first, and the first checked button wins. If none is
                    // checked, nothing is saved and the dialog is still dismissed, so the stored
                    // width stays as it was.
                    if (rdBtnFourInches.isChecked()) {
                        setPageWidth(4);
                    } else if (rdBtnTwoInches.isChecked()) {
                        setPageWidth(2);
                    } else if (rdBtnEightInches.isChecked()) {
                        setPageWidth(8);
                    }
                    myDialog.dismiss();
                }
            });

            // Cancel, and the back key allowed by setCancelable(true), close the dialog without
            // writing a width.
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    myDialog.dismiss();
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "setPrinterPageWidth: exception while setting up printer page width.", e);
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "setPrinterPageWidth", "", "");
        }
    }

    /**
     * Persists the width under the same key that setPrinterPageWidth reads, so reopening the
     * dialog preselects it. For example, saving 8 makes the next dialog check rdBtnEightInches.
     */
    private void setPageWidth(int pageWidth) {
        try {
            sharedPre.setValues("printerPageWidth", pageWidth);
            sharedPre.close();
        } catch (Exception e) {
            Log.e(TAG, "setPageWidth: exception while setting page width.", e);
            Crashlytics.logException(e);
            db.ErIst(TAG, Constants.getDate(), e.getMessage().replaceAll("'", "").trim(), "setPageWidth", "", "");
        }
    }

}
