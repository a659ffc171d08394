/*
 * Shows a grid or list of photo thumbnails from bundled assets and lets the user open, share or
 * set a photo as wallpaper. onCreate sizes square columns from the display, attaches IndexAdapter
 * to the RecyclerView, and registers a wallpaper-change receiver that onDestroy removes. A tap
 * goes through ThumbnailHolder to onItemClick, which starts a detail screen. A long press builds a
 * context menu whose item id is the adapter position, and onContextItemSelected handles it.
 * Setting a wallpaper may first pass through a storage-permission request, whose result calls
 * setWallpaper again with the stored position.
 */
package com.brimerix;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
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

public class Gallery159783 extends AndromoActivity implements ItemClickListener {
    /**
     * Request code used by the rationale dialog's permission request; onContextItemSelected sets
     * it to 2, the case that onRequestPermissionsResult handles.
     */
    int pendingRequestCode;
    /**
     * Adapter position of the photo waiting for a wallpaper action, kept so the permission
     * callback can resume with the same photo.
     */
    private int pendingItemId;
    int themeIndex = -1;
    private int lastPosition = -1;
    Gallery159783.IndexAdapter adapter;

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Read once from FeatureFlags when the class loads; it gates the wallpaper menu entry and
     * every wallpaper path, and being static lets the nested holder class read it.
     */
    private static boolean isWallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
    /**
     * Always true here, so every holder registers a context menu that offers the share entry.
     */
    private static boolean isShareEnabled = true;
    /**
     * Set just before this activity asks WallpaperManager for a change, so the receiver only
     * reports changes this screen started.
     */
    private boolean wallpaperPending = false;
    final private BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();

    /**
     * Side length in pixels of each square thumbnail, worked out in onCreate.
     */
    private int columnWidth = 0;
    private int columnCount = 0;

    // The layoutMode value can be 0 (linear), or 1 (grid)
    private int layoutMode = 1;

    /**
     * Handles the wallpaper-changed broadcast. It shows a success toast only when this activity
     * started the change, then clears the flag so later changes made elsewhere stay silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Shared by all instances; isParentReachable passes this activity and the string material to
     * it.
     */
    private static AndromoActivity.ThemeChecker parentChecker = new AndromoActivity.ThemeChecker();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery159783_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }


    /**
     * Supplies one square thumbnail per entry of the photo index array, handing the activity's
     * thumbnail size and click listener to each holder it creates.
     */
    public static final class IndexAdapter extends RecyclerView.Adapter {

        /**
         * Forwards taps and long presses for one thumbnail; it stores no position and asks for the
         * adapter position when the event happens.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
                View.OnCreateContextMenuListener {
            private ItemClickListener clickListener = null;
            ImageView thumbnail = null;

            public ThumbnailHolder(View view, int width, ItemClickListener clickListener) {
                super(view);
                this.clickListener = clickListener;
                view.setOnClickListener(this);

                // With both flags off no context menu listener is set, so a long press shows
                // nothing.
                if (isWallpaperEnabled || isShareEnabled) {
                    view.setOnCreateContextMenuListener(this);
                }

                thumbnail = view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // The width is used for both sides, so each thumbnail is a square one column
                    // wide.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while the adapter is
                    // updating; the value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each entry's item id, which onContextItemSelected uses as
                // the photo index; group 1 is wallpaper and group 3 is share.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (isWallpaperEnabled) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (isShareEnabled) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * Thumbnail names, one per cell. Positions from this array later index the separate
         * full-size array in getAssetPath, so that array needs an entry at every such position.
         */
        int photoIndexArrayId = R.array.Gallery159783_photo_index_files;
        Resources resources = null;
        private final LayoutInflater inflater;
        private int thumbnailSize;
        String[] photoFiles = null;

        private ImageLoader imageLoader = null;

        private ItemClickListener itemClickListener;

        public IndexAdapter(Context context, int width, ItemClickListener clickListener) {

            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoIndexArrayId);
            thumbnailSize = width;
            itemClickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            Gallery159783.IndexAdapter.ThumbnailHolder thumbHolder = (Gallery159783.IndexAdapter.ThumbnailHolder)holder;
            // A layout without a thumbnail view makes binding a no-op.
            if (thumbHolder == null) return;

            ImageView thumbView = thumbHolder.thumbnail;
            if (thumbView == null) return;

            // Thumbnails use the same folder prefix as full images, so entry a.jpg becomes
            // Gallery159783/gallery_12/a.jpg.
            String photoFile = "Gallery159783/gallery_12/" + photoFiles[position];
            ImageLoadTask loadTask = new ImageLoadTask(thumbView, photoFile);

            // The tag holds the requested path. If loadDrawable returns a drawable at once, it is
            // shown and the tag is cleared; a null result leaves the tag set and the image
            // unchanged here.
            thumbView.setTag(photoFile);
            BitmapDrawable imageDrawable = imageLoader.loadDrawable(photoFile, loadTask);

            if (imageDrawable != null) {
                thumbView.setImageDrawable(imageDrawable);
                thumbView.setTag(null);
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // viewType is ignored because every cell is inflated from the same entry layout.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new Gallery159783.IndexAdapter.ThumbnailHolder(view, thumbnailSize, itemClickListener);
        }
    }

    @Override
    public final void onItemClick(int index) {
        try {
            Class<?> pageClass = Class.forName("com.brimerix.Gallery159783_Content");
            Intent pageIntent = new Intent(this, pageClass);
            pageIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            pageIntent.putExtra("index_position", index);
            ActivityLauncher.launch(this, pageIntent);
        }
        catch (ClassNotFoundException e) { }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // NO_POSITION means the holder had no position when the menu was built, so the superclass
        // handles the item.
        if (itemId == RecyclerView.NO_POSITION) return super.onContextItemSelected(item);
        // Groups match ThumbnailHolder.onCreateContextMenu: 1 is wallpaper and 3 is share; group 2
        // is accepted and ignored.
        switch (item.getGroupId()) {
            case 1:
                if (isWallpaperEnabled) {
                    // Both values are stored before any prompt so the permission callback can
                    // finish the request for the same photo.
                    pendingRequestCode = 2;
                    pendingItemId = itemId;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        // In the rationale case an explanation comes first. OK and Cancel share
                        // one listener, and only OK requests the permission, so Cancel leaves the
                        // wallpaper unchanged.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String permissionExplanation = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int whichButton) {
                                if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery159783.this,
                                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            pendingRequestCode);
                                }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(permissionExplanation)
                                    .setPositiveButton(android.R.string.ok, listener)
                                    .setNegativeButton(android.R.string.cancel, listener).create().show();
                        } else {
                            // The literal 2 equals pendingRequestCode, so both request branches
                            // reach case 2 of onRequestPermissionsResult.
                            ActivityCompat.requestPermissions(this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
                        }
                    } else {
                        setWallpaper(pendingItemId);
                    }
                }
                break;
            case 2:
                break;
            case 3:
                if (isShareEnabled) {
                    Intent sendIntent = null;
                    if (isShareEnabled) {
                        sendIntent = new Intent(Intent.ACTION_SEND);
                        sendIntent.setType("image/jpeg");
                        String imageAsset = getAssetPath(itemId);
                        if (imageAsset != "") {
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                    "content://com.brimerix.provider.FileAssetProvider/" + imageAsset));
                            sendIntent = Intent.createChooser(sendIntent,
                                    getString(R.string.share_using));
                        } else sendIntent = null;
                    }

                    if (sendIntent != null) {
                        startActivity(sendIntent);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
        }
        // Every handled group reports the item as consumed.
        return true;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        //register for system event broadcasts
        final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver stays active for the
        // whole life of the activity.
        registerReceiver(wallpaperReceiver, intentFilter);

        // themeIndex is read from settings only while it still holds the default -1.
        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }
        setToolbarTitle(R.string.Gallery159783_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Starts from a third of the shorter side and then fits whole columns to the width.
            // For 1920x1080, min(640, 360) = 360, 1920 / 360 = 5, 5 < 5.33 gives 6 columns, and
            // 1920 / 6 = 320 px; for 1080x1920 the result is exactly 3 columns of 360.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            columnCount = display.getWidth() / columnWidth;
            // Rounding the count up means the final width is never larger than the first estimate.
            if (columnCount < (double) display.getWidth() / columnWidth) columnCount++;
            columnWidth = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);
            // Any layoutMode other than 1 gives a single-column list.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new Gallery159783.IndexAdapter(this, columnWidth, this);
            if (layoutMode == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        // onDelayedAdLoad requests an ad again into this same layout.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    private Uri copyAssetToGallery(int index, boolean makeWallpaper) {
        Uri galleryFileUri = null;
        String assetPath = getAssetPath(index);

        if (assetPath == "" || (galleryFileUri = Uri.parse(assetPath)) == null) {
            galleryFileUri = null;
        } else {
            String fileName = galleryFileUri.getLastPathSegment();
            // The extension keeps its dot and starts at the last one: cell.v2.jpg gives .jpg, and
            // a name without a dot gives an empty extension.
            String fileType = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
            if (makeWallpaper) {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "wallpaper";
                    fileType = ".jpg";
                } else {
                    fileName = "wallpaper";
                    fileType = fileType.contains(".") ? fileType.substring(fileType.lastIndexOf(".")) : "";
                }
            } else {
                if (fileName == null || "".equals(fileName)) {
                    fileName = "image";
                    fileType = ".jpg";
                } else {
                    // Removes the extension, so cell.v2.jpg becomes cell.v2.
                    fileName = fileName.substring(0, fileName.length() - fileType.length());
                }
            }

            File storageDir;
            // getExternalStoragePublicDirectory exists from FROYO on; older releases build the
            // same Pictures path from the storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Pathology Atlas");
            } else {
                storageDir = new File(Environment.getExternalStorageDirectory() +
                        File.separator + "Pictures" +
                        File.separator + "Pathology Atlas");
            }
            if (!storageDir.exists()) storageDir.mkdirs();

            String storageDirPath = storageDir.getAbsolutePath();
            if (storageDirPath != null) {
                    storageDirPath = uniqueFileUri(storageDirPath, fileName, fileType);
            }

            if (storageDirPath != null) {
                galleryFileUri = Uri.parse(storageDirPath);
            } else galleryFileUri = null;

            final File galleryFile = (galleryFileUri != null) ?
                    new File(galleryFileUri.getPath()) : null;
            if (galleryFile != null)  {
                try {
                    // Streams the asset through a file descriptor into the new file, then asks the
                    // media scanner to index it so galleries can list it.
                    AssetFileDescriptor inputAfd = getResources().getAssets().openFd(assetPath);
                    copyAssetToFile(inputAfd, galleryFile);
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, galleryFileUri));
                }
                catch (IOException e) {
                    e.printStackTrace();
                    // A failed copy deletes the partly written file.
                    galleryFile.delete();
                }
            }
         }

         return galleryFileUri;
    }

    /**
     * Maps a file to its MediaStore images content URI by matching the stored DATA path. If no row
     * matches and the file exists, it inserts a row holding only that path. Returns null when
     * neither applies; the cursor is closed before returning.
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID },
                MediaStore.Images.Media.DATA + "=? ", new String[] { filePath }, null);
        Uri mediaUri = null;
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            // Appends the _ID to the images collection URI, so id 42 gives that URI followed by
            // /42.
            mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            mediaUri = context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) cursor.close();
        return mediaUri;
    }

    private static String uniqueFileUri(String storageDirPath, String fileName, String fileType) {
        int fileNumber = 0;
        String fileNameBase = fileName + fileType;
        File fileTemp = new File(storageDirPath, fileNameBase);
        while (fileTemp.exists()) {
            fileNumber++;
            fileNameBase = fileName + fileNumber + fileType;
            fileTemp = new File(storageDirPath, fileNameBase);
        }
        return "file://" + storageDirPath + File.separator + fileNameBase;
    }

    /**
     * Copies the whole stream in 8 KB chunks and closes both streams in finally; an IOException
     * from copying or closing is logged and rethrown.
     */
    private static void copyAssetToFile(AssetFileDescriptor inputAfd, File outFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            int len;
            in = new BufferedInputStream(inputAfd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a position to the full-size asset path, or to an empty string when that entry is empty;
     * callers read the empty string as no photo. An index past the end of the array throws.
     */
    private String getAssetPath(int index) {
        final String[] files = getResources().getStringArray(R.array.Gallery159783_photo_files);
        if (!"".equals(files[index])) {
            return "Gallery159783/gallery_12/" + files[index];
        } else return "";
    }

    private void setWallpaper(int index) {
        if (isWallpaperEnabled) {
            // Before GINGERBREAD, unless WallpaperSupport prefers a chooser, the asset is streamed
            // straight into WallpaperManager; every other case goes to launchSetAsIntent.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                if (!WallpaperSupport.prefersSetAsChooser()) {
                    String imageAsset = getAssetPath(index);
                    if (imageAsset != "") {
                        try {
                            // The flag is set before setStream so the wallpaper-changed broadcast
                            // finds it; a failure clears it, so a later unrelated change shows no
                            // toast.
                            wallpaperPending = true;
                            try (InputStream inputStream = getResources().getAssets().open(imageAsset)) {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException e) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }
                    // Returns even when the asset path is empty, so this branch never falls back
                    // to the chooser.
                    return;
                }
            }

            launchSetAsIntent(index);
        }
    }

    /**
     * Copies the asset into the public gallery, finds its MediaStore URI and offers an ATTACH_DATA
     * chooser. The copy is named wallpaper here because isWallpaperEnabled is true whenever this
     * body runs.
     */
    private void launchSetAsIntent(int index) {
        if (isWallpaperEnabled) {
            String imageAsset = getAssetPath(index);
            if (imageAsset != "") {
                Uri fileUri = copyAssetToGallery(index, isWallpaperEnabled);
                File file = new File(fileUri.getPath());
                Uri mediaUri = findMediaUri(this, file);
                if (mediaUri != null) {
                    Intent sendIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    sendIntent.setDataAndType(mediaUri, "image/*");
                    sendIntent.putExtra("mimeType", "image/*");
                    // The read and write grants let the chosen app open the MediaStore row.
                    sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                    Intent chooser = Intent.createChooser(sendIntent,
                            getString(R.string.set_as_chooser_title));

                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getActivityTitleForAnalytics();
                    try {
                        startActivity(chooser);
                    } catch (ActivityNotFoundException e) {
                        if (WallpaperSupport.hasAlternative()) {
                            WallpaperSupport.showAlternative(this);
                        } else {
                            try {
                                if (imageAsset != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream inputStream = getResources().getAssets().open(imageAsset)) {
                                            WallpaperManager.getInstance(this).setStream(inputStream);
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e2) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e3) { }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 2, the storage request for a wallpaper, is handled here; it resumes
        // with pendingItemId when the first result is a grant. A denial, or the empty result
        // arrays delivered when the request is interrupted, does nothing.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setWallpaper(pendingItemId);
                }
                break;
            }
            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

}
