package com.brimerix;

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
import java.io.OutputStream;

/**
 * Photo index screen that shows the gallery assets as a grid or a list of thumbnails. A tap opens
 * Gallery159437_Content at that position, and a long press offers setting the photo as wallpaper
 * or sharing it.
 */
public class Gallery159437 extends AndromoActivity implements ItemClickListener {

    /**
     * This is evaluated once at class load and shared with the static
     * PhotoAdapter.ThumbnailHolder, which decides from it whether to offer the context menu.
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    private static boolean shareSupported = true;
	private static AndromoActivity.ThemeChecker parentResolver = new AndromoActivity.ThemeChecker();

    /**
     * Adapter to populate thumbnail view
     */
    PhotoAdapter adapter;

    /**
     * Recycler view layout manager. Depends on whether the layout is grid
     * or list
     */
    protected RecyclerView.LayoutManager layoutManager;

    /**
     * The <code>RecyclerView</code> used to display the photo index
     */
    protected RecyclerView recyclerView;

    /**
     * Theme index
     */
    int themeIndex = -1;

    /**
     * Saved index
     */
    private int savedIndex = -1;

    /**
     * Wallpaper set flag
     */
    private boolean wallpaperPending = false;

    /**
     * Receiver used for detecting a system wallpaper set completion
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Calculated thumbnail size
     */
    private int thumbnailSize = 0;

    /**
     * Calculated column count for grid layout
     */
    private int columnCount = 0;

    /**
     * Layout type. 1 for grid, 0 for list view
     */
    private int layoutType = 1;

    /**
     * Copies a file to the public picture directory
     * @param assetIndex    string array resource index
     * @param wallpaper     setting wallpaper
     * @return  resulting <code>Uri</code>
     */
    private Uri copyAssetToPictures(int assetIndex, boolean wallpaper) {
        String assetPath = getAssetPath(assetIndex);
        if (assetPath == "") {
            return null;
        }

        final Uri fileUri = Uri.parse(assetPath);
        if (fileUri == null) {
            return null;
        }

        String filename = fileUri.getLastPathSegment();
        String ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";

        if (wallpaper) {
            if (filename != null && !"".equals(filename)) {
                ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
            } else {
                ext = ".jpg";
            }
            // Wallpaper copies always use the base name "wallpaper", and buildUniquePath adds a
            // number when that name is taken. Other copies keep the asset's own file name.
            filename = "wallpaper";
        } else {
            if (filename != null && !"".equals(filename)) {
                ext = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                filename = filename.substring(0, filename.length() - ext.length());
            } else {
                ext = ".jpg";
                filename = "image";
            }
        }

        File destDir;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            // File(parent, child) resolves a child with a leading separator under the parent, so
            // this gives Pictures/Pathology Atlas.
            destDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pathology Atlas");
        } else {
            destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pathology Atlas");
        }

        // First, check if the containing directory exists, and create it if it doesn't
        if (!destDir.exists()) {
            // The result of mkdirs is not checked. If the directory cannot be created, opening the
            // output file throws an IOException, which is caught below.
            destDir.mkdirs();
        }

        // Find a file name that is not taken yet in the directory
        String desiredPath = destDir.getAbsolutePath();
        if (desiredPath != null) {
            desiredPath = buildUniquePath(desiredPath, filename, ext);
        }

        File outputFile = null;
        Uri returnUri = null;
        if (desiredPath != null) {
            returnUri = Uri.parse(desiredPath);
            if (returnUri != null) {
                outputFile = new File(returnUri.getPath());
            }
        }

        if (outputFile != null) {
            try {
                copyAsset(getResources().getAssets().openFd(assetPath), outputFile);
                // Ask the media scanner to index the new file so it appears in gallery apps.
                // Scanning is asynchronous, so findMediaUri may run before the row exists.
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, returnUri));
            } catch (IOException e) {
                e.printStackTrace();
                outputFile.delete();
            }
        }

        // The Uri is returned even when the copy threw, but the failed copy is deleted, so
        // findMediaUri then finds no file.
        return returnUri;
    }

    /**
     * Locate a <code>Uri</code> from the media store for the file at the specified path
     * @param context - context on supporting which to operate
     * @param imageFile - the <code>File</code> of the image to locate
     * @return the first matching <code>Uri</code>, a newly inserted one if the file exists,
     * or <code>null</code> otherwise
     */
    private static Uri findMediaUri(Context context, File imageFile) {
        final Uri fileUri;
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media._ID },
                "_data=? ",
                new String[] {filePath}, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
		} else {
			// If the scanner has not yet indexed the file, insert a row holding only the path, so
			// that a content Uri can still be handed to other apps. The method returns null only
			// when the file is absent.
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);		
				fileUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				fileUri = null;
			}
		}
        if (cursor != null) cursor.close();
        return fileUri;
    }

    /**
     * Find a free path in the provided directory path with the provided base filename and extension
     * @param path - the full directory path
     * @param baseName - the base name to use for the path
     * @param ext - the extension string
     * @return a correctly formatted <code>Uri</code> string containing the unique file path
     */
    private static String buildUniquePath(String path, String baseName, String ext) {
        String testFilename = baseName + ext;
        File listFile = new File(path, testFilename);
        int count = 0;
        while (listFile.exists()) {
            testFilename = baseName + ++count + ext;
            listFile = new File(path, testFilename);
        }
        return "file://" + path + File.separator + testFilename;
    }

    /**
     * Helper function to copy asset data to the provided file path
     *
     * @param src the asset file descriptor
     * @param dst the destination path
     * @throws IOException if something bad happened
     */
    private static void copyAsset(AssetFileDescriptor src, File dst) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(src.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dst));

            // Copy the bits from in stream to out stream
            byte[] buf = new byte[8192];
            int len;
            // Copy in 8 KB chunks until read returns -1 at the end of the asset.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Rethrow after logging so that copyAssetToPictures skips the media scan broadcast for
            // a failed copy.
            throw e;
        } finally {
            try {
                if (in != null) in.close();
            	// Closing the buffered output stream flushes its final partial buffer. Without
            	// this close, the last bytes of the copy would not be written.
            	if (out != null) out.close();
            } catch (IOException ex) {
            	ex.printStackTrace();
            	throw ex;
            }
        }
    }

    /**
     * Get fully qualified asset path for specified index
     *
     * @param index the index of the desired asset path
     * @return qualified asset path from index
     */
    private String getAssetPath(final int index) {
    	String[] paths = getResources().getStringArray(R.array.Gallery159437_photo_files);
    	String assetPath = "";
        // The index is the adapter position. This array must therefore have the same length and
        // order as Gallery159437_photo_index_files used by PhotoAdapter, or a menu action acts on
        // a different photo or goes out of bounds.
        if (!"".equals(paths[index])) {
            // This folder prefix must match the one in PhotoAdapter.onBindViewHolder and the
            // layout of the packaged assets.
            assetPath = "Gallery159437/gallery_1/" + paths[index];
        }
		return assetPath;
    }

    /**
     * Set the specified index as wallpaper
     *
     * @param index the index of the desired asset path
     */
    private void applyWallpaper(final int index) {		
		if (wallpaperSupported) {
            // From Gingerbread on, or when WallpaperSupport prefers it, the image is handed to a
            // chooser. Otherwise the asset stream is written straight to the WallpaperManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersSetAsChooser()) {
            	launchSetAsIntent(index);
            } else {
            	String assetPath = getAssetPath(index);
                if (assetPath != "") {
					try {
                        // Set the flag before setStream so the ACTION_WALLPAPER_CHANGED broadcast
                        // this triggers shows the success toast in WallpaperReceiver. The flag is
                        // cleared again on failure.
                        wallpaperPending = true;
						try (InputStream stream = getResources().getAssets().open(assetPath)) {
							WallpaperManager.getInstance(this).setStream(stream);
						}
						this.getActivityTitleForAnalytics();
					} catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
                }
            }
		}
    }

    /**
     * Launches an intent to set the selected photo as wallpaper
     *
     * @param index the index of the desired asset path
     */
    private void launchSetAsIntent(final int index) {
		if (wallpaperSupported) {	
	    	String assetPath = getAssetPath(index);
	        if (assetPath == "") {
	            return;
	        }
            // The chooser targets need a media store Uri, so the asset is first copied to public
            // storage and then looked up or inserted in the media store.
            final Uri fileUri = copyAssetToPictures(index, wallpaperSupported);
            final Uri mediaUri = findMediaUri(this, new File(fileUri.getPath()));

            if (mediaUri == null) {
                return;
            }

            final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(mediaUri, "image/*");
            intent.putExtra("mimeType", "image/*");
            // Let the receiving app read and write the media store entry behind this Uri.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            final Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
            // Needed because the chooser may be started into a separate task.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            getActivityTitleForAnalytics();
			
			try {
				startActivity(chooser);
			} catch (ActivityNotFoundException e) {
				// When no app handles ACTION_ATTACH_DATA, use a custom handler if there is one.
				// Otherwise set the wallpaper directly, as in the pre-Gingerbread path.
				if (WallpaperSupport.hasAlternative()) {
					WallpaperSupport.showAlternative(this);
				} else {
					try {
		                if (assetPath != "") {
							try {
                                wallpaperPending = true;
								try (InputStream stream = getResources().getAssets().open(assetPath)) {
									WallpaperManager.getInstance(this).setStream(stream);
								}
								this.getActivityTitleForAnalytics();
							} catch (IOException ex) {
                                wallpaperPending = false;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							}
		                }
					} catch (NullPointerException ex) {
						// fail quietly
					}
				}
			}
		}
    }

    /**
     * Sets the title for the <code>Activity</code> for reporting to <code>Analytics</code>
     *
     * @return String containing the activity title and applicable other data
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery159437_activity_title);
    }

    /**
     * Sets the type for the <code>Activity</code> for reporting to <code>Analytics</code>
     *
     * @return String containing the activity type
     */
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    /**
     * Sets whether to handle setting toolbar/status bar colors
     *
     * @return <code>true</code> if window colors are set by the parent <code>Activity</code>,
     * or <code>false</code> to set window colors here
     */
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    /**
     * Sets array of parent class names from the associated resource
     *
     * @return <code>String[]</code> containing class names from <code>activity_000_classes</code>
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Sets whether this <code>Activity</code> is a detail activity
     *
     * @return <code>false</code>
     */
    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    /**
     * Sets a boolean indicating whether parent navigation should be enabled for this <code>Activity</code>
     *
     * @return true if enabled, else false
     */
    @Override
    protected boolean isParentReachable() {
        return parentResolver.isParentReachable(this, "material");
    }

    /**
     * Sets a boolean indicating whether toolbar is supported and enabled
     *
     * @return <code>true</code> if using a toolbar, otherwise <code>false</code>.
     */
    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    /**
     * Handles the back button
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pending requested item
     */
    private int pendingItemId;

    /**
     * Request code to use when launching the resolution activity
     */
    int permissionRequestCode;

    @Override
    public boolean onContextItemSelected(MenuItem item) {
	    int id = item.getItemId();

	    boolean processed = false;
	    // The menu item id is the adapter position set in onCreateContextMenu. getAdapterPosition
	    // returns -1 (RecyclerView.NO_POSITION) while the view is detached or its data is
	    // changing, so such items fall through to the superclass.
	    if (id != RecyclerView.NO_POSITION) {
	        // Group ids come from onCreateContextMenu: 1 is set as wallpaper and 3 is share. Group
	        // 2 is consumed without any action.
	        switch (item.getGroupId()) {
	        	case 1: {
			    	if (wallpaperSupported) {
                        // This request code must stay equal to the literal 2 below and to case 2
                        // in onRequestPermissionsResult. Otherwise a grant from the rationale
                        // dialog would not reach applyWallpaper.
                        permissionRequestCode = 2;
                        // Store the position before any permission request, because the grant
                        // arrives later in onRequestPermissionsResult, which reads pendingItemId.
                        pendingItemId = id;
                        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {

                            // Should we show an explanation?
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                                // Explain to the user why we need to write to storage
                                DialogInterface.OnClickListener onAcceptedListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery159437.this, new String[] {android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                };
                                String message = getString(R.string.file_save_permission_request);

                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(message);
                                builder.setPositiveButton(android.R.string.ok, onAcceptedListener).setNegativeButton(android.R.string.cancel, onAcceptedListener);
                                AlertDialog dialog = builder.create();
                                dialog.show();

                            } else {

                                // No explanation needed, we can request the permission.
                                // The callback method gets the result of the request
                                // (request code 2)

                                ActivityCompat.requestPermissions(this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        2);
                            }
                        } else {
                            applyWallpaper(pendingItemId);
                        }
			        }
			        processed = true;
		            break;
	        	}
		        case 2: {
		            processed = true;
		            break;
		        }
	            case 3: {
		        	Intent sharingIntent = null;
				    if (shareSupported) {
			            sharingIntent = new Intent(Intent.ACTION_SEND);
			            sharingIntent.setType("image/jpeg");
						String assetPath = getAssetPath(id);
			            if (assetPath != "") {
			                // Shared images are served by the app's asset provider under its
			                // authority, with the asset path appended. The MIME type is image/jpeg
			                // whatever the extension.
			                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.brimerix.provider.FileAssetProvider/".concat(String.valueOf(assetPath))));
			                sharingIntent = Intent.createChooser(sharingIntent, getString(R.string.share_using));
			            } else {
				            sharingIntent = null;
			            }
				    }
			        if (sharingIntent != null) {
			        	startActivity(sharingIntent);
			        }
			        processed = true;
			        break;
		        }
	        }
	    }
	    
	    // Unhandled items, or items with no position, go to the superclass.
	    return processed ? true : super.onContextItemSelected(item);
	}

    /**
     * Called when the <code>Activity</code> is first created
     *
     * @param savedInstanceState a saved <code>Bundle</code> containing the instance state
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        // register receiver for wallpaper change
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // This registration is paired with unregisterReceiver in onDestroy. Both must stay in
        // these two callbacks, or the receiver leaks or the unregister call throws.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        // -1 means the theme has not been read yet.
        if (themeIndex == -1) {
            themeIndex = AppSettings.getThemeIndex(this);
        }

        setToolbarTitle(R.string.Gallery159437_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            //Get the screen size
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Thumbnails start at a third of the shorter screen side, so there are always at least
            // three columns. For example, on a 1000x2000 display this gives min(333, 666) = 333.
            thumbnailSize = Math.min(display.getWidth() / 3,
                    display.getHeight() / 3);

            //calculate the column count
            columnCount = display.getWidth() / thumbnailSize;
            // The integer division truncates, so round the column count up whenever the width does
            // not divide evenly. With 1000 / 333 = 3.003 this gives 4 columns rather than 3, so
            // thumbnails shrink to fill the row instead of leaving a gap.
            if(columnCount < (double)display.getWidth() / thumbnailSize)
                columnCount++;
            //Fit the thumbnails to the screen width
            thumbnailSize = display.getWidth() / columnCount;

            // The item count comes from a fixed string array, so item changes never resize the
            // RecyclerView.
            recyclerView.setHasFixedSize(true);

            switch (layoutType) {
                case 0: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
                case 1: {
                    layoutManager = new GridLayoutManager(this,
                            columnCount);
                    break;
                }
                default: {
                    layoutManager = new LinearLayoutManager(this);
                    break;
                }
            }
            recyclerView.setLayoutManager(layoutManager);

            // specify an adapter
            adapter = new PhotoAdapter(this,
                    thumbnailSize, this);

            if (layoutType == 1) {
                // Spacing is only added to the grid layout. The list layout has none.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }
    
    /**
	 *
	 * Creates the application options menu
	 *
	 * @param menu the default options menu
	 * @return true
	 */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	return super.onCreateOptionsMenu(menu);
    }

	/**
	 * 
	 * Callback intended for use in loading ads after a delay has passed
	 */
    @Override
    public void onDelayedAdLoad() {
    	super.onDelayedAdLoad();
    	AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
    }
    
    /**
	 *
	 * Called to clean up the <code>Activity</code> when it is about to be destroyed
	 */
    @Override
    public void onDestroy() {
    	super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

	/**
	 *
	 * Takes the appropriate action for the selected options item
	 *
	 * @param item the menu item that was selected
	 * @return true if the item was handled, false to let the super class handle it
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
    
    /**
	 *
	 * Called when the <code>Activity</code> is sent to the background
	 */
    @Override
    public void onPause() {
    	super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // The result arrays are empty when the request is cancelled. A denial or a cancel
            // leaves the pending item unapplied, with no message.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    applyWallpaper(pendingItemId);

                }
                break;
            }

            default: {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
	 *
	 * Called when the <code>Activity</code> is brought to the foreground
	 */
    @Override
    public void onResume() {
    	super.onResume();
    }

	/**
	 *
	 * Called when the <code>Activity</code> becomes visible
	 */
    @Override
    public void onStart() {
        super.onStart();
    }
    
    /**
	 *
	 * Called when the <code>Activity</code> is no longer visible
	 */
	@Override
	public void onStop() {
	    super.onStop();
    }

    /**
     * Sets the parent's content view
     */
    @Override
    protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

    /**
     * Item click handler to launch content intent
     */
    @Override
    public final void onItemClick(int position) {
        Intent intent = null;
        Class clazz = null;
        try {
            // The content activity is resolved by name. If that class is absent, the click does
            // nothing.
            clazz = Class.forName("com.brimerix.Gallery159437_Content");
            intent = new Intent(Gallery159437.this, clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The content activity receives the adapter position under "index_position". CLEAR_TOP
            // reuses an existing instance of it in the task.
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // fail quietly
        }
    }

    /**
     *
     * Thumbnail adapter to populate the RecyclerView
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * Thumbnail holder class for holding references to the view
         */
        public final static class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private ItemClickListener clickListener;

            public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);

                // Register a context menu only when at least one action, wallpaper or share, will
                // be offered.
                if (wallpaperSupported || shareSupported) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Force square thumbnails of the size computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(
                            size, size));
                }
            }

            @Override
            public final void onClick(View v) {
                if (clickListener != null) {
                    final int position = getAdapterPosition();
                    clickListener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                final int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperSupported) {
                    menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
                }
                if (shareSupported) {
                    menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
                }
            }
        }

        private int thumbnailSize;
        int fileArrayResId = R.array.Gallery159437_photo_index_files;
        String[] photoFiles;
        Resources resources;
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private ItemClickListener clickListener;

        /**
         * Constructor
         *
         * @param context
         * @param size
         * @param listener
         */
        public PhotoAdapter(Context context, int size, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayResId);
            thumbnailSize = size;
            clickListener = listener;
        }

        //Total number of items in the dataset
        @Override
        public final int getItemCount() {
            // The item count is the length of the photo index array read once in the constructor.
            return photoFiles.length;
        }

        /**
         * Bind the view
         *
         * @param viewHolder
         * @param position
         */
        @Override
        public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            ThumbnailHolder holder = (ThumbnailHolder) viewHolder;
            if (holder != null && holder.thumbnail != null) {
                final String file = "Gallery159437/gallery_1/" + photoFiles[position];
                final ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, file);
                // The tag marks which file this recycled view is waiting for. When loadDrawable
                // returns a drawable immediately, it is shown at once and the tag is cleared.
                holder.thumbnail.setTag(file);

                final BitmapDrawable image = imageLoader.loadDrawable(file, loadTask);
                if (image != null) {
                    holder.thumbnail.setImageDrawable(image);
                    holder.thumbnail.setTag(null);
                }
            }
        }

        /**
         * Create a thumbnail holder for a grid entry
         *
         * @param parent
         * @param viewType
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            ThumbnailHolder holder = new ThumbnailHolder(view, thumbnailSize, clickListener);
            return holder;
        }
    }

    /**
     * Class to receive system wallpaper updates
     */
    final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(final Context context, final Intent intent) {
            // Toast only for wallpaper changes this activity started, then clear the flag so later
            // system changes stay silent.
            if (wallpaperPending == true) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
