/*
 * Checks that the forum settings screen keeps a separate signature for each forum module in the
 * default shared preferences, and that the screen closes when it is started without a module. The
 * signature helper launches ForumSettingsActivity through Robolectric with a module id extra,
 * takes the settings fragment from the content frame and returns the signature preference keyed by
 * that id. The test then compares what the preferences store with what a freshly opened screen
 * shows.
 */
package com.wellaren.forum.profile;

import static com.wellaren.ForumServer.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.EditTextPreference;
import android.preference.PreferenceManager;

import com.wellaren.activity.forum.ForumSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ForumSettingsFragmentTest {

    /**
     * Each call builds and sets up a new activity, so text read from a later call must come from
     * the stored preferences, not from an earlier screen.
     */
    private static EditTextPreference signature(final long moduleId) {
        final Intent intent = new Intent(app(), ForumSettingsActivity.class).putExtra("ARG_MODULE_ID", moduleId);
        final ForumSettingsActivity activity = Robolectric.buildActivity(ForumSettingsActivity.class, intent).setup().get();
        // The fragment must sit in android.R.id.content; if another fragment is there, the cast
        // throws.
        final ForumSettingsFragment fragment = (ForumSettingsFragment) activity.getFragmentManager()
                .findFragmentById(android.R.id.content);
        // The key ends in the module id, so module 1 reads FORUM_SETTINGS_SIGNATURE_1; if the
        // fragment has no such preference, this returns null and the caller throws.
        return (EditTextPreference) fragment.findPreference("FORUM_SETTINGS_SIGNATURE_" + moduleId);
    }

    @Test
    public void signatureIsKeptPerModule() {
        signature(1).setText("Cheers, Alice");
        signature(2).setText("Bob");
        // Writing module 2's signature must leave module 1's key as it was, so each key holds only
        // its own text.
        assertEquals("Cheers, Alice", PreferenceManager.getDefaultSharedPreferences(app()).getString("FORUM_SETTINGS_SIGNATURE_1", null));
        assertEquals("Bob", PreferenceManager.getDefaultSharedPreferences(app()).getString("FORUM_SETTINGS_SIGNATURE_2", null));
        // A new screen for module 1 shows the saved text, so the value outlasts the module 2
        // screen.
        assertEquals("Cheers, Alice", signature(1).getText());
    }

    @Test
    public void finishesWithoutAModule() {
        // The activity is built without an intent, so ARG_MODULE_ID is absent and the activity
        // must already be finishing after setup.
        assertTrue(Robolectric.buildActivity(ForumSettingsActivity.class).setup().get().isFinishing());
    }
}
