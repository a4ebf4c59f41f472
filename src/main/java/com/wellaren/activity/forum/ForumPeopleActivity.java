/*
 * Turns the store's member list into label and value rows for the shared list screen and keeps the
 * members, so a tapped position can be mapped back to a user and opened in the profile screen with
 * the module, name and id.
 */
package com.wellaren.activity.forum;

import android.content.Intent;

import com.enano.events.R;
import com.wellaren.data.ForumStore;
import com.wellaren.model.ProfileRow;
import com.wellaren.model.forum.ForumUser;

import java.util.ArrayList;
import java.util.List;

/** The forum's members and whether they are online; a tap opens the member's profile. */
public final class ForumPeopleActivity extends ForumListActivity {
    /**
     * Same order as the rows load returns, so one list position indexes both.
     */
    private List<ForumUser> people;

    @Override
    protected ForumStore.ServiceResult<List<ProfileRow>> load() throws Exception {
        final ForumStore.ServiceResult<List<ForumUser>> users = appContext.forumManager.getPeople(moduleId);
        final ForumStore.ServiceResult<List<ProfileRow>> result = new ForumStore.ServiceResult<List<ProfileRow>>();
        result.success = users.success;
        result.message = users.message;
        result.data = new ArrayList<ProfileRow>();
        // getPeople always returns a list, empty when the reply has no data, so the loop needs no
        // null check.
        for (ForumUser user : users.data) {
            final ProfileRow row = new ProfileRow();
            row.label = user.userName;
            // The value column is the localized online or offline text.
            row.value = getString(user.isOnline ? R.string.online : R.string.offline);
            result.data.add(row);
        }
        people = users.data;
        return result;
    }

    @Override
    protected void onRowClick(final int position) {
        final Intent intent = new Intent(this, ForumProfileActivity.class);
        intent.putExtra("ARG_MODULE_ID", moduleId);
        intent.putExtra("ARG_USER_NAME", people.get(position).userName);
        intent.putExtra("ARG_USER_ID", people.get(position).userId);
        startActivity(intent);
    }
}
