/*
 * Unlike the tests, this starts no ForumServer, so the app uses whatever URL its config holds. It
 * waits for the account card, then prints the header titles and row labels of the account and
 * forum cards.
 */
package com.wellaren;

import android.view.View;

import com.enano.events.R;
import com.wellaren.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's host here: opens MainActivity under Robolectric against the forum server that the
 * shipped settings name, and prints what the account screen shows. Run by the README's start
 * command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A visible account card signals that loading has finished; otherwise waitFor fails the
        // run after 15 seconds.
        ForumServer.waitFor(() -> activity.findViewById(R.id.card_account).getVisibility() == View.VISIBLE);
        for (int card : new int[] { R.id.card_account, R.id.card_forum }) {
            final View view = activity.findViewById(card);
            // texts returns a list, so a header prints in brackets, as in "== [Account]".
            System.out.println("== " + ForumServer.texts(view, R.id.card_header_title));
            for (String label : ForumServer.texts(view, R.id.row_label))
                System.out.println("   " + label);
        }
    }
}
