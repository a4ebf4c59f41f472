/*
 * Supplies the shared forum list screen with rows from the store's conversations call for the
 * module in the intent; how rows show and how failures read is left to the base class.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.ForumStore;
import com.wellaren.model.ProfileRow;

import java.util.List;

/** The signed-in user's conversations: title and the other participants. */
public final class ForumConversationActivity extends ForumListActivity {
    @Override
    protected ForumStore.ServiceResult<List<ProfileRow>> load() throws Exception {
        return appContext.forumManager.getConversations(moduleId);
    }
}
