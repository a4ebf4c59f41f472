/*
 * Holds the mode whose name getTopics sends to the server.
 */
package com.wellaren.context;

public final class ForumConstants {
    /** Which of a user's topics a posts list shows. */
    public enum DisplayMode {
        StartedBy, RepliedBy
    }
}
