/*
 * Shows a grid of photo thumbnails bundled as assets under Gallery159598/gallery_3 and lets the
 * user open a photo, share it or set it as wallpaper. onCreate sizes the columns from the display
 * and hands the width to PhotoIndexAdapter. Each ThumbnailViewHolder sends taps to onItemClick and
 * builds a context menu whose group id (1 wallpaper, 3 share) and item id (adapter position)
 * onContextItemSelected decodes. The wallpaper path saves the position in selectedPosition, asks
 * for write-storage permission, then calls setWallpaper. setWallpaper either opens a "set as"
 * chooser on an exported copy or streams the asset into WallpaperManager.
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
import java.io.OutputStream;

public class Gallery159598
		extends AndromoActivity
		implements ItemClickListener {

	/**
	 * Static so the static nested ThumbnailViewHolder can read it; evaluated once when the class
	 * loads, so a flag change takes effect only in a new process.
	 */
	private static boolean wallpaperAllowed         = ! FeatureFlags.isWallpaperDisabled();
	private static boolean shareAllowed             = true;

	/**
	 * One instance shared by every Gallery159598; only isParentReachable uses it.
	 */
	private static AndromoActivity.ThemeChecker navigationHelper = new AndromoActivity.ThemeChecker();

	/**
	 * -1 means the theme index has not yet been read for this instance.
	 */
	int themeIndex = -1;

	PhotoIndexAdapter photoAdapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	private int savedPosition                       = -1;
	/**
	 * Set to true just before a direct WallpaperManager write and cleared on failure or by the
	 * receiver, so only a change this activity made produces the success toast.
	 */
	private boolean wallpaperPending                = false;

	/**
	 * Request code passed to requestPermissions and matched by case 2 in
	 * onRequestPermissionsResult; the rationale dialog listener reads it when the user taps OK.
	 */
	int permissionRequestCode;
	/**
	 * Keeps the chosen photo position across the asynchronous permission request, so
	 * onRequestPermissionsResult knows which photo to use.
	 */
	private int selectedPosition;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	/**
	 * Inner, not static, so it can read and clear wallpaperPending. Wallpaper-changed broadcasts
	 * caused by other apps arrive here too, but they show nothing unless a set is pending.
	 */
	final class WallpaperReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}

	/**
	 * columnWidth and columnCount are computed in onCreate, and columnWidth becomes the square
	 * thumbnail size passed to the adapter.
	 */
	private int columnWidth = 0;
	private int columnCount = 0;
	private int layoutMode  = 1; // 0 = single column, 1 = grid


	/**
	 * Copies a bundled asset into the public Pictures/"Pathology Atlas" folder. Wallpaper exports
	 * are named "wallpaper" plus the source extension, and others keep the source name. Name
	 * clashes get a numeric suffix. Returns null when the position has no photo path. On an
	 * IOException the partial copy is deleted, and the target URI is still returned.
	 */
	private Uri exportPhotoFile(int position, boolean forWallpaper) {

		Uri sourceUri           = null;
		String sourcePath       = getPhotoPath(position);
		Uri exportedUri         = null;
		File exportedFile       = null;
		String exportedPath     = null;

		String exportedName     = "";
		String exportedType     = "";

		if (sourcePath != "") {
			sourceUri = Uri.parse(sourcePath);
		}

		if (sourceUri == null) {
			return null;
		}

		String displayName = sourceUri.getLastPathSegment();
		// Extension keeps its dot, e.g. "heart.jpg" gives ".jpg"; a name without a dot gives "".
		String fileType = displayName.contains(".") ? displayName.substring(displayName.lastIndexOf(".")) : "";

		if (forWallpaper) {
			if (displayName != null && ! "".equals(displayName)) {
				fileType = displayName.contains(".") ? displayName.substring(displayName.lastIndexOf(".")) : "";
				exportedName = "wallpaper";
				exportedType = fileType;
			} else {
				exportedName = "wallpaper";
				exportedType = ".jpg";
			}
		} else {
			if (displayName != null && ! "".equals(displayName)) {
				// Strips the extension found above, e.g. "heart.jpg" (9 chars) minus ".jpg" (4)
				// leaves "heart".
				exportedName = displayName.substring(0, displayName.length() - fileType.length());
				exportedType = fileType;
			} else {
				exportedName = "image";
				exportedType = ".jpg";
			}
		}

		File exportedDir;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			exportedDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator + "Pathology Atlas");
		} else {
			exportedDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pathology Atlas");
		}

		// create folder if necessary
		if (! exportedDir.exists()) {
			// create path
			exportedDir.mkdirs();
		}

		exportedPath = exportedDir.getAbsolutePath();

		if (exportedPath != null) {
			exportedPath = uniqueFileUri(exportedPath, exportedName, exportedType);
		}

		if (exportedPath != null) {
			exportedUri = Uri.parse(exportedPath);

			if (exportedUri != null) {
				exportedFile = new File(exportedUri.getPath());
			}
		}

		if (exportedFile != null) {

			AssetFileDescriptor fd = null;
			try {
				// An asset that cannot be opened as a file descriptor raises IOException here,
				// which is handled by the catch below.
				fd = getResources().getAssets().openFd(sourcePath);

				copyAsset(fd, exportedFile);

				// Asks the media scanner to index the new file so it appears in gallery apps and
				// MediaStore.
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportedUri);
				sendBroadcast(scanIntent);

			} catch (IOException e) {

				e.printStackTrace();
				// Removes whatever partial file copyAsset left behind.
				exportedFile.delete();
			}
		}

		return exportedUri;
	}


	/**
	 * Returns the MediaStore content URI for a file by matching its absolute path against the DATA
	 * column, e.g. row id 42 gives EXTERNAL_CONTENT_URI + "/42". If no row exists yet but the file
	 * does, it inserts a row holding only the path and returns the inserted URI. It returns null
	 * when the file is absent.
	 */
	private static Uri findMediaUri(Context context, File imageFile) {
		String filePath = imageFile.getAbsolutePath();
		Cursor cursor = context.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID },
				MediaStore.Images.Media.DATA + "=? ",
				new String[] { filePath }, null);

		if (cursor != null && cursor.moveToFirst()) {
			int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
			cursor.close();
			Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			return Uri.withAppendedPath(baseUri, "" + id);
		} else {
			// The cursor is closed on both branches before returning.
			if (cursor != null) {
				cursor.close();
			}
			if (imageFile.exists()) {
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				return context.getContentResolver().insert(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			} else {
				return null;
			}
		}
	}


	private static String uniqueFileUri(String filePrefix, String fileName, String fileSuffix) {
		String filePath = filePrefix;
		int uniqueCounter = 0;
		String testFileName = fileName + fileSuffix;
		File testFile = new File(filePath, testFileName);
		while (testFile.exists()) {
			testFileName = fileName + (++uniqueCounter) + fileSuffix;
			testFile = new File(filePath, testFileName);
		}
		filePath = filePath + File.separator + testFileName;

		filePath = "file://" + filePath;

		return filePath;
	}


	/**
	 * Streams the asset into dest in 8 KB chunks. Any IOException is printed and rethrown so
	 * exportPhotoFile can delete the partial file, and both streams are closed in finally.
	 */
	private static void copyAsset(AssetFileDescriptor asset, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;

		try {

			in = new BufferedInputStream(asset.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(dest));

			byte[] buf = new byte[8192];
			int len = 0;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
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
	 * Maps an adapter position to the full-size asset path. The adapter counts and draws
	 * thumbnails from Gallery159598_photo_index_files, while this reads Gallery159598_photo_files
	 * at the same index, so the two arrays are read as parallel. An empty entry yields "", which
	 * callers treat as no photo.
	 */
	private String getPhotoPath(int position) {

		String[] photoFiles = getResources().getStringArray(R.array.Gallery159598_photo_files);
		String photoFile = photoFiles[position];

		if (!"".equals(photoFile)) {
			return "Gallery159598/gallery_3" + "/" + photoFile;
		} else {
			return "";
		}
	}


	/**
	 * On GINGERBREAD and later, or when WallpaperSupport prefers a chooser, this hands off to
	 * openSetAsDialog. Otherwise it writes the asset bytes straight into WallpaperManager. The
	 * stream is closed in finally even if setStream fails.
	 */
	private void setWallpaper(int position) {

		if (wallpaperAllowed) {

			if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperSupport.prefersSetAsChooser()) {

				openSetAsDialog(position);

			} else {

				InputStream photo = null;
				final String photoFile = getPhotoPath(position);

				if (photoFile != "") {
					try {

						// Must be set before setStream, because the wallpaper-changed broadcast
						// that setStream triggers is what shows the success toast.
						wallpaperPending = true;

						photo = getResources().getAssets().open(photoFile);
						try {
							WallpaperManager.getInstance(this).setStream(photo);
						} finally {
							photo.close();
						}

						getActivityTitleForAnalytics();

					} catch (IOException e) {

						wallpaperPending = false;

						Toast.makeText(this, R.string.failed_to_set_wallpaper,
								Toast.LENGTH_LONG).show();

					}
				}
			}
		}
	}


	/**
	 * Exports a copy named "wallpaper" plus the source extension to public Pictures, resolves it
	 * to a MediaStore URI and offers ACTION_ATTACH_DATA through a chooser. The export writes to
	 * external storage, which is why the menu path asks for write permission first. If no activity
	 * handles the chooser, it uses WallpaperSupport's alternative when there is one, or else the
	 * direct WallpaperManager path.
	 */
	private void openSetAsDialog(int position) {

		if (wallpaperAllowed) {

			InputStream photo = null;
			final String photoFile = getPhotoPath(position);
			Intent intent;

			if (photoFile != "") {

				Uri photoUri = exportPhotoFile(position, true);

				File pictureFile = new File(photoUri.getPath());
				Uri pictureUri = findMediaUri(this, pictureFile);

				if (pictureUri != null) {

					intent = new Intent(Intent.ACTION_ATTACH_DATA);

					intent.setDataAndType(pictureUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Grant flags let the app picked in the chooser open the content URI.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					getActivityTitleForAnalytics();

					try {
						startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
						// fall back to WallpaperSupport or WallpaperManager

						if (WallpaperSupport.hasAlternative()) {

							WallpaperSupport.showAlternative(this);

						} else {

							try {
								if (photoFile != "") {

									try {

										wallpaperPending = true;

										photo = getResources().getAssets().open(photoFile);
										try {
											WallpaperManager.getInstance(this).setStream(photo);
										} finally {
											photo.close();
										}

										getActivityTitleForAnalytics();

									} catch (IOException e2) {

										wallpaperPending = false;

										Toast.makeText(this, R.string.failed_to_set_wallpaper,
												Toast.LENGTH_LONG).show();

									}
								}

							} catch (NullPointerException e3) {
								// ignore
							}

						}

					}
				}
			}
		}
	}


	/**
	 * Opens the detail activity found by name and passes the tapped position as "index_position".
	 * If the class cannot be loaded, the tap does nothing.
	 */
	@Override
	public final void onItemClick(int position) {

		Class newActivity;
		try {
			String className = "com.brimerix.Gallery159598_Content";
			newActivity = Class.forName(className);

			Intent launchIntent = new Intent(this, newActivity);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			launchIntent.putExtra("index_position", position);

			ActivityLauncher.launch(this, launchIntent);

		} catch (ClassNotFoundException e2) {
			// fail silently
		}
	}


	@Override
	public void onBackPressed() {

		super.onBackPressed();

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(wallpaperReceiver, wallpaperFilter);

		// The theme index is read once per instance.
		if (themeIndex == -1) {
			themeIndex = AppSettings.getThemeIndex(this);
		}

		setToolbarTitle(R.string.Gallery159598_activity_title);

		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {

		    final int spanCount = 3;

		    final WindowManager windowManager = (WindowManager)this.getSystemService(Context.WINDOW_SERVICE);
		    final Display display = windowManager.getDefaultDisplay();

		    // Worked example with spanCount 3: portrait 1080x1920 gives min(360, 640)=360,
		    // 1080/360=3 columns, width stays 360. Landscape 1920x1080 gives min(640, 360)=360,
		    // 1920/360=5 but 5 < 5.33, so 6 columns.
		    columnWidth = Math.min((display.getWidth() / spanCount), (display.getHeight() / spanCount));

		    columnCount = display.getWidth() / columnWidth;
			if (columnCount < (display.getWidth() / (double) columnWidth)) {
		        columnCount = columnCount + 1;
		    }

		    // Recomputes the width so the columns fill the display exactly; in the landscape case
		    // 1920/6=320.
		    columnWidth = display.getWidth() / columnCount;

		    recyclerView.setHasFixedSize(true);

		    // layoutMode is fixed at 1, so the grid branch runs; any other value falls through to
		    // a single column.
		    switch (layoutMode) {
			    case 1: {        	// grid
			    	layoutManager = new GridLayoutManager(this, columnCount);
			    	break;
			    }
			    case 0:				// single column
			    default: {
			    	layoutManager = new LinearLayoutManager(this);
			    }
		    }

		    recyclerView.setLayoutManager(layoutManager);

	        photoAdapter = new PhotoIndexAdapter(this, columnWidth, this);
	        // Only the grid layout gets the spacing decoration.
	        if (layoutMode == 1) {
	        	recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4));
	        }

		    recyclerView.setAdapter(photoAdapter);
		}

		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));

	}


	@Override
	protected void setContentView() {

		setContentView(R.layout.photo_index_main);

	}


	@Override
	protected boolean isParentReachable() {

		return navigationHelper.isParentReachable(this, "material");
	}


	@Override
	public String[] getParentClassNamesArray() {

		return getResources().getStringArray(R.array.activity_000_classes);

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return super.onCreateOptionsMenu(menu);

	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);

	}


	/**
	 * The item id carries the adapter position and the group id carries the action, as set in
	 * onCreateContextMenu; unknown groups go to super.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {

		Intent sendIntent = null;

		int position = item.getItemId();

		// NO_POSITION (-1) comes from a holder that was no longer bound when the menu was built.
		if (position == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}

		int groupId = item.getGroupId();

		switch (groupId) {
			case 3: {	// share photo

				if (shareAllowed) {

					sendIntent = null;
					String photoFile = null;

					if (shareAllowed) {

						Uri photoUri;
						sendIntent = new Intent(Intent.ACTION_SEND);
						sendIntent.setType("image/jpeg");

						photoFile = getPhotoPath(position);

						if (photoFile != "") {
							// Shares through the FileAssetProvider content URI with the asset path
							// appended, so sharing needs no exported copy and no storage
							// permission.
							photoUri = Uri.parse("content://com.brimerix.provider.FileAssetProvider/" + photoFile);
							sendIntent.putExtra(Intent.EXTRA_STREAM, photoUri);

							sendIntent = Intent.createChooser(
									sendIntent, getString(R.string.share_using));
						} else {
							sendIntent = null;
						}
					}

					if (sendIntent != null) {

						startActivity(sendIntent);
					}

				}
				break;
			}
			// Group 2 is never added by onCreateContextMenu; it is consumed with no action.
			case 2: {

				break;
			}
			case 1: { // set as wallpaper

				if (wallpaperAllowed) {

					selectedPosition = position;

					permissionRequestCode = 2;

					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {

						// Shows an explanation first. Only OK goes on to request the permission,
						// and Cancel leaves the wallpaper unset.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

							// explain why the permission is needed before requesting it
							String message = getString(R.string.file_save_permission_request);

							DialogInterface.OnClickListener listener =
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialogInterface, int i) {
											if (i == DialogInterface.BUTTON_POSITIVE) {
												ActivityCompat.requestPermissions(
														Gallery159598.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
											}
										}
									};

							new AlertDialog.Builder(this)
									.setMessage(message)
									.setPositiveButton(android.R.string.ok, listener)
									.setNegativeButton(android.R.string.cancel, listener)
									.create()
									.show();

						} else {

							// No explanation needed, request the permission
							ActivityCompat.requestPermissions(this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									2);

						}

					} else {

						// Permission is already held, so the wallpaper is set at once.
						setWallpaper(selectedPosition);

					}
				}
				break;
			}
			default: {
				return super.onContextItemSelected(item);
			}
		}

		return true;
	}


	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {

				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Uses the position saved before the request, since this callback gets only
					// the request code.
					setWallpaper(selectedPosition);

				}
				break;

			}
			default: {
				// Codes other than 2 go to the superclass.
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
			}
		}
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();

		// Repeats the same ad load that onCreate makes.
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}


	@Override
	public void onStart() {

		super.onStart();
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
	protected String getActivityTitleForAnalytics() {

		return getString(R.string.Gallery159598_activity_title);
	}


	@Override
	protected String getActivityTypeForAnalytics() {

		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity() {

		return false;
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

		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	/**
	 * Static nested adapter that reaches the activity only through the ItemClickListener it is
	 * given. The item count and thumbnail paths come from Gallery159598_photo_index_files, read
	 * once at construction.
	 */
	public static final class PhotoIndexAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageLoader imageLoader = null;
		private int thumbnailSize;

		/**
		 * Forces each thumbnail to a thumbnailSize square through LinearLayout params, which
		 * assumes the thumbnail's parent is a LinearLayout. It registers the context menu only
		 * when wallpaper or share is allowed.
		 */
		public static final class ThumbnailViewHolder
				extends RecyclerView.ViewHolder
				implements  View.OnClickListener,
							View.OnCreateContextMenuListener {

			ImageView thumbnail = null;

			private ItemClickListener clickListener;

			public ThumbnailViewHolder(View itemView, final int thumbnailSize,
									   ItemClickListener listener) {

				super(itemView);

				this.clickListener = listener;
				itemView.setOnClickListener(this);

				if (wallpaperAllowed || shareAllowed) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {

					thumbnail.setLayoutParams(
							new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public final void onClick(View view) {

				if (clickListener != null) {

					// May be NO_POSITION (-1) if the item was detached; the value is passed on
					// unchanged.
					int position = getAdapterPosition();
					clickListener.onItemClick(position);
				}

			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

				int index = getAdapterPosition();

				menu.setHeaderTitle(R.string.photo_context_menu_title);

				if (wallpaperAllowed) {
					// Group 1 is read as "set as wallpaper" and group 3 as "share" by
					// onContextItemSelected; the item id carries the position.
					menu.add(1, index, Menu.NONE,
							R.string.photo_context_menu_wallpaper);
				}

				if (shareAllowed) {
					menu.add(3, index, Menu.NONE,
							R.string.photo_context_menu_share);
				}
			}
		}

		private ItemClickListener listener;

		String[] photoFiles;
		int photoIndexArrayId = R.array.Gallery159598_photo_index_files;
		Resources resources;


		public PhotoIndexAdapter(Context context, int thumbnailSize, ItemClickListener listener) {

			this.inflater = LayoutInflater.from(context);
			this.imageLoader = ImageLoader.getInstance(context);

			this.resources = context.getResources();
			this.photoFiles = resources.getStringArray(photoIndexArrayId);
			this.thumbnailSize = thumbnailSize;

			this.listener = listener;
		}

		@Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);

			// PhotoIndexAdapter pass in the ItemClickListener in order to get
			// a reference to the activity.
            return new ThumbnailViewHolder(view, thumbnailSize, listener);
	    }

		@Override
		public final int getItemCount() {

			return photoFiles.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			ThumbnailViewHolder vh = (ThumbnailViewHolder) holder;

			if (vh != null && vh.thumbnail != null) {

				// Uses the same folder prefix as getPhotoPath, but names come from the thumbnail
				// array.
				String photoFile = "Gallery159598/gallery_3/" + photoFiles[position];

				// create the new deferred task
				ImageLoadTask task = new ImageLoadTask(vh.thumbnail, photoFile);
				// tag the view with the file it is loading
				vh.thumbnail.setTag(photoFile);

				// The view is tagged with the path before loading. When loadDrawable returns a
				// drawable right away, it is shown and the tag cleared; otherwise the tag stays
				// set and the task holds the view.
				BitmapDrawable bitmap = imageLoader.loadDrawable(photoFile,
						task);

				if (bitmap != null) {
					vh.thumbnail.setImageDrawable(bitmap);
					vh.thumbnail.setTag(null);
				}
			}
		}
	}

}
