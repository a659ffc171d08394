/*
 * Runs each test once per gallery, pairing the gallery's class name with its asset subfolder.
 * Every test launches the gallery's index screen through Robolectric and drives it as a user
 * would: tapping thumbnails, choosing context-menu items, answering permission requests and
 * dialogs, and sending wallpaper broadcasts. Results are read back from started intents, from
 * files written to the public pictures directory, from the WallpaperManager shadow and from shown
 * toasts. FakeMediaStore is registered before each test so that media-store URIs used on the
 * wallpaper path resolve.
 */
package com.brimerix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.Window;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collection;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The jobs of each of the ten gallery index screens, run through the screen's own code. The
 * index test runs first for each gallery, so that its thumbnails are not cached yet.
 */
@RunWith(ParameterizedRobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GalleryScreensTest {

    /**
     * The storage write permission that the wallpaper path checks for and requests.
     */
    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Group ids of the context-menu items; each item's id is the thumbnail position, as choose
     * asserts.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        // Each pair gives the class name and its asset subfolder, e.g. Gallery159437 and gallery_1
        // make the folder Gallery159437/gallery_1/.
        return Arrays.asList(new Object[][] {
                {"Gallery159437", "gallery_1"}, {"Gallery159598", "gallery_3"},
                {"Gallery159613", "gallery_4"}, {"Gallery159666", "gallery_5"},
                {"Gallery159670", "gallery_7"}, {"Gallery159671", "gallery_8"},
                {"Gallery159673", "gallery_10"}, {"Gallery159782", "gallery_11"},
                {"Gallery159783", "gallery_12"}, {"Gallery159784", "gallery_13"}});
    }

    private final String name;
    private final String folder;
    private Application app;

    public GalleryScreensTest(String name, String gallery) {
        this.name = name;
        this.folder = name + "/" + gallery + "/";
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registered anew for each test under the real media-store authority, so resolver calls to
        // that authority reach FakeMediaStore.
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    private AppCompatActivity launch(String className, Intent intent) throws Exception {
        // setup() runs create, start and resume, so the screen is laid out when returned; a null
        // intent lets Robolectric supply a default one.
        return Robolectric.buildActivity(Class.forName("com.brimerix." + className)
                .asSubclass(AppCompatActivity.class), intent).setup().get();
    }

    private int res(String suffix, String type) {
        // Resolves a resource named after the gallery, e.g. Gallery159613 plus _photo_files,
        // giving 0 if none exists.
        return app.getResources().getIdentifier(name + suffix, type, app.getPackageName());
    }

    private String photo(int position) {
        // Builds a photo entry's asset path the same way the content screen builds it.
        return folder + app.getResources().getStringArray(res("_photo_files", "array"))[position];
    }

    private byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies until read returns -1, then closes the stream so the caller need not.
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private int colourOf(Bitmap bitmap) {
        // Compares images by their centre pixel rather than by bytes, since a decoded drawable has
        // no file bytes.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private int photoColour(int position) throws IOException {
        return colourOf(BitmapFactory.decodeStream(app.getAssets().open(photo(position))));
    }

    /** Makes the screen read its photo_files array with an empty entry at the position. */
    private void emptyPhotoEntry(AppCompatActivity activity, final int position) {
        final int photoFiles = res("_photo_files", "array");
        Resources base = activity.getResources();
        // Swaps the activity's Resources field through reflection, so later getStringArray calls
        // from the screen see the altered array.
        ReflectionHelpers.setField(AppCompatActivity.class, activity, "mResources",
                new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String[] getStringArray(int id) {
                        String[] entries = super.getStringArray(id);
                        if (id == photoFiles) {
                            entries[position] = new String(""); // as read from resources: not the literal
                        }
                        return entries;
                    }
                });
    }

    /** Builds the thumbnail's context menu as the screen does, and selects the item of a group. */
    private void choose(Activity activity, int position, int group) {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // Lets the thumbnail's view fill the menu the way the framework does before showing it.
        grid.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getGroupId() == group) {
                assertEquals(position, item.getItemId());
                // Dispatched as a context-menu selection, so it reaches the activity's own
                // context-item handling.
                activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, item);
                return;
            }
        }
        fail("no context menu item of group " + group);
    }

    private File wallpaperCopy(String fileName) {
        // Where the wallpaper copies are expected: a subfolder of the public pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Pathology Atlas/" + fileName);
    }

    /** Checks that a set-as chooser was started for the second photo, copied to fileName. */
    private void assertSetAsChooser(Activity activity, String fileName) throws IOException {
        // Pops the next started intent, which must be a chooser wrapping ATTACH_DATA for an image
        // whose URI is in the media store.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertEquals(MediaStore.AUTHORITY, attach.getData().getAuthority());
        // The copied file must hold exactly the bytes of the gallery's second photo.
        assertArrayEquals(read(app.getAssets().open(photo(1))),
                read(new FileInputStream(wallpaperCopy(fileName))));
    }

    @Test
    public void indexShowsTitleAndEveryThumbnail() throws Exception {
        AppCompatActivity activity = launch(name, null);
        assertEquals(app.getString(res("_activity_title", "string")), activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = app.getResources().getStringArray(res("_photo_index_files", "array"));
        // Every thumbnail must have a child view, so the whole grid is laid out at once.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Waits up to five seconds per thumbnail while idling the main looper, so background
            // decodes can post back.
            for (int wait = 0; thumbnail.getDrawable() == null && wait < 500; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(thumbnails[i], thumbnail.getDrawable());
            // A null tag means ImageLoader applied its result and cleared the tag.
            assertNull(thumbnail.getTag());
        }

    }

    @Test
    public void tappingAThumbnailOpensThatPhoto() throws Exception {
        AppCompatActivity index = launch(name, null);
        RecyclerView grid = index.findViewById(R.id.recycler);
        // Position 1 is tried before 0, so a screen that ignored the extra and showed photo 0
        // would fail.
        for (int position : new int[] {1, 0}) {
            grid.getChildAt(position).performClick();
            Intent intent = shadowOf(index).getNextStartedActivity();
            assertEquals("com.brimerix." + name + "_Content", intent.getComponent().getClassName());
            assertEquals(position, intent.getIntExtra("index_position", -1));

            // The started intent is fed to the content screen, which must show the photo at that
            // position.
            AppCompatActivity content = launch(name + "_Content", intent);
            assertEquals(app.getString(res("_activity_title", "string")), content.getSupportActionBar().getTitle());
            ImageView shown = content.findViewById(R.id.photo);
            assertEquals(photoColour(position), colourOf(((BitmapDrawable) shown.getDrawable()).getBitmap()));
        }
    }

    @Test
    public void shareHandsTheReceiverThePhotoBytes() throws Exception {
        AppCompatActivity activity = launch(name, null);
        choose(activity, 1, SHARE);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // Reading the stream URI through the content resolver must give the photo's exact bytes.
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertArrayEquals(read(app.getAssets().open(photo(1))),
                read(app.getContentResolver().openInputStream(stream)));

        // With the entry blanked, choosing Share must start nothing.
        emptyPhotoEntry(activity, 1);
        choose(activity, 1, SHARE);
        assertNull("an empty photo entry shares nothing", shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void wallpaperWithPermissionCopiesThePhotoUnderAFreeName() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        AppCompatActivity activity = launch(name, null);
        choose(activity, 1, WALLPAPER);
        assertSetAsChooser(activity, "wallpaper.jpg");
        // wallpaper.jpg now exists, so the second copy must take the next free name,
        // wallpaper1.jpg.
        choose(activity, 1, WALLPAPER);
        assertSetAsChooser(activity, "wallpaper1.jpg");
    }

    @Test
    public void wallpaperAsksForPermissionAndGoesOnOnlyWhenGranted() throws Exception {
        AppCompatActivity activity = launch(name, null);
        choose(activity, 1, WALLPAPER);
        // Without the grant, the screen asks for storage with request code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops any intent started so far, so later checks see only new ones.
        shadowOf(activity).getNextStartedActivity();

        // A denial must start nothing and write no copy.
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(wallpaperCopy("wallpaper.jpg").exists());

        // Two photos are chosen while still ungranted; after the grant, the chooser is for photo
        // 1, the last one chosen.
        choose(activity, 0, WALLPAPER);
        choose(activity, 1, WALLPAPER);
        // Clears intents started by the two requests, so only the grant's result is read.
        shadowOf(activity).clearNextStartedActivities();
        shadowOf(app).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(2, new String[] {STORAGE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertSetAsChooser(activity, "wallpaper.jpg");
    }

    @Test
    public void wallpaperRationaleDialogRequestsOnOk() throws Exception {
        // Robolectric then reports that a rationale should be shown, so the screen must show a
        // dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        AppCompatActivity activity = launch(name, null);
        choose(activity, 1, WALLPAPER);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicks OK and runs the main looper so the click is handled; the request with code 2 must
        // then follow.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void wallpaperWithoutChooserGoesToWallpaperManagerAndToastsOnce() throws Exception {
        shadowOf(app).grantPermissions(STORAGE);
        // With activity checking on, startActivity throws when no activity resolves the intent, so
        // the chooser fails and the screen falls back to WallpaperManager.
        shadowOf(app).checkActivities(true);
        AppCompatActivity activity = launch(name, null);
        choose(activity, 1, WALLPAPER);
        // Nothing is started, and the system wallpaper's centre colour must match photo 1.
        assertNull(shadowOf(activity).getNextStartedActivity());
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(photoColour(1), colourOf(wallpaper));

        // The first wallpaper-changed broadcast toasts success; a second one adds no toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void upStartsTheLauncherAndFinishes() throws Exception {
        AppCompatActivity activity = launch(name, null);
        // Up from an index screen must reach MainActivity with CLEAR_TOP and finish this screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(activity.isFinishing());
    }
}
