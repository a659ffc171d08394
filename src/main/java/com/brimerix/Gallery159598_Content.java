/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159598
 */
public class Gallery159598_Content extends PhotoContentActivity {

    public Gallery159598_Content() {
        super("Gallery159598/gallery_3/", R.array.Gallery159598_photo_files, R.string.Gallery159598_activity_title);
    }
}
