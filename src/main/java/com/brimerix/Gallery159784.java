/*
 * Shows a grid of thumbnail cells for photos bundled as app assets and opens a detail activity
 * when a cell is tapped. A long press opens a context menu with set-as-wallpaper and share
 * actions. Setting a wallpaper first checks the external-storage write permission, keeping the
 * chosen position in pendingPosition until the permission result arrives. It then either copies
 * the asset into the public Pictures folder, registers it in MediaStore and offers an ATTACH_DATA
 * chooser, or streams the asset straight into WallpaperManager. The wallpaperPending flag is
 * shared with a broadcast receiver, registered in onCreate and unregistered in onDestroy, so the
 * success toast appears only for wallpaper changes this activity started.
 */
package com.brimerix;

import android.app.WallpaperManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery159784 extends AndromoActivity
	implements ItemClickListener {
	
	/**
	 * Both flags are fixed when the class loads. The nested ThumbnailHolder reads them directly to
	 * decide whether to attach a context menu and which menu items to add.
	 */
	private static final boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled(); 
	private static final boolean shareEnabled = true; 
	
	/**
	 * One static helper is shared by every instance; isParentReachable delegates to it.
	 */
	private static final AndromoActivity.ThemeChecker navigationHelper = new AndromoActivity.ThemeChecker();
	
	/**
	 * -1 means the theme has not been read yet; onCreate fills it from AppSettings only in that
	 * case.
	 */
	int themeIndex = -1;
	private int savedPosition = -1;
	/**
	 * Set to true just before WallpaperManager.setStream and cleared by the receiver or by a
	 * failed set, so wallpaper changes made by other apps produce no toast.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
	/**
	 * Registered in onCreate for ACTION_WALLPAPER_CHANGED. It shows the success toast once and
	 * resets the flag, so a second broadcast stays silent.
	 */
	final class WallpaperSetReceiver extends BroadcastReceiver {
		
		@Override
		public final void onReceive(Context context, android.content.Intent intent) {
			if (Gallery159784.this.wallpaperPending) {
				Toast.makeText(context, com.brimerix.R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				Gallery159784.this.wallpaperPending = false;
			}
		}
	}
	
	/**
	 * thumbnailSize and spanCount are computed in onCreate from the display size; layoutType 1
	 * selects the grid and 0 or any other value selects a vertical list.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutType = 1;
	
	protected RecyclerView.LayoutManager layoutManager;
	protected RecyclerView recyclerView;
	PhotoAdapter adapter;
	
	private Uri exportPhotoToStorage(int position, boolean isWallpaper) {
		File saveFile;
		String photoPath = getPhotoPath(position);
		Uri savedUri = null;
		if (photoPath != "") {
			Uri photoUri = Uri.parse(photoPath);
			if (photoUri != null) {
				String extension;
				String fileName;
				String photoFileName = photoUri.getLastPathSegment();
				String fileType = photoFileName.contains(".") ? photoFileName.substring(photoFileName.lastIndexOf(".")) : "";
				if (!isWallpaper) {
					if ((photoFileName != null) && (!"".equals(photoFileName))) {
						extension = photoFileName.contains(".") ? photoFileName.substring(photoFileName.lastIndexOf(".")) : "";
						fileName = photoFileName.substring(0, photoFileName.length() - extension.length());
					} else {
						fileName = "image";
						extension = ".jpg";
					}
				} else if ((photoFileName != null) && (!"".equals(photoFileName))) {
					extension = photoFileName.contains(".") ? photoFileName.substring(photoFileName.lastIndexOf(".")) : "";
					fileName = "wallpaper";
				} else {
					fileName = "wallpaper";
					extension = ".jpg";
				}
				File saveDir;
				// Froyo and later ask the platform for the public Pictures directory; older
				// releases build the same path under the external storage root by hand.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
					saveDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Pathology Atlas");
				} else {
					saveDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Pathology Atlas");
				}
				// Creates the folder and any missing parents so the uniqueness check and the copy
				// have somewhere to write.
				if (!saveDir.exists()) {
					saveDir.mkdirs();
				}
				String savePath = saveDir.getAbsolutePath();
				if (savePath != null) {
					savePath = uniqueFilePath(savePath, fileName, extension);
				}
				if (savePath != null) {
					savedUri = Uri.parse(savePath);
					if (savedUri != null) {
						saveFile = new File(savedUri.getPath());
					} else {
						saveFile = null;
					}
				} else {
					saveFile = null;
				}
				if (saveFile != null) {
					try {
						// The asset is read through an AssetFileDescriptor. If the copy throws,
						// the partly written file is deleted so no truncated image is left in
						// Pictures.
						android.content.res.AssetFileDescriptor afd = getResources().getAssets().openFd(photoPath);
						copyAssetToFile(afd, saveFile);
						// The scan broadcast lets gallery apps and MediaStore see the new file.
						android.content.Intent mediaScanIntent = new android.content.Intent(android.content.Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, savedUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException ex) {
						ex.printStackTrace();
						saveFile.delete();
					}
				}
			}
		}
		return savedUri;
	}
	
	/**
	 * Looks up the MediaStore image row whose DATA column equals the file's absolute path and
	 * returns EXTERNAL_CONTENT_URI plus that row's _ID. With no row, it inserts one holding only
	 * the path if the file exists, otherwise it returns null.
	 */
	private static Uri findOrInsertMediaUri(Context ctx, File file) {
		String photoPath = file.getAbsolutePath();
		Uri externalUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		Cursor c = ctx.getContentResolver().query(externalUri, new String[] {android.provider.MediaStore.Images.ImageColumns._ID}, android.provider.MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {photoPath}, null);
		if ((c == null) || (!c.moveToFirst())) {
			if (c != null) c.close();
			if (file.exists()) {
				ContentValues values = new ContentValues();
				values.put(android.provider.MediaStore.Images.ImageColumns.DATA, photoPath);
				return ctx.getContentResolver().insert(externalUri, values);
			}
			return null;
		}
		int imageId = c.getInt(c.getColumnIndex(android.provider.MediaStore.Images.ImageColumns._ID));
		c.close();
		return Uri.withAppendedPath(externalUri, "" + imageId);
	}
	
	private static String uniqueFilePath(String directory, String fileName, String fileType) {
		String fileNameWithExt = fileName + fileType;
		File file = new File(directory, fileNameWithExt);
		int count = 0;
		while (file.exists()) {
			count++;
			fileNameWithExt = fileName + count + fileType;
			file = new File(directory, fileNameWithExt);
		}
		return "file://" + directory + File.separator + fileNameWithExt;
	}
	
	/**
	 * Streams the asset to the file in 8 KB chunks through buffered streams. Errors are logged and
	 * rethrown so exportPhotoToStorage can delete the partial file.
	 */
	private static void copyAssetToFile(android.content.res.AssetFileDescriptor asset, File saveFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			byte[] buffer = new byte[8192];
			int read;
			in = new java.io.BufferedInputStream(asset.createInputStream());
			out = new java.io.BufferedOutputStream(new FileOutputStream(saveFile));
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
			throw ioException;
		} finally {
			try {
				if (in != null) in.close();
				if (out != null) out.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				throw ex;
			}
		}
	}
	
	/**
	 * Maps a position to an asset path under Gallery159784/gallery_13/ using the photo_files
	 * array. An empty entry yields "", which callers treat as nothing to do. Positions come from
	 * the adapter's photo_index_files array, so both arrays must have the same length and order.
	 */
	private String getPhotoPath(int index) {
		String photoPath = "";
		Resources resources = getResources();
		String[] photoFiles = resources.getStringArray(com.brimerix.R.array.Gallery159784_photo_files);
		if (!"".equals(photoFiles[index])) {
			photoPath = "Gallery159784" + "/gallery_13/" + photoFiles[index];
		}
		return photoPath;
	}
	
	/**
	 * Gingerbread and later, or devices where WallpaperSupport prefers a chooser, go through
	 * launchSetAsIntent. Otherwise the asset is streamed into WallpaperManager, with
	 * wallpaperPending raised first so the receiver can confirm the change.
	 */
	private void setAsWallpaper(int position) {
		if (isWallpaperEnabled()) {
			if ((android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) || (WallpaperSupport.prefersSetAsChooser())) {
				launchSetAsIntent(position);
			} else {
				String photoPath = getPhotoPath(position);
				if (photoPath != "") {
					try {
						wallpaperPending = true;
						try (InputStream imageStream = getResources().getAssets().open(photoPath)) {
							WallpaperManager wpm = WallpaperManager.getInstance(this);
							wpm.setStream(imageStream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast.makeText(this, com.brimerix.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	private void launchSetAsIntent(int position) {
		if (isWallpaperEnabled()) {
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				Uri tempFileUri = exportPhotoToStorage(position, isWallpaperEnabled());
				File tempFile = new File(tempFileUri.getPath());
				Uri mediaUri = findOrInsertMediaUri(this, tempFile);
				if (mediaUri != null) {
					Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
					intent.setDataAndType(mediaUri, "image/*");
					intent.putExtra("mimeType", "image/*");
					// Lets the chosen app read the MediaStore entry without holding storage
					// permission itself.
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					Intent chooserIntent = Intent.createChooser(intent, this.getString(R.string.set_as_chooser_title));
					chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getActivityTitleForAnalytics();
					try {
						startActivity(chooserIntent);
					} catch (android.content.ActivityNotFoundException ex) {
						if (WallpaperSupport.hasAlternative()) {
							WallpaperSupport.showAlternative(this);
						} else {
							try {
								if (photoPath != "") {
									wallpaperPending = true;
									try (InputStream imageStream = getResources().getAssets().open(photoPath)) {
										WallpaperManager wpm = WallpaperManager.getInstance(this);
										wpm.setStream(imageStream);
									}
									getActivityTitleForAnalytics();
								}
							} catch (IOException iex) {
								wallpaperPending = false;
								Toast.makeText(this, com.brimerix.R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							} catch (NullPointerException nex) {
							}
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * pendingRequestCode and pendingPosition carry the chosen action and item across the
	 * asynchronous permission request, read in the dialog listener and in
	 * onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	private int pendingPosition;
	
	/**
	 * Decodes items built in ThumbnailHolder.onCreateContextMenu: the item id is the adapter
	 * position and the group id selects the action, 1 for wallpaper and 3 for share. Group 2 is
	 * consumed without doing anything.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int index = item.getItemId();
		if (index != RecyclerView.NO_POSITION) {
			int groupId = item.getGroupId();
			switch (groupId) {
				case 1:
					if (isWallpaperEnabled()) {
						pendingRequestCode = 2;
						pendingPosition = index;
						// Without write permission, the request is shown either after a rationale
						// dialog or at once. With permission already granted, the wallpaper is set
						// immediately.
						if (android.support.v4.content.ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
							if (android.support.v4.app.ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(com.brimerix.R.string.file_save_permission_request);
								android.content.DialogInterface.OnClickListener click = new android.content.DialogInterface.OnClickListener() {
									public final void onClick(android.content.DialogInterface dialog, int which) {
										if (which == android.content.DialogInterface.BUTTON_POSITIVE) {
											// Both dialog buttons share this listener, so only the
											// positive button leads to a request; cancel simply
											// drops the action.
											android.support.v4.app.ActivityCompat.requestPermissions(Gallery159784.this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, pendingRequestCode);
										}
									}
								};
								new android.support.v7.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, click).setNegativeButton(android.R.string.cancel, click).create().show();
							} else {
								// Request code 2 matches the case handled in
								// onRequestPermissionsResult.
								android.support.v4.app.ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.WRITE_EXTERNAL_STORAGE }, 2);
							}
						} else {
							setAsWallpaper(pendingPosition);
						}
					}
					return true;
				case 2:
					return true;
				case 3:
					Intent sendIntent = null;
					if (isShareEnabled()) {
						sendIntent = getSendIntent(index);
					}
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
					return true;
				default:
					return super.onContextItemSelected(item);
			}
		}
		return super.onContextItemSelected(item);
	}
	
	@Override
	public void onItemClick(int position) {
		try {
			Class ourClass = Class.forName("com.brimerix.Gallery159784_Content");
			Intent ourIntent = new Intent(this, ourClass);
			ourIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			ourIntent.putExtra("index_position", position);
			ActivityLauncher.launch(this, ourIntent);
		} catch (ClassNotFoundException e) {
		}
	}
	
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery159784_activity_title);
	}
	
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(com.brimerix.R.array.activity_000_classes);
	}
	
	private Intent getSendIntent(int position) {
		Intent sendIntent = null;
		if (isShareEnabled()) {
			sendIntent = new Intent(android.content.Intent.ACTION_SEND);
			String type = "image/jpeg";
			sendIntent.setType(type);
			String photoPath = getPhotoPath(position);
			if (photoPath != "") {
				String uri = "content://com.brimerix.provider.FileAssetProvider/".concat(String.valueOf(photoPath));
				sendIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse(uri));
				sendIntent = Intent.createChooser(sendIntent, getString(com.brimerix.R.string.share_using));
			} else {
				sendIntent = null;
			}
		}
		return sendIntent;
	}
	
	private boolean isWallpaperEnabled() {
		return wallpaperEnabled;
	}
	
	private boolean isShareEnabled() {
		return shareEnabled;
	}
	
	protected boolean isDetailActivity() {
		return false;
	}
	
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}
	
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * The receiver is registered here and unregistered in onDestroy, so it lives exactly as long
	 * as the activity.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, wallpaperFilter);
		if (themeIndex == -1) {
			themeIndex = AppSettings.getThemeIndex(this);
		}
		setToolbarTitle(R.string.Gallery159784_activity_title);
		recyclerView = findViewById(R.id.recycler);
		if (recyclerView != null) {
			android.view.WindowManager windowManager = (android.view.WindowManager) this.getSystemService(android.content.Context.WINDOW_SERVICE);
			Display display = windowManager.getDefaultDisplay();
			// Starts from a third of the shorter side, then rounds the column count up and shrinks
			// cells to fill the width. On a 1000x1800 display: min(333, 600) = 333, 1000/333 = 3,
			// 3 < 3.003 so 4 columns, then 1000/4 = 250 px. On a 1080x1920 display the result is 3
			// columns of 360 px.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth() / thumbnailSize;
			if (spanCount < (double) display.getWidth() / thumbnailSize) {
				spanCount++;
			}
			// Recomputing from spanCount makes the columns exactly divide the width, up to integer
			// rounding.
			thumbnailSize = (display.getWidth() / spanCount);
			recyclerView.setHasFixedSize(true);
			switch (layoutType) {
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
			adapter = new PhotoAdapter(this, thumbnailSize, this);
			// The spacing decoration is added only for the grid layout.
			switch (layoutType) {
				case 1:
					recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
					break;
			}
			recyclerView.setAdapter(adapter);
		}
		AdLoader.loadAd(this, findViewById(com.brimerix.R.id.contentAdLayout));
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}
	
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
	}
	
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(wallpaperReceiver);
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	public void onPause() {
		super.onPause();
	}
	
	/**
	 * Only code 2, the wallpaper request, is handled here. A grant resumes with the stored
	 * pendingPosition; a denial or an empty result silently drops the action.
	 */
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2:
				if ((grantResults.length > 0) && (grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED)) {
					setAsWallpaper(pendingPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
				break;
		}
	}
	
	public void onResume() {
		super.onResume();
	}
	
	public void onStart() {
		super.onStart();
	}
	
	public void onStop() {
		super.onStop();
	}
	
	protected void setContentView() {
		setContentView(com.brimerix.R.layout.photo_index_main);
	}
	
	/**
	 * Supplies one square thumbnail cell per entry of photo_index_files, with images fetched
	 * through the shared ImageLoader cache.
	 */
	public static final class PhotoAdapter
		extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
		
		/**
		 * Forwards taps to the activity's ItemClickListener and builds the long-press menu that
		 * onContextItemSelected decodes.
		 */
		public static final class ThumbnailHolder
			extends RecyclerView.ViewHolder
			implements View.OnClickListener, View.OnCreateContextMenuListener {
			
			ImageView thumbnail = null;
			private ItemClickListener clickListener;
			
			public ThumbnailHolder(View view, int size, ItemClickListener listener) {
				super(view);
				clickListener = listener;
				view.setOnClickListener(this);
				// The context menu listener is attached only when at least one menu action is
				// enabled, so the long press does nothing otherwise.
				if ((wallpaperEnabled) || (shareEnabled)) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = view.findViewById(com.brimerix.R.id.thumbnail);
				if (thumbnail != null) {
					// Forces the thumbnail to a size by size square computed in onCreate.
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
					thumbnail.setLayoutParams(layoutParams);
				}
			}
					
			public final void onClick(View view) {
				if (clickListener != null) {
					int id = getAdapterPosition();
					clickListener.onItemClick(id);
				}
			}
			
			/**
			 * Each item id is the adapter position, and groups 1 and 3 mark the wallpaper and
			 * share actions expected by onContextItemSelected.
			 */
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				int id = getAdapterPosition();
				menu.setHeaderTitle(com.brimerix.R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, id, Menu.NONE, com.brimerix.R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, id, Menu.NONE, com.brimerix.R.string.photo_context_menu_share);
				}
			}
		}
		
		private final LayoutInflater inflater;
		Resources resources;
		private ImageLoader imageLoader = null;
		private int thumbnailSize;
		private ItemClickListener clickListener;
		String[] photoFiles;
		int photoFilesArrayId = R.array.Gallery159784_photo_index_files;

		public PhotoAdapter(final Context context, int size, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(photoFilesArrayId);
			thumbnailSize = size;
			clickListener = listener;
		}
		
		public final int getItemCount() {
			return photoFiles.length;
		}
		
		/**
		 * The tag records which asset path the view is waiting for. When loadDrawable returns a
		 * cached image it is shown at once and the tag is cleared; otherwise the ImageLoadTask is
		 * handed to the loader.
		 */
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
			if ((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null)) {
				String photoPath = "Gallery159784" + "/gallery_13/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);
				thumbnailHolder.thumbnail.setTag(photoPath);
				BitmapDrawable cachedImage = imageLoader.loadDrawable(photoPath, task);
				if (cachedImage != null) {
					thumbnailHolder.thumbnail.setImageDrawable(cachedImage);
					thumbnailHolder.thumbnail.setTag(null);
				}
			}
		}
		
		/**
		 * Inflates a grid entry for each new holder and passes along the cell size and click
		 * listener the adapter was created with.
		 */
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View item = LayoutInflater.from(parent.getContext()).inflate(com.brimerix.R.layout.index_grid_entry, parent, false);
			ThumbnailHolder holder = new ThumbnailHolder(item, thumbnailSize, clickListener);
			return holder;
		}
	}

}
