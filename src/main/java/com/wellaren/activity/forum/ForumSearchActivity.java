/*
 * Supplies the shared list screen with the store's search results; the query is read from the
 * intent while load runs, and a missing extra is passed on as null.
 */
package com.wellaren.activity.forum;

import com.wellaren.data.ForumStore;
import com.wellaren.model.ProfileRow;

import java.util.List;

/** The topics that hold ARG_SEARCH_QUERY: title and author. */
public final class ForumSearchActivity extends ForumListActivity {
    @Override
    protected ForumStore.ServiceResult<List<ProfileRow>> load() throws Exception {
        return appContext.forumManager.search(moduleId, getIntent().getStringExtra("ARG_SEARCH_QUERY"));
    }
}
