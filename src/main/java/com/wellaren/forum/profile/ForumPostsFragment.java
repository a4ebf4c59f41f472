/*
 * Shows one user's topics in a ListView. Once the view exists, it fetches them on BackgroundTask's
 * shared thread through the application's forumManager, using the module id, display mode, user
 * name and user id from the fragment arguments. It then passes the result to
 * ForumListActivity.showRows on the main thread, which fills the list or its empty view.
 */
package com.wellaren.forum.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.enano.events.R;
import com.wellaren.activity.forum.ForumListActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.context.ForumConstants;
import com.wellaren.data.ForumStore;
import com.wellaren.forum.BaseFragment;
import com.wellaren.model.ProfileRow;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ErrorLogger;

import java.util.List;

/**
 * The topics a user started or replied in, by ARG_DISPLAY_MODE, newest first.
 */
public final class ForumPostsFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.forum_list, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ApplicationContext appContext = (ApplicationContext) getActivity().getApplicationContext();
        final Bundle args = getArguments();
        final ListView list = view.findViewById(R.id.list);
        final TextView emptyView = view.findViewById(R.id.list_empty);
        // Set before loading starts, so a list with no rows shows list_empty instead of a blank
        // area.
        list.setEmptyView(emptyView);
        new BackgroundTask() {
            @Override
            protected Object doInBackground() {
                try {
                    return appContext.forumManager.getTopics(args.getLong("ARG_MODULE_ID"),
                            (ForumConstants.DisplayMode) args.getSerializable("ARG_DISPLAY_MODE"),
                            args.getString("ARG_USER_NAME"), args.getString("ARG_USER_ID"));
                } catch (Exception ex) {
                    // A failure is logged and turned into a null result, so showRows receives null
                    // in that case.
                    ErrorLogger.log(ex);
                    return null;
                }
            }

            // doInBackground returns Object, so the cast to the generic result type cannot be
            // checked at runtime.
            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                // The fetch can finish after the fragment has been detached. At that point
                // getActivity() returns null, so the rows are applied only while isAdded() is
                // true.
                if (isAdded())
                    ForumListActivity.showRows(getActivity(), list, emptyView,
                            (ForumStore.ServiceResult<List<ProfileRow>>) result);
            }
        }.execute();
    }
}
