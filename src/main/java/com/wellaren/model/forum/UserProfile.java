/*
 * Profile facts plus customFields, which are free label/value rows; boxed types let an unknown
 * count or flag differ from zero or false.
 */
package com.wellaren.model.forum;

import com.wellaren.model.ProfileRow;

import java.util.Date;
import java.util.List;

/** A user's profile; a field is null when the server left it out. */
public final class UserProfile {
    public String displayName;
    public String avatarUrl;
    public Boolean isOnline;
    public Date lastActivity;
    public Date registerDate;
    public Integer postCount;
    public Integer followingCount;
    public Integer followerCount;
    public List<ProfileRow> customFields;
}
