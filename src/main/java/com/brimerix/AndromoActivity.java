package com.brimerix;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. It sets the subclass's content view, uses the window's action bar
 * as the toolbar and leads Up to the first parent screen that exists.
 */
public abstract class AndromoActivity extends AppCompatActivity {

    /**
     * Tells whether the app's theme is the one that a screen names
     */
    public static class ThemeChecker {

        public boolean isParentReachable(Context context, String theme) {
            return context.getString(R.string.app_theme).equals(theme);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView();

        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            if (!isToolbarEnabled()) {
                toolbar.hide();
            }
            toolbar.setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    /**
     * Sets the toolbar's title
     *
     * @param titleResId the string resource of the title
     */
    protected void setToolbarTitle(int titleResId) {
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setTitle(titleResId);
        }
    }

    /**
     * Callback intended for use in loading ads after a delay has passed
     */
    public void onDelayedAdLoad() {
    }

    /**
     * Up starts the first parent class that exists, above the screens already in the task
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home && isParentReachable()) {
            for (String className : getParentClassNamesArray()) {
                try {
                    Intent intent = new Intent(this, Class.forName(className));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                    return true;
                } catch (ClassNotFoundException e) {
                    // try the next parent
                }
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
