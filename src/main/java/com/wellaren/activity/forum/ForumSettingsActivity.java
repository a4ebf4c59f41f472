/*
 * Hosts the settings fragment, passing the intent's extras, or an empty bundle when there are
 * none, so the fragment always gets non-null arguments.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.wellaren.forum.profile.ForumSettingsFragment;

/** The forum account's settings: ARG_MODULE_ID; the screen finishes without it. */
public final class ForumSettingsActivity extends AppCompatActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            final ForumSettingsFragment fragment = new ForumSettingsFragment();
            fragment.setArguments(getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras());
            // The platform fragment manager, not the support one, because the settings fragment is
            // a framework fragment.
            getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        }
    }
}
