/*
 * Exercises the account and forum cards that MainActivity shows for module 1. It covers the rows a
 * guest and a signed-in user see and what each row starts, as well as how the config flags and a
 * dark theme change the cards. It also checks that stored credentials sign in on load unless they
 * are wrong, and that sign-out works under a plain AppCompatActivity. The last test checks
 * ColorUtils on two fixed colours.
 */
package com.wellaren.forum.profile;

import static com.wellaren.ForumServer.app;
import static com.wellaren.ForumServer.clickRow;
import static com.wellaren.ForumServer.texts;
import static com.wellaren.ForumServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.enano.events.R;
import com.wellaren.ForumServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.model.forum.ForumAccount;
import com.wellaren.util.ColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest {

    private static MainActivity start() throws Exception {
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity activity = controller.get();
        // The card may not be inflated yet on the early looper passes, hence the null check before
        // its visibility is read.
        waitFor(() -> activity.findViewById(R.id.card_account) != null
                && activity.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
        return activity;
    }

    /**
     * Writes straight into preferences, bypassing the sign-in screen; the values take effect on
     * the next start or refresh.
     */
    private static void storeCredentials(final String userName, final String password) {
        final ForumAccount account = app().forumManager.getForumAccount(1);
        app().preferences.setForumUserName(account, userName);
        app().preferences.setForumPassword(account, password);
    }

    @Test
    public void guestThenStoredCredentialsAndSearch() throws Exception {
        try (ForumServer server = new ForumServer()) {
            MainActivity activity = start();
            assertEquals(Arrays.asList("Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account), R.id.row_label));
            assertEquals(Arrays.asList("People", "Statistics"), texts(activity.findViewById(R.id.card_forum), R.id.row_label));
            // Waits until the progress view is gone so the tap lands on a settled card.
            waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
            clickRow(activity.findViewById(R.id.card_account), "Sign in");
            // The Sign in row starts its screen for result with request code 3.
            assertEquals(3, shadowOf(activity).getNextStartedActivityForResult().requestCode);

            storeCredentials("alice", "wonder1");
            // refresh reloads the cards and picks up the stored credentials; afterwards the header
            // shows the user name.
            activity.refresh();
            waitFor(() -> texts(activity.findViewById(R.id.card_account), R.id.card_header_title).contains("alice"));
            assertEquals(Arrays.asList("Messages", "Conversations", "Profile", "Settings", "Sign out"),
                    texts(activity.findViewById(R.id.card_account), R.id.row_label));
            clickRow(activity.findViewById(R.id.card_account), "Profile");
            // Profile and Settings start their screens without a result, and these intents are
            // read from the application's shadow. They must carry alice's name, her id "1" and
            // module id 1.
            Intent intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(ForumProfileActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("alice", intent.getStringExtra("ARG_USER_NAME"));
            assertEquals("1", intent.getStringExtra("ARG_USER_ID"));
            clickRow(activity.findViewById(R.id.card_account), "Settings");
            intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(ForumSettingsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));

            // Rebuilds the menu for the signed-in state; waitFor(() -> true) then idles the main
            // looper once so the rebuild runs.
            activity.supportInvalidateOptionsMenu();
            waitFor(() -> true);
            final MenuItem search = shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search);
            assertTrue(search.isVisible());
            // Calling setQuery with submit set to true acts like the user pressing search. It must
            // start ForumSearchActivity with the query and collapse the search view again.
            search.expandActionView();
            ((SearchView) search.getActionView()).setQuery("festival", true);
            intent = shadowOf(app()).getNextStartedActivity();
            assertEquals(ForumSearchActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(1L, intent.getLongExtra("ARG_MODULE_ID", 0));
            assertEquals("festival", intent.getStringExtra("ARG_SEARCH_QUERY"));
            assertFalse(search.isActionViewExpanded());
        }
    }

    @Test
    public void configFlagsHideRowsAndDarkTheme() throws Exception {
        // Turns off sign-up, guest search and messages, and turns on both guestPeopleEnabled and
        // restricted. People never appears, so restricted wins over guestPeopleEnabled.
        try (ForumServer server = new ForumServer("signUpEnabled", "0", "guestPeopleEnabled", "1", "restricted", "1",
                "guestSearchEnabled", "0", "messageEnabled", "0")) {
            // Set before start so the cards are built with the dark theme.
            app().configManager.config.PrimaryBgColor = "DARK";
            MainActivity activity = start();
            // With signUpEnabled "0", Sign up is gone.
            assertEquals(Arrays.asList("Sign in"), texts(activity.findViewById(R.id.card_account), R.id.row_label));
            assertEquals(Arrays.asList("Statistics"), texts(activity.findViewById(R.id.card_forum), R.id.row_label));
            // With guestSearchEnabled "0", a guest gets no search item.
            assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).isVisible());
            final TextView title = (TextView) activity.findViewById(R.id.card_header_title);
            // The dark theme gives the card title the theme_dark_title colour.
            assertEquals(activity.getResources().getColor(R.color.theme_dark_title), title.getCurrentTextColor());

            storeCredentials("alice", "wonder1");
            activity.refresh();
            waitFor(() -> texts(activity.findViewById(R.id.card_account), R.id.card_header_title).contains("alice"));
            // messageEnabled "0" drops Messages, while Conversations still appears here.
            assertEquals(Arrays.asList("Conversations", "Profile", "Settings", "Sign out"),
                    texts(activity.findViewById(R.id.card_account), R.id.row_label));
            // Under restricted, signing in still does not bring People back.
            assertEquals(Arrays.asList("Statistics"), texts(activity.findViewById(R.id.card_forum), R.id.row_label));
        }
    }

    @Test
    public void wrongStoredPasswordLeavesTheGuestState() throws Exception {
        try (ForumServer server = new ForumServer()) {
            // Stored before the activity exists, so the very first load tries them. The wrong
            // password leaves the guest rows and the plain "Account" header.
            storeCredentials("alice", "wrong");
            MainActivity activity = start();
            assertEquals(Arrays.asList("Sign in", "Sign up"), texts(activity.findViewById(R.id.card_account), R.id.row_label));
            assertEquals(Arrays.asList("Account"), texts(activity.findViewById(R.id.card_account), R.id.card_header_title));
        }
    }

    @Test
    public void signOutInAnotherHost() throws Exception {
        try (ForumServer server = new ForumServer()) {
            storeCredentials("alice", "wonder1");
            // A bare AppCompatActivity hosts the fragment, so sign-out must work without
            // MainActivity; the module id comes only from the fragment arguments.
            final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
            final ForumAccountFragment fragment = new ForumAccountFragment();
            final Bundle args = new Bundle();
            args.putLong("ARG_MODULE_ID", 1);
            fragment.setArguments(args);
            // commitNow attaches the fragment synchronously, before the wait starts.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
            waitFor(() -> texts(activity.findViewById(R.id.card_account), R.id.row_label).contains("Sign out"));
            clickRow(activity.findViewById(R.id.card_account), "Sign out");
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Success is read from preferences, where a cleared user name shows the sign-out took
            // effect.
            waitFor(() -> app().preferences.getForumUserName(app().forumManager.getForumAccount(1)) == null);
        }
    }

    @Test
    public void contrastColorReadsOnTheBackground() {
        // For #1565C0, luma is 87, below 128, so the result is white. For #FFEB3B, (255*299 +
        // 235*587 + 59*114) / 1000 = 220, so the result is black.
        assertEquals(Color.WHITE, ColorUtils.getContrastColor(Color.parseColor("#1565C0")));
        assertEquals(Color.BLACK, ColorUtils.getContrastColor(Color.parseColor("#FFEB3B")));
    }
}
