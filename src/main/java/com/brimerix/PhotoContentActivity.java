/*
 * Shows one asset image at full size. Subclasses fix the folder, the photo-file array and the
 * title. The screen picks the entry named by the intent's index_position and loads it straight
 * from assets, with no Up arrow and no parent screens.
 */
package com.brimerix;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Full-size view of one photo of a gallery: entry <code>index_position</code> of its photo files
 */
public abstract class PhotoContentActivity extends AndromoActivity {

    private final String assetFolder;
    private final int photoFilesResId;
    private final int titleResId;

    protected PhotoContentActivity(String assetFolder, int photoFilesResId, int titleResId) {
        this.assetFolder = assetFolder;
        this.photoFilesResId = photoFilesResId;
        this.titleResId = titleResId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate inflates photo_content and sets up the toolbar, so it must run before the
        // title and the photo view are used.
        super.onCreate(savedInstanceState);
        setToolbarTitle(titleResId);

        // A missing extra means position 0; a position past the end of the array throws.
        int position = getIntent().getIntExtra("index_position", 0);
        // Folder prefix plus the file entry, e.g. Gallery159437/gallery_1/ followed by an entry
        // such as photo_2.jpg.
        String assetPath = assetFolder + getResources().getStringArray(photoFilesResId)[position];
        try (InputStream in = getAssets().open(assetPath)) {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, assetPath));
        } catch (IOException e) {
            // A missing asset is only logged, and the image view stays empty.
            e.printStackTrace();
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleResId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
