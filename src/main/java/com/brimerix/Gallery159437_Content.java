/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159437
 */
public class Gallery159437_Content extends PhotoContentActivity {

    public Gallery159437_Content() {
        super("Gallery159437/gallery_1/", R.array.Gallery159437_photo_files, R.string.Gallery159437_activity_title);
    }
}
