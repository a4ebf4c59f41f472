/*
 * Flags are strings, not booleans, so null and any value other than "1" read as off.
 */
package com.wellaren.model.forum;

/** The forum's own config; each flag is "1" when on. */
public final class ForumConfig {
    public String signUpEnabled;
    public String guestPeopleEnabled;
    public String guestSearchEnabled;
    public String messageEnabled;
    public String conversationEnabled;
    public String restricted;
}
