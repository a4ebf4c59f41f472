/*
 * Builds the app-wide objects once when the process starts, in dependency order: the settings and
 * preferences first, then the forum client that takes both. Activities reach them by casting
 * getApplicationContext().
 */
package com.wellaren.context;

import android.app.Application;
import android.content.Intent;

import com.wellaren.data.ForumStore;

/**
 * The application: holds the settings, the stored preferences and the forum client, made once.
 */
public final class ApplicationContext extends Application {
    public ConfigManager configManager;
    public Preferences preferences;
    public ForumStore forumManager;

    @Override
    public void onCreate() {
        super.onCreate();
        configManager = new ConfigManager(this);
        preferences = new Preferences(this);
        forumManager = new ForumStore(configManager, preferences);
    }

    /**
     * The fragments start activities on the application context, which needs a new task.
     */
    @Override
    public void startActivity(final Intent intent) {
        // addFlags ORs the flag into any flags the caller already set, for every start made
        // through this context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        super.startActivity(intent);
    }
}
