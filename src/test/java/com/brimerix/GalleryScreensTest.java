package com.brimerix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import java.util.Arrays;
import java.util.Collection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;

/** The jobs of each of the ten gallery index screens, run through the screen's own code. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class GalleryScreensTest {

    @Parameters(name = "{0}")
    public static Collection<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
                {"Gallery159437", "gallery_1"}, {"Gallery159598", "gallery_3"},
                {"Gallery159613", "gallery_4"}, {"Gallery159666", "gallery_5"},
                {"Gallery159670", "gallery_7"}, {"Gallery159671", "gallery_8"},
                {"Gallery159673", "gallery_10"}, {"Gallery159782", "gallery_11"},
                {"Gallery159783", "gallery_12"}, {"Gallery159784", "gallery_13"}});
    }

    private final String name;
    private final String folder;

    public GalleryScreensTest(String name, String gallery) {
        this.name = name;
        this.folder = name + "/" + gallery + "/";
    }

    private AppCompatActivity launch() throws Exception {
        return (AppCompatActivity) Robolectric.buildActivity(Class.forName("com.brimerix." + name)
                .asSubclass(AppCompatActivity.class)).setup().get();
    }

    private int res(AppCompatActivity activity, String suffix, String type) {
        return activity.getResources().getIdentifier(name + suffix, type, activity.getPackageName());
    }

    @Test
    public void indexShowsTitleAndEveryThumbnail() throws Exception {
        AppCompatActivity activity = launch();
        assertEquals(activity.getString(res(activity, "_activity_title", "string")),
                activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = activity.getResources().getStringArray(res(activity, "_photo_index_files", "array"));
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            for (int wait = 0; thumbnail.getDrawable() == null && wait < 500; wait++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertNotNull(thumbnails[i], thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
        }
    }
}
