/*
 * Gives each test its own forum backend. The constructor copies the seed data, with optional
 * config overrides, into a temp file, starts a Python server process on it and points the app's
 * first forum module at its port; close stops it, so use it in try-with-resources. The static
 * helpers drive Robolectric: waitFor pumps the main looper so BackgroundTask results reach the
 * views, while texts, rows and clickRow read and tap the views the screens build.
 */
package com.wellaren;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.enano.events.R;

import com.wellaren.context.ApplicationContext;
import com.wellaren.model.ProfileRow;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Runs the stand-in forum server on a free port for one test and points the app's settings at it. */
public final class ForumServer implements AutoCloseable {
    private final Process process;
    public final int port;

    /** configChanges: "key", "value" pairs that replace the seed data's forum config. */
    public ForumServer(final String... configChanges) throws Exception {
        final JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/forum_data.json")), "UTF-8"));
        // Arguments are read two at a time, so they must come in even numbers. For example,
        // ("restricted", "1") sets config.restricted to "1".
        for (int i = 0; i < configChanges.length; i += 2)
            data.getJSONObject("config").put(configChanges[i], configChanges[i + 1]);
        final File file = File.createTempFile("forum", ".json");
        file.deleteOnExit();
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(data.toString());
        }
        // Port 0 is passed, so the actual port has to be read back from the process output.
        process = new ProcessBuilder("python3", "stubs/forum_server.py", "--port", "0", "--data", file.getPath()).start();
        // Blocks until the server prints its first line. The second space-separated word of that
        // line must be the port number.
        port = Integer.parseInt(new BufferedReader(new InputStreamReader(process.getInputStream())).readLine().split(" ")[1]);
        // Only the first configured module is repointed, on the shared app config. The server must
        // therefore start before any screen reads the URL.
        app().configManager.config.forumModules.get(0).url = "http://127.0.0.1:" + port;
    }

    @Override
    public void close() throws InterruptedException {
        // Waiting after destroy blocks until the process has exited, so one test's server does not
        // overlap the next one's.
        process.destroy();
        process.waitFor();
    }

    public static ApplicationContext app() {
        return (ApplicationContext) RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, while the background thread works. */
    public static void waitFor(final Callable<Boolean> condition) throws Exception {
        // Checks every 20 ms for up to 15 seconds. The sleep comes after each failed check, so a
        // condition that is already true returns after a single idle.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            // Runs the callbacks posted to the main looper, such as BackgroundTask's
            // onPostExecute, so background results reach the views between checks.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
        }
        fail("timed out");
    }

    /** Taps the card row with the given label. */
    public static void clickRow(final View card, final String label) {
        // Examines each direct child of the card. Every child whose row_label texts contain the
        // exact label is clicked, so duplicate labels would all be clicked.
        for (int i = 0; i < ((ViewGroup) card).getChildCount(); i++)
            if (texts(((ViewGroup) card).getChildAt(i), R.id.row_label).contains(label))
                ((ViewGroup) card).getChildAt(i).performClick();
    }

    /** The labels and values of a list's rows, "label: value". */
    public static List<String> rows(final View list) {
        final List<String> rows = new ArrayList<String>();
        final Adapter adapter = ((ListView) list).getAdapter();
        // A list with no adapter yet yields an empty list. Each item must be a ProfileRow,
        // producing strings such as "bob: Offline".
        for (int i = 0; adapter != null && i < adapter.getCount(); i++)
            rows.add(((ProfileRow) adapter.getItem(i)).label + ": " + ((ProfileRow) adapter.getItem(i)).value);
        return rows;
    }

    /** The texts of the views with the given id under a view, in order. */
    public static List<String> texts(final View view, final int id) {
        final List<String> texts = new ArrayList<String>();
        // Depth-first with the parent before its children, so texts come back in layout order.
        if (view.getId() == id && view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i), id));
        return texts;
    }
}
