/*
 * Shows a printer settings screen from its layout, with the BaseActivity header and a font icon
 * that opens BaseActivity's createPopup. The up item finishes the activity.
 */
package com.cynonex.asan.setting;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cynonex.asan.BaseActivity;
import com.cynonex.asan.R;

public class PrinterSettingsActivity
        extends BaseActivity
{
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_printer_settings);
        ((ImageView) findViewById(R.id.font)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                createPopup(PrinterSettingsActivity.this, v);
            }
        });
        // The header is set after the font listener; both act on views from the layout set above.
        setHeader(R.id.toolbar, R.id.titletool, getString(R.string.PrinterSettings));
    }

    /**
     * Home (up) closes the screen; anything else goes to the superclass.
     */
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
