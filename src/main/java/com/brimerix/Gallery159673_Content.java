/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159673
 */
public class Gallery159673_Content extends PhotoContentActivity {

    public Gallery159673_Content() {
        super("Gallery159673/gallery_10/", R.array.Gallery159673_photo_files, R.string.Gallery159673_activity_title);
    }
}
