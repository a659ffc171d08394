/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159783
 */
public class Gallery159783_Content extends PhotoContentActivity {

    public Gallery159783_Content() {
        super("Gallery159783/gallery_12/", R.array.Gallery159783_photo_files, R.string.Gallery159783_activity_title);
    }
}
