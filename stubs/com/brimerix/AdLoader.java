/*
 * Stand-in for the ad network, which is not rebuilt here: it shows no ad, and leaves the ad
 * container empty and hidden.
 */
package com.brimerix;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void loadAd(Activity activity, LinearLayout adLayout) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
