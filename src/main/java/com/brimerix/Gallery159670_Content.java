/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159670
 */
public class Gallery159670_Content extends PhotoContentActivity {

    public Gallery159670_Content() {
        super("Gallery159670/gallery_7/", R.array.Gallery159670_photo_files, R.string.Gallery159670_activity_title);
    }
}
