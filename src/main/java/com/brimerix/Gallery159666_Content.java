/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159666
 */
public class Gallery159666_Content extends PhotoContentActivity {

    public Gallery159666_Content() {
        super("Gallery159666/gallery_5/", R.array.Gallery159666_photo_files, R.string.Gallery159666_activity_title);
    }
}
