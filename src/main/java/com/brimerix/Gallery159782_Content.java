/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159782
 */
public class Gallery159782_Content extends PhotoContentActivity {

    public Gallery159782_Content() {
        super("Gallery159782/gallery_11/", R.array.Gallery159782_photo_files, R.string.Gallery159782_activity_title);
    }
}
