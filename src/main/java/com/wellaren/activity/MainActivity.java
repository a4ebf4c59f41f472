/*
 * Hosts the forum account screen as the whole content of the launcher, built for the first forum
 * module in the settings. refresh swaps in a fresh screen, both on a first start and when a
 * sign-in or sign-up screen returns RESULT_OK, so the account is loaded again once the stored
 * credentials have changed.
 */
package com.wellaren.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.context.ApplicationContext;
import com.wellaren.forum.profile.ForumAccountFragment;
import com.wellaren.helper.ThemeUtils;

/**
 * The launcher: shows the account screen of the forum module in the settings file.
 */
public final class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThemeUtils.applyTheme(this);
        // On recreation the fragment manager restores the screen it held, so a new one is added
        // only on a first start.
        if (savedInstanceState == null)
            refresh();
    }

    /** Replaces the account screen with a new one, which loads the account again. */
    public void refresh() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final Fragment old = fragmentManager.findFragmentById(android.R.id.content);
        // Removed in a transaction of its own, so that the new screen, which looks its cards up
        // in the whole activity, never finds the old one's.
        if (old != null)
            fragmentManager.beginTransaction().remove(old).commit();
        final Bundle args = new Bundle();
        // Always the first module of the settings list; with no modules configured, get(0) throws
        // IndexOutOfBoundsException.
        args.putLong("ARG_MODULE_ID",
                ((ApplicationContext) getApplicationContext()).configManager.config.forumModules.get(0).id);
        final Fragment fragment = new ForumAccountFragment();
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(android.R.id.content, fragment).commit();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 3: sign-in, 7: sign-up.
        if ((requestCode == 3 || requestCode == 7) && resultCode == RESULT_OK)
            refresh();
    }
}
