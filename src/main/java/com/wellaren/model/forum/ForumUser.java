/*
 * Plain fields; isOnline is a boxed Boolean and can be null.
 */
package com.wellaren.model.forum;

public final class ForumUser {
    public String userId;
    public String userName;
    public String avatarUrl;
    public Boolean isOnline;
}
