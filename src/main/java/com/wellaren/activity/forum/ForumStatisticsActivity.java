/*
 * Plugs the statistics fragment into the single-fragment base, so the module extra reaches it as
 * its argument.
 */
package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.forum.profile.ForumStatisticsFragment;

/** The forum's statistics: ARG_MODULE_ID. */
public final class ForumStatisticsActivity extends ForumFragmentActivity {
    @Override
    protected Fragment newFragment() {
        return new ForumStatisticsFragment();
    }
}
