/*
 * Parses the settings asset once, at construction, into a Config whose fields start at defaults.
 * Missing keys keep those defaults, and each entry of ForumModules becomes a module with its id
 * and url. Any read or parse failure is logged and swallowed, leaving whatever was filled in
 * before it.
 */
package com.wellaren.context;

import android.content.Context;

import com.wellaren.util.ErrorLogger;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the app's settings from the settings file in the assets.
 */
public final class ConfigManager {
    public static final String SETTINGS_FILE = "settings.json";

    public final Config config = new Config();

    public ConfigManager(final Context context) {
        try {
            final InputStream in = context.getAssets().open(SETTINGS_FILE);
            // The \\A delimiter makes the whole stream one token, so next() returns the full file;
            // an empty file throws, and the catch logs it.
            final JSONObject json = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            in.close();
            config.PrimaryBgColor = json.optString("PrimaryBgColor", config.PrimaryBgColor);
            config.ActionBarBgColor = json.optString("ActionBarBgColor", config.ActionBarBgColor);
            final JSONArray modules = json.optJSONArray("ForumModules");
            // Modules are added one by one, so if the third entry lacks url, the first two stay in
            // the list and the rest are skipped.
            for (int i = 0; modules != null && i < modules.length(); i++) {
                final ForumModule module = new ForumModule();
                module.id = modules.getJSONObject(i).getLong("id");
                module.url = modules.getJSONObject(i).getString("url");
                config.forumModules.add(module);
            }
        } catch (Exception ex) {
            ErrorLogger.log(ex);
        }
    }

    public static final class Config {
        public String PrimaryBgColor = "LIGHT";
        public String ActionBarBgColor = "#3CB2EF";
        public final List<ForumModule> forumModules = new ArrayList<ForumModule>();

        /**
         * Linear search; null when no module has that id.
         */
        public ForumModule getForumModule(final long id) {
            for (ForumModule module : forumModules)
                if (module.id == id)
                    return module;
            return null;
        }
    }

    /** A forum module: its id and the forum server's address. */
    public static final class ForumModule {
        public long id;
        public String url;
    }
}
