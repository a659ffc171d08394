/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159671
 */
public class Gallery159671_Content extends PhotoContentActivity {

    public Gallery159671_Content() {
        super("Gallery159671/gallery_8/", R.array.Gallery159671_photo_files, R.string.Gallery159671_activity_title);
    }
}
