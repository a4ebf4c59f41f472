/*
 * Boxed Integers, so an absent count stays null rather than reading as zero.
 */
package com.wellaren.model.forum;

/** The forum's counts; a field is null when the server left it out. */
public final class ForumStatistics {
    public Integer totalThreads;
    public Integer totalPosts;
    public Integer totalMembers;
    public Integer activeMembers;
    public Integer totalOnline;
    public Integer guestOnline;
}
