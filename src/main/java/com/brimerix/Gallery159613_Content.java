/*
 * Photo screen whose no-argument constructor fixes this gallery's asset folder, photo list and
 * title.
 */
package com.brimerix;

/**
 * Full-size photo of Gallery159613
 */
public class Gallery159613_Content extends PhotoContentActivity {

    public Gallery159613_Content() {
        super("Gallery159613/gallery_4/", R.array.Gallery159613_photo_files, R.string.Gallery159613_activity_title);
    }
}
