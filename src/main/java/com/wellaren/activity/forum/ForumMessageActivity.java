/*
 * Supplies the shared forum list screen with rows from the store's messages call for the module in
 * the intent; taps do nothing.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.ForumStore;
import com.wellaren.model.ProfileRow;

import java.util.List;

/** The signed-in user's private messages, newest first: subject and sender. */
public final class ForumMessageActivity extends ForumListActivity {
    @Override
    protected ForumStore.ServiceResult<List<ProfileRow>> load() throws Exception {
        return appContext.forumManager.getMessages(moduleId);
    }
}
