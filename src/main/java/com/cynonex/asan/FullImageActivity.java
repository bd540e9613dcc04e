package com.cynonex.asan;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class FullImageActivity extends AppCompatActivity {
    ImageView images, imageView, share;

    Bitmap setPhoto;
    String imagePath, photoPath;
    DisplayImageOptions options;
    ImageLoader imageLoaders;
    String profilePath = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_image_view);

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        imageView = (ImageView) findViewById(R.id.font);
        // The second image view in the layout stays hidden; only `profile_images` displays
        // content.
        imageView.setVisibility(View.GONE);
        TextView toolbartitle = (TextView) findViewById(R.id.titletool);
        photoPath = getIntent().getStringExtra("IntentType");
        setSupportActionBar(mToolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Caches in memory and on disc, decodes as RGB_565 (2 bytes per pixel instead of 4 for
        // ARGB_8888), and shows the launcher icon if loading fails.
        options = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.mipmap.ic_launcher).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        imageLoaders = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this).build();
        // The loader singleton must be initialised before `displayImage` is called below.
        imageLoaders.init(config);
        images = (ImageView) findViewById(R.id.profile_images);
        try {
            File imgFile =new  File(photoPath);
            Log.e("TAG",""+imgFile);
            Log.e("TAG","file:///"+ Environment.getExternalStorageDirectory().getAbsolutePath()+photoPath);
            if (photoPath != null) {
                // The prefix is chosen by checking for the substring "storage/emulated" anywhere
                // in the string.
                if (photoPath.contains("storage/emulated")) {
                    imageLoaders.displayImage("file:///" + photoPath, images, options);
                } else {
                    imageLoaders.displayImage(photoPath, images, options);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Reverses a shared-element transition if one opened this screen, otherwise
                // finishes normally.
                supportFinishAfterTransition();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Queries only the DATA column and returns its value from the first row. The `finally` block
     * closes the cursor even when the lookup throws.
     */
    public String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {

            if (cursor != null){
                cursor.close();}
        }
    }
}
