/*
 * Shows the gallery's bundled asset photos as a grid of thumbnails and lets the user open a photo,
 * share it, or set it as wallpaper. PhotoIndexAdapter binds each position to an asset in the
 * gallery subfolder. Its view holder reports taps to onItemClick and builds a context menu whose
 * group id picks the action and whose item id carries the position. Wallpaper requests first check
 * the external-storage write permission, keeping the position in selectedItemId so
 * onRequestPermissionsResult can resume them. setWallpaper then either copies the asset into the
 * public Pictures folder, registers it with the media store and hands it to a system chooser, or
 * streams it straight to WallpaperManager. The wallpaperPending flag limits the success toast to
 * wallpaper-changed broadcasts that arrive while a direct set from this screen is pending.
 */
package com.brimerix;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The activity is its own ItemClickListener: the adapter built in onCreate receives this, so
 * thumbnail taps come back to onItemClick with the adapter position.
 */
public class Gallery159666 extends AndromoActivity implements
        ItemClickListener {

    // Theme index; -1 until it has been read from the settings
    int themeIndex = -1;

    private int pendingIndex = -1;

    /**
     * Stays null when the layout has no recycler view, and then no layout manager or adapter is
     * created either.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoIndexAdapter adapter;

    /**
     * Set to true just before a direct WallpaperManager.setStream and reset on IOException or once
     * the receiver has shown its toast, so unrelated wallpaper changes show no message.
     */
    private boolean wallpaperPending = false;

    // Setting the wallpaper through the WallpaperManager is async; we monitor
    // the wallpaper changed broadcast to know when the wallpaper is actually
    // changed [and so notify the user]
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only hears broadcasts while this
     * activity exists.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive with no direct set pending are ignored, including wallpaper
            // changes made by other apps or by the chooser path, which never sets the flag.
            if (!wallpaperPending) return;

            String msg = context.getString(R.string.wallpaper_set_successfully);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            // Cleared after the toast so a second broadcast for the same request does not toast
            // again.
            wallpaperPending = false;
        }
    }

    /**
     * Width in pixels of one grid cell. onCreate computes it and also passes it to the adapter as
     * the square thumbnail size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * Fixed at 1, which makes onCreate pick a grid layout and add spacing decoration. Any other
     * value gives a single-column list.
     */
    private int layoutMode = 1;

    /**
     * Static, and evaluated once when the class loads, so the static nested view holder can read
     * it. It also gates the wallpaper menu entry and every wallpaper method.
     */
    private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareEnabled = true;

    /**
     * One checker is shared by all instances of this activity. isParentReachable always asks it
     * about the "material" parent.
     */
    private static AndromoActivity.ThemeChecker parentChecker = new AndromoActivity.ThemeChecker();

    // We need to remember the photo index in case we need to set wallpaper
    // after the permission request call returns
    private int selectedItemId;
    /**
     * Set to 2 before the rationale dialog is shown. The dialog's OK button passes it as the
     * request code, so the result lands in the case 2 branch below.
     */
    int permissionRequestCode;

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery159666_activity_title);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only code 2, the wallpaper write-permission request, is handled here. Every other code
        // falls through to the superclass.
        switch (requestCode) {
            case 2: {
                // An empty results array can come back when the request is interrupted. A denial
                // ends silently without setting a wallpaper.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(selectedItemId);
                }
                return;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Maps a position in the full-size photo array to an asset path, for example entry "a.jpg"
     * becomes "Gallery159666/gallery_5/a.jpg". An empty entry yields "", which callers treat as no
     * photo. An index outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String getAssetPath(int photoIndex) {
        String assetSubfolder = "Gallery159666/gallery_5/";
        String[] photoFiles = getResources().getStringArray(R.array.Gallery159666_photo_files);
        String assetFile = "";
        if (!"".equals(photoFiles[photoIndex]))
            assetFile = assetSubfolder + photoFiles[photoIndex];
        return assetFile;
    }

    private Uri copyAssetToPictures(int photoIndex, boolean wallpaper) {
        Uri assetUri = null;
        // Retrieve the asset corresponding to the integer photoIndex

        String assetFile = getAssetPath(photoIndex);
        File destinationFile = null;
        if (assetFile != "") {
            assetUri = Uri.parse(assetFile);
            if (assetUri != null) {
                String fileName = "";
                String fileExtension = "";
                fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot: "cells.png" gives ".png", and a name
                // without a dot gives "".
                fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";

                if (wallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        // Use the same as the asset
                        fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        // Only the extension of the asset is kept, so "cells.png" becomes
                        // "wallpaper.png" before the uniqueness check turns it into
                        // "wallpaper1.png" and so on.
                        fileName = "wallpaper";
                    }
                    else {
                        // Title isn't specified, so just come up with one
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                }
                else {
                    if (fileName == null || "".equals(fileName)) {
                        // Title isn't specified, so just come up with one
                        fileName = "image";
                        fileExtension = ".jpg";
                    } else {
                        // Strips the extension found above so uniqueFileUri can insert a number
                        // before it: "cells.png" becomes "cells" + ".png".
                        fileName = fileName.substring(0, fileName.length() - fileExtension.length());
                    }
                }

                File picturesDir = null;
                // Newer releases ask Environment for the shared Pictures directory, while older
                // ones build the same path by hand under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    // Pictures root directory
                    picturesDir  = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Pathology Atlas");
                }
                else {
                    picturesDir  = new File(android.os.Environment.getExternalStorageDirectory()
                            + File.separator + "Pictures"
                            + File.separator + "Pathology Atlas");
                }
                // mkdirs creates any missing parent folders too. Its result is not checked, so a
                // failed create surfaces later as an IOException when the file is opened.
                if (!picturesDir.exists()) picturesDir.mkdirs();
                String dir = picturesDir.getAbsolutePath();
                // Get a unique filename by appending a number
                String uniqueFileUri = null;
                if (dir != null) uniqueFileUri = uniqueFileUri(dir, fileName, fileExtension);

                Uri uniqueUri = null;
                if (uniqueFileUri != null) uniqueUri = Uri.parse(uniqueFileUri);

                if (uniqueUri != null) destinationFile = new File(uniqueUri.getPath());

                // Write file
                if (destinationFile != null) {
                    try {
                        // openFd only works for assets stored uncompressed in the package. A
                        // compressed asset throws IOException here, which sends control to the
                        // catch block.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(assetFile);
                        copyAsset(afd, destinationFile);

                        // Notify media scanner to add file to Gallery
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uniqueUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A partly written copy is deleted on failure, but the Uri is still
                        // returned, so callers can receive a Uri for a file that no longer exists.
                        destinationFile.delete();
                    }
                }
                return uniqueUri;
            }
        }
        return null;
    }

    /* Look for a media URI corresponding to the file specified by filePath. If it exists,
    return it. Otherwise, store the file in the media content database and return its
    URI.
     */
    private static Uri findOrInsertMediaUri(Context context, File file) {
        // Matching on the absolute path is needed because the DATA column stores full file paths.
        String filePath = file.getAbsolutePath();

        ContentResolver cr = context.getContentResolver();
        Cursor cursor = cr.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,         // Content provider
                new String[]{BaseColumns._ID},                        // Return the _ID column
                MediaStore.Images.Media.DATA + "=? ",                 // Selection criteria
                new String[]{filePath},                               // Selection criteria arguments
                null);                                                // Order [no order needed]

        // moveToFirst is false for an empty result, so only a real row reaches the id lookup. The
        // cursor is closed on both branches before returning.
        if (cursor != null && cursor.moveToFirst()) {
            // Media already in database - return its URI
            final int idColumnIndex = cursor.getColumnIndex(BaseColumns._ID);
            int id = cursor.getInt(idColumnIndex);
            cursor.close();
            // Builds a content Uri such as EXTERNAL_CONTENT_URI/42 from the row id, which other
            // apps can open once read permission is granted.
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        else {
            if (cursor != null) cursor.close();
            if (file.exists()) {
                // Insert into database & return URI
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                // Only the DATA path is stored. The resolver returns the new row's Uri, or null if
                // the insert fails.
                return cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            else {
                // File does not exist, so don't insert into database
                return null;
            }
        }
    }

    /*
    Generate a unique filename for the wallpaper (to avoid overwriting existing files). Try
    fileName.fileExtension. If a file with that name already exists, append an integer and
    increment.
     */
    private static String uniqueFileUri(String dir, String fileName, String fileExtension) {
        // Tries the plain name first, then numbers from 1 upward: for "wallpaper" and ".jpg", if
        // wallpaper.jpg and wallpaper1.jpg exist the result is wallpaper2.jpg.
        String newName = fileName + fileExtension;
        File newFile = new File(dir, newName);
        int fileSuffix = 0;

        while (newFile.exists()) {
            // Keep looking for a unique filename
            fileSuffix++;
            newName = fileName + fileSuffix + fileExtension;
            newFile = new File(dir, newName);
        }
        return "file://" + dir + File.separator + newName;
    }

    /**
     * Streams the asset into dstFile in 8 KiB chunks. Any IOException is printed and rethrown to
     * the caller, which deletes the partial file.
     */
    private static void copyAsset(AssetFileDescriptor afd, File dstFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            // Copy data from asset to file
            byte[] buffer = new byte[8192];
            int read;
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dstFile));

            // read returns -1 only at end of stream. Writing just the read byte count keeps a
            // short final chunk from copying stale buffer bytes.
            while((read = in.read(buffer)) != -1){
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing the buffered output stream flushes its last bytes to disk, so a copy is only
            // complete after this block runs.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private void setWallpaper(int photoIndex) {
        if (!wallpaperEnabled) return;

        // The chooser path is used from Gingerbread on, or earlier when WallpaperSupport prefers
        // it. Otherwise the asset is streamed straight to WallpaperManager.
        boolean nativeWallpaperChooserAvailable = !(Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
                || WallpaperSupport.prefersSetAsChooser();
        if (nativeWallpaperChooserAvailable) {
            setWallpaperViaChooser(photoIndex);
        } else {
            String assetFile = getAssetPath(photoIndex);
			if (assetFile != "") {
				try {
					// Set before setStream so the changed broadcast, which can arrive while the
					// call is still running, is already expected by the receiver.
					wallpaperPending = true;
					// try-with-resources closes the asset stream whether or not setStream throws.
					try (InputStream in = getResources().getAssets().open(assetFile)) {
						WallpaperManager.getInstance(this).setStream(in);
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					String err = getString(R.string.failed_to_set_wallpaper);
					Toast.makeText(this, err, Toast.LENGTH_LONG).show();
				}
			}

        }
    }

    /**
     * The chooser receives a media-store content Uri, not the asset, because other apps cannot
     * read this package's assets. That is why the asset is first copied to shared storage.
     */
    private void setWallpaperViaChooser(int photoIndex) {
        if (!wallpaperEnabled) return;

        // Copy the image to external storage and pass the content URI of the copy to the chooser

        String assetFile = getAssetPath(photoIndex);
        if (assetFile != "") {
            // The wallpaperEnabled flag, always true past the guard above, selects the "wallpaper"
            // naming in copyAssetToPictures.
            Uri wallpaperUri = copyAssetToPictures(photoIndex, wallpaperEnabled);
            // Looks up the copy in the media store, or inserts it there, to get a content Uri. A
            // null result skips the chooser entirely.
            Uri mediaUri = findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));

            if (mediaUri != null) {
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                // ACTION_ATTACH_DATA with an image type lets the user pick any app that accepts an
                // image to use as wallpaper or contact photo. The extra repeats the type for
                // receivers that read it from extras.
                intent.setDataAndType(mediaUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK runs the picked app in its own task rather than on top of this
                // activity's stack.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();

                try {
                    startActivity(chooserIntent);
                } catch (ActivityNotFoundException e) {
                    // the intent failed for some reason, so fall back if possible
                    if (WallpaperSupport.hasAlternative()) {
                        WallpaperSupport.showAlternative(this);
                    } else {
                        try {
                            if (assetFile != "") {
                                wallpaperPending = true;
                                try (InputStream in = getResources().getAssets().open(assetFile)) {
                                    WallpaperManager.getInstance(this).setStream(in);
                                }
                                getActivityTitleForAnalytics();
                            }

                        } catch (IOException ex) {
                            wallpaperPending = false;
                            String err = getString(R.string.failed_to_set_wallpaper);
                            Toast.makeText(this, err, Toast.LENGTH_LONG).show();
                        } catch (java.lang.NullPointerException e3) {

                        }
                    }
                }
            }
        }

    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu. An unbound holder
        // reports RecyclerView.NO_POSITION, and that case goes to the superclass.
        int id = item.getItemId();
        // The item id carries the adapter position set in onCreateContextMenu. An unbound holder
        // reports RecyclerView.NO_POSITION, and that case goes to the superclass.
        if (id == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        // Group ids pick the action: 1 sets the wallpaper and 3 shares, matching the groups added
        // in onCreateContextMenu. Group 2 is consumed without any action.
        switch (item.getGroupId()) {
            case (1):
                // Set as wallpaper
                if (!wallpaperEnabled) return true;
                permissionRequestCode = 2;

                selectedItemId = id;
                // The copy into Pictures needs write access to external storage. The permission is
                // checked before anything is written.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // True when the user has denied the permission before without choosing not to
                    // be asked again. A dialog then explains the need, and only OK makes the
                    // actual request.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String message = getString(R.string.file_save_permission_request);

                        DialogInterface.OnClickListener alertListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int whichButton) {
                                if (whichButton == AlertDialog.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery159666.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                }
                            }
                        };

                        AlertDialog permissionDialog = new AlertDialog.Builder(this)
                                .setMessage(message)
                                .setPositiveButton(android.R.string.ok, alertListener)
                                .setNegativeButton(android.R.string.cancel, alertListener)
                                .create();
                        permissionDialog.show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2
                        );

                    }
                }
                else {
                    // Permission granted
                    setWallpaper(selectedItemId);
                }
                // Returns true even while the permission request is still open, because the work
                // resumes in onRequestPermissionsResult.
                return true;

            case (2):
                return true;

            case (3):
                if (shareEnabled)
                {
                    Intent shareIntent = share(id);
                    if (shareIntent != null) startActivity(shareIntent);
                }
                return true;
        }
        return super.onContextItemSelected(item);
    }

    /**
     * Returns a chooser around an ACTION_SEND intent whose stream is a content Uri naming the
     * asset path under the app's file provider authority. It returns null when sharing is off or
     * the position has no asset, and the caller then starts nothing.
     */
    private Intent share(int id) {
        Intent shareIntent= null;
        if (shareEnabled) {
            shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            // The type is always image/jpeg, whatever the asset's real extension.
            shareIntent.setType("image/jpeg");
            // add the image
            String assetFile = getAssetPath(id);
            if (assetFile != "") {
                Uri assetUri = Uri.parse("content://com.brimerix.provider.FileAssetProvider/" + assetFile);
                shareIntent.putExtra(Intent.EXTRA_STREAM, assetUri);

                shareIntent = Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            } else {
                shareIntent = null;
            }
        }
        return shareIntent;
    }

    @Override
    public void onItemClick(int itemPosition) {
        try {
            // Open full-size photo in the content activity

            Class<?> c = Class.forName("com.brimerix.Gallery159666_Content");

            Intent photoIntent = new Intent(this, c);
            // CLEAR_TOP reuses an existing content activity in this task and removes anything
            // above it, rather than stacking a second copy.
            photoIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The receiving activity reads the tapped position under "index_position". It indexes
            // the same photo order as the adapter.
            photoIntent.putExtra("index_position", itemPosition);
            ActivityLauncher.launch(this, photoIntent);
        }  catch(ClassNotFoundException e) {
            // Content activity class not found

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Must come before any wallpaper can be set from this screen, or the success broadcast
        // would be missed. It is paired with unregisterReceiver in onDestroy.
        registerReceiver(wallpaperReceiver, wallpaperChangedFilter);

        // Get the theme index
        if (themeIndex == -1)	themeIndex = AppSettings.getThemeIndex(this);

        setToolbarTitle(R.string.Gallery159666_activity_title);

        // RecyclerView initilization

        // Determine optimal thumbnail size
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE))
                    .getDefaultDisplay();
            // Cells are a third of the shorter screen side, rounded up to fill the width. For
            // 1000x1500: min(333, 500) = 333.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            // Adds a column when integer division dropped a remainder. For width 1000, 1000 / 333
            // = 3 but 1000 / 333.0 is about 3.003, so spanCount becomes 4.
            if (spanCount < ((double)display.getWidth()) / columnWidth) spanCount++;
            // Shares the width evenly across the columns: 1000 / 4 = 250 pixels. For 1080x1920
            // there is no remainder, so it stays 3 columns of 360.
            columnWidth = display.getWidth() / spanCount;

            // Fixed size tells RecyclerView that item changes never resize the recycler itself,
            // which lets it skip a relayout of its parent.
            recyclerView.setHasFixedSize(true);

            // Specify the layout manager for RecyclerView
            switch (layoutMode) {
                case 1:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            // Initialize adapter
            adapter = new PhotoIndexAdapter(this, columnWidth, this);

            if (layoutMode == 1) {
                // Use decoration to add margins around grid thumbnails
                recyclerView.addItemDecoration(
                        new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // Load ads
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // Loads an ad into the content ad layout on create. onDelayedAdLoad repeats the same load
        // when the superclass triggers it later.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister for wallpaper set notification
        unregisterReceiver(wallpaperReceiver);
    }

    // An adapter showing the photo thumbnails in the recycler view
    public static final class PhotoIndexAdapter extends RecyclerView.Adapter {
        // Provides a reference to the views for each data item
        // Complex data items may need more than one view per item, and
        // you provide access to all the views for a data item in a view holder
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            public ThumbnailViewHolder(View v, int thumbnailSize, ItemClickListener clickListener) {
                super(v);
                this.clickListener = clickListener;
                v.setOnClickListener(this);
                // Long-press menus are only attached when at least one menu action exists, so no
                // empty menu can appear.
                if (wallpaperEnabled || shareEnabled)
                    v.setOnCreateContextMenuListener(this);

                thumbnail =  v.findViewById(R.id.thumbnail);
                // Modify thumbnail size to match optimal size
                if (thumbnail != null) {
                    // The thumbnail is forced to a square of the computed column width. This
                    // assumes its parent is a LinearLayout, because LinearLayout params are used.
                    ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);

                    thumbnail.setLayoutParams(params);
                }
            }

            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    // Can be RecyclerView.NO_POSITION if the holder has lost its binding. That
                    // value is passed on unchanged.
                    int adapterPosition = getAdapterPosition();
                    clickListener.onItemClick(adapterPosition);
                }
            }

            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                                            ContextMenu.ContextMenuInfo menuInfo) {
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                // Position of menu item is arbitrary
                if (wallpaperEnabled) menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                if (shareEnabled) menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
            }
        }

        private ImageLoader imageCache = null;
        private final LayoutInflater inflater;

        Resources resources;
        String[] photoFiles;
        /**
         * The thumbnails come from a separate array from the full-size photos, in the same
         * subfolder. The two arrays are both indexed by adapter position.
         */
        int itemsArrayRes = R.array.Gallery159666_photo_index_files;

        /**
         * Edge length in pixels for each square thumbnail, equal to the activity's columnWidth.
         */
        private int thumbnailSize;

        private ItemClickListener clickListener;

        public PhotoIndexAdapter(Context context, int thumbnailSize, ItemClickListener clickListener){
            inflater = LayoutInflater.from(context);
            imageCache = ImageLoader.getInstance(context);
            resources = context.getResources();

            photoFiles = resources.getStringArray(itemsArrayRes);

            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        //Provide a reference to the views for each data item
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, final int pos){
            ThumbnailViewHolder hold = (ThumbnailViewHolder)holder;

            if (hold!=null){
                final ImageView currentImageView = hold.thumbnail;
                if(currentImageView != null){
                    // The thumbnail path is built the same way getAssetPath builds full-size
                    // paths, but from the thumbnail array.
                    String assetFile = "Gallery159666/gallery_5/" + photoFiles[pos];
                    final ImageLoadTask task = new ImageLoadTask(currentImageView, assetFile);

                    // The tag is set to the path before the cache lookup and cleared to null when
                    // a drawable comes back at once. A non-null tag means the view is still
                    // waiting for that asset.
                    currentImageView.setTag(assetFile);

                    // A null result means the image is not cached yet, and the view keeps whatever
                    // drawable it showed before.
                    final BitmapDrawable bd = imageCache.loadDrawable(assetFile, task);
                    if (bd != null){

                        currentImageView.setImageDrawable(bd);
                        currentImageView.setTag(null);
                    }
                }
            }
        }

        // Create new views (invoked by the layout manager)
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                        int viewType) {
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Every holder gets the same thumbnail size and the same click listener, so all cells
            // are equal squares that report to the activity.
            return new ThumbnailViewHolder(v, thumbnailSize, clickListener);
        }

        //Return the size of the dataset [invoked by the layout manager]
        @Override
        public final int getItemCount() {
            // The count comes from the thumbnail array, so an entry there without a matching
            // full-size entry would fail in getAssetPath.
            return photoFiles.length;
        }

    }
}
