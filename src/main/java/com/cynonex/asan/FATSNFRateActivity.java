/*
 * Looks up a milk rate per liter in a local rate chart from a FAT value, an SNF value and a cattle
 * type, and shows it with the chart's effective date. The buffalo and cow tiles write
 * `strCattleType`, and the Show Details handler reads it later, so the tile choice only takes
 * effect on the next lookup. The handler first checks the inputs. It then cuts both values to one
 * decimal and turns the FAT value into a column name. Two scalar queries on
 * `FATBasedRateChartManualExcel` then fill the result labels.
 */
package com.cynonex.asan;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.cynonex.asan.adapter.FATSNFRateAdapter;
import com.cynonex.asan.db.DataBase;
import com.cynonex.asan.utility.WidgetView;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FATSNFRateActivity extends BaseActivity {
    TextView Cattle, EffectiveDate, FAT, SNF, Rate;
    /**
     * Defaults to "B", so a lookup made before any tile is tapped uses the "B" rows.
     */
    String strFat, strSnf, strCattleType = "B";
    Button btnShowDetails;
    RelativeLayout imgBuffaloLayout, imgCowLayout;
    FATSNFRateAdapter fatsnfRateAdapter;
    ListView listView;
    EditText edtFATValue, edtSNFValue;
    DataBase db;
    WidgetView wv;
    DecimalFormat dfFatSNF;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fat_snf_rate);
        setHeader(R.id.toolbar, R.id.titletool,getString(R.string.FATSNFBasedRate));
        try {
            db = DataBase.getInstanceDB(this);
            wv = new WidgetView(this);

            // The "0.0" pattern keeps one decimal place, with a dot in any locale, as the column
            // names and the stored SNF text have it.
            dfFatSNF=new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
            // DOWN cuts off the extra digits instead of rounding, so 4.59 becomes "4.5", never
            // "4.6".
            dfFatSNF.setRoundingMode(RoundingMode.DOWN);

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        Cattle = (TextView) findViewById(R.id.memberCode);
        EffectiveDate = (TextView) findViewById(R.id.rate);
        FAT = (TextView) findViewById(R.id.fat);
        SNF = (TextView) findViewById(R.id.snf);
        Rate = (TextView) findViewById(R.id.amount);
        btnShowDetails = (Button) findViewById(R.id.btnShowDetails);
        imgBuffaloLayout = (RelativeLayout) findViewById(R.id.imgBuffaloLayout);
        imgCowLayout = (RelativeLayout) findViewById(R.id.imgCowLayout);
        edtFATValue= (EditText) findViewById(R.id.edtFATValue);
        edtSNFValue= (EditText) findViewById(R.id.edtSNFValue);


        imgBuffaloLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The highlight swap keeps exactly one tile coloured, matching the type the next
                // lookup will use.
                strCattleType = "B";
                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(FATSNFRateActivity.this, R.color.btnGreenLight));
                imgCowLayout.setBackgroundColor(ContextCompat.getColor(FATSNFRateActivity.this, R.color.transparent));
            }
        });

        imgCowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                strCattleType = "C";
                imgCowLayout.setBackgroundColor(ContextCompat.getColor(FATSNFRateActivity.this, R.color.btnGreenLight));
                imgBuffaloLayout.setBackgroundColor(ContextCompat.getColor(FATSNFRateActivity.this, R.color.transparent));
            }
        });


        btnShowDetails.setOnClickListener(new View.OnClickListener() {

            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {

                strFat = edtFATValue.getText().toString().trim();
                strSnf = edtSNFValue.getText().toString().trim();

                // Empty fields, or a lone "." or "-", are checked before any parsing. The range
                // checks are strict comparisons, so the bounds themselves pass: FAT 0.5 to 12.5,
                // SNF 6.5 to 11.0.
                if (strFat.length() == 0 || strFat.equals(".") || strFat.equals("-")) {
                    wv.toast("please Enter Fat");
                } else if (strSnf.length() == 0 || strSnf.equals(".") || strSnf.equals("-")) {
                    wv.toast("please Enter Snf");
                } else if (Double.valueOf(strFat)<0.5)
                {
                    wv.toast("please Enter Fat values greater than 0.5");
                }  else if (Double.valueOf(strFat)>12.5)
                {
                    wv.toast("please Enter Fat values less than 12.5");
                }
                else if (Double.valueOf(strSnf)<6.5)
                {
                    wv.toast("please Enter Snf values greater than 6.5");
                } else if (Double.valueOf(strSnf)>11.0)
                {
                    wv.toast("please Enter Snf values less than 11");
                }
                else {
                    // `strFat` is overwritten with the cut value, so the "Fat" label shows the
                    // same value that chose the column.
                    strFat=dfFatSNF.format(Double.parseDouble(strFat));
                    // The column name comes from the cut value with the dot replaced. For example,
                    // input 4.56 becomes "4.5", which becomes FAT_4_5.
                    String fat = "FAT_"+strFat.replace(".","_");
                    try {

                        // The FAT value picks the column, and the row is matched on SNF as
                        // one-decimal text plus cattle type. SNF 8.59 is matched as '8.5'.
                        String strQuery = "SELECT " + fat + " FROM FATBasedRateChartManualExcel WHERE SNF  ='"+dfFatSNF.format(Double.parseDouble(strSnf)) + "'  AND CattleType='"+strCattleType +"' ";
                        // Uses the same row filter as the rate query, so the date shown belongs to
                        // the same chart row as the rate.
                        String strQuery2 = "SELECT EffectiveDate FROM FATBasedRateChartManualExcel WHERE SNF  ='"+dfFatSNF.format(Double.parseDouble(strSnf)) + "'  AND CattleType='"+strCattleType +"' ";
                        String strAmount = db.get_ScalarQueryStringFromDB(strQuery);
                        EffectiveDate.setText(db.get_ScalarQueryStringFromDB(strQuery2));
                        // The labels show the cut values, not what the user typed.
                        FAT.setText("Fat : " + strFat + "%");
                        SNF.setText("Snf : " + dfFatSNF.format(Double.parseDouble(strSnf)) + "%");
                        Rate.setText("Rate : " + strAmount + "/Liter");


                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                        Crashlytics.logException(e);
                    }
                }
            }
        });


    }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow closes the screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
