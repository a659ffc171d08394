/*
 * Shows a scrollable index of photo thumbnails loaded from bundled assets, opens a detail activity
 * when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * onCreate sizes square columns from the screen dimensions, picks a grid or list layout manager
 * and binds ThumbnailAdapter. Its ViewHolders forward taps to onItemClick and build a context menu
 * whose group id selects the action and whose item id is the adapter position.
 * onContextItemSelected shares a content URI for the asset, or checks or requests storage write
 * permission under request code 2 before setWallpaper runs. setWallpaper either exports the asset
 * to the public Pictures folder and offers an attach-data chooser, or streams the asset straight
 * to WallpaperManager. wallpaperPending is shared with WallpaperChangeReceiver, which is
 * registered in onCreate and unregistered in onDestroy, so that a toast confirms a direct
 * wallpaper change.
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
import android.provider.MediaStore.Images.Media;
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
 * Implements ItemClickListener so that onCreate can pass this activity to the adapter, which hands
 * it on to every ViewHolder.
 */
public class Gallery159670 extends AndromoActivity implements ItemClickListener {
    
    private static AndromoActivity.ThemeChecker themeHelper = new AndromoActivity.ThemeChecker();
    /**
     * Both flags are static so the static nested ViewHolder can read them when deciding whether to
     * attach a context menu and which items to add; canSetWallpaper is fixed once, when the class
     * loads.
     */
    private static boolean canShare = true;
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IOException
     * or once the receiver has shown its toast, so a success toast appears only for changes this
     * activity made directly.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * Keeps the long-pressed position across the asynchronous permission request so that
     * onRequestPermissionsResult can still set the right photo.
     */
    private int pendingPosition;
    /**
     * Set to 2 before the rationale dialog is shown; the dialog listener reads it, and it matches
     * the literal 2 checked in onRequestPermissionsResult.
     */
    int permissionRequestCode;
    
    // 0 for a list display, 1 for a grid display
    private int layoutType = 1;
    
    /**
     * Both values are derived in onCreate from the screen size; the column width sets the
     * thumbnail side and the count sets the grid span.
     */
    private int colWidthPx = 0;
    private int columnCount = 0;
    int themeIndex = -1;
    private int lastPosition = -1;
    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    
    ThumbnailAdapter adapter;
    
    
    @Override
    public final void onItemClick(int position) {
        // The detail activity is loaded by name, so if that class cannot be found the tap is
        // silently ignored.
        try {
            Class<?> cls = Class.forName("com.brimerix.Gallery159670_Content");
            Intent intent = new Intent(this, cls);
    
            // CLEAR_TOP reuses an existing detail activity in the back stack and closes whatever
            // sits above it, rather than stacking another copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The adapter position is passed on as is, and it is the same index used for the photo
            // arrays.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException ex) {
        }
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery159670_activity_title);
    }
    
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    @Override
    protected boolean isParentReachable() {
        return themeHelper.isParentReachable(this, "material");
    }
    
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    
    @Override
    public void onStart() {
        super.onStart();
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
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate, so the receiver is removed exactly
        // once when the activity is destroyed.
        unregisterReceiver(wallpaperReceiver);
    }
    
    /**
     * Maps a position to an asset path such as "Gallery159670/gallery_7/a.jpg", or to "" when the
     * array entry is empty, which callers treat as no photo. This reads Gallery159670_photo_files
     * while the adapter reads Gallery159670_photo_index_files, so both arrays must have the same
     * order and length.
     */
    private String getPhotoPath(int index) {
        String[] photoFiles = getResources().getStringArray(R.array.Gallery159670_photo_files);
        if (!"".equals(photoFiles[index])) {
            return "Gallery159670/gallery_7/" + photoFiles[index];
        }
        return "";
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id holds the adapter position that onCreateContextMenu stored; it is
        // NO_POSITION (-1) when the holder had no position at the time.
        int index = item.getItemId();
        
        if (index != RecyclerView.NO_POSITION) {
            Intent intent;
            
            switch (item.getGroupId()) {
                // Group 1 is the wallpaper item. It returns true even when permission is still
                // pending, so super never sees this item.
                case 1:
                    if (canSetWallpaper) {
                        permissionRequestCode = 2;
                        pendingPosition = index;
                        // If permission is already granted, the wallpaper is set at once;
                        // otherwise the flow resumes in onRequestPermissionsResult after the user
                        // answers.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                            setWallpaper(pendingPosition);
                        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialogInterface, int which) {
                                    // The cancel button shares this listener and does nothing.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        ActivityCompat.requestPermissions(Gallery159670.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // On a first request, or when no rationale is needed, the system
                            // prompt is shown directly under the same request code 2.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        }
                    }
                    return true;
                // onCreateContextMenu adds only groups 1 and 3, so this case just consumes any
                // group 2 item without acting.
                case 2:
                    return true;
                case 3:
                    String photoPath;
                    if (canShare) {
                        Intent chooser = null;
                        if (canShare) {
                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("image/jpeg");
                            photoPath = getPhotoPath(index);
                            if (photoPath != "") {
                                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.brimerix.provider.FileAssetProvider/" + photoPath));
                                chooser = Intent.createChooser(intent, getString(R.string.share_using));
                            }
                        }
                        // chooser stays null when the array entry is empty, and then nothing is
                        // launched.
                        if (chooser != null) {
                            startActivity(chooser);
                        }
                    }
                    return true;
            }
        }
        // Falls through here for NO_POSITION and for any group not handled above.
        return super.onContextItemSelected(item);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only code 2, the wallpaper request, is handled here; every other code is left to the
        // superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
        // grantResults can be empty if the request was interrupted; only the first entry is
        // checked because just one permission is requested.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(pendingPosition);
        }
    }
    
    private void setWallpaper(int index) {
        if (canSetWallpaper) {
            String photoPath;
            // On API 9 and above this always takes the chooser path, so the direct setStream
            // branch runs only on older versions, and then only when prefersSetAsChooser is false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersSetAsChooser()) {
                attachWallpaperIntent(index);
            } else {
                photoPath = getPhotoPath(index);
                if (photoPath != "") {
                    try {
                        // The flag is raised before setStream because the wallpaper-changed
                        // broadcast can arrive soon after it, and the receiver only shows its
                        // toast while the flag is set.
                        wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(photoPath)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        // Clearing the flag on failure stops a later, unrelated wallpaper change
                        // from showing a success toast.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }
    
    private void attachWallpaperIntent(int index) {
        if (canSetWallpaper) {
            String photoPath = getPhotoPath(index);
            if (photoPath != "") {
                Uri fileUri = exportWallpaper(index, canSetWallpaper);
                // The file path is turned into a MediaStore content URI, which the read and write
                // grants below then cover for the chosen app.
                Uri mediaUri = findMediaUri(this, new File(fileUri.getPath()));
                // mediaUri is null when the file is neither indexed nor present, for example after
                // a failed copy, and then nothing happens.
                if (mediaUri != null) {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(mediaUri, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the MediaStore URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK is set on the chooser intent itself, so the chosen app starts in
                    // its own task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // If no app can take the attach-data intent, a WallpaperSupport
                        // alternative is tried first; only when none exists does it fall back to a
                        // direct setStream.
                        if (WallpaperSupport.hasAlternative()) {
                            WallpaperSupport.showAlternative(this);
                            return;
                        }
                        // This fallback repeats the direct branch of setWallpaper, including the
                        // pending flag and the failure toast.
                        try {
                            if (photoPath != "") {
                                try {
                                    this.wallpaperPending = true;
                                    try (InputStream stream = getResources().getAssets().open(photoPath)) {
                                        WallpaperManager.getInstance(this).setStream(stream);
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ex) {
                                    this.wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException npe) {
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Looks up the MediaStore row whose _data column equals the absolute path and, for row id 42,
     * returns EXTERNAL_CONTENT_URI with "/42" appended. If there is no row but the file exists, a
     * new row is inserted and its URI returned; otherwise it returns null.
     */
    private static Uri findMediaUri(Context context, File file) {
        String absolutePath = file.getAbsolutePath();
        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        // The cursor is closed on both the hit and the miss path before any insert is tried.
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        }
        if (cursor != null) {
            cursor.close();
        }
        if (file.exists()) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return contentResolver.insert(Media.EXTERNAL_CONTENT_URI, contentValues);
        }
        return null;
    }
    
    private Uri exportWallpaper(int index, boolean forWallpaper) {
        String photoPath = getPhotoPath(index);
        File file = null;
        if (photoPath != "") {
            Uri assetUri = Uri.parse(photoPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension keeps its leading dot, so "cat.png" gives ".png", and a name with
                // no dot gives "".
                String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                if (forWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        extension = ".jpg";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    extension = ".jpg";
                } else {
                    // Removes the extension from the end: "cat.png" (7 characters) minus ".png"
                    // (4) leaves "cat".
                    fileName = fileName.substring(0, fileName.length() - extension.length());
                }
                File directory;
                // API 8 and later use the platform's public Pictures directory; earlier versions
                // build the same kind of path by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pathology Atlas");
                } else {
                    directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pathology Atlas");
                }
                if (!directory.exists()) {
                    directory.mkdirs();
                }
                String absolutePath = directory.getAbsolutePath();
                if (absolutePath != null) {
                    absolutePath = buildUniqueUri(absolutePath, fileName, extension);
                }
                Uri uri;
                if (absolutePath != null) {
                    uri = Uri.parse(absolutePath);
                    if (uri != null) {
                        file = new File(uri.getPath());
                    }
                } else {
                    uri = null;
                }
                if (file != null) {
                    try {
                        // Any IOException during the copy, including one from openFd, reaches the
                        // catch below and skips the scan broadcast.
                        copyAsset(getResources().getAssets().openFd(photoPath), file);
                        // Asks the media scanner to index the new file; findMediaUri can still
                        // insert its own row if the scan has not finished yet.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial file is deleted but the URI is still returned, so
                        // findMediaUri then finds neither a row nor a file and returns null.
                        file.delete();
                    }
                }
                return uri;
            }
        }
        return null;
    }
    
    /**
     * Adds a counter before the extension until the name is free: with "wallpaper.png" and
     * "wallpaper1.png" already present, the loop stops at i = 2 and returns ".../wallpaper2.png".
     */
    private static String buildUniqueUri(String directory, String baseName, String extension) {
        String fileName = baseName + extension;
        File file = new File(directory, fileName);
        int i = 0;
        while (file.exists()) {
            i++;
            fileName = baseName + i + extension;
            file = new File(directory, fileName);
        }
        return "file://" + directory + File.separator + fileName;
    }
    
    /**
     * Streams the asset into the file through an 8192-byte buffer until read returns -1, then
     * closes both streams in finally. Errors are printed and rethrown so exportWallpaper can
     * delete the partial file.
     */
    private static void copyAsset(AssetFileDescriptor assetFileDescriptor, File file) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[8192];
            inputStream = new BufferedInputStream(assetFileDescriptor.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    break;
                }
                outputStream.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    /**
     * A non-static inner class, so it reads and clears the activity's wallpaperPending flag
     * directly.
     */
    final class WallpaperChangeReceiver extends BroadcastReceiver {
        
        private WallpaperChangeReceiver() {
        }
        
        @Override
        public final void onReceive(Context context, Intent intent) {
            // The chooser path never raises the flag, so a wallpaper set through another app shows
            // no toast here.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registered before any wallpaper action can run so the change broadcast from a direct
        // setStream is not missed.
        registerReceiver(wallpaperReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));
        // -1 marks the theme index as not yet read.
        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }
        
        setToolbarTitle(R.string.Gallery159670_activity_title);
        recyclerView = findViewById(R.id.recycler);
        
        if (recyclerView != null) {
            // Get the device's screen dimensions
            final Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Takes a third of the shorter screen side as the starting width: on 1920x1080,
            // min(640, 360) = 360.
            colWidthPx = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            
            // Compute number of columns and adjust column width so all columns take up the same width
            columnCount = display.getWidth() / colWidthPx;
            // Rounds the count up when the width does not divide evenly: 1920 / 360 is 5 as an int
            // but 5.33 as a double, so there are 6 columns.
            if (columnCount < (double) display.getWidth() / colWidthPx) {
                columnCount++;
            }
            
            // Recomputes the width so the columns fill the screen exactly: 1920 / 6 = 320 px each.
            colWidthPx = display.getWidth() / columnCount;
            
            recyclerView.setHasFixedSize(true);
            
            // Initialize LayoutManager based on layoutType
            switch (layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    // The grid span is the column count computed above, so each row holds
                    // columnCount square thumbnails.
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            
            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final column width for square thumbnails and this activity as
            // the click listener.
            adapter = new ThumbnailAdapter(this, colWidthPx, this);
            
            if (layoutType == 1) {
                // Apply margin between items
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            
            recyclerView.setAdapter(adapter);
        }
        
        // Loads an ad into contentAdLayout when the activity is created; onDelayedAdLoad repeats
        // the same call later.
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }
    
    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }
    
    /**
     * Creates one item per entry of the photo index array and loads each thumbnail from the same
     * asset folder that getPhotoPath uses.
     */
    public static final class ThumbnailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        String[] photoFiles;
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private int colWidthPx;
        private ItemClickListener itemClickListener;
        int photoFilesResId = R.array.Gallery159670_photo_index_files;
        Resources resources;

        
        public ThumbnailAdapter(Context context, int width, ItemClickListener itemClickListener) {
            this.inflater = LayoutInflater.from(context);
            // Uses the shared ImageLoader instance for the context instead of creating a loader
            // per adapter.
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesResId);
            colWidthPx = width;
            this.itemClickListener = itemClickListener;
        }
    
        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
    
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder thumbnailHolder = (ViewHolder) holder;
            
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {
                String filePath = "Gallery159670/gallery_7/" + photoFiles[position];
                ImageLoadTask loadTask = new ImageLoadTask(thumbnailHolder.thumbnail, filePath);
                // The view is tagged with the requested path while the load is outstanding; the
                // tag is cleared only when loadDrawable returns a drawable right away.
                thumbnailHolder.thumbnail.setTag(filePath);
                BitmapDrawable drawable = imageLoader.loadDrawable(filePath, loadTask);
                // A null result leaves the image view unchanged here, with the tag still set.
                if (drawable != null) {
                    thumbnailHolder.thumbnail.setImageDrawable(drawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }
        
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
            View photoGridEntryView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ViewHolder(photoGridEntryView, colWidthPx, itemClickListener);
        }
        
        /**
         * Holds the thumbnail view and handles both taps and long-press menus for one grid entry.
         */
        public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private ItemClickListener clickListener;
            
            /**
             * Finds UI elements and stores their states.
             */
            public ViewHolder(View itemView, int colWidthPx, ItemClickListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                
                // Add onClick listener to whole view item
                itemView.setOnClickListener(this);
                
                // Create context menu to select photos
                if (Gallery159670.canSetWallpaper || Gallery159670.canShare) {
                    // The long-press menu is attached only when at least one action is enabled, so
                    // with both flags off no menu appears.
                    itemView.setOnCreateContextMenuListener(this);
                }
                
                // Find and set the image view size to the desired column width
                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Makes each thumbnail a colWidthPx square, so the images fill the equal-width
                    // columns computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(colWidthPx, colWidthPx));
                }
            }
    
            @Override
            public final void onClick(View v) {
                // getAdapterPosition can be NO_POSITION (-1) while a layout is pending, and that
                // value is forwarded unchanged.
                if (clickListener != null) {
                    // Forward the position of the clicked view item
                    clickListener.onItemClick(getAdapterPosition());
                }
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each item's id, and group ids 1 and 3 match the cases in
                // onContextItemSelected.
                final int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery159670.canSetWallpaper) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery159670.canShare) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }
    }
}
