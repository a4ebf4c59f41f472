/*
 * Checks the forum list screens against a freshly seeded server. Messages and conversations
 * require a signed-in user, the people list opens a profile for the tapped member, and search
 * ignores case. Each screen is opened with module id 1 and an optional query, then read back
 * through ForumServer.rows once loading has ended.
 */
package com.wellaren.activity.forum;

import static com.wellaren.ForumServer.app;
import static com.wellaren.ForumServer.rows;
import static com.wellaren.ForumServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.enano.events.R;
import com.wellaren.ForumServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ForumListActivityTest {

    /**
     * Builds and resumes the screen with the extras it reads; the query is null for every screen
     * except search.
     */
    private static Activity open(final Class<? extends Activity> screen, final String query) throws Exception {
        final Intent intent = new Intent(app(), screen).putExtra("ARG_MODULE_ID", 1L).putExtra("ARG_SEARCH_QUERY", query);
        final Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Text appearing in list_empty is treated as the end of loading, so this helper relies on
        // the screen setting it whether or not rows arrive. Rows are read only after this point.
        waitFor(() -> ((TextView) activity.findViewById(R.id.list_empty)).length() > 0);
        return activity;
    }

    private static String emptyText(final Activity activity) {
        return ((TextView) activity.findViewById(R.id.list_empty)).getText().toString();
    }

    @Test
    public void messagesAndConversationsOfTheSignedInUser() throws Exception {
        try (ForumServer server = new ForumServer()) {
            // Obtains module 1's account without signing in, so the messages screen sees a guest.
            app().forumManager.getForumAccount(1);
            assertEquals("Sign in to read your messages", emptyText(open(ForumMessageActivity.class, null)));

            // Uses alice's seeded password; the account stays signed in for the rest of this test.
            app().forumManager.signIn("alice", "wonder1");
            // The rows are expected in this exact order, so a change in sorting breaks the
            // assertion.
            assertEquals(Arrays.asList("Thanks for the lift: carol", "Tickets: bob"),
                    rows(open(ForumMessageActivity.class, null).findViewById(R.id.list)));
            assertEquals(Arrays.asList("Festival crew: bob, carol"),
                    rows(open(ForumConversationActivity.class, null).findViewById(R.id.list)));
        }
    }

    @Test
    public void peopleOpenTheirProfile() throws Exception {
        try (ForumServer server = new ForumServer()) {
            app().forumManager.getForumAccount(1);
            app().forumManager.signIn("alice", "wonder1");
            final Activity people = open(ForumPeopleActivity.class, null);
            final ListView list = (ListView) people.findViewById(R.id.list);
            assertEquals(Arrays.asList("alice: Online", "bob: Offline", "carol: Offline"), rows(list));
            // Position 1 is the second row, bob, whose intent must carry his name and the id "2".
            list.performItemClick(null, 1, 1);
            final Intent intent = shadowOf(people).getNextStartedActivity();
            assertEquals(ForumProfileActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("bob", intent.getStringExtra("ARG_USER_NAME"));
            assertEquals("2", intent.getStringExtra("ARG_USER_ID"));
        }
    }

    @Test
    public void searchMatchesTitleOrTextIgnoringCase() throws Exception {
        try (ForumServer server = new ForumServer()) {
            // Uppercase "FESTIVAL" still finds both of alice's topics. "Lost umbrella" has no
            // "festival" in its title, so it must match on its text.
            assertEquals(Arrays.asList("Lost umbrella: alice", "Summer festival line-up: alice"),
                    rows(open(ForumSearchActivity.class, "FESTIVAL").findViewById(R.id.list)));
            final Activity none = open(ForumSearchActivity.class, "zebra");
            assertEquals(Collections.emptyList(), rows(none.findViewById(R.id.list)));
            // With no match, the list stays empty and the empty view reads "No data".
            assertEquals("No data", emptyText(none));
        }
    }
}
