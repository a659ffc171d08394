/*
 * Shows bundled photo assets as a scrolling grid or list of square thumbnails, opens a detail
 * screen when one is tapped, and offers a long-press menu to set a photo as wallpaper or share it.
 * The nested adapter reads asset file names from a string array resource and binds each one
 * through the image loader. Its view holders send taps to onItemClick and build menu entries whose
 * item id is the adapter position and whose group id picks the action. Wallpaper requests first
 * check write storage permission and keep the position in selectedPosition so
 * onRequestPermissionsResult can resume the request. They then either stream the asset straight
 * into WallpaperManager or copy it to the public pictures folder, look up its media store URI and
 * open a chooser. A receiver registered in onCreate and unregistered in onDestroy shows a toast
 * when the wallpaper changes while a request is pending.
 */
package com.brimerix;

import android.Manifest.permission;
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
 * Implements ItemClickListener so each view holder can pass taps back to this activity through the
 * adapter.
 */
public class Gallery159613 extends AndromoActivity 
   implements ItemClickListener
{
    /* features enabled */
    
   private static boolean wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
         /**
          * Together with wallpaperEnabled, this decides whether view holders register a context
          * menu listener at all.
          */
         private static boolean shareEnabled = true;

   /**
    * One checker shared by every instance of this activity; isParentReachable passes it the theme
    * name "material".
    */
   private static AndromoActivity.ThemeChecker parentChecker = new AndromoActivity.ThemeChecker();
   
   // Recycler view with custom view holder
   public static final class PhotoAdapter extends RecyclerView.Adapter {
      private ImageLoader imageLoader = null;
      Resources resources;
      private final LayoutInflater inflater;
   /**
    * Index array whose entries, each prefixed with the gallery asset folder, become thumbnail
    * asset paths.
    */
   int arrayResId = R.array.Gallery159613_photo_index_files;
      String [] photoFiles;
      private ItemClickListener clickListener;
      /**
       * Edge length in pixels of each square thumbnail, taken from the activity's computed
       * itemWidth.
       */
      private int thumbSize;
      
      public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener) {
         this.inflater = LayoutInflater.from(context);
         imageLoader = ImageLoader.getInstance(context);
         resources = context.getResources();
         // Loaded once per adapter, so the item count is the length of this array.
         photoFiles = resources.getStringArray(arrayResId);
         this.thumbSize = thumbSize;
         clickListener = listener;
      }
      
      @Override
      public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         LayoutInflater inflater = LayoutInflater.from(parent.getContext());
         View itemView = inflater.inflate(R.layout.index_grid_entry, parent, false);
         // Every holder gets the same thumbnail size and the same click listener.
         return new PhotoViewHolder(itemView, thumbSize, clickListener);
      }

      @Override
      public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
         PhotoViewHolder vh = (PhotoViewHolder)holder;
         if (vh != null && vh.thumbnail != null) {
            // Asset path relative to the assets root, for example the folder prefix plus "a.jpg".
            final String assetName = "Gallery159613/gallery_4/" + photoFiles[position];
            ImageLoadTask task = new ImageLoadTask(vh.thumbnail, assetName);
            // The tag records which asset this view expects. If loadDrawable returns a drawable
            // right away, it is shown and the tag is cleared. A null result leaves the tag holding
            // the asset name and hands the view to the task passed in.
            vh.thumbnail.setTag(assetName);
            BitmapDrawable value = imageLoader.loadDrawable(assetName, task);
            if (value != null) {
               vh.thumbnail.setImageDrawable(value);
               vh.thumbnail.setTag(null);
            }
         }
      }

      @Override
      public final int getItemCount() {
         return photoFiles.length;
      }
      
      /**
       * Holds one thumbnail view and turns clicks and long-presses on the item into listener calls
       * and context menu entries.
       */
      public static final class PhotoViewHolder extends RecyclerView.ViewHolder
      implements View.OnClickListener, View.OnCreateContextMenuListener 
      {
         ImageView thumbnail = null;
         private ItemClickListener listener;
         
         public PhotoViewHolder(View itemView, int thumbSize, ItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            itemView.setOnClickListener(this);
            // With both features off, no context menu listener is set and a long-press shows no
            // menu.
            if (wallpaperEnabled || shareEnabled) {
               itemView.setOnCreateContextMenuListener(this);
            }
            thumbnail = itemView.findViewById(R.id.thumbnail);
            if (thumbnail != null) {
               // Square layout params of thumbSize by thumbSize, so the grid cells stay equal.
               LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
               thumbnail.setLayoutParams(params);
            }
         }

         @Override
         public final void onCreateContextMenu(ContextMenu menu, View view,
               ContextMenu.ContextMenuInfo menuInfo) 
         {
            // Can be RecyclerView.NO_POSITION. It is stored as the menu item id, and
            // onContextItemSelected ignores that value.
            int position = getAdapterPosition();
            menu.setHeaderTitle(R.string.photo_context_menu_title);
            if (wallpaperEnabled) {
               // The group id picks the action in onContextItemSelected; the item id carries the
               // photo position.
               menu.add(WALLPAPER_GROUP, position, Menu.NONE, R.string.photo_context_menu_wallpaper);
            }
            if (shareEnabled) {
                menu.add(SHARE_GROUP, position, Menu.NONE, R.string.photo_context_menu_share);
             }
         }

         @Override
         public final void onClick(View v) {
            // With no listener, taps do nothing.
            if (listener != null) {
               int position = getAdapterPosition();
               listener.onItemClick(position);
            }
         }
      }
   }

   /**
    * Inner, not static, so it can read and clear the activity's wallpaperPending flag. A toast
    * appears only for a change that follows this activity's own request. Clearing the flag keeps
    * later changes made elsewhere from showing it again.
    */
   final class WallpaperReceiver extends BroadcastReceiver {
      @Override
      public final void onReceive(Context context, Intent intent) {
         if (wallpaperPending) {
            Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
            wallpaperPending = false;
         }
      }
   
    }
   
   @Override
   protected String getActivityTitleForAnalytics() {
      return getString(R.string.Gallery159613_activity_title);
   }

   @Override
   protected String getActivityTypeForAnalytics() {
      // Fixed type label reported to analytics for this screen.
      return "Photo Index";
   }

   @Override
   protected boolean getHandleCustomWindowColor() {
      return false;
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
   protected boolean isParentReachable() {
      // Delegates to the shared checker with the "material" theme name.
      return parentChecker.isParentReachable(this, "material");
   }

   @Override
   protected boolean isToolbarEnabled() {
      return true;
   }

   /**
    * Group ids attached to context menu entries and matched in onContextItemSelected.
    */
   static final int WALLPAPER_GROUP = 1;
   static final int SHARE_GROUP = 3;
   
   /**
    * Subfolder created under the public Pictures directory to hold exported copies.
    */
   private static final String EXTERNAL_IMAGE_DESTINATION = "Pathology Atlas";
   
   /*
    * Copies the photo associated with the index entry into the public
    * pictures folder and asks the media scanner to scan it.
    * Returns the file URI of the copy, or null if there is no photo.
    */
   private Uri copyAssetToPictures(int index, boolean forWallpaper) {
      Uri destUri = null;
      File destFile = null;
      // Returns an empty path when the photo entry is empty, in which case nothing is copied and
      // null is returned.
      String uriStr = getPhotoPath(index);
      
      if (uriStr != "") {
         Uri uri = Uri.parse(uriStr);
         if (uri != null) {
            String filename = uri.getLastPathSegment();
            // The extension keeps its dot: "cat.png" gives ".png", and a name without a dot gives
            // "".
            String extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
            // Wallpaper copies are renamed "wallpaper" but keep the extension, so "cat.png"
            // becomes wallpaper.png, or wallpaper1.png if that exists.
            if (forWallpaper) {
               if (filename == null || "".equals(filename)) {
                  filename = "wallpaper";
                  extension = ".jpg";
               } else {
                  extension = filename.contains(".") ? filename.substring(filename.lastIndexOf(".")) : "";
                  filename = "wallpaper";
               }
            } else if (filename == null || "".equals(filename)) {
               filename = "image";
               extension = ".jpg";
            } else {
               // Strips the extension, so "cat.png" becomes "cat". createFileUri adds ".png" back
               // after any counter.
               filename = filename.substring(0, filename.length() - extension.length());
            }
            
            /* ensure folder exists */
            File folder = null;
            // The public pictures directory API exists from API level 8. Older builds build the
            // Pictures path under the storage root by hand.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                folder = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + EXTERNAL_IMAGE_DESTINATION);
            } else {
                folder = new File(Environment.getExternalStorageDirectory() +
                     File.separator + "Pictures" + File.separator +
                    EXTERNAL_IMAGE_DESTINATION);       
            }
            
            // Creates the folder with any missing parent folders, so the copy has somewhere to go.
            if (!folder.exists()) {
               folder.mkdirs();
            }
            
            String destination = createFileUri(folder.getAbsolutePath(), filename, extension);
            if (destination != null) {
               destUri = Uri.parse(destination);
               if (destUri != null) {
                  destFile = new File(destUri.getPath());
               }
            }
            if (destFile != null) {
               AssetFileDescriptor fd;
               try {
                  // openFd throws an IOException for assets stored compressed, and that case falls
                  // into the catch below.
                  fd = getResources().getAssets().openFd(uriStr);
                  copyAsset(fd, destFile);
                  
                  // The scan lets the media store index the copy, which is what getMediaUri later
                  // looks up.
                  sendBroadcast(new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri));
               } catch (IOException e) {
                  e.printStackTrace();
                  // Removes a partly written copy.
                  destFile.delete();
               }
            }
         }
         
      }
      return destUri;
   }
   
   /*
    * Returns the media store URI of the given file, adding the file
    * to the media store if it is not known yet. Returns null if the
    * file does not exist. Returned value is of the form
    * content://media/external/images/media/_id
    */
   private static Uri getMediaUri (Context context, File asset) {
        String filePath = asset.getAbsolutePath();
        // Looks up the image row whose DATA column equals the file's absolute path.
        Cursor cursor = 
              context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[] { MediaStore.Images.Media._ID },
                        MediaStore.Images.Media.DATA + "=? ",
                        new String[] {filePath}, null);
          
        if (cursor != null && cursor.moveToFirst()) {
            int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            int id = cursor.getInt(idColumn);
            cursor.close();
            Uri baseUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Builds a content URI from the row id; id 42 gives the images base URI followed by
            // /42.
            return Uri.withAppendedPath(baseUri, "" + id);
        }
        else {
          if (cursor != null) cursor.close();
          //adding data to media store
          if (asset.exists()) {
              ContentValues values = new ContentValues();
              values.put(MediaStore.Images.Media.DATA,
                              filePath);
              return context.getContentResolver()
                              .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                 values);
          }
          else return null;
        }
    }
   
  
   /*
    * Given a folder path, a filename and an extension, constructs 
    * a filename within the folder that does not exist and
    * returns that name in a string suitable for creating a URI.
    */
   private static String createFileUri(String folderPath, String filename, String extension) {
      String uriStr = "file://";
      String destination = filename + extension;
      
      File destFile = new File(folderPath,destination);
      
      // Counts up until a free name is found: if "cat.png" exists, "cat1.png" is tried, then
      // "cat2.png". The file itself is not created here.
      int counter = 0;
      while (destFile.exists()) {
         ++counter;
         destination = filename + counter + extension;
         destFile = new File(folderPath, destination);
      }
      uriStr = uriStr + folderPath + File.separator + destination; 
      return uriStr;
   }
   
   /*
    * Copies the source asset contained in the FileDescriptor to 
    * the destination File
    */
   private static void copyAsset (AssetFileDescriptor srcfd, File destFile) throws IOException {
      OutputStream out = null;
      // Copies in 8 KB chunks.
      byte [] buf = new byte [8192];
      int len;
      InputStream in = null;
      try {
         in = new BufferedInputStream(srcfd.createInputStream());
         
         out = new BufferedOutputStream(new FileOutputStream(destFile));
         
         // read returns -1 at the end of the stream. Only len bytes are written, because the last
         // chunk is usually shorter than the buffer.
         while ((len = in.read(buf)) != -1) {
            out.write(buf, 0, len);
         }
         
      } catch (IOException e1) {
         e1.printStackTrace();
         // Rethrown so the caller can delete the partial file.
         throw e1;
      } finally {
         
         try {
            if (in != null) { in.close(); }
            // Closing the buffered output flushes its remaining bytes to the file.
            if (out != null) { out.close(); }
         } catch (IOException e) {
            e.printStackTrace();
            throw e;
         }
         
      }
   }

   // Returns asset path for photo at specified index
   private String getPhotoPath(int index) {
      // Reads the photo array on every call; an index outside it throws
      // ArrayIndexOutOfBoundsException.
      String [] photos = getResources().getStringArray(R.array.Gallery159613_photo_files);
      String photoPath = "";
      if (!"".equals(photos[index])) {
         photoPath += "Gallery159613/gallery_4/" + photos[index];
      }
      return photoPath;
   }
   
   // Selected photo index (needed for handling reported permission results)
   private int selectedPosition;
   
   /**
    * Set true just before the wallpaper is written, and cleared on failure or once the receiver
    * has shown its toast.
    */
   private boolean wallpaperPending = false;
   
   private void setWallpaper(int index) {
      if (wallpaperEnabled) {
         // The direct stream path is taken only below API level 9 and only when WallpaperSupport
         // does not prefer a chooser. Every other case goes through setAsWallpaper.
         if (
               Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersSetAsChooser()) {
            String assetPath = getPhotoPath(index);
            if (assetPath != "") {
               try {
                  wallpaperPending = true;
                  // try-with-resources closes the asset stream even when setStream fails.
                  try (InputStream photoStream = getResources().getAssets().open(assetPath)) {
                     WallpaperManager.getInstance(this).setStream(photoStream);
                  }
                  getActivityTitleForAnalytics();
               } catch (IOException ex) {
                  wallpaperPending = false;
                  Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
               }
            }
         } else {
            setAsWallpaper(index);
         }
      }
   }
   
   private void setAsWallpaper(int index) {
      if (wallpaperEnabled) {
         String assetPath = getPhotoPath(index);
         if (assetPath != "") {
            // wallpaperEnabled is true inside this block, so the copy gets the "wallpaper" name.
            Uri uri = copyAssetToPictures(index, wallpaperEnabled);
            Uri mediaUri = getMediaUri(this, new File(uri.getPath()));
            if (mediaUri != null) {
               // launch wallpaper picker intent
               Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
               intent.setDataAndType(mediaUri, "image/*");
               intent.putExtra("mimeType", "image/*");
               // Grants the receiving app access to the content URI, which it could not open
               // otherwise.
               intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                             Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      
               Intent chooser = 
                     Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
               // Needed when the chooser is started from a context that is not an activity.
               chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      
               getActivityTitleForAnalytics();
               try {
                  startActivity(chooser);
               } catch (ActivityNotFoundException ex) {
                  // Used when no app handles the chooser: WallpaperSupport's alternative if there
                  // is one, otherwise the same direct stream write as setWallpaper.
                  if (WallpaperSupport.hasAlternative()) {
                     WallpaperSupport.showAlternative(this);
                  } else {
                     // no picker available: set the wallpaper directly
                     try {
                        if (assetPath != "") {
                           try {
                              wallpaperPending = true;
                              try (InputStream photoStream = getResources().getAssets().open(assetPath)) {
                                 WallpaperManager.getInstance(this).setStream(photoStream);
                              }
                              getActivityTitleForAnalytics();
                           } catch (IOException e) {
                              wallpaperPending = false;
                              Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                           }
                        }
                     } catch (NullPointerException e) {
                        // ignored
                     }
                  }
               }
            }
         }
      }
   }
   
   @Override
   public final void onItemClick(int pos) {
     Class<?> cls;
   try {
      // The detail activity is loaded by name. If the class is not found, the exception is ignored
      // and the tap does nothing.
      cls = Class.forName("com.brimerix.Gallery159613_Content");
      Intent intent = new Intent(this, cls);
      // CLEAR_TOP reuses an existing detail screen in the task instead of stacking another one.
      // index_position tells it which photo to show.
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.putExtra("index_position", pos);
      ActivityLauncher.launch(this, intent);
   }
   catch (ClassNotFoundException e) {
   }
   }
   
   @Override
   public void onBackPressed() {
      super.onBackPressed();
   }
   
   @Override
   public boolean onContextItemSelected(MenuItem menuItem) {
      // The item id holds the adapter position that the view holder stored when it built the menu.
      int position = menuItem.getItemId();
      if (position != RecyclerView.NO_POSITION) {
         int groupId = menuItem.getGroupId();
         switch (groupId) { 
         case WALLPAPER_GROUP: 
            if (wallpaperEnabled) {
               // Stored in the field because the rationale dialog's listener reads requestCode
               // when the user answers.
               requestCode = 2;
               // Kept so onRequestPermissionsResult knows which photo to use after the permission
               // answer arrives.
               selectedPosition = position;
               final String perm = permission.WRITE_EXTERNAL_STORAGE;
               if (ContextCompat.checkSelfPermission(this, perm) 
                     != PackageManager.PERMISSION_GRANTED) {
                  // Shows a rationale first. OK requests the permission, and Cancel closes the
                  // dialog with no further action.
                  if (ActivityCompat.shouldShowRequestPermissionRationale(this, perm)) {
                     String reason = getString(R.string.file_save_permission_request);
                     android.content.DialogInterface.OnClickListener listener = 
                           new android.content.DialogInterface.OnClickListener() {
                              @Override
                              public void onClick(DialogInterface dialog, int which) {
                                 if (which == DialogInterface.BUTTON_POSITIVE) {
                                    ActivityCompat.requestPermissions(Gallery159613.this, 
                                          new String[] {permission.WRITE_EXTERNAL_STORAGE}, requestCode);
                                 }
                              }
                     };
                     new AlertDialog.Builder(this)
                     .setMessage(reason)
                     .setPositiveButton(android.R.string.ok, listener)
                     .setNegativeButton(android.R.string.cancel, listener)
                     .create()
                     .show();
               } else {
                  // Code 2 is the one onRequestPermissionsResult handles by setting the wallpaper.
                  ActivityCompat.requestPermissions(this, new String[]{perm}, 2 /* requestCode */);
               }
               } else {
                  // Permission already granted, so the wallpaper is set at once.
                  setWallpaper(position);
               }
            }
            return true;
         // Group id 2 is consumed without any action.
         case 2:
            return true;
         case SHARE_GROUP:
            if (shareEnabled) {
               Intent shareIntent = null;
               if (shareEnabled) {
                   Intent sendIntent = new Intent(Intent.ACTION_SEND);
                   // The type is always image/jpeg, whatever the asset's extension.
                   sendIntent.setType("image/jpeg");
                   //get the file full path
                   String path = getPhotoPath (position);
                   if (path != "") {
                       // The shared URI is the provider authority followed by the asset path, so
                       // the receiving app reads the file through that provider.
                       sendIntent.putExtra(Intent.EXTRA_STREAM,
                               Uri.parse("content://com.brimerix.provider.FileAssetProvider/"
                                     .concat(String.valueOf(path))));
                       shareIntent = Intent.createChooser(sendIntent, 
                             getString(R.string.share_using));
                   }
                }
                if (shareIntent != null) {
                   startActivity(shareIntent);
                }
            }
            return true;
         } 
      }
      
      // NO_POSITION and unknown groups are left to the base class.
      return super.onContextItemSelected(menuItem);
   }
   
   // Request code used by the permission rationale dialog
   int requestCode  = 0;
   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
      // Registered here and unregistered in onDestroy, so it listens for the activity's whole
      // lifetime.
      registerReceiver(wallpaperReceiver, filter);
      // -1 means not yet read; the index is loaded from settings only once.
      if (themeIndex == -1) {
         // Reads the theme index only while it still holds -1.
         themeIndex = AppSettings.getThemeIndex(this);
      }
      
      setToolbarTitle(R.string.Gallery159613_activity_title);
      
      recyclerView = findViewById(R.id.recycler);
      
      if (recyclerView != null) {
         // use this setting to improve performance
         // NOTE: if content of RecyclerView can change size
         // with content this should be set to false
         recyclerView.setHasFixedSize(true);
         
         
         final Display display = 
               ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
         // A third of the shorter screen side sets the first estimate, and columns are then
         // rounded up to fill the width. Portrait 1080x1920: width 360 and 3 columns. Landscape
         // 1920x1080: 360, then 1920/360 is 5 in integer math, which is less than 5.33, so 6
         // columns and width 1920/6 = 320.
         itemWidth = Math.min(display.getWidth()/3, display.getHeight()/3);
         columnCount = display.getWidth()/itemWidth;
         if (columnCount < (double)(display.getWidth())/itemWidth) {
            ++columnCount;
         }
         itemWidth = display.getWidth()/columnCount;
         // Only layoutType 1 gives a grid; 0 and any other value give a vertical list.
         switch (layoutType) {
         case 0: {
            layoutManager = new LinearLayoutManager(this);
            break;
         }
         case 1: {
            layoutManager = new GridLayoutManager(this, columnCount);
            break;
         }
         default: {
            layoutManager = new LinearLayoutManager(this);
            break;
         }
         }
         
         recyclerView.setLayoutManager(layoutManager);
         adapter = new PhotoAdapter(this, itemWidth, this);
         
         if (layoutType == 1) {
            // Spacing is added only for the grid layout.
            recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4f));
         }
         
         recyclerView.setAdapter(adapter);
      }
      
      // Loads an ad into the content ad container; onDelayedAdLoad loads it again into the same
      // container.
      AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      return super.onCreateOptionsMenu(menu);
   }

   @Override
   public void onDelayedAdLoad() {
      super.onDelayedAdLoad();
      AdLoader.loadAd(this, findViewById(R.id.contentAdLayout));
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Pairs with the registration in onCreate.
      unregisterReceiver(wallpaperReceiver);
   }
   
   @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      return super.onOptionsItemSelected(item);
    }
   
   @Override
    public void onPause() {
        super.onPause();
    }
   
   @Override
   public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
      switch(requestCode) {
      case 2: {
         // Resumes the saved request only when the first result is a grant; a denial does nothing.
         if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setWallpaper(selectedPosition);
         }
         break;
      }
      default: {
         super.onRequestPermissionsResult(requestCode, permissions, grantResults);
      }
      }
   }
   
   @Override
    public void onResume() {
        super.onResume();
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
   protected void setContentView() {
      setContentView(R.layout.photo_index_main);
   }
   
   /*
    * Indicates layout type chosen
    * Photo indexes may be linear (value = 0) or grid (value = 1)
    */
   private int layoutType = 1;
   
   /*
    *  Theme index read from the settings
    */
   int themeIndex = -1;
       
   // recycler view used
   protected RecyclerView recyclerView;

   protected RecyclerView.LayoutManager layoutManager;
  
  /** Adapter for the recyclerView */
   PhotoAdapter adapter;
   
   private int cachedIndex = -1;
   
   /**
    * The single receiver instance, so the same object is both registered and unregistered.
    */
   private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
   
   /**
    * Thumbnail width computed in onCreate from the display size and column count.
    */
   private int itemWidth = 0;
   
   private int columnCount = 0;
}
