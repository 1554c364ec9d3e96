/*
 * Static helpers that change an activity's window or action bar: the status bar colour, the
 * full-screen flag and hiding the support action bar.
 */
package com.valsatia.aggrateapp.utils;

import android.app.Activity;
import android.view.WindowManager;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityUtil {
    /** Runs on the activity's UI thread, so the page bridge may call it from its own thread. */
    public static void setStatusBarColor(Activity activity, int color) {
        activity.runOnUiThread(() -> {
            // Without this flag the window does not draw the status bar background, and the colour
            // set next would not show.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(color);
        });
    }

    public static void fullScreen(Activity activity) {
        // Passing the same value as flags and mask sets only the full-screen bit and leaves other
        // window flags unchanged.
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void hideActionBar(AppCompatActivity activity) {
        ActionBar actionBar = activity.getSupportActionBar();
        // getSupportActionBar returns null when the theme has no support action bar; nothing is
        // hidden then.
        if (actionBar != null) {
            actionBar.hide();
        }
    }
}
