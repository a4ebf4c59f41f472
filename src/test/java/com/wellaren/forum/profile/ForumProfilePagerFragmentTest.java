/*
 * Checks ForumProfileActivity for module 1: a known user's stats card and the topic tabs that
 * ForumPostsFragment pages show in a ViewPager, and an unknown user's empty state. postsList finds
 * a tab's list by matching the fragment's ARG_DISPLAY_MODE. Separate waits cover the card's load
 * and each tab's own background fetch.
 */
package com.wellaren.forum.profile;

import static com.wellaren.ForumServer.rows;
import static com.wellaren.ForumServer.texts;
import static com.wellaren.ForumServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.enano.events.R;
import com.wellaren.ForumServer;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.context.ForumConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ForumProfilePagerFragmentTest {

    /**
     * Builds the screen with the three extras the profile reads; the user id may be null.
     */
    private static ForumProfileActivity open(final String userName, final String userId) {
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForumProfileActivity.class)
                .putExtra("ARG_MODULE_ID", 1L).putExtra("ARG_USER_NAME", userName).putExtra("ARG_USER_ID", userId);
        return Robolectric.buildActivity(ForumProfileActivity.class, intent).setup().get();
    }

    private static View postsList(final ForumProfileActivity activity, final ForumConstants.DisplayMode mode) {
        // Looks only inside the first top-level fragment's child fragments, which hold the pager's
        // pages. It returns null until a page for that mode exists.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments())
            if (fragment instanceof ForumPostsFragment && fragment.getArguments().getSerializable("ARG_DISPLAY_MODE") == mode)
                return fragment.getView().findViewById(R.id.list);
        return null;
    }

    @Test
    public void knownUsersRowsAndPostTabs() throws Exception {
        try (ForumServer server = new ForumServer()) {
            final ForumProfileActivity activity = open("alice", "1");
            final View card = activity.findViewById(R.id.card_profile_stats);
            // The stats card becomes visible only once the profile has loaded.
            waitFor(() -> card.getVisibility() == View.VISIBLE);
            assertEquals(Arrays.asList("Alice Liddell"), texts(card, R.id.card_header_title));
            assertEquals(Arrays.asList("Online", "Last activity", "Registered on", "Posts", "Following", "Followers",
                    "Location", "Interests"), texts(card, R.id.row_label));
            final List<String> values = texts(card, R.id.row_value);
            // The last-activity and registration dates depend on the device's date format and
            // zone, so they are removed before comparing.
            values.subList(1, 3).clear(); // the two dates
            // Online shows "No", and Interests is shortened with "..." in its row.
            assertEquals(Arrays.asList("No", "3", "2", "1", "Oxford", "Concerts, open-air ..."), values);
            ((ViewGroup) card).getChildAt(8).performClick();
            assertEquals("Concerts, open-air festivals and jazz", ShadowToast.getTextOfLatestToast());

            final ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
            // Page 1 is the started-by tab.
            assertEquals("Started by", pager.getAdapter().getPageTitle(1));
            // Waits on the row count because each tab fills only after its own background fetch.
            waitFor(() -> rows(postsList(activity, ForumConstants.DisplayMode.StartedBy)).size() == 2);
            assertEquals(Arrays.asList("Lost umbrella: alice", "Summer festival line-up: alice"),
                    rows(postsList(activity, ForumConstants.DisplayMode.StartedBy)));
            // The replied-by page may not exist before this move, so the wait allows postsList to
            // return null.
            pager.setCurrentItem(2);
            waitFor(() -> postsList(activity, ForumConstants.DisplayMode.RepliedBy) != null
                    && !rows(postsList(activity, ForumConstants.DisplayMode.RepliedBy)).isEmpty());
            // The topic alice replied in is listed with the value bob, not alice.
            assertEquals(Arrays.asList("Car sharing to the concert: bob"),
                    rows(postsList(activity, ForumConstants.DisplayMode.RepliedBy)));
        }
    }

    @Test
    public void unknownUserShowsTheEmptyViewAndTheMessage() throws Exception {
        try (ForumServer server = new ForumServer()) {
            // An unknown name with no user id.
            final ForumProfileActivity activity = open("nobody", null);
            waitFor(() -> activity.findViewById(R.id.empty).getVisibility() == View.VISIBLE);
            // The failure reaches the user as a toast, and the stats card stays hidden.
            assertEquals("Unknown user", ShadowToast.getTextOfLatestToast());
            assertTrue(activity.findViewById(R.id.card_profile_stats).getVisibility() == View.GONE);
        }
    }
}
