/*
 * Drives sign-in, sign-out and sign-up from MainActivity's account card against a fresh server.
 * submit plays the user: it taps a row, builds the activity that MainActivity started for result,
 * types the name and password, taps submit and waits for an outcome. returnResult hands the form's
 * result back to MainActivity, and only then do the card's rows change.
 */
package com.wellaren.activity.forum;

import static com.wellaren.ForumServer.app;
import static com.wellaren.ForumServer.clickRow;
import static com.wellaren.ForumServer.texts;
import static com.wellaren.ForumServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.enano.events.R;
import com.wellaren.ForumServer;
import com.wellaren.activity.MainActivity;
import com.wellaren.model.forum.ForumAccount;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ForumSignInActivityTest {

    private static MainActivity main() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The account card turning visible marks the end of the first load.
        waitFor(() -> activity.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
        return activity;
    }

    private static void waitForRows(final MainActivity activity, final String... rows) throws Exception {
        // Compares the whole label list in order, so an extra or reordered row keeps it waiting
        // until waitFor times out.
        waitFor(() -> texts(activity.findViewById(R.id.card_account), R.id.row_label).equals(Arrays.asList(rows)));
    }

    /** Taps the row, fills the screen it opens and submits; returns the screen. */
    private static Activity submit(final MainActivity main, final String row, final String userName, final String password)
            throws Exception {
        clickRow(main.findViewById(R.id.card_account), row);
        // Takes the intent that was started for result, which also removes it, so each submit
        // picks up the form opened by its own tap.
        final Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // The class comes from the intent, so one helper serves both the sign-in and the sign-up
        // screen.
        final Activity form = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        ((EditText) form.findViewById(R.id.user_name)).setText(userName);
        ((EditText) form.findViewById(R.id.password)).setText(password);
        form.findViewById(R.id.submit).performClick();
        // Three outcomes end the wait: the form finishes on success, shows a server message in
        // message, or sets an error on the password field.
        waitFor(() -> form.isFinishing() || ((TextView) form.findViewById(R.id.message)).length() > 0
                || ((EditText) form.findViewById(R.id.password)).getError() != null);
        return form;
    }

    private static void returnResult(final MainActivity main, final Activity form) {
        // Replays the result into main with the form's result code and no data; the form's intent
        // identifies which request it answers.
        shadowOf(main).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
    }

    @Test
    public void signInWithEmptyFieldWrongAndGoodPasswordThenSignOut() throws Exception {
        try (ForumServer server = new ForumServer()) {
            final MainActivity main = main();
            // An empty password is refused with an error on the field, and the form stays open.
            Activity form = submit(main, "Sign in", "alice", "");
            assertNotNull(((EditText) form.findViewById(R.id.password)).getError());
            assertFalse(form.isFinishing());

            // A wrong password keeps the form open and shows the server's text.
            form = submit(main, "Sign in", "alice", "nope");
            assertEquals("Wrong user name or password", ((TextView) form.findViewById(R.id.message)).getText().toString());
            assertFalse(form.isFinishing());

            form = submit(main, "Sign in", "alice", "wonder1");
            assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
            final ForumAccount account = app().forumManager.getForumAccount(1);
            // The signed-in name is saved in preferences under module 1's account.
            assertEquals("alice", app().preferences.getForumUserName(account));
            returnResult(main, form);
            // The signed-in rows replace Sign in and Sign up only after returnResult.
            waitForRows(main, "Messages", "Conversations", "Profile", "Settings", "Sign out");

            clickRow(main.findViewById(R.id.card_account), "Sign out");
            // The negative button cancels, so the stored name remains.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            assertEquals("alice", app().preferences.getForumUserName(account));

            // The session is kept so it can be put back after signing out.
            final String session = account.session;
            clickRow(main.findViewById(R.id.card_account), "Sign out");
            final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitForRows(main, "Sign in", "Sign up");
            assertNull(app().preferences.getForumUserName(account));
            // Putting the old session back does not restore access: getMessages still asks for
            // sign-in.
            account.session = session;
            assertEquals("Sign in to read your messages", app().forumManager.getMessages(1).message);
        }
    }

    @Test
    public void signUpRefusesATakenNameThenSignsTheNewUserIn() throws Exception {
        try (ForumServer server = new ForumServer()) {
            final MainActivity main = main();
            // "Alice" is refused with the server's message, and the form stays open.
            Activity form = submit(main, "Sign up", "Alice", "secret");
            assertEquals("The user name Alice is taken", ((TextView) form.findViewById(R.id.message)).getText().toString());

            form = submit(main, "Sign up", "dave", "secret");
            returnResult(main, form);
            // A successful sign-up also signs dave in, which shows as his name in the card header.
            waitFor(() -> texts(main.findViewById(R.id.card_account), R.id.card_header_title).contains("dave"));
        }
    }
}
