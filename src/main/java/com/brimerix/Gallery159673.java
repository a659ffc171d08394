/*
 * Shows a grid of bundled asset images, opens a detail screen when one is tapped, and offers
 * wallpaper and share actions from a long-press context menu. onCreate sizes the thumbnails from
 * the display, picks the layout manager and installs PhotoAdapter, whose view holders report taps
 * through onItemClick and add context-menu items that carry the adapter position. The wallpaper
 * path runs from onContextItemSelected through a storage-permission check into setWallpaper. That
 * method either copies the asset into the public pictures folder and hands its MediaStore URI to a
 * "set as" chooser, or streams the asset straight into WallpaperManager. The wallpaperSetPending
 * flag is shared by those paths and WallpaperChangeReceiver, which is registered in onCreate,
 * unregistered in onDestroy, and shows a success toast when the system reports a wallpaper change.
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

public class Gallery159673 extends AndromoActivity implements ItemClickListener
{
	/**
	 * Computed once when the class loads; static so the nested PhotoViewHolder can decide whether
	 * to add the wallpaper menu item.
	 */
	private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
	/**
	 * Nothing in this class changes it, so the context menu listener and the share item are always
	 * added.
	 */
	private static boolean shareSupported = true;
	/**
	 * Shared by all instances; isParentReachable delegates to it with the "material" key.
	 */
	private static ThemeChecker parentChecker = new ThemeChecker();
	
	PhotoAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	/**
	 * -1 means not yet loaded; onCreate fills it from AppSettings only in that case.
	 */
	int themeIndex = -1;
	/**
	 * Set to 2 before any permission request so onRequestPermissionsResult can match the result in
	 * its case 2.
	 */
	int permissionRequestCode;
	/**
	 * Remembers which item asked for a wallpaper while the permission request or rationale dialog
	 * is still open.
	 */
	private int pendingPosition;
	
	private int lastIndex = -1;
	/**
	 * Set just before a direct WallpaperManager write, cleared when that write fails or after the
	 * receiver shows its success toast.
	 */
	private boolean wallpaperSetPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
	 */
	private int layoutMode = 1;
	
	private Uri copyImageToPictures(int photoIndex, boolean isWallpaper)
	{
		Uri result = null;
		
		File file = null;
		String path = getPhotoPath(photoIndex);
		
		if(path != "")
		{
			Uri assetUri = Uri.parse(path);
			if(assetUri != null)
			{
				// Extract file name and extension from path
				String name = assetUri.getLastPathSegment();
				// The extension keeps its dot and is empty when the name has none, e.g. "cat.png"
				// gives ".png".
				String extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
				
				if(isWallpaper)
				{
					if(name == null || ("").equals(name))
					{
						// Default wallpaper file name
						name = "wallpaper";
						extension = ".jpg";
					}
					else
					{
						// Keep the original extension under the wallpaper file name
						extension = name.contains(".") ? name.substring(name.lastIndexOf(".")) : "";
						name = "wallpaper";
					}
				}
				else
				{
					if(name == null || ("").equals(name))
					{
						// Default image file name
						name = "image";
						extension = ".jpg";
					}
					else
					{
						// Removes the extension by length: "cat.png" (7 chars) minus ".png" (4)
						// leaves "cat".
						name = name.substring(0, name.length() - extension.length());
					}
				}
				
				File directory;
				// API level 8 and up asks the platform for the public pictures directory; older
				// levels build the same path by hand under external storage. Both end in the same
				// subfolder.
				if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					directory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Pathology Atlas");
				}
				else
				{
					directory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pathology Atlas");
				}
				
				if(!directory.exists())
				{
					// mkdirs also creates any missing parent folders.
					directory.mkdirs();
				}
			
				// Create the file
				String uri = uniqueFileUri(directory.getAbsolutePath(), name, extension);
				if(uri != null)
				{
					result = Uri.parse(uri);
					if(result != null)
					{
						file = new File(result.getPath());
					}
				}
			}
		}
		
		// Copy from asset file to external file
		if(file != null)
		{
			AssetFileDescriptor asset;
			try 
			{
				// openFd works only on assets stored uncompressed in the package; otherwise it
				// throws an IOException, which is handled below.
				asset = getResources().getAssets().openFd(path);
				copyAssetToFile(asset, file);
				// Asks the media scanner to index the new file so other apps and the MediaStore
				// lookup in getMediaStoreUri can find it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, result));
			}
			catch (IOException e) 
			{
				e.printStackTrace();
				file.delete();
			}
		}
		
		return result;
	}
	
	private static Uri getMediaStoreUri(Context context, File imagePath)
	{
		// Look up the media store entry, or create one if the file exists
		String key = MediaStore.Images.Media.DATA;
		String absolutePath = imagePath.getAbsolutePath();
		ContentResolver cr = context.getContentResolver();

		Cursor c = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
			new String[]
			{
				MediaStore.Images.Media._ID
			},
				key + "=? ",
				new String[]
				{
					absolutePath
				},
				null);

		if (c != null && c.moveToFirst())
		{
			int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
			c.close();
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, "" + id);
		}
		// Closes the cursor on the no-match path too; the match path closed it before returning.
		if (c != null) c.close();
		if (imagePath.exists())
		{
			ContentValues value = new ContentValues();
			value.put(key, absolutePath);
			return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, value);
		}

		return null;
	}
	
	private static String uniqueFileUri(String pathName, String fileName, String extension)
	{
		int index = 0;
		
		String path = fileName + extension;
		File newFile = new File(pathName, path);
		while (newFile.exists())
		{
			index += 1;

			path = fileName + index + extension;
			newFile = new File(pathName, path);
		}
		
		String fileURI = "file://" + pathName + File.separator + path;
		return fileURI;
	}
	
	/**
	 * Copies the asset through buffered streams with an 8 KB buffer until read returns -1. Errors
	 * are logged and rethrown so the caller can delete the target. The target holds all the data
	 * only after close flushes the buffered output stream.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File targetFile) throws IOException
	{
		InputStream inputStream = null;		
		OutputStream outputStream = null;
		try
		{
			byte data[] = new byte[8192];

			inputStream = new BufferedInputStream(asset.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
		
			// Copy the file
			while (true) 
			{
				int count = inputStream.read(data);
				if(count == -1)
				{
					break;
				}
				
				// Writes only count bytes because the last read can fill the buffer partly.
				outputStream.write(data,  0, count);
			}
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			throw e;
		}
		finally
		{
			// Close the streams
			try 
			{
				// Each stream is closed only if it was opened, since the failure may come before
				// the second stream exists.
				if(inputStream != null)
				{
					inputStream.close();
				}
				
				if(outputStream != null)
				{
					outputStream.close();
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
	 * Builds the asset path from the photo_files array; an empty entry yields "". The adapter
	 * draws thumbnails from a second array at the same position, so the two arrays are indexed in
	 * parallel. An index outside the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int index)
	{
		// Get file name from the relevant index position
		String photoFilesArray[] = (getResources().getStringArray(R.array.Gallery159673_photo_files));
		String fileName = "";
		
		if(!"".equals(photoFilesArray[index]))
		{
			fileName += "Gallery159673/gallery_10/" + photoFilesArray[index];
		}
		
		return fileName;
	}
	
	/**
	 * On API level 9 and up, or when WallpaperSupport prefers it, goes through the "set as"
	 * chooser. Otherwise it streams the asset into WallpaperManager; the inner version check is
	 * then always true.
	 */
	private void setWallpaper(int index)
	{
		if(wallpaperSupported)
		{
			int version = android.os.Build.VERSION.SDK_INT;
			if(version >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersSetAsChooser())
			{
				showSetAsChooser(index);
			}
			else
			{
				if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
				{
					// Set the wallpaper directly from the asset
					String path = getPhotoPath(index);
					if(path != "")
					{
						try
						{
							// Raised before setStream so the change broadcast that follows the
							// write finds it set.
							wallpaperSetPending = true;
							// try-with-resources closes the asset stream whether or not setStream
							// succeeds.
							try (InputStream stream = getResources().getAssets().open(path))
							{
								WallpaperManager wm = WallpaperManager.getInstance(this);
								wm.setStream(stream);
							}

							getActivityTitleForAnalytics();
						}
						catch(IOException ex)
						{
							wallpaperSetPending = false;
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		}
	}
	
	/**
	 * Copies the asset into the pictures folder under the wallpaper name, resolves its MediaStore
	 * content URI, and offers it through an ACTION_ATTACH_DATA chooser with read and write grants.
	 * If no activity can handle the chooser, it shows WallpaperSupport's alternative when one
	 * exists, or else writes the asset directly as the wallpaper.
	 */
	private void showSetAsChooser(int index)
	{
		if(wallpaperSupported)
		{
			String path = getPhotoPath(index);
			if(path != "")
			{
				Uri fileUri = copyImageToPictures(index, wallpaperSupported);
				File file = new File(fileUri.getPath());
				Uri contentUri = getMediaStoreUri(this, file);
				if(contentUri != null)
				{
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(contentUri, "image/*");
					// The MIME type goes both into the data type and into a "mimeType" extra for
					// the receiving app.
					intent.putExtra("mimeType", "image/*");
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start in its own task.
					chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try
					{
						startActivity(chooser);
					}
					catch (ActivityNotFoundException e)
					{
						if(WallpaperSupport.hasAlternative())
						{
							WallpaperSupport.showAlternative(this);
						}
						else
						{
							try
							{
								if(path != "")
								{
									try
									{
										wallpaperSetPending = true;
										try (InputStream stream = getResources().getAssets().open(path))
										{
											WallpaperManager wm = WallpaperManager.getInstance(this);
											wm.setStream(stream);
										}

										getActivityTitleForAnalytics();
									}
									catch(IOException ex)
									{
										wallpaperSetPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException e1)
							{
								// Do nothing
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Supplies one grid cell per entry of photo_index_files and loads each thumbnail through the
	 * shared ImageLoader cache.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder>
	{
		private final LayoutInflater inflater;
		private ItemClickListener clickListener;
		private ImageLoader thumbnailCache = null;
		Resources resources;
		String photoFiles[];
		private int thumbnailSize;
		int photoFilesArrayRes = R.array.Gallery159673_photo_index_files;

		public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener)
		{
			inflater = LayoutInflater.from(context);
			thumbnailCache = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayRes);
			this.thumbnailSize = thumbnailSize;
			clickListener = listener;
		}

		@Override
		public final int getItemCount()
		{
			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(PhotoViewHolder holder, int position)
		{
			if(holder != null && holder.thumbnail != null)
			{
				String thumbnailFileName = "Gallery159673/gallery_10/" + photoFiles[position];
				
				ImageLoadTask loadTask = new ImageLoadTask(holder.thumbnail, thumbnailFileName);
				
				// The tag records which asset this recycled view is waiting for; it is cleared at
				// once when the cache already holds the drawable.
				holder.thumbnail.setTag(thumbnailFileName);
				
				BitmapDrawable drawable = thumbnailCache.loadDrawable(thumbnailFileName, loadTask);		
				if(drawable != null)
				{
					// Cache contains thumbnail already
					holder.thumbnail.setImageDrawable(drawable);
					holder.thumbnail.setTag(null);
				}
			}
		}

		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbnailSize, clickListener);
		}

		/**
		 * Makes each thumbnail a square of thumbnailSize pixels and forwards taps and context-menu
		 * creation for its adapter position.
		 */
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
		{
			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener listener)
			{
				super(view);
				clickListener = listener;
				view.setOnClickListener(this);

				// The context menu listener is attached only when at least one of the two actions
				// is enabled.
				if(wallpaperSupported || shareSupported)
				{
					view.setOnCreateContextMenuListener(this);
				}
				
				thumbnail = view.findViewById(R.id.thumbnail);
				if(thumbnail != null)
				{
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnail.setLayoutParams(layoutParams);
				}
			}
			
			@Override
			public final void onClick(View v) 
			{
				if(clickListener != null)
				{
					// getAdapterPosition can be RecyclerView.NO_POSITION while a layout update is
					// pending; it is passed on as is.
					int index = getAdapterPosition();
					clickListener.onItemClick(index);
				}
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
			{
				// The menu item id carries the adapter position and the group id selects the
				// action (1 wallpaper, 3 share); onContextItemSelected reads both back.
				final int index = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if(wallpaperSupported)
				{
					menu.add(1, index, Menu.NONE, R.string.photo_context_menu_wallpaper);
				}
				
				if(shareSupported)
				{
					menu.add(3, index, Menu.NONE, R.string.photo_context_menu_share);
				}
			}
		}
	}
	
	/**
	 * Finds the detail activity class by name; if it is not in the app, the tap does nothing.
	 * CLEAR_TOP and the "index_position" extra tell that activity which image to show.
	 */
	@Override
	public final void onItemClick(int index)
	{
		// Launch activity to view the appropriate image
		String activityName = "com.brimerix.Gallery159673_Content";
		Class<?> activityClass;

		try
		{
			activityClass = Class.forName(activityName);
			
			Intent intent = new Intent(this, activityClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", index);
			
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
			// Activity class does not exist, so do nothing
		}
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
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		IntentFilter wallpaperIntentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered first so a wallpaper change caused from this screen is caught for as long as
		// the activity lives.
		registerReceiver(wallpaperReceiver, wallpaperIntentFilter);

		// The theme index is read from AppSettings only if not already set.
		if(themeIndex == -1)
		{
			themeIndex = AppSettings.getThemeIndex(this);
		}

		setToolbarTitle(R.string.Gallery159673_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null)
		{
			// Size index grid according to screen width
			WindowManager windowManager = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
			@SuppressWarnings("deprecation")
			Display display = windowManager.getDefaultDisplay();
			// Takes a third of the smaller screen side. On a 1080x1920 display: min(360, 640) =
			// 360 gives 3 columns exactly and a size of 360.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			// Re-calculate number of columns to use
			spanCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up when the width does not divide evenly. For a width of
			// 1000 the size is 333, 1000/333 = 3 < 3.003, so 4 columns are used and the size
			// becomes 1000/4 = 250.
			if (spanCount < ((double)display.getWidth() / thumbnailSize))
			{
				spanCount++;
			}

			// Re-calculate size to allow for possible decoration item widths
			thumbnailSize = display.getWidth() / spanCount;

			recyclerView.setHasFixedSize(true);

			switch (layoutMode)
			{
			case 0:
				layoutManager = new LinearLayoutManager(this);
				break;
			
			case 1:
				layoutManager = new GridLayoutManager(this, spanCount);
				break;
			
			default:
				layoutManager = new LinearLayoutManager(this);
				break;
			}

			recyclerView.setLayoutManager(layoutManager);

			photoAdapter = new PhotoAdapter(this, thumbnailSize, this);
			if (layoutMode == 1)
			{
				// Spacing between cells is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}

			recyclerView.setAdapter(photoAdapter);
		}
				
		AdLoader.loadAd(this,  findViewById(R.id.contentAdLayout));
	}
	
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery159673_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	public void onStart()
	{
		super.onStart();
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}
	/**
	 * The parent activity class names come from a string array resource.
	 */
	@Override
	public String[] getParentClassNamesArray()
	{
		return (getResources().getStringArray(R.array.activity_000_classes));
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	/**
	 * The item id is the adapter position stored when the menu was built. Group 1 runs the
	 * wallpaper flow after a storage-permission check, group 3 starts the share chooser, and group
	 * 2 is consumed with no action. Other groups and NO_POSITION go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		int index = item.getItemId();
		if(index != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId()) 
			{
			case 1:
				if(wallpaperSupported)
				{
					// Both values are stored before any request so the asynchronous permission
					// result can resume with the same item.
					permissionRequestCode = 2;
					pendingPosition = index;
					
					int writeStoragePermission = ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
					
					if (writeStoragePermission != PackageManager.PERMISSION_GRANTED)
					{
						// Permission to write to storage not granted, so request it
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE))
						{
							// OK starts the system permission request; Cancel just closes the
							// dialog, so no wallpaper is set.
							DialogInterface.OnClickListener buttonClickListener = new DialogInterface.OnClickListener()
							{
								public void onClick(DialogInterface dialog, int which)
								{
									switch (which)
									{
									case DialogInterface.BUTTON_POSITIVE:
										ActivityCompat
										.requestPermissions(
											Gallery159673.this,
											new String[]
											{
												Manifest.permission.WRITE_EXTERNAL_STORAGE
											},
											permissionRequestCode);
										break;

									case DialogInterface.BUTTON_NEGATIVE:
										break;
									}
								}
							};

							String message = getString(R.string.file_save_permission_request);
							
							// Show an explanation to the user *asynchronously* -- don't block
							// this thread waiting for the user's response! After the user
							// sees the explanation, try again to request the permission.
							AlertDialog.Builder builder = new AlertDialog.Builder(this);
							builder.setMessage(message)
								.setPositiveButton(android.R.string.ok, buttonClickListener)
								.setNegativeButton(android.R.string.cancel, buttonClickListener);

							AlertDialog dialog = builder.create();
							dialog.show();
						}
						else
						{
							// Request permission
							ActivityCompat.requestPermissions(
								this,
								new String[]
								{
									Manifest.permission.WRITE_EXTERNAL_STORAGE
								},
								permissionRequestCode);
						}
					}
					else
					{
						// Permission has already been granted
						setWallpaper(pendingPosition);
					}
				}
				break;
				
			case 2:
				break;
			
			case 3:
				if(shareSupported)
				{
					Intent shareIntent = getShareIntent(index);
					if(shareIntent != null)
					{
						// getShareIntent returns null for an item without an asset path, so
						// nothing starts then.
						startActivity(shareIntent);
					}
				}
				break;
			
			default:
				return super.onContextItemSelected(item);
			}
		}
		else
		{
			return super.onContextItemSelected(item);
		}
		
		return true;
	}
	
	/**
	 * Builds an ACTION_SEND chooser whose stream is the asset path appended to the app's
	 * FileAssetProvider authority, so no copy to storage is needed. The type is always image/jpeg
	 * whatever the file extension, and the result is null when the item has no asset path.
	 */
	private Intent getShareIntent(int index)
	{
		Intent result = null;
		
		if(shareSupported)
		{
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			
			String path = getPhotoPath(index);
			if(path != "")
			{
				Uri uri = Uri.parse("content://com.brimerix.provider.FileAssetProvider/" + path);
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				result = Intent.createChooser(intent, getString(R.string.share_using));
			}
		}
		
		return result;
	}
	
	final class WallpaperChangeReceiver extends BroadcastReceiver
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			// The toast appears only for a change this screen started; other wallpaper changes are
			// ignored.
			if (wallpaperSetPending == true)
			{
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}
	
	/**
	 * Result code 2 resumes the wallpaper action for pendingPosition only if the first result is a
	 * grant; a cancelled request gives empty arrays and does nothing. Other codes go to the
	 * superclass.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
	{
		switch (requestCode)
		{
		case 2:
			// If request is cancelled, the result arrays are empty
			if (grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				setWallpaper(pendingPosition);
			}
			break;
		
		default:
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		// Matches the registration in onCreate so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperReceiver);
	}
	
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();
		
		// Loads the ad again into the same container used in onCreate.
		AdLoader.loadAd(this,  findViewById(R.id.contentAdLayout));
	}
}
