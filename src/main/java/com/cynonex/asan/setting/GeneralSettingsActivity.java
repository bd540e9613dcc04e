/*
 * Shows and edits the string-slice positions for weighing and milk-analyzer input, the tearValue
 * switch and the timer count, all kept in SharedPre, and also displays the app version and the
 * report payment cycle. onCreate fills the form from stored values, then makes it read-only when
 * isUser is 0. The submit handler checks the four slice fields. It writes the tear and timer
 * values first and the slice values second, then closes the preferences before showing a
 * confirmation.
 */
package com.cynonex.asan.setting;

import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.AlertDialogBox;
import com.cynonex.asan.utility.Constants;
import com.cynonex.asan.utility.SharedPre;
import com.cynonex.asan.utility.WidgetView;

public class GeneralSettingsActivity
        extends BaseActivity
{
    private static final String TAG = GeneralSettingsActivity.class.getSimpleName();
    AlertDialogBox ad;
    Button btnCancel;
    Button btnSubmit;
    private DataBase db;
    EditText edtMilkAnlSlcFrom;
    EditText edtMilkAnlSlcTill;
    EditText edtWgtSlcFrom;
    EditText edtWgtSlcTill;
    SharedPre sharedPre;
    Spinner spinnerMultipleEntries;
    Spinner spinner_timer;

    SwitchCompat tearValue;
    String tearValues;
    TextView txtReportPaymentCycleValues;
    TextView txtVersion;
    WidgetView wv;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_settings);
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.GeneralSettings));
        db = DataBase.getInstanceDB(this);
        wv = new WidgetView(this);
        sharedPre = new SharedPre(this);
        ad = new AlertDialogBox(this);

        RelativeLayout topLayout = findViewById(R.id.topLayout);
        topLayout.setVisibility(View.GONE);

        edtWgtSlcFrom = findViewById(R.id.txtWeighingStringsSliceFromValues);
        edtWgtSlcTill = findViewById(R.id.txtWeighingStringSliceTillValues);
        edtMilkAnlSlcFrom = findViewById(R.id.txtMilkAnalyzerStringsSliceFromValues);
        edtMilkAnlSlcTill = findViewById(R.id.txtMilkAnalyzerStringSliceTillValues);
        txtVersion = findViewById(R.id.txtVersion);
        txtReportPaymentCycleValues = findViewById(R.id.txtReportPaymentCycleValues);

        spinnerMultipleEntries = findViewById(R.id.spinner_MultipleEntries);
        spinner_timer = findViewById(R.id.spinner_timer);
        tearValue =  findViewById(R.id.tearValue);

        try
        {
            // The version lookup comes first in this try, so if it throws, none of the fields
            // below are filled and the form keeps its layout defaults; the catch only logs.
            String version = this.getPackageManager().getPackageInfo(GeneralSettingsActivity.this.getPackageName(), 0).versionName;

            txtVersion.setText("App Version : " + version);
            // From values are shown even when they are 0, while a stored Till of 0 leaves its
            // field blank, so a Till of 0 looks the same as an unset one.
            edtWgtSlcFrom.setText(String.valueOf(sharedPre.getIntValues("WgtSlcFrom")));
            if (sharedPre.getIntValues("WgtSlcTill") != 0) {
                edtWgtSlcTill.setText(String.valueOf(sharedPre.getIntValues("WgtSlcTill")));
            }
            edtMilkAnlSlcFrom.setText(String.valueOf(sharedPre.getIntValues("MilkAnlSlcFrom")));
            if (sharedPre.getIntValues("MilkAnlSlcTill") != 0) {
                edtMilkAnlSlcTill.setText(String.valueOf(sharedPre.getIntValues("MilkAnlSlcTill")));
            }
            // Shown as text only; this screen never writes ReportPaymentCycle.
            txtReportPaymentCycleValues.setText(String.valueOf(sharedPre.getIntValues("ReportPaymentCycle")));

            if(sharedPre.getIntValues("timerCount") != 0)
            {
                try
                {
                    // The stored count is offset by 3 to get the spinner position: a count of 3
                    // selects position 0 and a count of 5 selects position 2. A stored 0 skips
                    // this step and keeps the spinner's default.
                    spinner_timer.setSelection(sharedPre.getIntValues("timerCount") - 3);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    db.ErIst(
                            TAG,
                            Constants.getDate(),
                            e.getMessage().replaceAll("'", "").trim(),
                            "onCreate",
                            "while setting timer in spinner",
                            "");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Crashlytics.logException(e);
            db.ErIst(
                    TAG,
                    Constants.getDate(),
                    e.getMessage().replaceAll("'", "").trim(),
                    "onCreate",
                    "",
                    "");
        }
        ((ImageView)findViewById(R.id.font)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                createPopup(GeneralSettingsActivity.this, v);
            }
        });
        btnCancel = findViewById(R.id.btnCancel);
        btnSubmit = findViewById(R.id.btnSubmit);

        // A missing tearValues key turns the switch on, so the switch reads "Y" until a save
        // writes "N".
        if (sharedPre.getStrValues("tearValues") == null)
        {
            tearValue.setChecked(true);
        }
        else if (sharedPre.getStrValues("tearValues").equals("Y"))
        {
            tearValue.setChecked(true);
        }
        else
        {
            tearValue.setChecked(false);
        }

        // When isUser is 0 the form is read-only: the buttons are hidden, the text fields cannot
        // take focus, the switch ignores clicks and both spinners are disabled.
        if (sharedPre.getIntValues("isUser") == 0)
        {
            ((LinearLayout)findViewById(R.id.layout_btn)).setVisibility(View.INVISIBLE);
            btnCancel.setVisibility(View.INVISIBLE);
            btnSubmit.setVisibility(View.INVISIBLE);
            edtWgtSlcFrom.setFocusable(false);
            edtWgtSlcTill.setFocusable(false);
            edtMilkAnlSlcFrom.setFocusable(false);
            edtMilkAnlSlcTill.setFocusable(false);
            tearValue.setClickable(false);
            spinnerMultipleEntries.setEnabled(false);
            spinner_timer.setEnabled(false);
        }


        btnSubmit.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                // Each field is only checked for being empty, or below for not being a whole
                // number that fits an int; From is never compared with Till.
                String WeighingStringSliceFrom = edtWgtSlcFrom.getText().toString().trim();
                if (WeighingStringSliceFrom.length() == 0)
                {
                    wv.toast("Please fill all fields");
                    return;
                }
                String WeighingStringSliceTill = edtWgtSlcTill.getText().toString().trim();
                if (WeighingStringSliceTill.length() == 0)
                {
                    wv.toast("Please fill all fields");
                    return;
                }
                String MilkAnalyzerStringSliceFrom = edtMilkAnlSlcFrom.getText().toString().trim();
                if (MilkAnalyzerStringSliceFrom.length() == 0)
                {
                    wv.toast("Please fill all fields");
                    return;
                }
                String MilkAnalyzerStringSliceTill = edtMilkAnlSlcTill.getText().toString().trim();
                if (MilkAnalyzerStringSliceTill.length() == 0)
                {
                    wv.toast("Please fill all fields");
                    return;
                }


                if (tearValue.isChecked())
                {
                    tearValues = "Y";
                    }
                else
                {
                    tearValues = "N";
                }

                // tearValues and timerCount are written before the slice values are parsed, so
                // they stay saved even when parsing below fails; the selected timer item's text is
                // parsed as an int.
                String timerValue = spinner_timer.getSelectedItem().toString();
                sharedPre.setValues("tearValues", tearValues);
                sharedPre.setValues("timerCount", Integer.valueOf(timerValue).intValue());
                try
                {
                    // Values are written one at a time. On a NumberFormatException (for example
                    // "12a", or a number above 2147483647), keys already written keep their new
                    // values and the rest keep their old ones, and the return skips close() and
                    // the confirmation.
                    sharedPre.setValues("WgtSlcFrom", Integer.valueOf(WeighingStringSliceFrom).intValue());
                    sharedPre.setValues("WgtSlcTill", Integer.valueOf(WeighingStringSliceTill).intValue());
                    sharedPre.setValues("MilkAnlSlcFrom", Integer.valueOf(MilkAnalyzerStringSliceFrom).intValue());
                    sharedPre.setValues("MilkAnlSlcTill", Integer.valueOf(MilkAnalyzerStringSliceTill).intValue());
                }
                catch (NumberFormatException e)
                {
                    wv.toast("Please fill all fields");
                    return;
                }

                // Reached only after all four slice values have parsed and been set.
                sharedPre.close();

                ad.showAlertDialogFinish("Saved", "Slice data Saved/changed");
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    /**
     * The toolbar's home (up) item closes the screen; any other item goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
