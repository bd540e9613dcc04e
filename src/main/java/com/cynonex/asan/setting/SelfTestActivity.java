/*
 * Shows a static self-test screen from its layout. It installs its own toolbar as the action bar,
 * turns on the up arrow and sets the title, and pressing up finishes the activity.
 */
package com.cynonex.asan.setting;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import com.cynonex.asan.R;

public class SelfTestActivity
        extends AppCompatActivity
{
    Toolbar mToolbar;
    TextView toolbartitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_self_test);
        mToolbar = findViewById(R.id.toolbar);
        toolbartitle = findViewById(R.id.titletool);
        // The toolbar must be set as the support action bar first, because the two calls below act
        // on the bar returned by getSupportActionBar.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbartitle.setText(getString(R.string.SelfTest));
    }

    /**
     * Only the home (up) item is handled here, by closing the screen; other items go to the
     * superclass.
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
