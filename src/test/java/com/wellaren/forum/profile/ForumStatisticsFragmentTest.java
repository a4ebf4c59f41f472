/*
 * Tests the forum statistics screen against a ForumServer that each test opens and closes. The
 * open helper launches the activity for module 1. Because the card fills in later, the tests poll
 * with waitFor before they read the labels and values through texts. One test checks the first
 * counts, then signs a new member up and in, refreshes through the fragment's menu handler and
 * expects the member and online counts to rise. The other test closes the server before launch and
 * expects the empty view in place of the statistics card.
 */
package com.wellaren.forum.profile;

import static com.wellaren.ForumServer.app;
import static com.wellaren.ForumServer.texts;
import static com.wellaren.ForumServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.enano.events.R;
import com.wellaren.ForumServer;
import com.wellaren.activity.forum.ForumStatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumStatisticsFragmentTest {

    /**
     * This only launches and sets up the activity, so callers must wait for the views they read.
     */
    private static ForumStatisticsActivity open() {
        final Intent intent = new Intent(app(), ForumStatisticsActivity.class).putExtra("ARG_MODULE_ID", 1L);
        return Robolectric.buildActivity(ForumStatisticsActivity.class, intent).setup().get();
    }

    @Test
    public void countsFollowTheServersDataAndSessions() throws Exception {
        // try-with-resources closes the server even when an assertion fails, so the next test
        // never finds it still running.
        try (ForumServer server = new ForumServer()) {
            final ForumStatisticsActivity activity = open();
            final View card = activity.findViewById(R.id.card_statistics_stats);
            waitFor(() -> card.getVisibility() == View.VISIBLE);
            assertEquals(Arrays.asList("Total threads", "Total posts", "Total members", "Active members",
                    "Total online", "Guests online"), texts(card, R.id.row_label));
            // Each value lines up with the label at the same index: 3 threads, 6 posts, 3 members,
            // 3 active, 1 online and 1 guest.
            assertEquals(Arrays.asList("3", "6", "3", "3", "1", "1"), texts(card, R.id.row_value));

            // A new member who signs in: one more member, one more online (the guest session stays open).
            app().forumManager.signUp(1, "dave", "pw");
            app().forumManager.signIn("dave", "pw");
            // The refresh comes from calling the first fragment's onOptionsItemSelected with a
            // fake menu item, with no real menu shown.
            activity.getSupportFragmentManager().getFragments().get(0).onOptionsItemSelected(new RoboMenuItem(R.id.menu_refresh));
            // The test waits until the member count at index 2 reads 4 and only then checks the
            // whole row.
            waitFor(() -> texts(card, R.id.row_value).get(2).equals("4"));
            // Members go from 3 to 4 and online from 1 to 2, while threads, posts, active members
            // and guests stay the same.
            assertEquals(Arrays.asList("3", "6", "4", "3", "2", "1"), texts(card, R.id.row_value));
        }
    }

    @Test
    public void serverDownShowsTheEmptyView() throws Exception {
        // The server is closed right after it opens, so the screen loads while no server is
        // running.
        new ForumServer().close();
        final ForumStatisticsActivity activity = open();
        waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
        // When loading fails, the card stays gone and only the empty view shows.
        assertEquals(View.GONE, activity.findViewById(R.id.card_statistics_stats).getVisibility());
    }
}
