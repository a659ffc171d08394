/*
 * Shows the image assets named in a string-array resource as a grid (or list) of square
 * thumbnails, opens a content activity for a tapped item, and offers "set as wallpaper" and
 * "share" from a long-press context menu. The adapter builds thumbnail paths from one array, while
 * the menu actions rebuild the asset path for the same position from
 * `R.array.Gallery159671_photo_files`. Setting a wallpaper first checks the external-storage write
 * permission, holding the position in `pendingItemPosition` until the permission result arrives.
 * It then either copies the asset into a public Pictures folder, registers it with MediaStore and
 * opens a "set as" chooser, or streams the asset straight into `WallpaperManager`. A receiver
 * registered in `onCreate` and unregistered in `onDestroy` shows a toast when a direct wallpaper
 * change completes.
 */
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

public class Gallery159671 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Read once when the class loads; it gates the wallpaper menu entry, `setWallpaper` and
	 * `setAsWallpaper`.
	 */
	private final static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Because this is always true, every thumbnail holder registers a context menu and the share
	 * entry is always added.
	 */
	private final static boolean canShare = true;

	/**
	 * -1 means the theme has not been read yet; `onCreate` fills it from `AppSettings` only in
	 * that case.
	 */
	int themeId = -1;
	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoAdapter adapter;

	private int unusedIndex = -1;
	/**
	 * Remembers the long-pressed item while the permission dialog is open, so
	 * `onRequestPermissionsResult` can finish the same wallpaper request.
	 */
	private int pendingItemPosition;
	/**
	 * True only between a direct `WallpaperManager.setStream` call and the next wallpaper-changed
	 * broadcast; it is reset on an `IOException`. The chooser path never sets it, so no toast is
	 * shown for that path.
	 */
	private boolean wallpaperPending = false;
	/**
	 * An inner (non-static) class, so the receiver can read and clear `wallpaperPending` on this
	 * activity.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Side length in pixels of each square thumbnail, set in `onCreate` and passed to the adapter.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
	// 0 = list layout, 1 = grid layout
	private int layoutType = 1;
	/**
	 * Set to 2 before any permission request; `onRequestPermissionsResult` recognises only that
	 * value.
	 */
	int permissionRequestCode;
	
	private final static AndromoActivity.ThemeChecker navigationHelper = new AndromoActivity.ThemeChecker();
    
    /**
     * Static, so it holds no activity reference of its own; clicks reach the activity only through
     * the `ItemClickListener` passed in.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter
    {
        private final LayoutInflater inflater;
        private ImageLoader imageLoader = null;
        private ItemClickListener clickListener;
        Resources resources;
        String[] fileNames;
        private int thumbnailSize;
        /**
         * Field initialisers run before the constructor body, so the constructor can read this id
         * when it loads `fileNames`.
         */
        int photoFilesArrayId = R.array.Gallery159671_photo_index_files;
        
    	public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) 
    	{
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
        	// Loaded once; `getItemCount` and `onBindViewHolder` both index this array, so
        	// positions range from 0 to `fileNames.length - 1`.
        	fileNames = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }
    	
    	// total number of items in the data set held by the adapter  
        @Override  
        public final int getItemCount() 
        {  
            return fileNames.length;  
        }
        

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) 
		{
			// Every holder comes from `onCreateViewHolder` below, so the cast matches; the null
			// checks cover a layout without a thumbnail view.
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder)viewHolder;
			if (thumbnailHolder == null || thumbnailHolder.thumbnail == null)
			{
				return;
			}
			
        	// For an entry "a.jpg" the asset path becomes "Gallery159671/gallery_8/a.jpg";
        	// `getAssetPath` uses the same folder prefix.
        	String assetFolder = "Gallery159671/gallery_8/";
        	String assetPath = assetFolder + fileNames[position];
        	
			ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, assetPath);
			// The tag records which asset path this view is waiting for. It is cleared when
			// loadDrawable hands back a drawable right away.
			thumbnailHolder.thumbnail.setTag(assetPath);
			// Only a non-null result is applied here; when it is null the view keeps the tag set
			// just above.
			BitmapDrawable bitmap = imageLoader.loadDrawable(assetPath, task);
			if (bitmap != null)
			{
				thumbnailHolder.thumbnail.setImageDrawable(bitmap);
				thumbnailHolder.thumbnail.setTag(null);
			}
		}
		
		/**
		 * The same entry layout is inflated for both list and grid, and `viewType` is ignored.
		 */
		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) 
		{  
	        // inflate the item view
	        View itemView = LayoutInflater.from(viewGroup.getContext())
	        			       .inflate(R.layout.index_grid_entry, viewGroup, false);  
	        // create and return our custom ThumbnailHolder object 
	        return new ThumbnailHolder(itemView, thumbnailSize, clickListener); 
		}
		
		// ThumbnailHolder class allows for efficient access to the ImageView  
		// so we don't have to call the findViewById() method again and again  
		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
	    {  
			private ItemClickListener clickListener;
			ImageView thumbnail = null;
			
		    // View holder constructor
			public ThumbnailHolder(View view, int thumbnailSize, ItemClickListener clickListener) 
			{
				// The superclass stores the view as `itemView`, which the listener setup below
				// relies on.
				super(view);
				this.clickListener = clickListener;
				// set up click listener to handle thumbnail taps:
				itemView.setOnClickListener(this);
				// A context menu is registered only when at least one of its two actions can be
				// offered.
				if (canSetWallpaper || canShare)
				{
					itemView.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(R.id.thumbnail);
				// set thumbnail size
				if (thumbnail != null)
				{
					// The thumbnail is forced to a square of `thumbnailSize` pixels; the
					// `LinearLayout` params assume its parent in the entry layout is a
					// `LinearLayout`.
					LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
							thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(layoutParameters);
				}
			}

			@Override  
	        public final void onClick(View v) {  
	            if (clickListener != null) 
	            {
	                // Can be `RecyclerView.NO_POSITION` while the adapter data is changing.
	                final int position = getAdapterPosition();
	                clickListener.onItemClick(position);
	            }  
	        }

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The adapter position is stored as each menu item's id, and
				// `onContextItemSelected` reads it back with `getItemId`. The group id picks the
				// action: 1 for wallpaper, 3 for share.
				final int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (canSetWallpaper)
				{
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if (canShare)
				{
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
	    }
	}
	
    /**
     * Registered for `ACTION_WALLPAPER_CHANGED` in `onCreate`.
     */
    final class WallpaperReceiver extends BroadcastReceiver
	{
	    @Override
	    public final void onReceive(Context context, Intent intent) 
	    {
	    	// Wallpaper changes made elsewhere, or through the chooser, arrive while the flag is
	    	// false and show no toast.
	    	if (wallpaperPending)
	    	{
	    	    Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	    	    wallpaperPending = false;
	    	}
	    }
	}
	
	private Uri copyAssetToPictures(int position, boolean isWallpaper) 
	{
		Uri uri = null;
		File pictureFile = null;
    	String fileName = "image";
    	String fileExtension = ".jpg";
    	String uniqueFileUri = null;

		// fetch the right image file name from the asset path index 
		String assetPath = getAssetPath(position);
		if (assetPath != "")
		{
			// The relative asset path is parsed only so that `getLastPathSegment` can pull out its
			// file name.
			uri = Uri.parse(assetPath);
		}
		
		if (uri != null)
		{
			// need to copy the selected image file to somewhere
			// setting a wallpaper requires a content URI and we use the MediaStore
			// to coordinate with widespread-compatible image indexing
			fileName = uri.getLastPathSegment();
			// An asset file name without a dot gets no extension.
			fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
			
			if (isWallpaper)
			{
		    	// the wallpaper image file is named "wallpaper";
		    	// if we have name and file extension, keep the extension
				if (fileName == null || "".equals(fileName))
				{
					fileName = "wallpaper";
					fileExtension = ".jpg";
				}
				else
				{
					fileExtension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf(".")) : "";
					fileName = "wallpaper";
				}
			}
			
			else
			{
		    	// if we don't have a name, provide a default
				if (fileName == null || "".equals(fileName))
				{
					fileName = "image";
					fileExtension = ".jpg";
				}
				else
				{
					// Strips the extension found above: "liver.png" (9 chars) minus ".png" (4)
					// leaves "liver".
					fileName = fileName.substring(0, fileName.length() - fileExtension.length());
				}
			}
			
			File directory;
			// `getExternalStoragePublicDirectory` exists from API 8 (FROYO); both branches resolve
			// to the same Pictures subfolder.
			if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) 
			{ 
				directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
					File.separator + "Pathology Atlas" 
				); 
			} 
			else
			{
				directory = new File(Environment.getExternalStorageDirectory() 
					+ File.separator + Environment.DIRECTORY_PICTURES
					+ File.separator + "Pathology Atlas"
				); 
			}
			
			if (!directory.exists()) 
			{
				// The result of `mkdirs` is not checked; if the folder is missing, opening the
				// output file throws `FileNotFoundException` (an `IOException`), which the catch
				// below handles.
				directory.mkdirs();
			}

			String directoryPath = directory.getAbsolutePath();
			if (directoryPath != null) 
			{
				uniqueFileUri = buildUniqueFileUri(directoryPath, fileName, fileExtension);
			}
			
			if (uniqueFileUri != null)
			{
				uri = Uri.parse(uniqueFileUri);
			}
			else
			{
				uri = null;
			}
			
			if (uri != null)
			{
				pictureFile = new File(uri.getPath());
			}
			
			if (pictureFile != null) 
			{
				// Incoming file is a FileDescriptor (asset) instead of the usual FileInputStream;
				// have to get a little complicated with the I/O API:
				try
				{
					// `AssetManager.openFd` throws for assets stored compressed in the APK, so
					// such an asset ends in the catch below.
					copyStream(getResources().getAssets().openFd(assetPath), pictureFile);

					// execute scan on the newly saved file so that it will appear in Gallery app:
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
				}
				catch (IOException e) 
				{
					e.printStackTrace();
					// Removes the partly written copy so a broken file is not left in Pictures.
					pictureFile.delete();
				}
			}
		}
		
		// Null when the asset path is empty or no target file name could be built. After a failed
		// copy the file URI is still returned, and the partial file is deleted.
		return uri;
	}

	/**
	 * Looks up a MediaStore image row whose DATA column equals the file's absolute path and
	 * returns its content URI, such as ".../images/media/42" for id 42. If there is no row and the
	 * file exists, it inserts a row holding only that path and returns the new URI; otherwise it
	 * returns null.
	 */
	private static Uri findOrInsertMediaUri(Context context, File imageFile) 
	{
	    String filePath = imageFile.getAbsolutePath();
	    Cursor cursor = context.getContentResolver().query( 
	        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	        new String[] { MediaStore.Images.Media._ID }, 
	        MediaStore.Images.Media.DATA + "=? ", 
	        new String[] { filePath }, null);

	    if (cursor != null && cursor.moveToFirst()) 
	    {
	        // `_ID` is the only projected column, so this index is always valid for the row found.
	        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
	        cursor.close();
	        Uri mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	        return mediaUri;
	    } 
	    else 
	    {
	        if (cursor != null) cursor.close();
	        if (imageFile.exists()) 
	        {
	            ContentValues values = new ContentValues();
	            values.put(MediaStore.Images.Media.DATA, filePath);
	            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	        }
	    }
	    return null;
	}

	private static String buildUniqueFileUri(String directoryPath, String fileName, String fileExtension) 
	{
		// check to see if this file exists already; if so, append a counter to the name
		String uniqueName = fileName + fileExtension;
		File file = null;
		int i = 0;
		file = new File (directoryPath, uniqueName);
		while (file.exists())
		{
			i++;
			uniqueName = fileName + i + fileExtension;
			file = new File (directoryPath, uniqueName);
		}
		return "file://" + directoryPath + File.separator + uniqueName;
	}

	/**
	 * Copies the asset's bytes to `outputFile` in 8 KB chunks. Errors are logged and rethrown, and
	 * both streams are closed in `finally`. An exception thrown while closing replaces any
	 * exception from the copy.
	 */
	private static void copyStream(AssetFileDescriptor assetFileDescriptor, File outputFile) throws IOException
	{
	    InputStream in = null;
	    OutputStream out = null;

	    try
	    {
	      byte[] buffer = new byte[8192];

	      in = new BufferedInputStream(assetFileDescriptor.createInputStream());
	      out = new BufferedOutputStream(new FileOutputStream(outputFile));
	      
	      int read = 0;
	      
	      // `read` returns -1 at end of stream; only the `read` bytes are written because the last
	      // chunk can be shorter than the buffer.
	      while ((read = in.read(buffer)) != -1)
	      {
	        out.write(buffer, 0, read);
	      }
	    }
	    
	    catch (IOException e)
	    {
	      e.printStackTrace();
	      throw e;
	    }
	    
	    finally
	    {
	    	try 
	    	{
				if (in != null)
				{
					in.close();
				}
				if (out != null)
				{
					out.close();
				}
			} 
	    	catch (IOException e) 
	    	{
				e.printStackTrace();
				throw e;
			}
	    }
	}

	/**
	 * Returns "" for an empty array entry; a position outside the array throws
	 * `ArrayIndexOutOfBoundsException`, so callers must pass a valid adapter position.
	 */
	private String getAssetPath(int position) 
	{
		String assetPath = "";
		final String assetFolder = "Gallery159671/gallery_8/";
		String fileName = "";
		Resources resources = getResources();  
		String[] fileNames = resources.getStringArray(R.array.Gallery159671_photo_files);
		if (!"".equals(fileNames[position]))
		{
			fileName = fileNames[position];
			assetPath = assetFolder + fileName;
		}
		return assetPath;
	}

	private void setWallpaper(int position) 
	{
		if (!canSetWallpaper)
		{
			return;
		}
		// From API 9, or when WallpaperSupport.prefersSetAsChooser(), the wallpaper goes through the
		// "set as" chooser. Only otherwise is the asset streamed straight into WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersSetAsChooser()) 
		{
			setAsWallpaper(position);
		}
		else
		{
			String assetPath = getAssetPath(position);
			if (assetPath != "")
			{
				try 
				{
					wallpaperPending = true;
					// try-with-resources closes the asset stream once `setStream` returns or
					// throws.
					try (InputStream assetStream = getResources().getAssets().open(assetPath))
					{
						WallpaperManager wallPaperManager = WallpaperManager.getInstance(this);
						wallPaperManager.setStream(assetStream);
					}
					
					// title is looked up for analytics
					getActivityTitleForAnalytics();

				} 
				catch (IOException e) 
				{
					wallpaperPending = false;
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Used on API 9 and above: copies the asset, resolves a MediaStore content URI for the copy,
	 * and offers it through an `ACTION_ATTACH_DATA` chooser. Because the method returns early when
	 * `canSetWallpaper` is false, the copy is always named "wallpaper" with the asset's extension.
	 */
	private void setAsWallpaper(int position) 
	{
		if (!canSetWallpaper)
		{
			return;
		}
		Uri wallpaperUri;
		// data value must be a content: URI in order for Settings application 
		// to include wallpaper option in its chooser, so
		// the selected image file is copied to the pictures folder first
		String assetPath = getAssetPath(position);
		if (assetPath != "")
		{
			wallpaperUri = copyAssetToPictures(position, canSetWallpaper);
			// The MediaStore lookup matches on the absolute path of the copy just written.
			Uri contentUri = findOrInsertMediaUri(this, new File(wallpaperUri.getPath()));
			if (contentUri != null)
			{
			    Intent setWallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
			    setWallpaperIntent.setDataAndType(contentUri, "image/*");
			    setWallpaperIntent.putExtra("mimeType", "image/*");
			    // These flags extend the caller's access to the content URI to whichever app
			    // handles the chooser choice.
			    setWallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION 
			    |Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			    Intent chooserIntent = Intent.createChooser(setWallpaperIntent, 
			    		getString(R.string.set_as_chooser_title));
			    // Needed so the chooser can start even when it is launched outside an activity
			    // task stack.
			    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// title is looked up for analytics
				getActivityTitleForAnalytics();

			    try
			    {
			        // Throws `ActivityNotFoundException` when no activity resolves the chooser
			        // intent, which triggers the fallbacks below.
			        startActivity(chooserIntent);
			    } 
			    catch (ActivityNotFoundException ex) 
			    {
			        // no chooser available: fall back to setting the wallpaper directly
			    	if (WallpaperSupport.hasAlternative()) 
			    	{
						WallpaperSupport.showAlternative(this);
					}
					else
					{
						try {
							if (assetPath != "")
							{
								try 
								{
									// Same direct path as in `setWallpaper`: the flag lets the
									// receiver toast on success, and it is cleared again on
									// failure.
									wallpaperPending = true;
									try (InputStream assetStream = getResources().getAssets().open(assetPath))
									{
										WallpaperManager wallPaperManager = WallpaperManager.getInstance(this);
										wallPaperManager.setStream(assetStream);
									}
									
									// title is looked up for analytics
									getActivityTitleForAnalytics();

								} 
								catch (IOException e) 
								{
									wallpaperPending = false;
									Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
								}
							}
						} 
						catch (NullPointerException npe)
						{
							// abort the attempt to set the wallpaper
							return;
						}
					}
			    }
			}
		}
	}

	/**
	 * Opens `Gallery159671_Content`, found by name, with the tapped position in the
	 * "index_position" extra. `FLAG_ACTIVITY_CLEAR_TOP` reuses an existing instance in the task.
	 * If the class cannot be loaded, the tap does nothing.
	 */
	@Override
	public final void onItemClick(int position) 
	{
		try 
		{
			Class itemClass = Class.forName("com.brimerix.Gallery159671_Content");
			Intent intent = new Intent(Gallery159671.this, itemClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(Gallery159671.this, intent);
		}
		catch (ClassNotFoundException e) 
		{
			// activity cannot be started
		}
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
    {
        return "Photo Index";
    }

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery159671_activity_title);
	}

	@Override
    protected boolean isDetailActivity()
    {
        return false;
    }
	@Override
    protected boolean getHandleCustomWindowColor()
    {
    	return false;
    }

	/**
	 * Class names of the activities treated as parents for up navigation.
	 */
	@Override
	public String[] getParentClassNamesArray() 
	{
		String[] activityList = getResources().getStringArray(R.array.activity_000_classes);
		return activityList;
	}

	@Override
	protected boolean isParentReachable()
	{
		return navigationHelper.isParentReachable(this, "material");
	}
    
	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}

	/**
	 * The receiver is registered before anything else so it is always paired with the
	 * `unregisterReceiver` call in `onDestroy`.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
		
		// set up the theme
		if (themeId == -1)
		{
			themeId = AppSettings.getThemeIndex(this);
		}
		
		setToolbarTitle(R.string.Gallery159671_activity_title);
		
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			
			// set thumbnail size based on screen size and number of columns
			int targetThumbnailWidth = display.getWidth() / 3;
			int targetThumbnailHeight = display.getHeight() / 3;
			// Example on a 1080×1920 display: min(360, 640) = 360, 1080 / 360 = 3 columns with no
			// remainder, so the size stays 360. On a 1920×1080 display: min(640, 360) = 360, and
			// 1920 / 360 = 5 with a remainder, so there are 6 columns.
			thumbnailSize = Math.min(targetThumbnailWidth, targetThumbnailHeight);
			columnCount = display.getWidth() / thumbnailSize;
			if (columnCount < ((double) display.getWidth() / thumbnailSize))
			{
				columnCount += 1;
			}
			// Recomputed so the columns fill the width, rounded down; in the 6-column example this
			// gives 1920 / 6 = 320 pixels.
			thumbnailSize = display.getWidth() / columnCount;

			// The item count comes from a fixed resource array, so the RecyclerView's size does
			// not depend on the adapter's contents.
			recyclerView.setHasFixedSize(true);

			switch (layoutType) 
			{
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

			// give the layout manager to the recycler view
			recyclerView.setLayoutManager(layoutManager);

			// create an adapter to hold the data within the recycler view
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			
			// Spacing is added only for the grid, matching `layoutType` 1 above.
			if (layoutType == 1) 
			{
				GridSpacingDecoration spacingDecoration = 
						new GridSpacingDecoration(this, 4f);
				recyclerView.addItemDecoration(spacingDecoration);
			}
			  
			// set the recycler view with it's adapter
			recyclerView.setAdapter(adapter);
		}

		// load an ad for this content view
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}

	/**
	 * Retries the ad in the same container used by `onCreate`.
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		// load an ad for this content view
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	/**
	 * These lifecycle and menu overrides only delegate to `AndromoActivity`.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onPause()
	{
		// activity is going into background:
		super.onPause();
	}
		
	@Override
	public void onResume() // called again when user returns to the app
	{
		super.onResume();
	}    
    
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		return super.onOptionsItemSelected(item);
	}
		
	/**
	 * The item id carries the adapter position set in `ThumbnailHolder.onCreateContextMenu`, and
	 * the group id selects the action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		final int position = item.getItemId();
		// Without a valid position there is no asset to act on, so the item is handed to the
		// superclass.
		if (position == RecyclerView.NO_POSITION)
		{
			return super.onContextItemSelected(item);
		}
		switch (item.getGroupId())
		{
			case 1:
				if (canSetWallpaper)
				{
					// Stored before any request so that a later permission grant resumes with this
					// position.
					permissionRequestCode = 2;
					pendingItemPosition = position;
					if (ContextCompat.checkSelfPermission(this,
							android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED)
					{
						// When a rationale is due, a dialog explains why the permission is needed;
						// only its OK button goes on to request it, and Cancel drops the action.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							String activityMessage = this.getString(R.string.file_save_permission_request);
							DialogInterface.OnClickListener dialogClick = 
									new DialogInterface.OnClickListener() 
							{
								@Override
								public final void onClick(DialogInterface dialog, int buttonId) 
								{
									if (buttonId == DialogInterface.BUTTON_POSITIVE)
									{
										ActivityCompat.requestPermissions(Gallery159671.this,
												new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
												permissionRequestCode
										);
									}
								}
							};
							AlertDialog permissionDialog = new AlertDialog.Builder(this)
								.setMessage(activityMessage)
								.setPositiveButton(android.R.string.ok, dialogClick)
								.setNegativeButton(android.R.string.cancel, dialogClick)
								.create();
							permissionDialog.show();
						}
						else
						{
							ActivityCompat.requestPermissions(this,
									new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
									permissionRequestCode
							);
						}
					} 
					else
					{
						// Permission is already held, so the wallpaper is set at once without the
						// callback round trip.
						setWallpaper(position);
					}
				}
				return true;
			// Group 2 is consumed with no action; no menu item in this class uses it.
			case 2:
				return true;
			case 3:
				if (canShare)
				{
					Intent shareIntent = null;
					if (canShare)
					{
				        // The MIME type is always "image/jpeg", whatever the asset's real
				        // extension is.
				        shareIntent = new Intent(Intent.ACTION_SEND);
				        shareIntent.setType("image/jpeg");
						String assetPath = getAssetPath(position);
						if (assetPath != "")
						{
							shareIntent.putExtra(Intent.EXTRA_STREAM, 
								Uri.parse("content://com.brimerix.provider.FileAssetProvider/" + String.valueOf(assetPath)));
					        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
						else
						{
							shareIntent = null;  // asset not found
						}
					}
					if (shareIntent != null)
					{
						startActivity(shareIntent);
					}
				}
				return true;
		}
		// Groups other than 1, 2 and 3 go to the superclass.
		return super.onContextItemSelected(item);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Pairs with the `registerReceiver` call in `onCreate`.
		unregisterReceiver(wallpaperReceiver);
	}

    /**
     * Request code 2 is the wallpaper request from `onContextItemSelected`. On a grant, the stored
     * `pendingItemPosition` is used to finish it. A denial or an empty result (a cancelled
     * request) does nothing and shows no message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        switch (requestCode) 
        {
        	case 2: 
	        {
	            // If request is cancelled, the result arrays are empty.
	            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) 
	            {
	                // permission was granted: do the actual operation.
	            	setWallpaper(pendingItemPosition);
	            } 
	            return;
	        }
            default:
            {
	        	super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
	}

}
