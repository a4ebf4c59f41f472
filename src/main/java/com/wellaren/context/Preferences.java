/*
 * Keeps each forum account's credentials in the default shared preferences, keyed by the account's
 * module id, so module 42 uses FORUM_USER_NAME_42 and FORUM_PASSWORD_42.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.wellaren.model.forum.ForumAccount;

/**
 * The stored user name and password of each forum account, in the default preferences.
 */
public final class Preferences {
    private final SharedPreferences prefs;

    public Preferences(final Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public String getForumUserName(final ForumAccount account) {
        // null when nothing was stored for the module.
        return prefs.getString("FORUM_USER_NAME_" + account.moduleId, null);
    }

    public String getForumPassword(final ForumAccount account) {
        return prefs.getString("FORUM_PASSWORD_" + account.moduleId, null);
    }

    public void setForumUserName(final ForumAccount account, final String userName) {
        // apply writes to disk in the background, but the getters see the new value at once.
        prefs.edit().putString("FORUM_USER_NAME_" + account.moduleId, userName).apply();
    }

    public void setForumPassword(final ForumAccount account, final String password) {
        prefs.edit().putString("FORUM_PASSWORD_" + account.moduleId, password).apply();
    }
}
