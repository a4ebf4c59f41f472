/*
 * Talks to each configured forum server and keeps the session state of each module. Every request
 * goes through call, which posts a JSON body with the account's session added, and the replies
 * become ServiceResult objects through result and the rows helpers. Accounts are created on first
 * use for each module id and then shared, so a session set by signIn or refreshSession is sent
 * with every later call for that module. The one-argument signIn and isSessionOpen work on
 * current, the account last fetched with getForumAccount. Network and JSON errors reach the
 * caller, except in signOut.
 */
package com.wellaren.data;

import com.wellaren.context.ConfigManager;
import com.wellaren.context.ForumConstants;
import com.wellaren.context.Preferences;
import com.wellaren.model.ProfileRow;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.model.forum.ForumConfig;
import com.wellaren.model.forum.ForumStatistics;
import com.wellaren.model.forum.ForumUser;
import com.wellaren.model.forum.UserProfile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The forum client: one account per module id, kept in memory, and the calls to each module's
 * forum server (JSON over HTTP: POST {url}/{method}, answered with success, message and data).
 */
public final class ForumStore {
    /** The user name and password of the open session; null when signed out. */
    public String userName;
    /**
     * Set together with userName by a successful signIn on any account; signOut clears neither.
     */
    public String password;

    private final ConfigManager configManager;
    private final Preferences preferences;
    /**
     * Keyed by module id; filled on first use by account and never emptied.
     */
    private final Map<Long, ForumAccount> accounts = new HashMap<Long, ForumAccount>();
    /** The account that signIn(userName, password) opens a session for: the last one asked for. */
    private ForumAccount current;

    public ForumStore(final ConfigManager configManager, final Preferences preferences) {
        this.configManager = configManager;
        this.preferences = preferences;
    }

    /**
     * What every service call returns: success and message straight from the reply, false and null
     * when they are missing, and data that the caller shapes, or null.
     */
    public static final class ServiceResult<T> {
        public boolean success;
        public String message;
        public T data;
    }

    /**
     * Besides returning the account, makes it the one that the one-argument signIn and
     * isSessionOpen use.
     */
    public synchronized ForumAccount getForumAccount(final long moduleId) {
        current = account(moduleId);
        return current;
    }

    /**
     * Creates and registers the account the first time a module id is asked for, so every caller
     * gets the same object; synchronized so two threads can't create two accounts for one id.
     */
    private synchronized ForumAccount account(final long moduleId) {
        ForumAccount account = accounts.get(moduleId);
        if (account == null) {
            account = new ForumAccount(moduleId);
            accounts.put(moduleId, account);
        }
        return account;
    }

    public boolean isSessionOpen() {
        // True only once a sign-in has set userName and while the current account holds a session.
        return userName != null && current != null && current.session != null;
    }

    public void loadConfig(final long moduleId) throws IOException, JSONException {
        final ForumAccount account = account(moduleId);
        // getJSONObject throws JSONException when the reply has no data object, and the account
        // then keeps its previous config.
        final JSONObject data = call(account, "config", null).getJSONObject("data");
        final ForumConfig config = new ForumConfig();
        // The flags are kept as the server's strings, null when absent.
        config.signUpEnabled = data.optString("signUpEnabled", null);
        config.guestPeopleEnabled = data.optString("guestPeopleEnabled", null);
        config.guestSearchEnabled = data.optString("guestSearchEnabled", null);
        config.messageEnabled = data.optString("messageEnabled", null);
        config.conversationEnabled = data.optString("conversationEnabled", null);
        config.restricted = data.optString("restricted", null);
        account.config = config;
    }

    /** Opens a session for the current account; on success the name and password are kept. */
    public ServiceResult<Void> signIn(final String userName, final String password) throws IOException, JSONException {
        return signIn(current, userName, password);
    }

    private ServiceResult<Void> signIn(final ForumAccount account, final String userName, final String password)
            throws IOException, JSONException {
        // Any session the account already holds is sent along with the credentials.
        final JSONObject reply = call(account, "signIn",
                new JSONObject().put("userName", userName).put("password", password));
        if (reply.optBoolean("success")) {
            // Only a successful reply replaces the session; a refused one leaves the account's
            // previous session in place.
            account.session = reply.getJSONObject("data").getString("session");
            this.userName = userName;
            this.password = password;
        }
        return result(reply, null);
    }

    public ServiceResult<Void> signUp(final long moduleId, final String userName, final String password)
            throws IOException, JSONException {
        // Creates the account but opens no session; callers sign in afterwards.
        return result(call(account(moduleId), "signUp",
                new JSONObject().put("userName", userName).put("password", password)), null);
    }

    /** Closes the account's session on the server; the account has no session after it. */
    public boolean signOut(final long moduleId) {
        final ForumAccount account = account(moduleId);
        try {
            // With no session the server isn't called and the result is false; any exception also
            // gives false.
            return account.session != null && call(account, "signOut", null).optBoolean("success");
        } catch (Exception ex) {
            return false;
        } finally {
            // Runs whatever the outcome, so the local session is gone even when the server call
            // failed.
            account.session = null;
        }
    }

    /** Signs in with the stored credentials when there are some, else opens a guest session. */
    public void refreshSession(final long moduleId) throws IOException, JSONException {
        final ForumAccount account = account(moduleId);
        final String storedName = preferences.getForumUserName(account);
        // Falls back to a guest session both when nothing is stored and when the server refuses
        // the stored credentials; an exception from signIn propagates, and then no guest session
        // is opened.
        if (storedName != null && signIn(account, storedName, preferences.getForumPassword(account)).success)
            return;
        // The guest session replaces whatever session the account held.
        account.session = call(account, "guest", null).getJSONObject("data").getString("session");
    }

    /** Loads the session's user into the account; null when the session has none. */
    public void loadUser(final long moduleId) throws IOException, JSONException {
        final ForumAccount account = account(moduleId);
        // Without a session no request is made, and the user becomes null.
        final JSONObject reply = account.session == null ? null : call(account, "currentUser", null);
        account.user = reply != null && reply.optBoolean("success") ? user(reply.getJSONObject("data")) : null;
    }

    public ServiceResult<UserProfile> getUserProfile(final long moduleId, final String userName, final String userId)
            throws IOException, JSONException {
        final JSONObject reply = call(account(moduleId), "profile",
                new JSONObject().put("userName", userName).put("userId", userId));
        // A reply without a data object still gives a result, with the server's success and
        // message and a null profile.
        final JSONObject data = reply.optJSONObject("data");
        UserProfile profile = null;
        if (data != null) {
            profile = new UserProfile();
            profile.displayName = data.optString("displayName", null);
            profile.avatarUrl = data.optString("avatarUrl", null);
            // isOnline and both dates stay null when their key is absent, so a missing value reads
            // differently from false or from epoch zero; the dates read the number as milliseconds
            // since the epoch.
            profile.isOnline = data.has("online") ? data.getBoolean("online") : null;
            profile.lastActivity = data.has("lastActivity") ? new Date(data.getLong("lastActivity")) : null;
            profile.registerDate = data.has("registerDate") ? new Date(data.getLong("registerDate")) : null;
            // For example {"postCount":12} gives 12, and no followingCount key gives null.
            profile.postCount = integer(data, "postCount");
            profile.followingCount = integer(data, "followingCount");
            profile.followerCount = integer(data, "followerCount");
            // The custom fields become label and value rows, the same shape the list screens show.
            profile.customFields = data.has("customFields") ? rows(data.getJSONArray("customFields"), "label", "value") : null;
        }
        return result(reply, profile);
    }

    public ServiceResult<ForumStatistics> getStatistics(final long moduleId) throws IOException, JSONException {
        final JSONObject reply = call(account(moduleId), "statistics", null);
        final JSONObject data = reply.optJSONObject("data");
        ForumStatistics statistics = null;
        if (data != null) {
            statistics = new ForumStatistics();
            // Each count is null when its key is absent.
            statistics.totalThreads = integer(data, "totalThreads");
            statistics.totalPosts = integer(data, "totalPosts");
            statistics.totalMembers = integer(data, "totalMembers");
            statistics.activeMembers = integer(data, "activeMembers");
            statistics.totalOnline = integer(data, "totalOnline");
            statistics.guestOnline = integer(data, "guestOnline");
        }
        return result(reply, statistics);
    }

    /** The topics a user started or replied in, newest first: title and author. */
    public ServiceResult<List<ProfileRow>> getTopics(final long moduleId, final ForumConstants.DisplayMode mode,
            final String userName, final String userId) throws IOException, JSONException {
        // The mode travels as the enum constant's name, StartedBy or RepliedBy.
        return rows(call(account(moduleId), "topics", new JSONObject().put("mode", mode.name())
                .put("userName", userName).put("userId", userId)), "title", "author");
    }

    /** The topics whose title or text holds the query: title and author. */
    public ServiceResult<List<ProfileRow>> search(final long moduleId, final String query)
            throws IOException, JSONException {
        return rows(call(account(moduleId), "search", new JSONObject().put("query", query)), "title", "author");
    }

    /** The signed-in user's private messages, newest first: subject and sender. */
    public ServiceResult<List<ProfileRow>> getMessages(final long moduleId) throws IOException, JSONException {
        return rows(call(account(moduleId), "messages", null), "subject", "sender");
    }

    /** The signed-in user's conversations: title and the other participants. */
    public ServiceResult<List<ProfileRow>> getConversations(final long moduleId) throws IOException, JSONException {
        return rows(call(account(moduleId), "conversations", null), "title", "participants");
    }

    /** The forum's members, each with whether they are online. */
    public ServiceResult<List<ForumUser>> getPeople(final long moduleId) throws IOException, JSONException {
        final JSONObject reply = call(account(moduleId), "people", null);
        // Unlike the rows calls, a missing data array gives an empty list, never null.
        final JSONArray data = reply.optJSONArray("data");
        final List<ForumUser> users = new ArrayList<ForumUser>();
        for (int i = 0; data != null && i < data.length(); i++)
            users.add(user(data.getJSONObject(i)));
        return result(reply, users);
    }

    private static ForumUser user(final JSONObject data) {
        final ForumUser user = new ForumUser();
        user.userId = data.optString("userId", null);
        user.userName = data.optString("userName", null);
        user.avatarUrl = data.optString("avatarUrl", null);
        // An absent online key reads as false.
        user.isOnline = data.optBoolean("online");
        return user;
    }

    private static Integer integer(final JSONObject data, final String key) throws JSONException {
        // getInt throws for a value that can't be read as an int, so one bad count fails the whole
        // call.
        return data.has(key) ? data.getInt(key) : null;
    }

    private static List<ProfileRow> rows(final JSONArray array, final String labelKey, final String valueKey)
            throws JSONException {
        final List<ProfileRow> rows = new ArrayList<ProfileRow>();
        // Array order is kept, so row i is entry i; absent keys give null texts.
        for (int i = 0; i < array.length(); i++) {
            final ProfileRow row = new ProfileRow();
            row.label = array.getJSONObject(i).optString(labelKey, null);
            row.value = array.getJSONObject(i).optString(valueKey, null);
            rows.add(row);
        }
        return rows;
    }

    private static ServiceResult<List<ProfileRow>> rows(final JSONObject reply, final String labelKey,
            final String valueKey) throws JSONException {
        final JSONArray data = reply.optJSONArray("data");
        // A missing data array gives null data, which showRows treats as no rows.
        return result(reply, data == null ? null : rows(data, labelKey, valueKey));
    }

    private static <T> ServiceResult<T> result(final JSONObject reply, final T data) {
        final ServiceResult<T> result = new ServiceResult<T>();
        result.success = reply.optBoolean("success");
        result.message = reply.optString("message", null);
        result.data = data;
        return result;
    }

    private JSONObject call(final ForumAccount account, final String method, final JSONObject params)
            throws IOException, JSONException {
        // The caller's params object is used itself, not a copy, so the session is added to it.
        final JSONObject body = params == null ? new JSONObject() : params;
        if (account.session != null)
            body.put("session", account.session);
        // For a module id missing from the settings, getForumModule returns null and this line
        // throws NullPointerException.
        final URL url = new URL(configManager.config.getForumModule(account.moduleId).url + "/" + method);
        final HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // 5 s to connect and 15 s to read; past either, a SocketTimeoutException, an
            // IOException, ends the call.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(15000);
            // With output enabled and a body written, the connection sends a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            final OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // getInputStream throws IOException for HTTP error statuses, so only successful
            // replies are parsed; the whole body is read as one token, and an empty body throws.
            final InputStream in = connection.getInputStream();
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } finally {
            // Runs even when writing or parsing throws.
            connection.disconnect();
        }
    }
}
