/*
 * Sets an AppCompat activity's action bar background to the colour from the app config. Plain
 * activities, and activities without a support action bar, are left unchanged.
 */
package com.wellaren.helper;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;

public final class ThemeUtils {
    /** Colours the action bar with the settings' ActionBarBgColor. */
    public static void applyTheme(final Activity activity) {
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null) {
            // The string must be in a form Color.parseColor accepts, such as "#1565C0"; otherwise
            // parseColor throws.
            final String color = ((ApplicationContext) activity.getApplicationContext()).configManager.config.ActionBarBgColor;
            ((AppCompatActivity) activity).getSupportActionBar()
                    .setBackgroundDrawable(new ColorDrawable(Color.parseColor(color)));
        }
    }
}
