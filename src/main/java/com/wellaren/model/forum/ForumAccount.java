/*
 * Holds one module's forum state, which callers fill in. Each feature check returns false while
 * config is null, and only the exact string "1" counts as on.
 */
package com.wellaren.model.forum;

/** One forum module's account: the forum's config, the signed-in user and the open session. */
public final class ForumAccount {
    /**
     * Final, so an account stays tied to one module for its whole life.
     */
    public final long moduleId;
    public ForumConfig config;
    public ForumUser user;
    public String session;

    public ForumAccount(final long moduleId) {
        this.moduleId = moduleId;
    }

    /**
     * Signed in means only that a user object is set; session is not consulted.
     */
    public boolean isSignedIn() {
        return user != null;
    }

    public boolean isGuestSearchEnabled() {
        return config != null && "1".equals(config.guestSearchEnabled);
    }

    public boolean isMessageEnabled() {
        return config != null && "1".equals(config.messageEnabled);
    }

    public boolean isConversationEnabled() {
        return config != null && "1".equals(config.conversationEnabled);
    }

    public boolean isRestricted() {
        return config != null && "1".equals(config.restricted);
    }
}
