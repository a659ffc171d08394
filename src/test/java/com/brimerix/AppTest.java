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
    public void providerRefusesAUriThatNamesNoAsset() throws Exception {
        try {
            app.getContentResolver().openInputStream(
                    Uri.parse("content://com.brimerix.provider.FileAssetProvider/Gallery159437/gallery_1/none.jpg"));
            fail("opened an asset that does not exist");
        } catch (FileNotFoundException expected) {
        }
    }
}
