/*
 * Runs the real app under Robolectric. The start screen's list is checked against the gallery
 * arrays, and the intent a tap starts is read back. ImageLoader is driven with two views whose
 * tags differ, and the content resolver is pointed at a missing asset.
 */
package com.brimerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, the thumbnail loader's tag check, and the asset provider's refusal. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherListsTheGalleriesAndOpensTheTappedOne() throws Exception {
        // The launcher activity is resolved from the manifest, so the test also checks which class
        // is declared as the start.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), main).setup().get();

        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String[] galleries = app.getResources().getStringArray(R.array.gallery_classes);
        // Ten galleries are expected, and each row must show the title named after its class, e.g.
        // com.brimerix.Gallery159437 looks up Gallery159437_activity_title.
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < galleries.length; i++) {
            String name = galleries[i].substring(galleries[i].lastIndexOf('.') + 1);
            assertEquals(app.getString(app.getResources().getIdentifier(name + "_activity_title", "string",
                    app.getPackageName())), list.getAdapter().getItem(i));
        }
        // Row 2 is the third entry of gallery_classes, which must be Gallery159613.
        list.performItemClick(null, 2, 2);
        assertEquals(Gallery159613.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void imageLoaderDecodesInTheBackgroundForTheViewThatStillWaits() throws Exception {
        // Photos that no index screen loads, so that they are not in the cache yet.
        String recycledFor = "Gallery159437/gallery_1/photo_1.jpg";
        String path = "Gallery159437/gallery_1/photo_2.jpg";
        ImageView recycled = new ImageView(app);
        recycled.setTag("Gallery159437/gallery_1/thumb_2.jpg");
        ImageView waiting = new ImageView(app);
        waiting.setTag(path);
        ImageLoader loader = ImageLoader.getInstance(app);
        // The recycled view's tag names another thumbnail, so its decode must finish without
        // touching that view.
        assertNull(loader.loadDrawable(recycledFor, new ImageLoadTask(recycled, recycledFor)));
        assertNull(loader.loadDrawable(path, new ImageLoadTask(waiting, path)));
        // Polls for up to 500 × 10 ms, idling the main looper each time so the posted result can
        // run.
        for (int wait = 0; waiting.getDrawable() == null && wait < 500; wait++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A cleared tag shows that the result was applied to the waiting view.
        assertNull(waiting.getTag());
        assertNull(recycled.getDrawable());
        assertEquals("Gallery159437/gallery_1/thumb_2.jpg", recycled.getTag());
        // The second request is served from the cache, so it returns a drawable at once.
        assertNotNull(loader.loadDrawable(path, new ImageLoadTask(new ImageView(app), path)));
    }

    @Test
    public void providerRefusesAUriThatNamesNoAsset() throws Exception {
        try {
            // none.jpg is absent from assets, so opening it must end in FileNotFoundException.
            app.getContentResolver().openInputStream(
                    Uri.parse("content://com.brimerix.provider.FileAssetProvider/Gallery159437/gallery_1/none.jpg"));
            fail("opened an asset that does not exist");
        } catch (FileNotFoundException expected) {
        }
    }
}
