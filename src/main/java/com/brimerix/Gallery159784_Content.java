/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159784
 */
public class Gallery159784_Content extends PhotoContentActivity {

    public Gallery159784_Content() {
        super("Gallery159784/gallery_13/", R.array.Gallery159784_photo_files, R.string.Gallery159784_activity_title);
    }
}
