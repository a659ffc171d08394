package com.brimerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.FileNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's start, and the asset provider's refusal of what it does not hold. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherListsTheGalleriesAndOpensTheTappedOne() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name)
                .asSubclass(Activity.class), main).setup().get();

        ListView list = (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        String[] galleries = app.getResources().getStringArray(R.array.gallery_classes);
        assertEquals(10, list.getAdapter().getCount());
        for (int i = 0; i < galleries.length; i++) {
            String name = galleries[i].substring(galleries[i].lastIndexOf('.') + 1);
            assertEquals(app.getString(app.getResources().getIdentifier(name + "_activity_title", "string",
                    app.getPackageName())), list.getAdapter().getItem(i));
        }
        list.performItemClick(null, 2, 2);
        assertEquals(Gallery159613.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void providerRefusesAUriThatNamesNoAsset() throws Exception {
        try {
            app.getContentResolver().openInputStream(
                    Uri.parse("content://com.brimerix.provider.FileAssetProvider/Gallery159437/gallery_1/none.jpg"));
            fail("opened an asset that does not exist");
        } catch (FileNotFoundException expected) {
        }
    }
}
