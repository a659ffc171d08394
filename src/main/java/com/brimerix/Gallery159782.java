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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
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
 * Application activity class for The Gallery (the photo index).
 *
 */
public class Gallery159782
			extends AndromoActivity
			implements ItemClickListener
{
	// ************************************************************************
	// Private static members
	// ************************************************************************
	
	// Feature flags for disabling certain app features
	private static boolean wallpaperEnabled = FeatureFlags.isWallpaperDisabled() ? false : true;
	private static boolean shareEnabled = true;

	private static ThemeChecker activityHelper = new ThemeChecker();
	
	
	// ************************************************************************
	// Private members
	// ************************************************************************
	
	int themeIndex = -1;

	private int pendingPosition;
	private int pendingIndex = -1;
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private int itemWidth = 0;
    private int spanCount = 0;
    private int layoutMode = 1;
	
	/**
	 * Saves the image at the given position to the external storage and returns
	 * its file URI.
	 */
	@SuppressWarnings("resource")
	private Uri saveImage(int position, boolean wallpaper) {
		Uri jpgUri = null;
		File jpgFile = null;
		String originalFilename;
		String filePath = getImagePath(position);
		String fileName;
		String extension;
		
		// If the file path is not available, there's nothing to do.
		if(filePath == "") return null;
		
		// If the URI can't be parsed, there's nothing to do
		Uri imageUri = Uri.parse(filePath);
		if(imageUri == null) return null;
		
		// If there's no filename parsed from the URI, use a default.
		// Also get the extension here.
		originalFilename = imageUri.getLastPathSegment();
		// The extension keeps its dot. For example, "photo_01.png" gives ".png".
		extension = originalFilename.contains(".") ? originalFilename.substring(originalFilename.lastIndexOf(".")) : "";
		
		// Set up the filename and extension. If the image is going to be set as wallpaper,
		// that name and the proper extension will be used. Otherwise, the original
		// filename will be used.
		if(wallpaper) {
			fileName = "wallpaper";
			if((null != originalFilename) && !"".equals(originalFilename)) {
				extension = originalFilename.contains(".") ? originalFilename.substring(originalFilename.lastIndexOf(".")) : "";				
				fileName = "wallpaper";
			}
			else {
				extension = ".jpg";
				fileName = "wallpaper";
			}
		}
		else {
			fileName = originalFilename.substring(0, originalFilename.length() - extension.length());
			if((null == originalFilename) || "".equals(originalFilename)) {
				extension = ".jpg";
				fileName = "image";
			}
		}

		// Get the output file.
		File path;
		// getExternalStoragePublicDirectory exists only from API 8. Older devices build the same
		// Pictures/Pathology Atlas path by hand.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			path = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES),
					File.separator + "Pathology Atlas");
		}
		else
		{
			path = new File(Environment.getExternalStorageDirectory() +
					File.separator + "Pictures" +
					File.separator + "Pathology Atlas");
		}
		
		// Create the output directory if needed.
		if(!path.exists()) {
			path.mkdirs();
		}
		
		// Create a new (unique) filename for the file to be created.
		String name = path.getAbsolutePath();
		if(name != null) {
			name = uniqueFileName(name, fileName, extension);
		}

		// Parse the destination filename in to a URI for opening and return (if needed).
		if(name != null) {
			jpgUri = Uri.parse(name);
			if(jpgUri != null) {
				jpgFile = new File(jpgUri.getPath());
			}			
		}

		if(jpgFile != null) {
			try {
				// Open the asset stream
				AssetFileDescriptor assetDesc = getResources().getAssets().openFd(filePath);

				// Copy the stream to the new file location
				copyStream(assetDesc, jpgFile);

				// Update the mediaStore so it will pick up the file
				sendBroadcast(new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, jpgUri));				
			} catch (IOException e) {
				e.printStackTrace();
				jpgFile.delete();
			}
		}
		
		return jpgUri;
	}

	/**
	 * Finds the MediaStore URI for a given File path, inserting the file into
	 * the MediaStore if it exists but is not yet known there.
	 */
    private static Uri findMediaUri(Context context, File imageFile) {
    	String filePath = imageFile.getAbsolutePath();
    	
    	// The lookup is by the DATA column, that is, the absolute file path. If no row is found, a
    	// new row is inserted only when the file is on disk. Otherwise this returns null.
    	Cursor cursor = context.getContentResolver().query(
    									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
    									new String[] {BaseColumns._ID},
    									MediaStore.Images.ImageColumns.DATA + "=? ",
    									new String[] {filePath}, null);

        if (cursor != null && cursor.moveToFirst()) {
        	int idx = cursor.getColumnIndex(MediaStore.MediaColumns._ID);
        	int id = cursor.getInt(idx);
        	cursor.close();
        	return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));    	
        }
        else {
            if(cursor != null) cursor.close();
            if(imageFile.exists()) {
            	ContentValues values = new ContentValues();
            	values.put(MediaStore.Images.ImageColumns.DATA, filePath);

            	return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values); 
            }
        }

        return null;
    }
    
	/**
	 * Takes a potential filename as a parameter (directory and filename) and checks
	 * for that file at the given path. If the file already exists, the method appends
	 * an integer to the base of the filename and then checks the directory again.
	 * This method loops until a unique filename is found and then returns it as a 
	 * File URI, which can be parsed with Uri.parse() for use in other places (e.g.,
	 * sharing, etc.).
	 */
	private static String uniqueFileName(String path, String filename, String extension) {
		String name = filename + extension;
		
		File file = new File(path, name);
		
		int suffix = 0;
		// The loop counts up until the name is free. If wallpaper.jpg exists, it tries
		// wallpaper1.jpg, then wallpaper2.jpg, and so on. Earlier files are never overwritten.
		while(file.exists()) {
			suffix++;
			name = filename + suffix + extension;
			file = new File(path, name);
		}
		
		return "file://" + path + File.separator + name;
	}

	/**
	 * A very generic stream copy routine: copies the asset to the output file.
	 * 
	 * @throws IOException
	 */
	private static void copyStream(AssetFileDescriptor pAfd, File pOutputFile)
			throws IOException {
		InputStream lIn = null;
		OutputStream lOut = null;

		try {
			byte[] lBuffer = new byte[8192];
			int lLength;

			lIn = new BufferedInputStream(pAfd.createInputStream());
			lOut = new BufferedOutputStream(new FileOutputStream(pOutputFile));

			// read returns -1 only at end of stream. Only the bytes actually read are written.
			while ((lLength = lIn.read(lBuffer)) != -1) {
				lOut.write(lBuffer, 0, lLength);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is rethrown so saveImage's handler sees the failure after it is logged
			// here.
			throw e;
		} finally {
			try {
				if (lIn != null) {
					lIn.close();
				}

				// Closing the buffered output stream flushes the last partial buffer to the file.
				if (lOut != null) {
					lOut.close();			
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private String getImagePath(int position)
	{
		// This array is indexed by the same position as Gallery159782_photo_index_files in
		// PhotoAdapter. Both arrays must keep the same length and order, or a tap acts on a
		// different photo. A position past the end throws.
		String[] photoFiles = getResources().getStringArray(R.array.Gallery159782_photo_files);

		if(!"".equals(photoFiles[position])) {
			// The path is relative to the assets root, as openFd and open expect.
			return "Gallery159782/gallery_11/" + photoFiles[position];			
		}
		
		return "";
	}

	private void setWallpaper(int position)
	{
		if(wallpaperEnabled) {
			// From Gingerbread on, or when WallpaperSupport prefers it, the system Set As chooser
			// is used. Older devices set the stream directly.
			if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.prefersSetAsChooser()) {
				openSetAsChooser(position);
			}
			else {
				String filePath = getImagePath(position);
				
				if(filePath == "") return;
				
				try {
					// The flag is raised before setStream so WallpaperReceiver can report the
					// resulting ACTION_WALLPAPER_CHANGED broadcast. It is dropped again if the
					// stream cannot be opened.
					wallpaperPending = true;
					try (InputStream photo = getResources().getAssets().open(filePath)) {
						WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
						wallpaperManager.setStream(photo);
					}
					getActivityTitleForAnalytics();
				} catch (IOException e) {
					wallpaperPending = false;
					Toast
						.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
						.show();
				}
			}
		}
	}

	private void openSetAsChooser(int position)
	{
		if(wallpaperEnabled) {
			Uri attachment;			
			String filePath = getImagePath(position);
			
			if(filePath == "") return;
			
			// Save the image for use with the Set As chooser
			attachment = saveImage(position, wallpaperEnabled);
		
			// Find the media URI for the given image file.
			Uri mediaUri = findMediaUri(this, new File(attachment.getPath()));
				
			if (mediaUri != null) {
				Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
				intent.setDataAndType(mediaUri, "image/*");
				intent.putExtra("mimeType", "image/*");
				// The grant flags give the app chosen in the chooser access to the MediaStore URI.
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
				// open the "Set As Wallpaper" chooser
				Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
				chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
				getActivityTitleForAnalytics();
		
				try {
					startActivity(chooser);							
				}
				catch (ActivityNotFoundException e) {
					// If the chooser fails to load, show a dialog with instructions for the user
					if(WallpaperSupport.hasAlternative()) {
						WallpaperSupport.showAlternative(this);
						return;
					}

					// There must be no Set As... option. Try a straight call
						
					try {
						if(filePath != "") {
							try {
								wallpaperPending = true;
								try (InputStream photo = getResources().getAssets().open(filePath)) {
									WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
									wallpaperManager.setStream(photo);
								}
								getActivityTitleForAnalytics();
							} catch (IOException exception) {
								wallpaperPending = false;
								Toast
									.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
									.show();
							}
						}
					} catch(NullPointerException exception1) {
						// Do nothing
					}
				}
			}
		}
	}
	
	// ************************************************************************
	// ItemClickListener implementation
	// ************************************************************************
	
	// Launch the content activity when an item is tapped
	@Override
	public final void onItemClick(int pItemPosition)
	{
		try
		{
			// Use reflection to start the content activity
			final Class<?> cls = Class.forName(
							"com.brimerix.Gallery159782_Content");
			Intent intent = new Intent(Gallery159782.this, cls);

			// CLEAR_TOP reuses an existing Gallery159782_Content instance in the task instead of
			// stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Gallery159782_Content reads the adapter position from "index_position".
			intent.putExtra("index_position", pItemPosition);

			// Start the activity
			ActivityLauncher.launch(Gallery159782.this, intent);
		}
		catch (ClassNotFoundException e)
		{
		}
	}


	
	// ************************************************************************
	// AndromoActivity methods to override and relevant methods
	// ************************************************************************

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery159782_activity_title);
	}
	
	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	public String[] getParentClassNamesArray()
	{
		// Get the string array containing the list of parent classes.
		return(getResources().getStringArray(R.array.activity_000_classes));
	}
	
	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}
	
	@Override
	protected boolean isParentReachable()
	{
		return activityHelper.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public void onBackPressed()
	{
		// Proceed with the default action
		super.onBackPressed();
	}

	// ************************************************************************
	// Context menu methods
	// ************************************************************************
	
	int permissionRequestCode;
	
	/**
	 * Context menu switches on the group ID:
	 * 		- Group1: Set as wallpaper
	 * 		- Group3: Share
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id carries the adapter position that onCreateContextMenu passed to menu.add. A
		// value of -1 means RecyclerView.NO_POSITION, when the holder was not bound.
		int sel_position = item.getItemId();
		
		if(sel_position != RecyclerView.NO_POSITION) {
			switch(item.getGroupId()) {
				case 1:     // Set as wallpaper
					if(wallpaperEnabled) {
						// Store the position
						permissionRequestCode = 2;
						pendingPosition = sel_position;

						// Check (and possibly request) access to external storage
						if (ActivityCompat
							.checkSelfPermission(Gallery159782.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
							// Permission is not granted
							// Should we show an explanation?
							if (ActivityCompat
								.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation asynchronously
		
								String message = getString(R.string.file_save_permission_request);
		
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
				                    
				                    @Override
				                    public void onClick(DialogInterface dialog, int which) {
				                        // Only the positive button requests the permission. Cancel
				                        // leaves the wallpaper unset.
				                        if (which == DialogInterface.BUTTON_POSITIVE) {
											ActivityCompat
												.requestPermissions(Gallery159782.this,
																	new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
																	permissionRequestCode);
				                        }
				                    }
				                };
				                (new AlertDialog.Builder(this)).setMessage(message).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
		
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat
									.requestPermissions(this,
														new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
														2);
							}
						} else {		
							// Call the method to perform the wallpaper set
							setWallpaper(pendingPosition);			
						}
					}
					return true;
				// Group 2 is never added to the menu. It ends at the final return true.
				case 2:
					break;
				case 3:     // Share
					if(shareEnabled) {
						Intent intent = null;
						
						if(shareEnabled) {
							// Share the photo
							intent = new Intent(Intent.ACTION_SEND);
			
							intent.setType("image/jpeg");
							
							String filePath = getImagePath(sel_position);
						
							if(filePath != "") {
								// The photo is shared straight from assets through the app's
								// provider authority. No copy is written to storage here, so
								// sharing does not check the storage permission.
								intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.brimerix.provider.FileAssetProvider/" + filePath));
								
								// Start the activity (chooser)
								intent = Intent.createChooser(intent, getString(R.string.share_using));
							}
							else {
								intent = null;
							}
						}

						if(intent != null) {
							startActivity(intent);				
						}
				        
				        return true;						
			        }
					else {
						// This falls through to the final return true, so the menu event is still
						// consumed.
						break;
					}
				default:
					return super.onContextItemSelected(item);
			}
		}
		else {
			return super.onContextItemSelected(item);
		}
		
		return true;
	}

	// ************************************************************************
	// Activity lifecycle methods
	// ************************************************************************

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

	    // Register an important wallpaper changed broadcast event
	    IntentFilter filter= new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
	    // The receiver is registered here and unregistered in onDestroy. The two calls must stay
	    // paired, because unregistering a receiver that was never registered throws.
	    registerReceiver(wallpaperReceiver, filter);

		// Get the theme index
		if(themeIndex == -1)
		{
			themeIndex = AppSettings.getThemeIndex(this);			
		}

		setToolbarTitle(R.string.Gallery159782_activity_title);
		
		// Look up the RecyclerView in the activity's layout bundle and set it to use a linear layout. For this module, we're using a 
		// grid layout.
	    recyclerView = findViewById(R.id.recycler);

	    if(recyclerView != null)
	    {
	    	// Get the width of the display (need screen size to figure the right number of columns)
	    	Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
	    	
	    	// The column count is derived from a third of the shorter screen side. For 1080x1920,
	    	// min(360, 640) is 360, so 1080 / 360 gives 3 columns. For 1920x1080, minDimension is
	    	// also 360, so 1920 / 360 gives 5.
	    	int minDimension = Math.min(display.getWidth() / 3, display.getHeight() / 3);
	    	
	    	spanCount = display.getWidth() / minDimension;
	    	
	    	// Integer division rounds down, so a column is added when the width does not divide
	    	// evenly. This keeps each cell no wider than minDimension. In the 1920 example, 5 <
	    	// 5.33, so spanCount becomes 6.
	    	if(spanCount < (display.getWidth() / ((double)minDimension))){
	    		spanCount++;
	    	}
	    	
	    	// Each cell is the screen width split evenly, for example 1920 / 6 = 320. PhotoAdapter
	    	// uses this as the square thumbnail side.
	    	itemWidth = display.getWidth() / spanCount;

	    	// Improve performance with a fixed size
	    	recyclerView.setHasFixedSize(true);

	        switch(layoutMode) {
	        	// Single column
	        	case 0: {
	        		layoutManager = new LinearLayoutManager(this);
	        	}
	        		break;

	        	// Grid
	        	case 1: {
	        		layoutManager = new GridLayoutManager(this, spanCount);
	        	}
	    			break;

	        	// Default to a single column
	        	default: {
	                layoutManager = new LinearLayoutManager(this);
	        	}
	    			break;
	        }
	    	
	        recyclerView.setLayoutManager(layoutManager);
	        
	        adapter = new PhotoAdapter(this, itemWidth, this);
	        
	        // Set up the item decoration only if we're in grid mode. Otherwise we can have a single
	        // column list with no item decoration (for better or worse).
	        if(layoutMode == 1) {
		        GridSpacingDecoration spacingDecoration = new GridSpacingDecoration(this, 4);

		    	recyclerView.addItemDecoration(spacingDecoration);
	        }
	        
	    	recyclerView.setAdapter(adapter);
	    }

		// Ad support
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout adLayout = findViewById(R.id.contentAdLayout);
		
		AdLoader.loadAd(this, adLayout);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

	    // Unregister the wallpaper receiver
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
		switch (requestCode) {
			// This case shares request code 2 with onContextItemSelected. It reuses
			// pendingPosition, which was stored before the request.
			case 2:
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		
					// Permission was granted, call the method to perform the wallpaper set
					setWallpaper(pendingPosition);
				}
				return;
			
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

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
	protected void setContentView()
	{
        setContentView(R.layout.photo_index_main);
	}
	
	// ************************************************************************
	// Private inner classes
	// ************************************************************************
	
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		// Photo file names shown by the adapter
		int photoArrayRes = R.array.Gallery159782_photo_index_files;
		String[] photoFiles;
		Resources resources;
	    private ItemClickListener clickListener;
		private final LayoutInflater inflater;
	    
	    private ImageLoader imageLoader = null;

	    private int thumbnailSize;

	    public PhotoAdapter(Context context, int size, ItemClickListener listener)
	    {
	        inflater = LayoutInflater.from(context);
	        imageLoader = ImageLoader.getInstance(context);
	        resources = context.getResources();
	        photoFiles = resources.getStringArray(photoArrayRes);
	        thumbnailSize = size;
	        clickListener = listener;
	    }

		@Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
	      // Create a new view
	        View view = LayoutInflater.from(parent.getContext())
	                .inflate(R.layout.index_grid_entry, parent, false);
	        
	        ThumbnailHolder vh = new ThumbnailHolder(view, thumbnailSize, clickListener);
	        return vh;
	    }

		@Override
	    public final int getItemCount() {
	        return(photoFiles.length);
	    }
	    
	    @Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
	    	ThumbnailHolder holder = (ThumbnailHolder)viewHolder;
	    	
	    	if(holder != null) {
	    		if(holder.thumbnail != null) {
			    	String path = "Gallery159782/gallery_11/" + photoFiles[position];
	
				    ImageLoadTask task = new ImageLoadTask(holder.thumbnail, path);
				    // The tag records the path this view is waiting for. It is cleared when
				    // loadDrawable returns a drawable at once.
				    holder.thumbnail.setTag(path);
		
				    BitmapDrawable photo = imageLoader.loadDrawable(path, task);
				    if(photo != null) {
					    holder.thumbnail.setImageDrawable(photo);
					    holder.thumbnail.setTag(null);
				    }
	    		}
	    	}
	    }
	   
		/**
		 * A view holder used by the RecyclerView for a single thumbnail in the grid.
		 */
	    public static final class ThumbnailHolder 
			    extends RecyclerView.ViewHolder
			    implements View.OnClickListener, View.OnCreateContextMenuListener
	    {
		    private ItemClickListener clickListener;

		    ImageView thumbnail = null;

	        public ThumbnailHolder(View itemView, int size, ItemClickListener listener) {
	            super(itemView);
	            
	            clickListener = listener;
	            itemView.setOnClickListener(this);
		    	
	            // The context-menu listener is attached only when at least one menu entry can be
	            // added.
	            if(wallpaperEnabled || shareEnabled) {
		            itemView.setOnCreateContextMenuListener(this);
	            }
	            
		        thumbnail = itemView.findViewById(R.id.thumbnail);
		        if(thumbnail != null) {
		        	// Thumbnails are square, with each side equal to the computed item width.
		        	thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
		        }
	        }

			@Override
		    public final void onClick(View view) {
				if (clickListener != null) {
					// Get the item's adapter position
	                int position = getAdapterPosition();

	                // Send the position to the click listener
	                clickListener.onItemClick(position);
	            }
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();

	            // Add the context menu for the image
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperEnabled) {
					// Group ids 1 and 3 select the action in onContextItemSelected. The item id
					// carries the position.
					menu.add(1, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				if(shareEnabled) {
					menu.add(3, position, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
	    }		
	}

	/**
	 * The receiver is an inner, non-static class so it can read and clear the activity's
	 * wallpaperPending.
	 */
	final class WallpaperReceiver extends BroadcastReceiver
	{
	    private WallpaperReceiver() {
			super();
		}

		@Override
	    public final void onReceive(Context context, Intent intent) {
	    	// The toast appears only for a wallpaper change this activity started. Changes made
	    	// elsewhere are ignored, and the flag is cleared after one report.
	    	if(wallpaperPending) {
	       		Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
           	 	wallpaperPending = false;
	    	}
	    }
	}

	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
 	protected RecyclerView.LayoutManager layoutManager;
}
