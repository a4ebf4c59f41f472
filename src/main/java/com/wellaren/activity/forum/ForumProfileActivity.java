/*
 * Plugs the profile pager fragment into the single-fragment base, so the module, user name and
 * user id extras reach it as its arguments.
 */
package com.wellaren.activity.forum;

import android.support.v4.app.Fragment;

import com.wellaren.forum.profile.ForumProfilePagerFragment;

/** A forum user's profile: ARG_MODULE_ID, ARG_USER_NAME and ARG_USER_ID. */
public final class ForumProfileActivity extends ForumFragmentActivity {
    @Override
    protected Fragment newFragment() {
        return new ForumProfilePagerFragment();
    }
}
